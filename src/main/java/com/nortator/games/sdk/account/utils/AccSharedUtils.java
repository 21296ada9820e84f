/*
 * Static accessors over the private SharedPreferences file DL_ACCOUNT_SHARED_NAME. The file holds
 * the account module's local flags: sync-done markers, last login type and uid, the one-key-login
 * flag and the checkbox state. The sdkToken accessors bypass that file and delegate to
 * PlatformSharedUtils. Each setter uses apply, so the write reaches disk asynchronously while
 * later reads in the process already see the new value.
 */
package com.nortator.games.sdk.account.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortator.games.sdk.core.utils.PlatformSharedUtils;

/**
 * 账号组件的本地记录, 保存在 DL_ACCOUNT_SHARED_NAME; sdkToken 与 PlatformSharedUtils 为同一个值.
 */
public class AccSharedUtils {
    private final static String SHARED_NAME = "DL_ACCOUNT_SHARED_NAME";
    private final static String SYNC_DATA = "DL_ACCOUNT_SYNC_DATA";
    private final static String SYNC_FILE = "DL_ACCOUNT_SYNC_FILE";
    private final static String LOGIN_TYPE = "DL_ACCOUNT_LOGIN_TYPE";
    private final static String LOGIN_UID = "DL_ACCOUNT_LOGIN_UID";
    private final static String ONE_KEY_LOGIN = "DL_ACCOUNT_ONE_KEY_LOGIN";
    private final static String CHECKBOX_STATE = "DL_ACCOUNT_CHECKBOX_STATE";

    public static boolean getSyncData(Context context) {
        return sp(context).getBoolean(SYNC_DATA, false);
    }

    /**
     * Only true can be written; this class offers no way to reset the flag to false.
     */
    public static void setSyncData(Context context) {
        sp(context).edit().putBoolean(SYNC_DATA, true).apply();
    }

    public static boolean getSyncFile(Context context) {
        return sp(context).getBoolean(SYNC_FILE, false);
    }

    public static void setSyncFile(Context context) {
        sp(context).edit().putBoolean(SYNC_FILE, true).apply();
    }

    /**
     * 上次的登录方式, 没有记录时为-1(0是游客).
     */
    public static int getLoginType(Context context) {
        // Returns -1 when nothing is stored; UpgradeGuestFragment writes 1 after a guest upgrade.
        return sp(context).getInt(LOGIN_TYPE, -1);
    }

    public static void setLoginType(Context context, int loginType) {
        sp(context).edit().putInt(LOGIN_TYPE, loginType).apply();
    }

    public static String getSdkToken(Context context) {
        return PlatformSharedUtils.getSdkToken(context);
    }

    public static void setSdkToken(Context context, String sdkToken) {
        PlatformSharedUtils.setSdkToken(context, sdkToken);
    }

    public static String getLoginUid(Context context) {
        // Returns an empty string, not null, when no uid was saved, so callers can pass it
        // straight into equals lookups.
        return sp(context).getString(LOGIN_UID, "");
    }

    public static void setLoginUid(Context context, String uid) {
        sp(context).edit().putString(LOGIN_UID, uid).apply();
    }

    /**
     * 上报反作弊组件的登录id, 即登录的用户id.
     */
    public static String getLoginId(Context context) {
        // Same stored value as getLoginUid, read under a second name.
        return getLoginUid(context);
    }

    public static boolean isOneKeyLogin(Context context) {
        return sp(context).getBoolean(ONE_KEY_LOGIN, false);
    }

    public static void setOneKeyLogin(Context context, boolean oneKeyLogin) {
        sp(context).edit().putBoolean(ONE_KEY_LOGIN, oneKeyLogin).apply();
    }

    public static void setCheckboxState(Context context, boolean checked) {
        sp(context).edit().putBoolean(CHECKBOX_STATE, checked).apply();
    }

    public static boolean isSelectCheckbox(Context context) {
        // Defaults to unchecked when nothing was ever stored.
        return sp(context).getBoolean(CHECKBOX_STATE, false);
    }

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
    }
}
