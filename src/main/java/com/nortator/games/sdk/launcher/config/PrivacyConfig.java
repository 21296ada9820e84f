/*
 * Copies the privacy-related config values into static fields when init runs. SplashActivity calls
 * init while isInit is false, and PrivacyDialog reads privacyContent from here.
 */
package com.nortator.games.sdk.launcher.config;

import android.content.Context;

import com.nortator.games.sdk.core.core.PlatformSdk;

/**
 * 隐私协议相关配置，取自配置文件
 */
public class PrivacyConfig {
    /**
     * Stays false, and the string fields stay null, until init runs; callers check it to avoid
     * loading the values twice.
     */
    public static boolean isInit = false;
    public static String policyUrl;
    public static String privacyGuideUrl;
    public static String privacyGuideChildrenUrl;
    // 隐私弹窗内容，依次含用户协议、隐私政策、（不可点击）、儿童隐私政策四对书名号
    public static String privacyContent;
    public static String privacyVersion;

    public static void init(Context context) {
        policyUrl = PlatformSdk.config().getConfigStringValue("dl_sdk_policy_url");
        privacyGuideUrl = PlatformSdk.config().getConfigStringValue("dl_sdk_privacy_guide_url");
        privacyGuideChildrenUrl = PlatformSdk.config().getConfigStringValue("dl_sdk_privacy_guide_children_url");
        privacyContent = PlatformSdk.config().getConfigStringValue("dl_sdk_privacy_content");
        privacyVersion = PlatformSdk.config().getConfigStringValue("dl_sdk_privacy_version");
        isInit = true;
    }
}
