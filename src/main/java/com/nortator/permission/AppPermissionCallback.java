package com.nortator.permission;

/**
 * Callback for a permission request; granted tells whether it was granted.
 */
public interface AppPermissionCallback {
    void onPermissionGranted(boolean granted);
}
