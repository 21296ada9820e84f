/*
 * Request codes for required and for custom permission requests.
 */
package com.nortator.permission;

public class AppPermissionConsts {
    // 必要权限申请码
    public static final int REQUEST_CODE_REQUIRED = 1000;
    // 自定义权限申请码
    public static final int REQUEST_CODE_CUSTOM = 1001;
}
