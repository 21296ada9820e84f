package com.nortator.games.sdk.launcher.interfaces;

/**
 * 取消授权二次弹窗的监听
 */
public interface DLDisauthorizeCallback {
    // 确认取消授权（授权标记已清除）
    void onDisauthorize();

    // 返回，不取消授权
    void onCancel();
}
