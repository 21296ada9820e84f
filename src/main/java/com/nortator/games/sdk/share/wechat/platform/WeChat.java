/*
 * Uses one static IWXAPI for both authorization login and content sharing; it is created on first
 * use with the app id from the SDK config. Login stores its callback in a static field until
 * loginSuccess, loginFailed or loginCancel reads it. Sharing reads the scene from another static
 * field. doShare builds the message on a new thread, because building may download images, then
 * sends it; a failed build or a refused send is reported through shareResult.
 */
package com.nortator.games.sdk.share.wechat.platform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.core.interfaces.share.OnWeChatLoginCallback;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.share.core.bean.ShareInfo;
import com.nortator.games.sdk.share.core.framework.Platform;
import com.nortator.games.sdk.share.core.utils.ShareLog;
import com.nortator.games.sdk.share.core.utils.ShareUtils;
import com.nortator.games.sdk.wechat.modelmsg.SendAuth;
import com.nortator.games.sdk.wechat.modelmsg.SendMessageToWX;
import com.nortator.games.sdk.wechat.modelmsg.WXImageObject;
import com.nortator.games.sdk.wechat.modelmsg.WXMediaMessage;
import com.nortator.games.sdk.wechat.modelmsg.WXMiniProgramObject;
import com.nortator.games.sdk.wechat.modelmsg.WXTextObject;
import com.nortator.games.sdk.wechat.modelmsg.WXWebpageObject;
import com.nortator.games.sdk.wechat.openapi.IWXAPI;
import com.nortator.games.sdk.wechat.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 微信分享组件。静态方法由 WeChatShare 反射调用，实例由 ShareUtils 创建后分享；
 * 分享和授权的结果由 WXEntryActivity 经 WeChatShare 交回这里。
 */
public class WeChat extends Platform {

    /**
     * Shared by every instance and every static call. It stays null until init() first runs and is
     * reused after that.
     */
    private static IWXAPI api;
    private static int shareScene;
    /**
     * Replaced by each login that reaches sendReq. The result methods call the latest callback,
     * and do nothing if no login has started.
     */
    private static OnWeChatLoginCallback loginCallback;

    private static Context context() {
        // Prefers the Activity set on Platform and falls back to the game Activity from
        // PlatformSdk.
        return mActivity != null ? mActivity : PlatformSdk.getGameActivity();
    }

    private static void init() {
        // The api is registered only once; later calls keep the first api and its app id.
        if (api == null) {
            String appId = PlatformSdk.config().getConfigStringValue("dl_sdk_wechat_appid");
            api = WXAPIFactory.createWXAPI(context(), appId);
            api.registerApp(appId);
        }
    }

    private static void wechatLogin(OnWeChatLoginCallback callback) {
        init();
        // Without WeChat installed, the user gets a toast, and the callback is neither stored nor
        // called.
        if (!api.isWXAppInstalled()) {
            PlatformUtils.showToast(context(), "检测到您当前还未安装微信，请先安装！");
            return;
        }
        loginCallback = callback;

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state value carries the current time in milliseconds, so each auth request has its
        // own value.
        req.state = "dl_sdk_" + System.currentTimeMillis();
        api.sendReq(req);
    }

    // 0 好友，1 朋友圈，与微信的分享场景值一致
    private static void setShareScene(int scene) {
        shareScene = scene;
    }

    private static void loginSuccess(String code) {
        if (loginCallback != null) {
            loginCallback.onSuccess(code);
        }
    }

    private static void loginFailed() {
        if (loginCallback != null) {
            loginCallback.onFailed();
        }
    }

    private static void loginCancel() {
        if (loginCallback != null) {
            loginCallback.onCancel();
        }
    }

    /**
     * 微信回调的分享结果经 shareResult 交给本次分享的回调
     */
    private static OnShareCallback onShareCallback() {
        return new OnShareCallback() {
            @Override
            public void onResult(int shareStatusCode) {
                // The code goes through a new instance's shareResult because this static method
                // has no instance to hand.
                new WeChat().shareResult(shareStatusCode);
            }
        };
    }

