/*
 * Detects optional account components at run time. For each component it tries to load a fixed
 * class name and returns the Class object, or null when that class is not on the classpath.
 * AccConfig turns these results into exists flags, while AceTp and ChannelSdk keep the returned
 * class and call into it by reflection. setRealNameInfo stores real-name data under the uid that
 * was saved at login.
 */
package com.nortator.games.sdk.account.plugins;

import android.content.Context;

import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;

/**
 * 账号各组件按类名查找, 不存在时返回null.
 */
public class AccountPluginsUtils {

    public static Class<?> getGuest() {
        return find("com.nortator.games.sdk.guestlogin.GuestPlugin");
    }

    public static Class<?> getCommon() {
        return find("com.nortator.games.sdk.commonlogin.OneKeyLogin");
    }

    public static Class<?> getWeChat() {
        return find("com.nortator.games.sdk.wechatlogin.DLLoginWeChat");
    }

    public static Class<?> getChannel() {
        return find("com.nortator.games.sdk.channel.ChannelImpl");
    }

    public static Class<?> getWebcast() {
        return find("com.nortator.games.sdk.webcastlogin.DLLoginWebcast");
    }

    public static Class<?> getKuaishou() {
        return find("com.nortator.games.sdk.channel.DLKuaiShouSdk");
    }

    public static Class<?> getAceTp() {
        return find("com.nortator.games.sdk.acetp.DLAceTp");
    }

    /**
     * 支付组件实名认证成功后经反射调用(LoginPlugin), 更新当前账号的实名信息.
     */
    private static void setRealNameInfo(Context context, RealNameInfo info) {
        // A null info is ignored. Otherwise the record is keyed by the uid that createLoginResult
        // stored, so it applies to whoever logged in last.
        if (info == null) {
            return;
        }
        AccLog.d("支付组件同步实名信息:" + info);
        SqliteUtils.getInstance().saveRealNameInfo(AccSharedUtils.getLoginUid(context), info);
    }

    /**
     * Only ClassNotFoundException is caught. Errors raised while the found class initialises, or a
     * NoClassDefFoundError, still propagate to the caller.
     */
    private static Class<?> find(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
