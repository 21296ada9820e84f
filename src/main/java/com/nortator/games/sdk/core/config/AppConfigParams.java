/*
 * Reads assets/dl_sdk_config.json once, in the constructor, into a JSONObject and answers typed
 * lookups by key. If the file cannot be opened or parsed, the error is logged and the object stays
 * empty, so every getter returns its default.
 */
package com.nortator.games.sdk.core.config;

import android.app.Application;

import com.nortator.games.sdk.core.utils.PlatformLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * SDK 配置：assets/dl_sdk_config.json，创建时读取一次
 */
public class AppConfigParams {

    public static final String CONFIG_FILE = "dl_sdk_config.json";

    private JSONObject config = new JSONObject();

    public AppConfigParams(Application application) {
        try (InputStream in = application.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            config = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            PlatformLog.ee("读取配置文件 " + CONFIG_FILE + " 失败:" + e);
        }
    }

    public String getString(String key) {
        Object value = config.opt(key);
        // Non-string values are turned into strings, for example 12 becomes "12"; a missing key or
        // JSON null gives "".
        return value == null || value == JSONObject.NULL ? "" : String.valueOf(value);
    }

    public int getInt(String key) {
        try {
            // " 42 " parses to 42, while "4.5", "abc" or "" give 0.
            return Integer.parseInt(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getBool(String key) {
        String value = getString(key).trim();
        // JSON true becomes "true" and counts as true, as do "TRUE" and "1"; "yes" and 2 do not.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public boolean isAccountEnable() {
        return getBool("dl_sdk_account_enable");
    }

    public String getWeChatAppId() {
        return getString("dl_sdk_wechat_appid");
    }
}
