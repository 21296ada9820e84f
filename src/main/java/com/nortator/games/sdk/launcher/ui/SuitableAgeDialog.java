/*
 * Shows the age-rating notice as a CommonDialog with the configured notice text and a single
 * confirm button. Pressing it calls the callback's onConfirm when a callback was given. The
 * negative button does nothing.
 */
package com.nortator.games.sdk.launcher.ui;

import android.app.Activity;

import com.nortator.games.sdk.launcher.config.SuitableAgeConfig;
import com.nortator.games.sdk.launcher.interfaces.SuitableAgeCallback;

/**
 * 适龄提示弹窗
 */
public class SuitableAgeDialog extends CommonDialog {

    public SuitableAgeDialog(Activity activity, final SuitableAgeCallback callback) {
        super(activity, SuitableAgeConfig.content, "我知道了", "", true, new OnCommonClickListener() {
            @Override
            public void onClickPositionBtn() {
                if (callback != null) {
                    callback.onConfirm();
                }
            }

            @Override
            public void onClickNegativeBtn() {
            }
        });
    }
}
