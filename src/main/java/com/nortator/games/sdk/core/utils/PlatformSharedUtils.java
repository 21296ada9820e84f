/*
 * Key-value store for core SDK state in one private SharedPreferences file: a guest creation flag,
 * install id, device id, login tokens, and privacy and clipboard flags. Getters read with fixed
 * defaults and setters go through putAndApply, which commits with apply, so a later read in this
 * process sees the value at once even before it reaches disk. The privacy agreement setter instead
 * delegates to the launcher's storage.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortator.games.sdk.launcher.utils.LauncherSharedUtils;

/**
 * 核心 SDK 的本地存储（DL_CORE_SHARED_NAME）
 */
public class PlatformSharedUtils {
    private final static String SHARED_NAME = "DL_CORE_SHARED_NAME";
    private final static String GUEST_CAN_CREATE = "DL_CORE_GUEST_CAN_CREATE";
    private final static String INSTALL_ID = "DL_CORE_INSTALL_ID";
    private final static String ENCRYPT_HISTORY_DATA = "DL_CORE_ENCRYPT_HISTORY_DATA";
    /**
     * Public, so code outside this class can name this entry.
     */
    public final static String DEVICE_ID = "DL_CORE_DEVICE_ID";
    private final static String SDK_TOKEN = "DL_CORE_SDK_TOKEN";
    private final static String QUICK_TOKEN = "DL_CORE_QUICK_TOKEN";
    private final static String COMMON_AUTO = "DL_CORE_COMMON_AUTO";
    private final static String DISAUTH_PRIVACY_TAG = "DL_CORE_DISAUTH_PRIVACY_TAG";
    private final static String CLIPBOARD_PERMISSION = "DL_CORE_CLIPBOARD_PERMISSION";

    public static void setGuestIsCanCreate(Context context, String canCreate) {
        putAndApply(context, GUEST_CAN_CREATE, canCreate);
    }

    public static String getGuestIsCanCreate(Context context) {
        return prefs(context).getString(GUEST_CAN_CREATE, "0");
    }

    public static boolean hasInstallId(Context context) {
        // Tests whether the key is present, not its value, so any value stored by setInstallId
        // counts.
        return prefs(context).contains(INSTALL_ID);
    }

    public static void setInstallId(Context context, String installId) {
        putAndApply(context, INSTALL_ID, installId);
    }

    public static String getInstallId(Context context) {
        return prefs(context).getString(INSTALL_ID, "");
    }

    public static boolean getEncryptHistoryData(Context context) {
        return prefs(context).getBoolean(ENCRYPT_HISTORY_DATA, false);
    }

    public static void setEncryptHistoryData(Context context) {
        // Only ever sets the flag to true; nothing in this class clears it.
        putAndApply(context, ENCRYPT_HISTORY_DATA, true);
    }

    /**
     * 本地保存的设备号原文（加密后的值）
     */
    public static String getDeviceId(Context context) {
        // Returns the stored value exactly as setDeviceId wrote it, that is the AESUtils.encode
        // output; no decoding is done here.
        return prefs(context).getString(DEVICE_ID, "");
    }

    /**
     * 加密后保存
     */
    public static void setDeviceId(Context context, String deviceId) {
        putAndApply(context, DEVICE_ID, AESUtils.encode(deviceId));
    }

    public static String getSdkToken(Context context) {
        return prefs(context).getString(SDK_TOKEN, "");
    }

    public static void setSdkToken(Context context, String sdkToken) {
        putAndApply(context, SDK_TOKEN, sdkToken);
    }

    public static String getQuickToken(Context context) {
        return prefs(context).getString(QUICK_TOKEN, "");
    }

    public static void setQuickToken(Context context, String quickToken) {
        putAndApply(context, QUICK_TOKEN, quickToken);
    }

    public static boolean getCommonAuto(Context context) {
        // Defaults to true when unset, as the clipboard flag does, while the other boolean flags
        // default to false.
        return prefs(context).getBoolean(COMMON_AUTO, true);
    }

    public static boolean getDisAuthPrivacyTag(Context context) {
        return prefs(context).getBoolean(DISAUTH_PRIVACY_TAG, false);
    }

    public static void setDisAuthPrivacyTag(Context context, boolean disAuth) {
        putAndApply(context, DISAUTH_PRIVACY_TAG, disAuth);
    }

    /**
     * 与启动页的隐私协议勾选是同一个状态
     */
    public static void setPrivacyIsAgree(Context context, boolean isAgree) {
        LauncherSharedUtils.setPrivacyIsAgree(context, isAgree);
    }

    public static boolean getClipBoardPermission(Context context) {
        return prefs(context).getBoolean(CLIPBOARD_PERMISSION, true);
    }

    public static void setClipBoardPermission(Context context, boolean hasPermission) {
        putAndApply(context, CLIPBOARD_PERMISSION, hasPermission);
    }

    /**
     * Picks the typed putter from the runtime type; e.g. passing 5 autoboxes to Integer and stores
     * an int, while null or any other object is stored as its String.valueOf text, so null becomes
     * the text null. Reads must use the matching typed getter, because SharedPreferences getters
     * throw ClassCastException on a type mismatch.
     */
    public static void putAndApply(Context context, String key, Object obj) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (obj instanceof String) {
            editor.putString(key, (String) obj);
        } else if (obj instanceof Integer) {
            editor.putInt(key, (int) obj);
        } else if (obj instanceof Float) {
            editor.putFloat(key, (float) obj);
        } else if (obj instanceof Long) {
            editor.putLong(key, (long) obj);
        } else if (obj instanceof Boolean) {
            editor.putBoolean(key, (boolean) obj);
        } else {
            editor.putString(key, String.valueOf(obj));
        }
        editor.apply();
    }

    private static SharedPreferences prefs(Context context) {
        // getSharedPreferences returns the same cached instance for a name within a process, so
        // repeated calls here are cheap.
        return context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
    }
}
