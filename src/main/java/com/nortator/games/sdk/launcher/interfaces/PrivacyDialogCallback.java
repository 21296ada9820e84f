/*
 * Receives the user's choice in the privacy dialog: agree or disagree.
 */
package com.nortator.games.sdk.launcher.interfaces;

/**
 * 隐私政策弹窗的监听
 */
public interface PrivacyDialogCallback {
    // 同意（已保存同意标记）
    void onAgree();

    void onDisagree();
}
