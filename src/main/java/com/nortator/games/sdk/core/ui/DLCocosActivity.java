/*
 * Base game Activity on Cocos2dxActivity that keeps a web page close-button image in a static
 * field and reads device debug state. The three flag getters read Settings.Global and treat a
 * missing value as 0, meaning off. The USB mode is read through reflection on a hidden system
 * class.
 */
package com.nortator.games.sdk.core.ui;

import android.graphics.drawable.Drawable;
import android.provider.Settings;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏 Activity 基类：保存网页关闭按钮图片，提供开发者选项 / USB 调试状态
 */
public class DLCocosActivity extends Cocos2dxActivity {

    /**
     * Static, so every caller of getWebViewButtonClose gets the image most recently set by any
     * instance; null until set.
     */
    private static Drawable webViewButtonClose;

    /**
     * webview 关闭按钮设置（在 super.onCreate 之前调用，只保存图片）
     */
    public void setWebViewButtonClose(Drawable drawable) {
        webViewButtonClose = drawable;
    }

    public static Drawable getWebViewButtonClose() {
        return webViewButtonClose;
    }

    /** 是否打开了开发者选项 */
    public boolean getDevelopmentEnable() {
        return Settings.Global.getInt(getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1;
    }

    /** 是否打开了 USB 调试 */
    public boolean getUSBEnable() {
        return Settings.Global.getInt(getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
    }

    /** 是否打开了无线调试 */
    public boolean getAdbWifiEnable() {
        // Read by setting name rather than a constant; when the setting is absent, the default 0
        // gives false.
        return Settings.Global.getInt(getContentResolver(), "adb_wifi_enabled", 0) == 1;
    }

    /** 当前 USB 功能（sys.usb.config，例如 "mtp,adb"），读取失败返回 "" */
    public String getUsbMode() {
        try {
            // Reflection is needed because android.os.SystemProperties is not public API; any
            // failure, including a missing class or method, returns ''.
            Object mode = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, "sys.usb.config");
            return mode == null ? "" : mode.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