    /**
     * 图片要下载，放到子线程；发不出去（未安装微信、内容不全）时结果为失败
     */
    @Override
    protected void doShare(final ShareInfo shareInfo) {
        // init() runs on the calling thread before the worker starts, so the worker sees a
        // non-null api.
        init();
        new Thread(new Runnable() {
            @Override
            public void run() {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = buildMessage(shareInfo);
                req.scene = shareScene;
                // A null message is never sent, and a false return from sendReq also counts as
                // failure.
                if (req.message == null || !api.sendReq(req)) {
                    shareResult(3);
                }
            }
        }).start();
    }

    /**
     * 分享类型：1 文本，2 图片（本地路径或网络地址），3 网页，4 小程序
     */
    private static WXMediaMessage buildMessage(ShareInfo shareInfo) {
        WXMediaMessage message;
        String thumbPath;
        switch (shareInfo.getShareContentType()) {
            case 1:
                message = new WXMediaMessage(new WXTextObject(shareInfo.getText()));
                thumbPath = null;
                break;
            case 2:
                WXImageObject imageObject = new WXImageObject();
                // A local imagePath takes priority, and imageUrl is downloaded only when that path
                // is empty. A failed download ends the build with null.
                imageObject.imagePath = TextUtils.isEmpty(shareInfo.getImagePath()) ? download(shareInfo.getImageUrl()) : shareInfo.getImagePath();
                if (imageObject.imagePath == null) {
                    ShareLog.e("分享图片为空");
                    return null;
                }
                message = new WXMediaMessage(imageObject);
                // The shared image file also serves as the source of its own thumbnail.
                thumbPath = imageObject.imagePath;
                break;
            case 3:
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = shareInfo.getUrl();
                message = new WXMediaMessage(webpageObject);
                // The thumbnail is optional here. A missing or failed download leaves both
                // thumbPath and thumbData null, and the message is still built.
                thumbPath = download(shareInfo.getImageUrl());
                break;
            case 4:
                WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
                miniProgramObject.webpageUrl = shareInfo.getUrl();
                miniProgramObject.miniprogramType = shareInfo.getMiniProgramType();
                miniProgramObject.userName = shareInfo.getUserName();
                miniProgramObject.path = shareInfo.getPath();
                miniProgramObject.withShareTicket = shareInfo.getWithShareTicket();
                message = new WXMediaMessage(miniProgramObject);
                thumbPath = download(shareInfo.getImageUrl());
                break;
            default:
                ShareLog.e("不支持的分享类型:" + shareInfo.getShareContentType());
                return null;
        }
        message.title = shareInfo.getTitle();
        message.description = shareInfo.getText();
        // Title and description are set for every type; for a text share the description repeats
        // the text.
        message.thumbData = thumb(thumbPath);
        return message;
    }

    /**
     * 网络图片下载到分享缓存目录，失败返回 null
     */
    private static String download(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            File dir = ShareUtils.getCacheDir(context());
            dir.mkdirs();
            // Each download gets a new file named by the current time in milliseconds with an .img
            // suffix. Old files stay until ShareUtils.clearCache runs.
            File file = new File(dir, System.currentTimeMillis() + ".img");
            URLConnection connection = new URL(url).openConnection();
            // Connecting and reading each give up after ten seconds. The exception lands in the
            // catch, which returns null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            ShareLog.e("下载分享图片失败:" + e);
            return null;
        }
    }

    /**
     * 缩略图：宽 150 的 JPEG
     */
    private static byte[] thumb(String path) {
        // A null path, or a file BitmapFactory cannot decode, gives no thumbnail.
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        // Keeps the aspect ratio at width 150 using integer division. A 1080x1920 image gives
        // 150*1920/1080 = 266. A 3000x2 image would give 0, which max raises to 1.
        int height = Math.max(1, 150 * bitmap.getHeight() / bitmap.getWidth());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The scaled copy is compressed as JPEG at quality 80 straight into the byte array.
        Bitmap.createScaledBitmap(bitmap, 150, height, true).compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
