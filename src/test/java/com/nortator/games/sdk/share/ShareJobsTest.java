/*
 * Calls the script-facing share, save-image and WeChat login methods and checks what reaches
 * WeChat and what the script is told. setUp puts a Proxy over WeChat's static api field. The proxy
 * records each sendReq request in sent and forwards every call to a real API object. Tests then
 * open WXEntryActivity with the answer WeChat would give, optionally replacing it, and read the
 * resulting onShareFinish or callback. Image tests need the storage permission tip answered first,
 * or the permission granted up front.
 */
package com.nortator.games.sdk.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import com.nortator.games.sdk.core.interfaces.share.OnWeChatLoginCallback;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.share.core.DLShare;
import com.nortator.games.sdk.share.core.framework.Platform;
import com.nortator.games.sdk.share.core.utils.ShareUtils;
import com.nortator.games.sdk.share.wechat.platform.WeChat;
import com.nortator.games.sdk.wechat.modelbase.BaseReq;
import com.nortator.games.sdk.wechat.modelbase.BaseResp;
import com.nortator.games.sdk.wechat.modelmsg.SendAuth;
import com.nortator.games.sdk.wechat.modelmsg.SendMessageToWX;
import com.nortator.games.sdk.wechat.modelmsg.WXImageObject;
import com.nortator.games.sdk.wechat.modelmsg.WXMiniProgramObject;
import com.nortator.games.sdk.wechat.modelmsg.WXTextObject;
import com.nortator.games.sdk.wechat.modelmsg.WXWebpageObject;
import com.nortator.games.sdk.wechat.openapi.IWXAPI;
import com.nortator.games.sdk.wechat.openapi.WXAPIFactory;
import com.nortator.paodekuai.AppActivity;
import com.nortator.paodekuai.R;
import com.nortator.paodekuai.wxapi.WXEntryActivity;
import com.nortator.sdk.nortator.NortatorSdkUtil;
import com.nortator.testsupport.SdkTestSupport;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/** Share jobs as the script calls them, with the WeChat stand-in answering through WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    /**
     * Script sent to the game when a share succeeds; FAILED is the same call with "0".
     */
    private static final String OK = "cc.NortatorSdkUtil.onShareFinish(\"1\");";
    private static final String FAILED = "cc.NortatorSdkUtil.onShareFinish(\"0\");";

    private AppActivity activity;
    /** Every request the WeChat component hands to the WeChat API. */
    private final List<BaseReq> sent = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = SdkTestSupport.startGame();
        // Statics outlive a test in the sandbox: DLShare keeps the activity and the WeChat API of its first share.
        Platform.mActivity = activity;
        final IWXAPI api = WXAPIFactory.createWXAPI(activity, "wx");
        Field field = WeChat.class.getDeclaredField("api");
        field.setAccessible(true);
        // A null target because api is static; the proxy replaces the value DLShare would
        // otherwise keep from an earlier test.
        field.set(null, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
            if (method.getName().equals("sendReq")) {
                sent.add((BaseReq) args[0]);
            }
            // Every call, sendReq included, still reaches the real API, which starts
            // WXEntryActivity with its answer.
            return method.invoke(api, args);
        }));
        SdkTestSupport.clearScripts();
    }

    @Test
    public void sharePageWithoutTitleTakesTheAppName() {
        installWeChat();
        // Second argument becomes the description and the empty fourth leaves the title to default
        // to the app name.
        NortatorSdkUtil.sharePage(0, "来打牌", "", "", "http://127.0.0.1:18080/invite");
        answerFromWeChat(null);

        assertEquals(OK, SdkTestSupport.waitForScript("onShareFinish"));
        SendMessageToWX.Req req = lastShare();
        // Scene 0 is a chat; the text test below sends scene 1 through as 1.
        assertEquals(0, req.scene);
        assertEquals(activity.getString(R.string.app_name), req.message.title);
        assertEquals("来打牌", req.message.description);
        assertEquals("http://127.0.0.1:18080/invite", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    @Test
    public void shareTextGoesToTheSceneTheScriptAsks() {
        installWeChat();
        NortatorSdkUtil.shareText(1, "一起玩");
        answerFromWeChat(null);
        assertEquals(OK, SdkTestSupport.waitForScript("onShareFinish"));
        assertEquals(1, lastShare().scene);
        assertEquals("一起玩", ((WXTextObject) lastShare().message.mediaObject).text);

        // Any code but the timeline's goes to a chat.
        SdkTestSupport.clearScripts();
        NortatorSdkUtil.shareText(7, "一起玩");
        answerFromWeChat(null);
        assertEquals(OK, SdkTestSupport.waitForScript("onShareFinish"));
        assertEquals(0, lastShare().scene);
    }

    @Test
    public void shareImageAfterThePermissionTipSendsTheFileOrTheDownloadedUrl() throws Exception {
        installWeChat();
        File png = png("card.png");
        // Type 0 means a local file path; the first image share shows the storage tip.
        NortatorSdkUtil.shareImage(0, png.getPath(), 0);
        answerPermissionTip(true);
        answerFromWeChat(null);
        assertEquals(OK, SdkTestSupport.waitForScript("onShareFinish"));
        WXImageObject image = (WXImageObject) lastShare().message.mediaObject;
        assertEquals(png.getPath(), image.imagePath);
        // A thumbnail is built from the image and sent with it.
        assertNotNull(lastShare().message.thumbData);

        SdkTestSupport.clearScripts();
        // Type 1 means a URL, here a file URI; the permission is already granted, so no tip
        // appears.
        NortatorSdkUtil.shareImage(1, png.toURI().toString(), 1);
        answerFromWeChat(null);
        assertEquals(OK, SdkTestSupport.waitForScript("onShareFinish"));
        File downloaded = new File(((WXImageObject) lastShare().message.mediaObject).imagePath);
        // The URL's image is downloaded into the share cache and sent from there, byte for byte
        // the same length.
        assertEquals(ShareUtils.getCacheDir(activity), downloaded.getParentFile());
        assertEquals(png.length(), downloaded.length());

        // The next first share clears the cache.
        ShareUtils.clearCache(activity);
        assertFalse(downloaded.exists());
    }

    @Test
    public void shareImageRefusedPermissionSendsNothing() {
        installWeChat();
        NortatorSdkUtil.shareImage(0, "/sdcard/card.png", 0);
        answerPermissionTip(false);
        SdkTestSupport.idle();
        // Refusing the tip ends the share: nothing reaches WeChat and the script gets no answer at
        // all.
        assertTrue(sent.isEmpty());
        assertFalse(scriptGot("onShareFinish"));
    }

    @Test
    public void shareMiniSendsTheMiniProgramToAChat() {
        installWeChat();
        // Fields go to mini.userName, mini.path, mini.webpageUrl and the message title, as the
        // asserts below map them.
        NortatorSdkUtil.shareMini("gh_0001", "pages/room?id=8", "来我房间", "", "http://127.0.0.1:18080/mini", "跑得快房间");
        answerFromWeChat(null);

        assertEquals(OK, SdkTestSupport.waitForScript("onShareFinish"));
        SendMessageToWX.Req req = lastShare();
        WXMiniProgramObject mini = (WXMiniProgramObject) req.message.mediaObject;
        assertEquals(0, req.scene);
        assertEquals("跑得快房间", req.message.title);
        assertEquals("gh_0001", mini.userName);
        assertEquals("pages/room?id=8", mini.path);
        assertEquals("http://127.0.0.1:18080/mini", mini.webpageUrl);
        // Sent with program type 0 and a share ticket requested.
        assertEquals(0, mini.miniprogramType);
        assertTrue(mini.withShareTicket);
    }

    @Test
    public void failedSharesReachTheScriptAsZero() {
        // Granted up front so no permission tip interrupts the image cases.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // WeChat not installed: nothing can be sent.
        NortatorSdkUtil.shareText(0, "一起玩");
        assertEquals(FAILED, SdkTestSupport.waitForScript("onShareFinish"));

        installWeChat();
        // An image WeChat cannot read.
        SdkTestSupport.clearScripts();
        // The request is still sent; WeChat's answer for an unreadable file comes back as a
        // failure.
        NortatorSdkUtil.shareImage(0, "/missing/card.png", 0);
        answerFromWeChat(null);
        assertEquals(FAILED, SdkTestSupport.waitForScript("onShareFinish"));

        // An image type that is neither a path nor a URL gives no image: nothing goes to WeChat.
        SdkTestSupport.clearScripts();
        int before = sent.size();
        NortatorSdkUtil.shareImage(0, "card.png", 2);
        assertEquals(FAILED, SdkTestSupport.waitForScript("onShareFinish"));
        assertEquals(before, sent.size());

        // The user cancels in WeChat.
        SdkTestSupport.clearScripts();
        NortatorSdkUtil.shareText(0, "一起玩");
        SendMessageToWX.Resp cancel = new SendMessageToWX.Resp();
        // Cancel code -2 replaces WeChat's own answer and the script gets "0".
        cancel.errCode = -2;
        answerFromWeChat(cancel);
        assertEquals(FAILED, SdkTestSupport.waitForScript("onShareFinish"));
    }

    @Test
    public void emptyContentReturnsWithoutAnAnswer() throws Exception {
        installWeChat();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NortatorSdkUtil.sharePage(0, "", "", "标题", "http://127.0.0.1:18080/invite");
        NortatorSdkUtil.shareText(0, "");
        NortatorSdkUtil.shareImage(0, "", 0);
        // Gives any background work time to run before idling, so a late send or script would show
        // up.
        Thread.sleep(200);
        SdkTestSupport.idle();
        assertTrue(sent.isEmpty());
        assertFalse(scriptGot("onShareFinish"));
    }

    @Test
    public void saveImageWritesAJpegUnderSavedImage() throws Exception {
        File png = png("shot.png");
        // The first save shows the storage tip, just as an image share does.
        NortatorSdkUtil.onSaveImage(png.getPath());
        answerPermissionTip(true);

        assertEquals("cc.NortatorSdkUtil.onSaveImageFinish(\"1\");", SdkTestSupport.waitForScript("onSaveImageFinish"));
        // Saved under a savedimage folder at the root of external storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "savedimage").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        byte[] head = new byte[2];
        try (java.io.FileInputStream in = new java.io.FileInputStream(saved[0])) {
            assertEquals(2, in.read(head));
        }
        // JPEG files begin with the bytes FF D8, so the PNG was re-encoded, not copied.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);

        // No image at the path: as on a device, decoding gives no bitmap, and nothing is saved.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        SdkTestSupport.clearScripts();
        NortatorSdkUtil.onSaveImage(new File(activity.getFilesDir(), "none.png").getPath());
        assertEquals("cc.NortatorSdkUtil.onSaveImageFinish(\"0\");", SdkTestSupport.waitForScript("onSaveImageFinish"));
        // Still the one file from the first save.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "savedimage").listFiles().length);
    }

    @Test
    public void weChatAuthorisationAnswersTheCodeOrTheCancel() {
        final String[] got = new String[1];
        OnWeChatLoginCallback callback = new OnWeChatLoginCallback() {
            @Override
            public void onSuccess(String code) {
                got[0] = "code " + code;
            }

            @Override
            public void onFailed() {
                got[0] = "failed";
            }

            @Override
            public void onCancel() {
                got[0] = "cancel";
            }
        };
        // Not installed: the user is told, nothing is asked of WeChat.
        DLShare.sharedInstance().authorizeWeChatLogin(callback);
        SdkTestSupport.idle();
        assertEquals("检测到您当前还未安装微信，请先安装！", ShadowToast.getTextOfLatestToast());
        assertTrue(sent.isEmpty());
        assertNull(got[0]);

        installWeChat();
        DLShare.sharedInstance().authorizeWeChatLogin(callback);
        answerFromWeChat(null);
        SendAuth.Req req = (SendAuth.Req) sent.get(0);
        assertEquals("snsapi_userinfo", req.scope);
        // The callback prefixes "code " to what WeChat returned, and the returned code begins with
        // code_.
        assertTrue(got[0], got[0].startsWith("code code_"));

        SendAuth.Resp cancel = new SendAuth.Resp();
        // -2 reaches onCancel, while -4 below reaches onFailed.
        cancel.errCode = -2;
        DLShare.sharedInstance().authorizeWeChatLogin(callback);
        answerFromWeChat(cancel);
        assertEquals("cancel", got[0]);

        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = -4;
        DLShare.sharedInstance().authorizeWeChatLogin(callback);
        answerFromWeChat(denied);
        assertEquals("failed", got[0]);
    }

    private void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        // applicationInfo is filled too, so package lookups that read it find WeChat installed.
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private SendMessageToWX.Req lastShare() {
        // Fails with IndexOutOfBounds if nothing was sent.
        return (SendMessageToWX.Req) sent.get(sent.size() - 1);
    }

    private boolean scriptGot(String text) {
        for (String s : Cocos2dxJavascriptJavaBridge.EVALUATED) {
            if (s.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** WeChat opens this app's WXEntryActivity with its answer; {@code replaced} stands for the user's own choice in WeChat. */
    private void answerFromWeChat(BaseResp replaced) {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] found = new Intent[1];
        SdkTestSupport.waitUntil(() -> {
            Intent intent;
            // Drains started intents, skipping any other activity, until WXEntryActivity turns up;
            // the wait repeats until it does.
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && WXEntryActivity.class.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        if (replaced != null) {
            Bundle extras = new Bundle();
            // Written over the intent's extras, so the entry activity reads this answer instead of
            // WeChat's.
            replaced.toBundle(extras);
            found[0].putExtras(extras);
        }
        // create() alone is enough for the entry activity to read its intent and report the
        // answer.
        Robolectric.buildActivity(WXEntryActivity.class, found[0]).create();
        SdkTestSupport.idle();
    }

    /** The storage tip is shown; agreeing leads to the system request, which the user grants. */
    private void answerPermissionTip(boolean agree) {
        SdkTestSupport.idle();
        // The tip is taken to be the last dialog shown.
        ShadowDialog.getLatestDialog().findViewById(ResourcesUtil.getId(agree ? "dl_sdk_service_dialog_agree" : "dl_sdk_service_dialog_disagree")).performClick();
        if (agree) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            // Robolectric shows no system permission prompt, so the grant and the callback to the
            // activity are done by hand.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        SdkTestSupport.idle();
    }

    private File png(String name) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        // A 300 by 200 RGB image with one red pixel, written with the desktop ImageIO since tests
        // run on the JVM.
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, 0xFF0000);
        ImageIO.write(image, "png", file);
        return file;
    }
}
