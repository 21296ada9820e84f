/*
 * Shows a web page whose address arrives in the launching intent, inside a landscape activity with
 * a loading overlay, an error panel with a retry button and a close button. onCreate looks up the
 * views, configures the WebView and loads the address, then wires the two buttons. The
 * WebViewClient hides the overlay when a page finishes, swaps the WebView for the error panel on
 * failure, and hands every navigation decision to WebViewUtils. File inputs on the page go through
 * the WebChromeClient, which parks the page's callback in a static field and starts a picker;
 * onActivityResult answers and clears that field, and onDestroy answers any callback still pending
 * with null.
 */
package com.nortator.games.sdk.core.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.CustomClickListener;
import com.nortator.games.sdk.core.utils.FileProviderUtils;
import com.nortator.games.sdk.core.utils.GlideUtils;
import com.nortator.games.sdk.core.utils.NotchUtil;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.core.utils.WebViewUtils;

import java.io.File;

/**
 * The view fields stay null until initView runs; the client callbacks null-check them, but
 * initData and initEvent use webView, close and retry directly.
 */
public class WebViewActivityLand extends BaseLandActivity {

    // loading / error layout
    private LinearLayout loadingLayout, errorLayout;

    //webview
    private WebView webView;

    //loading layout 中的 image
    private ImageView loadingImg;

    //error layout 中的 image
    private ImageView errorImg;
    //重试按钮
    private Button retry;
    //返回按钮
    private ImageView close;

    // 保存 webview 的url用于重连
    private String webViewUrl;

    /**
     * 声明 选择文件用的 ValueCallback
     * 5.0以下用这个callback接收 url
     */
    private static ValueCallback<Uri> callbackForLowApi;

    /**
     * 5.0及以上用这个callback接收url
     */
    private static ValueCallback<Uri[]> callbackForHighApi;

