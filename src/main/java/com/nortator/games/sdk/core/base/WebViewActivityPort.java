/*
 * Portrait web page activity that inherits all behaviour from WebViewActivityLand. After the
 * parent's teardown, it sends a SyncObserver update when it was launched with the face
 * verification extra set to true.
 */
package com.nortator.games.sdk.core.base;

import com.nortator.games.sdk.commonutils.manager.SyncObserver;
import com.nortator.games.sdk.core.utils.WebViewUtils;

/**
 * 竖屏网页，与 WebViewActivityLand 相同，方向由 manifest 指定
 */
public class WebViewActivityPort extends WebViewActivityLand {

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 人脸识别页面关闭后通知支付重新校验
        if (getIntent().getBooleanExtra(WebViewUtils.CORE_WEBVIEW_FACE_VERIFY, false)) {
            SyncObserver.getInstance().onSyncUpdate(3, getIntent().getStringExtra("CORE_WEBVIEW_UEL"), 0);
        }
    }
}
