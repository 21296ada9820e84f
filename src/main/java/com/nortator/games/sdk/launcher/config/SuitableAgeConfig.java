/*
 * Loads the age-suitability notice text from config into a static field; content is null and
 * isInit false until init runs.
 */
package com.nortator.games.sdk.launcher.config;

import android.content.Context;

import com.nortator.games.sdk.core.core.PlatformSdk;

/**
 * 适龄提示配置，取自配置文件
 */
public class SuitableAgeConfig {
    public static boolean isInit = false;
    public static String content;

    public static void init(Context context) {
        content = PlatformSdk.config().getConfigStringValue("dl_sdk_suitable_age_content");
        isInit = true;
    }
}
