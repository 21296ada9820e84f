/*
 * Global mutable state with no synchronisation. nowLoginType stays -1 until a login path sets it,
 * and createLoginResult reads it to tag what it stores. channelAutoLogin starts false. Each exists
 * method repeats the class lookup on every call.
 */
package com.nortator.games.sdk.account.config;

import com.nortator.games.sdk.account.plugins.AccountPluginsUtils;

/**
 * 账号组件配置: 各登录组件是否存在, 当前登录方式.
 * 登录方式: 0 游客, 1 通行证(含一键登录), 2 微信, 4 渠道, 5 授权码.
 */
public class AccConfig {
    public static int nowLoginType = -1;
    public static boolean channelAutoLogin;

    public static boolean commonExists() {
        return AccountPluginsUtils.getCommon() != null;
    }

    public static boolean wechatExists() {
        return AccountPluginsUtils.getWeChat() != null;
    }

    public static boolean guestExists() {
        return AccountPluginsUtils.getGuest() != null;
    }

    public static boolean channelExists() {
        return AccountPluginsUtils.getChannel() != null;
    }

    public static boolean webcastExists() {
        return AccountPluginsUtils.getWebcast() != null;
    }
}
