/*
 * Preconfigured confirmation dialog: cancel only closes it, while confirm closes it and then
 * either hands exit to the callback registered with PlatformSdk or, when none is set, finishes the
 * Activity and kills the process.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.view.Gravity;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.OnExitCallback;

/**
 * 退出游戏确认弹窗：确定后执行退出回调，没有回调时直接结束进程
 */
public class ExitGameDialog extends CustomDialog {

    public ExitGameDialog(final Activity activity) {
        super(activity);
        setTitle("提示");
        setMessage("确定退出游戏吗？", Gravity.CENTER);
        setLeftClickListener("取消", null);
        setRightClickListener("确定", new onRightClickListener() {
            @Override
            public void onClick() {
                // Read at click time rather than at construction, so a callback registered after
                // the dialog was built is still used.
                OnExitCallback exitCallback = PlatformSdk.getExitCallback();
                if (exitCallback != null) {
                    exitCallback.onExit();
                } else {
                    activity.finish();
                    // Killing the process by its own pid ends the app right after finish, without
                    // waiting for the Activity lifecycle to complete.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }
}
