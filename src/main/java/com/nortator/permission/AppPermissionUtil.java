/*
 * Runs single-permission requests against the Activity registered by init, which is held weakly.
 * showPermissionTip answers at once when that Activity is gone or the permission is already
 * granted. Otherwise it may show an XPermissionDialog first, then asks the system. The callback of
 * that system request waits in a static field until the host Activity forwards
 * onRequestPermissionsResult, and only one such request can be pending at a time.
 */
package com.nortator.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;

import cn.udesk.permission.XPermissionDialog;

/**
 * 运行时权限：先显示说明，用户同意后向系统申请，每次申请只回调一次结果
 */
public class AppPermissionUtil {

    /**
     * Held weakly so a destroyed Activity is not kept alive. It stays null until init is called,
     * and until then every request answers false.
     */
    private static WeakReference<Activity> activityRef;
    /** 等待系统结果的回调 */
    private static AppPermissionCallback pendingCallback;

    public static void init(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * 已授权直接回调 true；否则按需显示提示，拒绝回调 false，同意后向系统申请
     */
    public static void showPermissionTip(final AppPermissionObject permissionObject, final AppPermissionCallback callback) {
        final Activity activity = activityRef == null ? null : activityRef.get();
        // A missing or finishing Activity cannot host a dialog or a request, so the answer is
        // false.
        if (activity == null || activity.isFinishing()) {
            callback.onPermissionGranted(false);
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, permissionObject.getPermission()) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted(true);
            return;
        }
        if (!permissionObject.isShowTip()) {
            requestPermission(activity, permissionObject, callback);
            return;
        }
        new XPermissionDialog(activity)
                .setMessage(permissionObject.getTipMessage())
                .setCallback(new XPermissionDialog.DismissCallback() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            requestPermission(activity, permissionObject, callback);
                        } else {
                            callback.onPermissionGranted(false);
                        }
                    }
                })
                .show();
    }

    private static void requestPermission(Activity activity, AppPermissionObject permissionObject, AppPermissionCallback callback) {
        // 系统同一时间只处理一组申请：上一次还没有结果时，本次直接回调 false
        if (pendingCallback != null) {
            callback.onPermissionGranted(false);
            return;
        }
        pendingCallback = callback;
        // Asks for a single permission under the module's own request code, which
        // onRequestPermissionsResult filters on.
        ActivityCompat.requestPermissions(activity, new String[]{permissionObject.getPermission()}, AppPermissionConsts.REQUEST_CODE_CUSTOM);
    }

    /**
     * Activity 转来的所有权限结果，只处理自定义申请码
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored and leave the pending callback in place.
        if (requestCode != AppPermissionConsts.REQUEST_CODE_CUSTOM || pendingCallback == null) {
            return;
        }
        AppPermissionCallback callback = pendingCallback;
        // Cleared before calling back, so the callback can start a new request right away.
        pendingCallback = null;
        // An empty grantResults, as when the request is interrupted, counts as denied. Otherwise
        // every entry must be PERMISSION_GRANTED.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        callback.onPermissionGranted(granted);
    }
}
