/*
 * Stand-in for the ad SDK's entry point (the ad SDK is not served by the registries here): init
 * keeps the config; the manager it hands out makes ad loaders.
 */
package com.bykv.vk.openvk;

import android.content.Context;

public class TTVfSdk {
    private static TTVfManager sManager;

    public static void init(Context context, TTVfConfig config) {
        sManager = new TTVfManager(config);
        System.out.println("[ad] sdk init appId=" + config.appId);
    }

    public static TTVfManager getVfManager() {
        return sManager;
    }
}
