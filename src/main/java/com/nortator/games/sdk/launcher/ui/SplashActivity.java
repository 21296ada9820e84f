/*
 * Launch screen that keeps the launch intent and asks for privacy consent when none is stored or
 * the privacy version has changed, then starts the game activity named in config. The check runs
 * from onResume but is skipped in two cases: when returning from a protocol page, flagged by the
 * static openWebView, and while the dialog is already showing. Confirming the exit in the
 * follow-up dialog finishes this screen.
 */
package com.nortator.games.sdk.launcher.ui;

import android.app.Activity;
import android.os.Bundle;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.launcher.R;
import com.nortator.games.sdk.launcher.config.PrivacyConfig;
import com.nortator.games.sdk.launcher.interfaces.DLDisauthorizeCallback;
import com.nortator.games.sdk.launcher.interfaces.PrivacyDialogCallback;
import com.nortator.games.sdk.launcher.utils.LauncherSharedUtils;
import com.nortator.games.sdk.launcher.utils.MyUtils;

/**
 * 启动页：保存启动intent（scheme数据），未同意或隐私协议版本更新时显示隐私弹窗，之后启动游戏
 */
public class SplashActivity extends Activity {
    /**
     * 从隐私弹窗打开协议页面时置为true，返回启动页时不重复执行启动流程
     */
    public static boolean openWebView = false;

    /**
     * True while the privacy dialog is showing, so onResume never stacks a second one.
     */
    private boolean isShowPrivacy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyUtils.initActivityUI(this);
        getWindow().setBackgroundDrawableResource(R.drawable.dl_sdk_launcher_shade_bg);
        // Stored statically in MyUtils, replacing any intent kept from an earlier launch.
        MyUtils.mIntent = getIntent();
        // 只认本页打开的协议页面（游戏内打开协议页面也会置位）
        openWebView = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared here, so the next resume runs the check again.
        if (openWebView) {
            openWebView = false;
            return;
        }
        if (!isShowPrivacy) {
            checkPrivacy();
        }
    }

    private void checkPrivacy() {
        if (!PrivacyConfig.isInit) {
            // Loads the config on first use, since the dialog's content depends on it.
            PrivacyConfig.init(getApplicationContext());
        }
        MyUtils.setPrivacyVersion(this, PrivacyConfig.privacyVersion);
        // 新版本已记下，先撤销旧的同意，未作选择就退出时下次启动仍会询问
        if (LauncherSharedUtils.getPrivacyIsUpdate(this)) {
            LauncherSharedUtils.setPrivacyIsAgree(this, false);
        }
        if (!LauncherSharedUtils.getPrivacyIsAgree(this)) {
            showPrivacy();
        } else {
            startGame();
        }
    }

    private void showPrivacy() {
        isShowPrivacy = true;
        MyUtils.showPrivacyDialog(this, new PrivacyDialogCallback() {
            @Override
            public void onAgree() {
                isShowPrivacy = false;
                startGame();
            }

            @Override
            public void onDisagree() {
                MyUtils.showDisauthorizeTip(SplashActivity.this, new DLDisauthorizeCallback() {
                    @Override
                    public void onDisauthorize() {
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        // Going back shows the privacy dialog again; this loop ends only on
                        // agreement or a confirmed exit.
                        showPrivacy();
                    }
                });
            }
        });
    }

    private void startGame() {
        // The class name to launch comes from the dl_sdk_app_activity config key.
        MyUtils.startAppActivity(this, PlatformSdk.config().getConfigStringValue("dl_sdk_app_activity"), false);
    }
}

