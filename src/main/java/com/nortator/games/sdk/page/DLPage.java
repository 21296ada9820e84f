/*
 * Hosts one in-game web page at a time as a view laid over the game activity, and bridges calls
 * between the page's script and a DLPageCallback. openPage builds and shows the view. PageBridge
 * receives script calls on a background thread, and request moves each one to the UI thread,
 * records its callId as pending and invokes the callback. The callback later calls a ...Complete
 * method, which builds a JSON result; answer posts it back through evaluateJavascript only while
 * that id is still pending. closePage tears down the view and resets the shared state, so anything
 * that arrives afterwards is dropped.
 */
package com.nortator.games.sdk.page;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.ui.DLCocosActivity;
import com.nortator.games.sdk.core.utils.CustomClickListener;
import com.nortator.games.sdk.core.utils.GlideUtils;
import com.nortator.games.sdk.core.utils.NotchUtil;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.core.utils.WebViewUtils;
import com.nortator.games.sdk.page.bean.DLCallbackInfo;
import com.nortator.games.sdk.page.callback.DLPageCallback;
import com.nortator.games.sdk.page.utils.PageLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 游戏内网页：WebView（布局 dl_sdk_core_webview）叠加在游戏 Activity 之上。
 * <p>
 * 网页端约定：
 * 请求：window.DLPage.方法(参数..., callId)，方法名与参数同 DLPageCallback；没有 callId 的回调方法在网页端也带上 callId：
 * getIsMusicOn(callId)、getIsEffectMusicOn(callId)、getSharingPlatform(callId)、getCopyText(isAutoPaste, callId)、
 * copyText(text, isAutoPaste, callId)、canOpenApp(packageName, callId)；openApp(packageName, downloadUrl) 与 closePage() 没有回复。
 * 回复：DLPageResult.xxxComplete(callId, {"success": ..., 其它字段})，xxxComplete 即本类同名方法。
 * 每个 callId 只回复一次，且只回复给发出它的网页：网页已关闭、未发出过或已回复过的 callId 被丢弃。
 */
public class DLPage {
    /**
     * The script object name under which PageBridge is exposed. JS_RESULT is the script object
     * whose methods receive the replies.
     */
    private static final String JS_INTERFACE = "DLPage";
    private static final String JS_RESULT = "DLPageResult";
    // 申请选择本地文件的标志码
    private static final int REQUEST_CODE_FILE_CHOOSER = 60001;

    /**
     * While SingleHolder is first initialising, sharedInstance() still sees a null INSTANCE, so
     * the check passes. Any later construction, such as by reflection, finds the instance and
     * throws.
     */
    private DLPage() {
        if (sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DLPage 对象!");
        }
    }

    /**
     * The holder class is initialised on the first sharedInstance() call, and the JVM runs that
     * initialisation only once, so only one DLPage comes from it.
     */
    private static class SingleHolder {
        private final static DLPage INSTANCE = new DLPage();
    }

    public static DLPage sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * closePage nulls all of the page fields below except mUrl. mActivity is also read on the
     * calling thread by answer and request, only to post work to the UI thread.
     */
    private Activity mActivity;
    private DLPageCallback mCallback;
    private View mRoot;
    private WebView mWebView;
    private View loadingLayout, errorLayout;
    private ImageView errorImg, mClose;
    /**
     * The URL from the last openPage, reloaded by the error layout's retry button.
     */
    private String mUrl;
    // 竖屏网页打开前的屏幕方向，关闭时恢复
    private Integer mSavedOrientation;
    /**
     * The page's waiting file-chooser callback. It is set in onShowFileChooser, answered and
     * cleared in onActivityResult, and dropped by closePage.
     */
    private ValueCallback<Uri[]> mFileCallback;
    // 未回复的请求：callId -> 请求名
    private final Map<String, String> mPending = new LinkedHashMap<>();

