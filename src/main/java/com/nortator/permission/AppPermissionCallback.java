package com.nortator.permission;

/**
 * Callback for a permission request; ret tells whether it was granted.
 */
public interface AppPermissionCallback {
    void onPermissionGranted(boolean ret);
}
