/*
 * Shared WebView helpers that send non-web links to other apps, give each non-main process its own
 * WebView data directory, and launch WebViewActivityPort as the face-verify page. The methods
 * share no state and can be called in any order.
 */
package com.nortator.games.sdk.core.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;
import android.widget.ImageView;

import com.nortator.games.sdk.core.base.WebViewActivityPort;

/**
 * WebView 公共处理
 */
public class WebViewUtils {

    /** 人脸识别页面标识 */
    public static final String CORE_WEBVIEW_FACE_VERIFY = "CORE_WEBVIEW_FACE_VERIFY";

    /**
     * http/https 交给 WebView 加载（返回 false），其它协议（weixin://、alipays://、tel: 等）交给系统打开
     */
    public static boolean shouldOverrideUrl(Activity activity, String url, ImageView close) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            PlatformLog.e("未找到可以打开此链接的应用: " + url);
        }
        // Returns true even when no app could open the link, so the WebView never tries to load
        // the custom scheme itself.
        return true;
    }

    /**
     * Android P 及以上，非主进程的 WebView 使用独立的数据目录
     */
    public static void handleWebViewDir(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        // Application.getProcessName exists from API 28 on, which the check above guarantees.
        String processName = Application.getProcessName();
        // The main process runs under the package name and keeps the default directory; only other
        // processes get a suffix, named after their process.
        if (processName == null || processName.equals(activity.getPackageName())) {
            return;
        }
        try {
            WebView.setDataDirectorySuffix(processName);
        } catch (IllegalStateException e) {
            // WebView 已经初始化后不能再设置
            PlatformLog.e("WebView 数据目录设置失败: " + e);
        }
    }

    /**
     * 打开人脸识别页面，页面关闭时通知支付继续（SyncObserver 类型 3）
     */
    public static void startFaceVerifyWebView(Activity activity, String url) {
        Intent intent = new Intent(activity, WebViewActivityPort.class);
        // The page reads its URL under this extra key, and the boolean extra on the next line
        // marks it as the face-verify page.
        intent.putExtra("CORE_WEBVIEW_UEL", url);
        intent.putExtra(CORE_WEBVIEW_FACE_VERIFY, true);
        activity.startActivity(intent);
    }
}
