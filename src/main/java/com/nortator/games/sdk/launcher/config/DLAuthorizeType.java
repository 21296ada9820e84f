/*
 * Enumerates the permissions shown in the launcher's permission list, each with a numeric id, the
 * Android permission string checked for it and the title shown to the user. Declaration order sets
 * the order of the rows in PermissionDialog.
 */
package com.nortator.games.sdk.launcher.config;

import android.Manifest;

/**
 * 权限列表中的权限类型
 */
public enum DLAuthorizeType {
    STORAGE(1, Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储权限"),
    CAMERA(2, Manifest.permission.CAMERA, "相机权限"),
    // 剪切板不是系统权限，由本地开关控制
    CLIPBOARD(3, "", "剪切板权限"),
    NOTIFICATION(4, "android.permission.POST_NOTIFICATIONS", "通知权限"),
    LOCATION(5, Manifest.permission.ACCESS_FINE_LOCATION, "定位权限");

    private final int id;
    private final String permissionName;
    private final String title;

    DLAuthorizeType(int id, String permissionName, String title) {
        this.id = id;
        this.permissionName = permissionName;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public String getTitle() {
        return title;
    }
}
