/*
 * Confirmation dialog shown after the user declines the privacy terms. Confirming clears the
 * stored consent, sets the disauthorized tag and resets a further stored tag through MyUtils. It
 * then calls the callback, or, if there is none, finishes the activity and kills the process.
 * Going back only calls onCancel.
 */
package com.nortator.games.sdk.launcher.ui;

import android.app.Activity;
import android.os.Process;

import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.launcher.interfaces.DLDisauthorizeCallback;
import com.nortator.games.sdk.launcher.utils.LauncherSharedUtils;
import com.nortator.games.sdk.launcher.utils.MyUtils;

/**
 * 取消授权二次弹窗：确认后清除同意标记，没有监听时退出游戏
 */
public class PrivacyDisauthDialog extends CommonDialog {

    public PrivacyDisauthDialog(final Activity activity, final DLDisauthorizeCallback callback) {
        super(activity, "不同意《用户协议》和《隐私政策》将无法继续使用游戏服务，确定要退出游戏吗？", "退出游戏", "再想想", false,
                new OnCommonClickListener() {
                    @Override
                    public void onClickPositionBtn() {
                        // The flags are written before the callback, so the next launch asks for
                        // consent again.
                        LauncherSharedUtils.setPrivacyIsAgree(activity, false);
                        PlatformSharedUtils.setDisAuthPrivacyTag(activity, true);
                        MyUtils.resetVivoPrivacyTag(activity);
                        if (callback != null) {
                            callback.onDisauthorize();
                        } else {
                            activity.finish();
                            // Ends the whole app process, not just this screen.
                            Process.killProcess(Process.myPid());
                        }
                    }

                    @Override
                    public void onClickNegativeBtn() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
