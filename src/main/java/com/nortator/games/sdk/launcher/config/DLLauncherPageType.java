/*
 * Maps each launcher web page type to an id and a config key, and resolves the page address from
 * the SDK config on each getUrl call.
 */
package com.nortator.games.sdk.launcher.config;

import com.nortator.games.sdk.core.core.PlatformSdk;

/**
 * 启动页相关的网页类型，地址取自配置文件（INFORMATION_COLLECTION 的地址由服务器下发，不用配置）
 */
public enum DLLauncherPageType {
    // 用户协议
    POLICY(1, "dl_sdk_policy_url"),
    // 隐私政策
    PRIVACY_GUIDE(2, "dl_sdk_privacy_guide_url"),
    // 儿童隐私政策
    PRIVACY_CHILDREN(3, "dl_sdk_privacy_guide_children_url"),
    // 隐私政策摘要
    PRIVACY_SUMMARY(4, "dl_sdk_privacy_summary_url"),
    // 个人信息收集清单
    INFORMATION_COLLECTION(5, ""),
    // 个人信息共享访问应用
    INFORMATION_SHARING(6, "dl_sdk_information_sharing_url"),
    // 备案信息
    ICP(7, "dl_sdk_icp_url");

    private final int id;
    private final String configKey;

    DLLauncherPageType(int id, String configKey) {
        this.id = id;
        this.configKey = configKey;
    }

    public int getId() {
        return id;
    }

    /**
     * An entry with no config key gets an empty string without the config being read; every other
     * entry returns whatever the config holds for its key, read fresh on each call.
     */
    public String getUrl() {
        return configKey.isEmpty() ? "" : PlatformSdk.config().getConfigStringValue(configKey);
    }
}
