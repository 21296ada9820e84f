/*
 * Activity that shows one agreement or policy page in a WebView. The URL, an optional portrait
 * lock and optional notch handling arrive as intent extras. The back key walks the page history
 * before leaving, and finish plays the launcher's transition animations.
 */
package com.nortator.games.sdk.launcher.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.nortator.games.sdk.core.utils.NotchUtil;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.core.utils.WebViewUtils;
import com.nortator.games.sdk.launcher.R;
import com.nortator.games.sdk.launcher.utils.MyUtils;

/**
 * 用户协议、隐私政策等网页
 */
public class PrivacyWebView extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyUtils.initActivityUI(this);
        setContentView(R.layout.dl_sdk_launcher_webview);
        // 备案信息等页面竖屏显示，其余沿用游戏的横屏
        if (getIntent().getBooleanExtra("dl_sdk_privacy_orientation", false)) {
            MyUtils.changeOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        FrameLayout parent = findViewById(R.id.dl_sdk_launcher_webview_parent);
        if (getIntent().getBooleanExtra("dl_sdk_privacy_notch_enable", false)) {
            NotchUtil.setNotchScreenParentLayout(this, parent);
            // 颜色资源id，刘海区域显示该颜色
            int notchColor = getIntent().getIntExtra("dl_sdk_privacy_notch_color", 0);
            // A value of 0 means no color resource was passed, so the background is left
            // unchanged.
            if (notchColor != 0) {
                parent.setBackgroundColor(getResources().getColor(notchColor));
            }
        }

        // May give this process its own WebView data directory; see WebViewUtils.
        WebViewUtils.handleWebViewDir(this);
        webView = findViewById(R.id.dl_sdk_launcher_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setTextZoom(100);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("dl_sdk_privacy_url"));

        findViewById(R.id.dl_sdk_launcher_webview_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page history, and closes the activity only from the first
        // page.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // The animation ids are looked up by name through ResourcesUtil, which needs its init to
        // have run; an id of 0 means no animation.
        overridePendingTransition(ResourcesUtil.getAnim("dl_sdk_launcher_anim_in"), ResourcesUtil.getAnim("dl_sdk_launcher_anim_out"));
    }

    @Override
    protected void onDestroy() {
        // Stops and destroys the WebView before super, so it releases its resources along with the
        // activity.
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }
}
