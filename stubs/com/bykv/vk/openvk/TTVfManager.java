/*
 * Stand-in for the ad SDK's manager (the ad SDK is not served by the registries here): it makes ad
 * loaders.
 */
package com.bykv.vk.openvk;

import android.app.Activity;

public class TTVfManager {
    final TTVfConfig config;

    TTVfManager(TTVfConfig config) {
        this.config = config;
    }

    public TTVfNative createVfNative(Activity activity) {
        return new TTVfNative(this);
    }
}
