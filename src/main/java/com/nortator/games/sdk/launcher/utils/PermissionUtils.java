/*
 * Two static checks against the platform: whether a runtime permission is granted, and whether
 * this app's notifications are enabled.
 */
package com.nortator.games.sdk.launcher.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /**
     * 系统权限是否已授予
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        // A null or empty permission name returns false without asking the system.
        if (TextUtils.isEmpty(permission)) {
            return false;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 通知是否已开启
     */
    public static boolean hasNotificationPermission(Context context) {
        // Reads the app-level notification setting through the compat library rather than checking
        // a runtime permission.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
