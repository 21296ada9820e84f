/*
 * Immutable: all fields are final and set once through build(), the only way in because the
 * constructor is private. AppPermissionUtil reads them to decide whether to show the tip before
 * asking the system.
 */
package com.nortator.permission;

/**
 * 一次权限申请：权限名、申请前的提示文字、是否先显示提示
 */
public class AppPermissionObject {
    private final String permission;
    private final String tipMessage;
    private final boolean showTip;

    private AppPermissionObject(String permission, String tipMessage, boolean showTip) {
        this.permission = permission;
        this.tipMessage = tipMessage;
        this.showTip = showTip;
    }

    public static AppPermissionObject build(String permission, String tipMessage, boolean showTip) {
        return new AppPermissionObject(permission, tipMessage, showTip);
    }

    public String getPermission() {
        return permission;
    }

    public String getTipMessage() {
        return tipMessage;
    }

    public boolean isShowTip() {
        return showTip;
    }
}
