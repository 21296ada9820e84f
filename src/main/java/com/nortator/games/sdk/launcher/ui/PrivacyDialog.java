/*
 * Privacy consent dialog built on CommonDialog, whose content is the configured privacy text with
 * clickable agreement names. Agreeing stores the consent flag before calling onAgree; disagreeing
 * stores nothing and only calls onDisagree.
 */
package com.nortator.games.sdk.launcher.ui;

import android.app.Activity;

import com.nortator.games.sdk.launcher.config.PrivacyConfig;
import com.nortator.games.sdk.launcher.interfaces.PrivacyDialogCallback;
import com.nortator.games.sdk.launcher.utils.LauncherSharedUtils;
import com.nortator.games.sdk.launcher.utils.MyUtils;

/**
 * 首次启动（或隐私协议更新后）的隐私政策弹窗，协议名可点击查看
 */
public class PrivacyDialog extends CommonDialog {

    public PrivacyDialog(final Activity activity, final PrivacyDialogCallback callback) {
        // The content comes from PrivacyConfig.privacyContent, so PrivacyConfig.init must have run
        // before this dialog is built.
        super(activity, MyUtils.getClickableSpan(activity, PrivacyConfig.privacyContent, false), "同意", "不同意", false,
                new OnCommonClickListener() {
                    @Override
                    public void onClickPositionBtn() {
                        LauncherSharedUtils.setPrivacyIsAgree(activity, true);
                        if (callback != null) {
                            callback.onAgree();
                        }
                    }

                    @Override
                    public void onClickNegativeBtn() {
                        if (callback != null) {
                            callback.onDisagree();
                        }
                    }
                });
        // 只能通过按钮选择
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
