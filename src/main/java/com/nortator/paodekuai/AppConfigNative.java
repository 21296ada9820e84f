/*
 * Static read-only access to the game's configuration, where each getter passes one fixed key to
 * the shared DLCore config store. The three generic getters give typed access to any key, and the
 * named getters wrap them for the game id, app and version names, channel data, WeChat and TD app
 * ids, server host and market id. Each value, version code included, comes back in the type the
 * store gives for that key.
 */
package com.nortator.paodekuai;

import com.nortator.games.sdk.core.DLCore;

/**
 * 配置
 */
public class AppConfigNative {

    /**
     * Passes straight through to DLCore.config(), so a missing key gives whatever the store
     * returns.
     */
    public static String getConfigStringValue(String key) {
        return DLCore.config().getConfigStringValue(key);
    }

    public static int getConfigIntValue(String key) {
        return DLCore.config().getConfigIntValue(key);
    }

    public static boolean getConfigBoolValue(String key) {
        return DLCore.config().getConfigBoolValue(key);
    }

    // gameid
    public static String getGameId() {
        return getConfigStringValue("dl_sdk_gameid");
    }

    // 获取app名称
    public static String getAppName() {
        return getConfigStringValue("app_name");
    }

    // 获取version_name
    public static String getVersionName() {
        return getConfigStringValue("app_version");
    }

    // 获取logic_version
    public static String getLogicVersion() {
        return getConfigStringValue("logic_version");
    }

    //获取version_code
    public static String getVersionCode() {
        return getConfigStringValue("app_version_code");
    }

    // 获取渠道号
    public static String getChannelType() {
        return getConfigStringValue("channel");
    }

    //获取渠道组
    public static String getChannelGroupType() {
        return getConfigStringValue("channel_group");
    }

    // 获取微信appid
    public static String getWxAppId() {
        return getConfigStringValue("dl_sdk_wechat_appid");
    }

    // 获取服务器地址
    public static String getServerHost() {
        return getConfigStringValue("server_host");
    }

    //获取应用市场id
    public static String getAppMarketId() {
        return getConfigStringValue("app_market_id");
    }

    // 获取TD的appId
    public static String getTdAppId() {
        return getConfigStringValue("dl_sdk_td_appid");
    }
}