    /**
     * 打开网页（UI 线程）；已有网页时先关闭
     */
    public void openPage(Activity activity, String url, boolean isLandscape, boolean showCustom, DLPageCallback callback) {
        PageLog.d("openPage url: " + url + " isLandscape: " + isLandscape + " showCustom: " + showCustom);
        // The earlier page must be closed before the new fields are assigned. Closing afterwards
        // would null them, and this order also restores the old page's saved orientation first.
        closePage();
        mActivity = activity;
        mCallback = callback;
        mUrl = url;
        // Only portrait pages save the current requested orientation. Landscape pages leave
        // mSavedOrientation null, so closePage restores nothing for them.
        if (!isLandscape) {
            mSavedOrientation = activity.getRequestedOrientation();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        // 数据目录要在 WebView 创建之前设置
        WebViewUtils.handleWebViewDir(activity);
        // Inflated without a parent. The view is attached to the activity only at the end, after
        // the WebView is fully configured.
        mRoot = LayoutInflater.from(activity).inflate(ResourcesUtil.getLayout(activity, "dl_sdk_core_webview"), null);
        mWebView = mRoot.findViewById(ResourcesUtil.getId("dl_sdk_core_webview"));
        loadingLayout = mRoot.findViewById(ResourcesUtil.getId("dl_sdk_core_webview_loading_layout"));
        errorLayout = mRoot.findViewById(ResourcesUtil.getId("dl_sdk_core_webview_error_layout"));
        errorImg = mRoot.findViewById(ResourcesUtil.getId("dl_sdk_core_webview_error_img"));
        mClose = mRoot.findViewById(ResourcesUtil.getId("dl_sdk_core_webveiw_close"));
        GlideUtils.loadImageView(activity, ResourcesUtil.getDrawable("dl_sdk_core_webview_loading"),
                mRoot.findViewById(ResourcesUtil.getId("dl_sdk_core_webview_loading_img")));
        NotchUtil.setNotchScreenParentLayout(activity, mRoot.findViewById(ResourcesUtil.getId("dl_sdk_core_webview_parent")));

        // 关闭按钮使用游戏设置的图片
        Drawable closeDrawable = DLCocosActivity.getWebViewButtonClose();
        if (closeDrawable != null) {
            mClose.setImageDrawable(closeDrawable);
        }
        // The close button only notifies the callback. The view stays on screen until
        // DLPage.closePage is called.
        mClose.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View view) {
                // 与网页的 closePage 请求相同，脚本层会收到 onWebViewClosed
                if (mCallback != null) {
                    mCallback.closePage();
                }
            }
        });
        // Retry hides the error layout, shows the WebView again and reloads mUrl.
        mRoot.findViewById(ResourcesUtil.getId("dl_sdk_core_webview_error_retry")).setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View view) {
                // Covers a click that arrives after closePage has nulled the WebView.
                if (mWebView != null) {
                    errorLayout.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                    mWebView.loadUrl(mUrl);
                }
            }
        });
        // 自定义显示：网页透明叠加在游戏上，由网页自己绘制，不显示加载层
        if (showCustom) {
            mRoot.setBackgroundColor(Color.TRANSPARENT);
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            loadingLayout.setVisibility(View.GONE);
        }

        WebSettings settings = mWebView.getSettings();
        // Script must be enabled for both PageBridge calls and the reply calls built in answer.
        settings.setJavaScriptEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setTextZoom(100);
        // Keeps the system user agent and appends a suffix carrying the core config value.
        settings.setUserAgentString(settings.getUserAgentString() + "/NortatorCore/" + PlatformSdk.config().getConfigStringValue("nortator-core"));
        // Wide viewport with overview mode lays the page out at its declared viewport width and
        // zooms out to fit the screen.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Registers the bridge as window.DLPage before the first loadUrl, so that page can already
        // call it.
        mWebView.addJavascriptInterface(new PageBridge(), JS_INTERFACE);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mChromeClient);
        // 返回键只在网页内后退，不关闭网页
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                // goBack runs only on ACTION_DOWN, so one press steps back once. Returning true
                // for both down and up keeps the back key from reaching the activity while the
                // WebView has focus, even with no history.
                if (event.getAction() == KeyEvent.ACTION_DOWN && mWebView.canGoBack()) {
                    mWebView.goBack();
                }
                return true;
            }
        });

        // Added as full-screen content above the game's existing views.
        activity.addContentView(mRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.loadUrl(url);
        // Focus lets the WebView's key listener receive back presses.
        mWebView.requestFocus();
    }

    /**
     * 关闭网页（UI 线程）；没有网页时不做处理
     */
    public void closePage() {
        // mRoot serves as the open-page flag. Calling closePage again, or before any openPage,
        // only logs.
        if (mRoot == null) {
            PageLog.d("closePage: 没有打开的网页");
            return;
        }
        PageLog.d("closePage url: " + mUrl);
        ((ViewGroup) mRoot.getParent()).removeView(mRoot);
        // The order is: detach from the activity, stop loading, turn off script, remove child
        // views, then destroy. The WebView must not be used after destroy, which is why mWebView
        // is nulled below.
        mWebView.stopLoading();
        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.removeAllViews();
        mWebView.destroy();
        // Restores the orientation saved by a portrait openPage, then clears it so it is not
        // restored twice.
        if (mSavedOrientation != null) {
            mActivity.setRequestedOrientation(mSavedOrientation);
            mSavedOrientation = null;
        }
        mRoot = null;
        mWebView = null;
        loadingLayout = errorLayout = null;
        errorImg = mClose = null;
        // With mActivity null, new requests and answers are dropped before posting. With mCallback
        // null, requests already posted to the UI thread are dropped in request.
        mActivity = null;
        mCallback = null;
        mFileCallback = null;
        // Forgets unanswered ids, so late ...Complete calls for this page are dropped instead of
        // reaching a later page.
        mPending.clear();
    }

    /**
     * Affects only the current page's button. The next openPage inflates a new layout, so the hide
     * does not carry over. With no page open it only logs.
     */
    public void hideCloseButton() {
        if (mClose == null) {
            PageLog.d("hideCloseButton: 没有打开的网页");
            return;
        }
        mClose.setVisibility(View.GONE);
    }

    /**
     * 游戏 Activity 的每个结果都会转到这里，只处理网页选择文件的结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores results with another request code, and results that arrive when no chooser is
        // waiting because none was opened, it was already answered, or the page was closed.
        if (requestCode != REQUEST_CODE_FILE_CHOOSER || mFileCallback == null) {
            return;
        }
        // 取消或没有数据时为 null，网页即知道没有选择文件
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        // Passes back at most one URI, taken from data.getData(). The callback is then cleared so
        // it is answered only once.
        mFileCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        mFileCallback = null;
    }

    /**
     * The callback method carries no id, so this answers the oldest pending getIsMusicOn. For
     * example, with ids "a" then "b" pending, "a" receives {"success":true,"isOn":...} and "b"
     * waits for the next call.
     */
    public void getIsMusicOnComplete(boolean isOn) {
        answer("getIsMusicOnComplete", null, "getIsMusicOn", result(null, true, "isOn", isOn));
    }

    public void getIsEffectMusicOnComplete(boolean isOn) {
        answer("getIsEffectMusicOnComplete", null, "getIsEffectMusicOn", result(null, true, "isOn", isOn));
    }

    /**
     * Answers that carry an explicit id go to that id only if it is still pending. result(null,
     * ok) yields just {"success":ok}.
     */
    public void reportEventComplete(boolean isSuccess, String callbackId) {
        answer("reportEventComplete", callbackId, null, result(null, isSuccess));
    }

    public void doInitComplete(boolean isSuccess, String callbackId) {
        answer("doInitComplete", callbackId, null, result(null, isSuccess));
    }

    /**
     * A null text leaves the "text" key out, because org.json's put removes a key whose value is
     * null.
     */
    public void getCopyTextComplete(boolean isSuccess, String text) {
        answer("getCopyTextComplete", null, "getCopyText", result(null, isSuccess, "text", text));
    }

    public void copyTextComplete(boolean isSuccess) {
        answer("copyTextComplete", null, "copyText", result(null, isSuccess));
    }

    /**
     * The platforms list becomes a JSON array of strings under "platforms".
     */
    public void getSharingPlatformComplete(boolean isSuccess, ArrayList<String> platforms) {
        answer("getSharingPlatformComplete", null, "getSharingPlatform", result(null, isSuccess, "platforms", new JSONArray(platforms)));
    }

    /**
     * The answer carries its result only as "success".
     */
    public void canOpenAppComplete(boolean isAble) {
        answer("canOpenAppComplete", null, "canOpenApp", result(null, isAble));
    }

    public void shareLinkComplete(boolean isSuccess, String callbackId) {
        answer("shareLinkComplete", callbackId, null, result(null, isSuccess));
    }

    public void shareImageComplete(boolean isSuccess, String callbackId) {
        answer("shareImageComplete", callbackId, null, result(null, isSuccess));
    }

    /**
     * errorReason and accessToken are each left out when null.
     */
    public void loginComplete(boolean isSuccess, String errorReason, String accessToken, String callbackId) {
        answer("loginComplete", callbackId, null, result(null, isSuccess, "errorReason", errorReason, "accessToken", accessToken));
    }

    /**
     * info's set fields sit at the top level next to success and message, not nested under a key.
     */
    public void buyCoinComplete(boolean isSuccess, String message, DLCallbackInfo info, String callbackId) {
        answer("buyCoinComplete", callbackId, null, result(info, isSuccess, "message", message));
    }

    public void getMainGameInfoComplete(boolean isSuccess, DLCallbackInfo info, String callbackId) {
        answer("getMainGameInfoComplete", callbackId, null, result(info, isSuccess));
    }

    public void getDeviceInfoComplete(boolean isSuccess, DLCallbackInfo info, String callbackId) {
        answer("getDeviceInfoComplete", callbackId, null, result(info, isSuccess));
    }

    /**
     * Each item becomes an object holding only that item's set fields. The list must be non-null,
     * because toArray iterates it.
     */
    public void getCoinInfoComplete(boolean isSuccess, ArrayList<DLCallbackInfo> list, String callbackId) {
        answer("getCoinInfoComplete", callbackId, null, result(null, isSuccess, "list", toArray(list)));
    }

    public void getPayInfoComplete(boolean isSuccess, ArrayList<DLCallbackInfo> list, String callbackId) {
        answer("getPayInfoComplete", callbackId, null, result(null, isSuccess, "list", toArray(list)));
    }

    /**
     * 每项是一个 JSON 值的文本，能完整解析的按 JSON 值返回，否则按字符串返回
     */
    public void gameEventInfoComplete(boolean isSuccess, ArrayList<String> list, String callbackId) {
        JSONArray array = new JSONArray();
        // The list must be non-null. Items keep their order in the array.
        for (String item : list) {
            Object value = item;
            try {
                // For example, "true" becomes JSON true and "{\"a\":1}" becomes an object. "1,2"
                // stays text because input remains after 1, and "{" stays text because parsing
                // throws.
                JSONTokener tokener = new JSONTokener(item);
                Object parsed = tokener.nextValue();
                if (!tokener.more()) {
                    value = parsed;
                }
            } catch (JSONException e) {
                PageLog.d("gameEventInfo 按字符串返回: " + item);
            }
            array.put(value);
        }
        answer("gameEventInfoComplete", callbackId, null, result(null, isSuccess, "list", array));
    }

    /**
     * success is passed as null, so the items carry no success key.
     */
    private static JSONArray toArray(ArrayList<DLCallbackInfo> list) {
        JSONArray array = new JSONArray();
        for (DLCallbackInfo info : list) {
            array.put(result(info, null));
        }
        return array;
    }

    /**
     * info 的字段 + success（为 null 时不写）+ 其它键值对
     */
    private static JSONObject result(DLCallbackInfo info, Boolean success, Object... keyValues) {
        // keyValues must alternate String key and value, and a null value drops its key. For
        // example, result(null, true, "isOn", false) gives {"success":true,"isOn":false}. On
        // JSONException the reply is an empty object, without even success.
        try {
            // Starting from info's own object keeps its fields and the extra keys at one flat
            // level.
            JSONObject json = info == null ? new JSONObject() : info.toJson();
            json.put("success", success);
            for (int i = 0; i < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
            return json;
        } catch (JSONException e) {
            PageLog.e(e);
            return new JSONObject();
        }
    }

    /**
     * 在 UI 线程把结果交给发出请求的网页：callId 为 null 时回复请求名为 request 的最早一个请求
     */
    private void answer(final String name, final String callbackId, final String request, final JSONObject result) {
        // Read once on the caller's thread. The UI-thread task below checks again, because the
        // page may be closed or replaced before that task runs.
        final Activity activity = mActivity;
        if (activity == null) {
            PageLog.d("没有打开的网页，丢弃回复 " + name + " callId: " + callbackId);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String callId = callbackId;
                // Answers without an id search mPending in insertion order, so the oldest request
                // with that name wins. With no match, callId stays null and the reply is dropped.
                if (request != null) {
                    for (Map.Entry<String, String> entry : mPending.entrySet()) {
                        if (request.equals(entry.getValue())) {
                            callId = entry.getKey();
                            break;
                        }
                    }
                }
                // Removing the id means each id is answered once. A second answer, an id never
                // recorded, or one cleared by closePage fails the remove and is dropped.
                if (mWebView == null || callId == null || mPending.remove(callId) == null) {
                    PageLog.d("丢弃回复 " + name + " callId: " + callId);
                    return;
                }
                // JSONObject.quote turns the id into a quoted, escaped string literal. For
                // example, the built call is DLPageResult.copyTextComplete("7",{"success":true}).
                String js = JS_RESULT + "." + name + "(" + JSONObject.quote(callId) + "," + result + ")";
                PageLog.d("回复网页: " + js);
                // evaluateJavascript has to be called on the UI thread, which runOnUiThread
                // provides.
                mWebView.evaluateJavascript(js, null);
            }
        });
    }

    /**
     * 网页请求在 JavaBridge 线程到达，转到 UI 线程交给回调；带 callId 的请求记为未回复
     */
    private void request(final String name, final String callId, final Runnable call) {
        final Activity activity = mActivity;
        // A null activity means no page is open, so the request is dropped without logging.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked in the same UI-thread task as call.run(), with nothing in between, so
                // the callback invoked below is non-null.
                if (mCallback == null) {
                    PageLog.d("网页已关闭，丢弃请求 " + name);
                    return;
                }
                PageLog.d("网页请求 " + name + " callId: " + callId);
                // A null or empty id is not recorded, so any answer for it is dropped. A repeated
                // id overwrites the name but keeps its original position and still gets one reply.
                if (!TextUtils.isEmpty(callId)) {
                    mPending.put(callId, name);
                }
                call.run();
            }
        });
    }

    /**
     * One overload takes a request object and the other a string URL, and the WebView uses
     * whichever its version supports. Both go through intercept.
     */
    private final WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return intercept(request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return intercept(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // loadingLayout is null once the page is closed, so a late finish event does nothing.
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            PageLog.e("网页加载失败: " + errorCode + " " + description + " " + failingUrl);
            // Errors reported after closePage are ignored. Otherwise the WebView is hidden behind
            // the error layout until retry.
            if (mWebView == null) {
                return;
            }
            mWebView.setVisibility(View.GONE);
            GlideUtils.loadImageView(mActivity, ResourcesUtil.getDrawable("dl_sdk_core_webview_loading_failed"), errorImg);
            errorLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * http/https 在网页内加载，其它链接交给脚本层
     */
    private boolean intercept(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        // The link is still swallowed when no callback is set.
        if (mCallback != null) {
            mCallback.onInterceptURL(url);
        }
        return true;
    }

    private final WebChromeClient mChromeClient = new WebChromeClient() {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // 只保留一个待选择的回调，旧的先回复 null，否则网页之后不能再上传
            if (mFileCallback != null) {
                mFileCallback.onReceiveValue(null);
            }
            mFileCallback = filePathCallback;
            // createIntent builds the picker intent from the page's file-input parameters.
            // CATEGORY_OPENABLE limits results to content that can be opened as a stream.
            Intent intent = fileChooserParams.createIntent();
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                // The result returns through onActivityResult above under
                // REQUEST_CODE_FILE_CHOOSER.
                mActivity.startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
            } catch (ActivityNotFoundException e) {
                PageLog.e("选择文件失败: " + e);
                // When no app can pick files, the callback is dropped and false is returned, so
                // the WebView knows no chooser was shown.
                mFileCallback = null;
                return false;
            }
            return true;
        }
    };

    /**
     * 网页的 JS 接口（window.DLPage）
     */
    private final class PageBridge {
        /**
         * Each bridge method runs on a WebView background thread and only forwards through
         * request. When the callback method has no id parameter, the callId is kept only in
         * mPending, where answer finds it by request name.
         */
        @JavascriptInterface
        public void shareImage(final int platform, final int isLocalImg, final String imgPath, final String callId) {
            request("shareImage", callId, () -> mCallback.shareImage(platform, isLocalImg, imgPath, callId));
        }

        @JavascriptInterface
        public void shareLink(final int platform, final String url, final String title, final String summary, final String imgUrl, final String callId) {
            request("shareLink", callId, () -> mCallback.shareLink(platform, url, title, summary, imgUrl, callId));
        }

        @JavascriptInterface
        public void getIsMusicOn(String callId) {
            request("getIsMusicOn", callId, () -> mCallback.getIsMusicOn());
        }

        @JavascriptInterface
        public void getIsEffectMusicOn(String callId) {
            request("getIsEffectMusicOn", callId, () -> mCallback.getIsEffectMusicOn());
        }

        @JavascriptInterface
        public void getMainGameInfo(final String callId) {
            request("getMainGameInfo", callId, () -> mCallback.getMainGameInfo(callId));
        }

        @JavascriptInterface
        public void getDeviceInfo(final String callId) {
            request("getDeviceInfo", callId, () -> mCallback.getDeviceInfo(callId));
        }

        @JavascriptInterface
        public void getCoinInfo(final String callId) {
            request("getCoinInfo", callId, () -> mCallback.getCoinInfo(callId));
        }

        @JavascriptInterface
        public void getPayInfo(final String callId) {
            request("getPayInfo", callId, () -> mCallback.getPayInfo(callId));
        }

        @JavascriptInterface
        public void reportEvent(final String appName, final String channel, final String version, final String eventName, final int type, final String callId) {
            request("reportEvent", callId, () -> mCallback.reportEvent(appName, channel, version, eventName, type, callId));
        }

        @JavascriptInterface
        public void login(final String callId) {
            request("login", callId, () -> mCallback.login(callId));
        }

        @JavascriptInterface
        public void buyCoin(final int payment, final String goodsId, final int productType, final String callId) {
            request("buyCoin", callId, () -> mCallback.buyCoin(payment, goodsId, productType, callId));
        }

        @JavascriptInterface
        public void doInit(final String gameId, final String callId) {
            request("doInit", callId, () -> mCallback.doInit(gameId, callId));
        }

        @JavascriptInterface
        public void getCopyText(final boolean isAutoPaste, String callId) {
            request("getCopyText", callId, () -> mCallback.getCopyText(isAutoPaste));
        }

        @JavascriptInterface
        public void copyText(final String text, final boolean isAutoPaste, String callId) {
            request("copyText", callId, () -> mCallback.copyText(text, isAutoPaste));
        }

        @JavascriptInterface
        public void getSharingPlatform(String callId) {
            request("getSharingPlatform", callId, () -> mCallback.getSharingPlatform());
        }

        @JavascriptInterface
        public void canOpenApp(final String packageName, String callId) {
            request("canOpenApp", callId, () -> mCallback.canOpenApp(packageName));
        }

        /**
         * openApp and closePage pass a null id, so nothing is recorded and no reply can be sent.
         */
        @JavascriptInterface
        public void openApp(final String packageName, final String downloadUrl) {
            request("openApp", null, () -> mCallback.openApp(packageName, downloadUrl));
        }

        /**
         * Inside PageBridge this closePage shadows DLPage.closePage. It only forwards to the
         * callback and does not tear down the page.
         */
        @JavascriptInterface
        public void closePage() {
            request("closePage", null, () -> mCallback.closePage());
        }

        @JavascriptInterface
        public void gameEventInfo(final String callId) {
            request("gameEventInfo", callId, () -> mCallback.gameEventInfo(callId));
        }
    }
}
