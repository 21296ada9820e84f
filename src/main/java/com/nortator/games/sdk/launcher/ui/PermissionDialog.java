/*
 * Lists every DLAuthorizeType with its current grant state and lets the user change it. refresh
 * rebuilds the list on creation and whenever the window regains focus, so returning from the
 * system settings page shows the updated states. Clipboard is toggled locally through a stored
 * flag; every other type sends the user to the app's settings page.
 */
package com.nortator.games.sdk.launcher.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.launcher.DLLauncher;
import com.nortator.games.sdk.launcher.R;
import com.nortator.games.sdk.launcher.config.DLAuthorizeType;
import com.nortator.games.sdk.launcher.utils.LauncherLog;

/**
 * 权限列表：每项权限及其状态，剪切板权限在这里开关，系统权限跳转到应用设置页
 */
public class PermissionDialog extends Dialog {
    private final Activity activity;
    private LinearLayout listLayout;

    public PermissionDialog(Activity activity) {
        super(activity, R.style.dl_sdk_launcher_dialog_style);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_sdk_launcher_permission_dialog);
        // Kept in a field because refresh clears and refills this layout.
        listLayout = findViewById(R.id.dl_sdk_launcher_permission_list);
        findViewById(R.id.dl_sdk_launcher_permission_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        refresh();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 从系统设置页返回时刷新权限状态
        if (hasFocus) {
            refresh();
        }
    }

    /**
     * Removes all rows first so that repeated calls never duplicate them, then inflates one row
     * per enum value in declaration order.
     */
    private void refresh() {
        listLayout.removeAllViews();
        for (final DLAuthorizeType type : DLAuthorizeType.values()) {
            View item = getLayoutInflater().inflate(R.layout.dl_sdk_launcher_permission_item, listLayout, false);
            ((TextView) item.findViewById(R.id.dl_sdk_launcher_permission_name)).setText(type.getTitle());
            TextView state = item.findViewById(R.id.dl_sdk_launcher_permission_state);
            // DLLauncher supplies the grant state for every type, clipboard included.
            boolean isAuthorized = DLLauncher.isPermissionAuthorized(activity, type);
            state.setText(isAuthorized ? "已开启" : "去开启");
            // The first color marks granted rows and the second marks all others.
            state.setTextColor(isAuthorized ? Color.parseColor("#3AC67A") : Color.parseColor("#E85A4F"));
            state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == DLAuthorizeType.CLIPBOARD) {
                        // Flips the stored clipboard flag and redraws at once, since no other
                        // screen opens here to cause a focus change.
                        PlatformSharedUtils.setClipBoardPermission(activity, !PlatformSharedUtils.getClipBoardPermission(activity));
                        refresh();
                    } else {
                        openAppSettings();
                    }
                }
            });
            listLayout.addView(item);
        }
    }

    private void openAppSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
            // The NEW_TASK flag starts the settings page in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            // A failure to open settings is only logged, and the list is left as it is.
            LauncherLog.e("打开应用设置页异常 " + e);
        }
    }
}