    /**
     * 申请选择本地文件的标志码
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 60001;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourcesUtil.getLayout(this, "dl_sdk_core_webview"));

        // The order matters: initView must fill the view fields first, since initData uses webView
        // and initEvent uses close and retry, and initData attaches both clients before loadUrl so
        // the first page's events reach them.
        initView();
        initData();
        initEvent();
    }


    private void initData() {

        //1.设置相关的浏览器 支持
        WebSettings settings = webView.getSettings();

        //js支持
        settings.setJavaScriptEnabled(true);

        //隐藏横向滚动条
        webView.setHorizontalScrollBarEnabled(false);
        //是否从缓存加载
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //开启 DOM storage
        settings.setDomStorageEnabled(true);
        //设置字体
        settings.setTextZoom(100);

        // 获取webview 的 user agent 结尾添加 app 标识
        String userAgent = webView.getSettings().getUserAgentString();
        // The user agent ends with "/NortatorCore/" plus the configured "nortator-core" value, e.g.
        // "…Mobile Safari/537.36/NortatorCore/2.1" when the config holds "2.1".
        String coreVersion = PlatformSdk.config().getConfigStringValue("nortator-core");
        webView.getSettings().setUserAgentString(userAgent + "/NortatorCore/" + coreVersion);

        settings.setLoadWithOverviewMode(true);//适应屏幕
        settings.setUseWideViewPort(true);

        // 设置进入界面的监听
        webView.setWebViewClient(UserAgreementClient);

        // 设置可以上传文件的 监听
        webView.setWebChromeClient(UserAgreementChromeClient);

        // 设置加载的url路径
        webViewUrl = getIntent().getStringExtra("CORE_WEBVIEW_UEL");
        // The address is kept in webViewUrl so retry can load it again; if the intent has no
        // "CORE_WEBVIEW_UEL" extra, the value is null and retry's isEmpty check makes the button
        // do nothing.
        webView.loadUrl(webViewUrl);
    }

    /**
     * 设置 回调函数， 返回5.0以上的 选择文件 功能 的回调
     */
    public WebChromeClient UserAgreementChromeClient = new WebChromeClient() {

        /**
         *
         * @param webView：WebVIew
         * @param filePathCallback：文件选择完成后的回调
         * @param fileChooserParams：文件选择参数封装
         *
         * @return  成功打开文件选择时返回true，否则返回false。
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

            PlatformLog.i("-----选择文件--->安卓5.0以上版本");
            // Only one chooser request is kept: an earlier callback still unanswered is answered
            // with null before it is replaced, so that page request ends as "no file" instead of
            // waiting for ever.
            if (callbackForHighApi != null) {
                callbackForHighApi.onReceiveValue(null);
            }
            callbackForHighApi = filePathCallback;

            // createIntent builds the picker intent from the accept types and other settings of
            // the page's file input.
            Intent intent = fileChooserParams.createIntent();
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            try {
                startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
            } catch (ActivityNotFoundException e) {
                PlatformLog.e("-----选择文件---onShowFileChooser-->异常:" + e.toString());
                // Returning false tells the WebView no chooser was shown, and the field is cleared
                // so neither onActivityResult nor onDestroy calls this callback later.
                callbackForHighApi = null;
                return false;
            }
            return true;
        }

        /**
         * 4.1以上用的
         *
         * @param valueCallback 接收到的文件Uri将有这个回调返回
         * @param acceptType 输入类型
         * @param capture 设置是否能直接拍照获取图片的
         */
        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            PlatformLog.i("DWebView", "openFileChooser(3)->安卓4.1以上版本");

            PlatformLog.i("----选择文件--->安卓4.1以上版本");

            /**
             * 文件选择完毕之后的回调，在5.0以下版本的，就打补丁
             */
            if (callbackForLowApi != null) {
                // As on the newer path, a pending callback is answered with null before the new
                // one takes its place.
                callbackForLowApi.onReceiveValue(null);
            }
            callbackForLowApi = valueCallback;

            // This path always asks for images: the acceptType and capture arguments are not used
            // when building the intent.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");

            startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_CODE_FILE_CHOOSER);
        }
    };

    /**
     * 此方法控制 DWebView 点击的链接等 跳转， 在这里对跳转进行拦截操作
     */
    public WebViewClient UserAgreementClient = new WebViewClient() {

        /**
         * 返回 true 中止这个调用的URL
         *
         * 拦截网页 返回的某个 url， 在这里 在拦截到 文档规范后就可以隐藏掉
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // 在这里判断文档是否限制结束

            Uri uri = request.getUrl();
            String url = uri.toString();

            // Both overloads send the URL, the activity and the close button to
            // WebViewUtils.shouldOverrideUrl, so the newer request-based callback and the older
            // string-based one reach the same decision; true means the WebView does not load the
            // URL itself.
            return WebViewUtils.shouldOverrideUrl(WebViewActivityLand.this, url, close);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // 在这里判断文档是否限制结束
            return WebViewUtils.shouldOverrideUrl(WebViewActivityLand.this, url, close);
        }

        /*
         *  webview 加载结束回调
         *
         */
        @Override
        public void onPageFinished(WebView view, String url) {

            // This runs for every finished page, failed ones included, so the overlay is hidden
            // even when the error panel is about to show.
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
        }

        /*
         *  webview 加载时,服务器异常返回错误回调
         *
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            PlatformLog.e("onReceivedError 加载页面的服务器出现错误: " + errorCode + " ,description : " + description);

            super.onReceivedError(view, errorCode, description, failingUrl);
            // The WebView is hidden and the error panel shown; retry reverses both.
            if (webView != null) {
                // The WebView is hidden rather than showing the browser's own error page; retry
                // shows it again.
                webView.setVisibility(View.GONE);
            }

            if (errorImg != null) {
                // The failure image is loaded again on each error, through the application
                // context.
                GlideUtils.loadImageView(getApplicationContext(), ResourcesUtil.getDrawable("dl_sdk_core_webview_loading_failed"), errorImg);
            }
            if (errorLayout != null) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    private void initEvent() {

        //关闭回调
        close.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View view) {
                // 关闭回调
                finish();
            }
        });

        retry.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View view) {
                // Retry first hides the error panel and shows the WebView, then reloads the saved
                // address; the loading overlay is not shown again, since onPageFinished only ever
                // hides it.
                if (webView != null && !TextUtils.isEmpty(webViewUrl)) {
                    errorLayout.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl(webViewUrl);
                }
            }
        });
    }


    /**
     * 返回选择文件之后 回调
     *
     * @param requestCode 点击文件 请求码
     * @param resultCode  选择文件完毕，返回码
     * @param data        传回进行处理的数据
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        //如果点击了 选择文件 上传键， 有返回码就处理 没有不做处理
        if (requestCode == REQUEST_CODE_FILE_CHOOSER && (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED)) {

            // Only RESULT_OK and RESULT_CANCELED are handled; any other result code leaves the
            // callback pending until the next chooser request or onDestroy answers it with null. A
            // cancel is still answered, with null, so the page can open a chooser again.
            Uri dataUri = null;

            //如果是 5.0及以上的系统，就是走onShowFileChooser接口 ， 返回文件地址。进行处理
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The API level chooses which static field is read, matching the client method
                // that stored the callback on that platform.
                if (callbackForHighApi != null) {
                    // parseResult gives null when the result is not RESULT_OK or carries no data,
                    // so a cancel reaches the page as null; otherwise it gives the chosen Uri or
                    // Uris.
                    callbackForHighApi.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    callbackForHighApi = null;
                }
            } else {
                //5.0以下系统
                if (callbackForLowApi != null) {
                    if (data == null) {
                        dataUri = null;
                    } else {
                        //得到选择后的 文件位置
                        dataUri = data.getData();
                    }

                    if (dataUri != null) {
                        /*
                         *  兼容标准 uri 忽略  path null not a file ...
                         *  如果选择的不是系统相册里面的，用这个方法得不到选择文件路径
                         */

                        String filePath = FileProviderUtils.getPath(this, dataUri);

                        if (!TextUtils.isEmpty(filePath)) {

                            PlatformLog.i("选择文件位置:" + filePath);

                            //如果选择出的文件位置路径不为空， 把位置格式转换成file再变成Uri
                            File file = new File(filePath);
                            Uri uri = Uri.fromFile(file);

                            // 把文件位置 返回给回调传H5的file
                            callbackForLowApi.onReceiveValue(uri);
                        } else {
                            // 得不到选择文件路径
                            callbackForLowApi.onReceiveValue(null);
                        }
                    } else {
                        // 文件选择失败
                        callbackForLowApi.onReceiveValue(null);
                    }
                    // The callback is cleared after every outcome, so a later result cannot reach
                    // a request that has already been answered.
                    callbackForLowApi = null;
                }
            }
        }
    }

    /**
     * webView 返回 上一页
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            // A back press going down is always consumed. With history the WebView goes back one
            // page; with none, nothing happens, so the close button is the way out.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // A chooser still pending is answered with no file, so the page is not left waiting and
        // the static fields let go of the destroyed page.
        if (callbackForHighApi != null) {
            callbackForHighApi.onReceiveValue(null);
            callbackForHighApi = null;
        }
        if (callbackForLowApi != null) {
            callbackForLowApi.onReceiveValue(null);
            callbackForLowApi = null;
        }
        // The WebView is stopped, has JavaScript turned off and loses its child views before
        // destroy, which is the last call made on it. All of this runs before super.onDestroy.
        if (webView != null) {
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * 重写资源管理的方法
     */
    @Override
    public Resources getResources() {
        return super.getResources();
    }

    private void initView() {
        WebViewUtils.handleWebViewDir(this);

        // Views are found by resource name through ResourcesUtil, so the layout loaded in onCreate
        // must contain every one of these ids for the unchecked uses in initData and initEvent to
        // work.
        webView = findViewById(ResourcesUtil.getId("dl_sdk_core_webview"));
        loadingLayout = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_loading_layout"));
        loadingImg = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_loading_img"));
        // The loading image is loaded through Glide as soon as the view is found, so the overlay
        // shows it while the first page loads.
        GlideUtils.loadImageView(this, ResourcesUtil.getDrawable("dl_sdk_core_webview_loading"),loadingImg);

        errorLayout = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_error_layout"));
        errorImg = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_error_img"));
        retry = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_error_retry"));
        close = findViewById(ResourcesUtil.getId("dl_sdk_core_webveiw_close"));

        FrameLayout parent = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_parent"));
        NotchUtil.setNotchScreenParentLayout(this, parent);
    }
}
