/*
 * Process-wide holder for the app and device info sent at login. init fills a JSONObject with
 * package, app version, platform, OS version, brand, model and channel, and getJson returns it as
 * text. init must run before getJson, otherwise the text is "{}".
 */
package com.nortator.games.sdk.account.utils;

import android.content.Context;
import android.os.Build;

import com.nortator.games.sdk.core.core.PlatformSdk;

import org.json.JSONObject;

/**
 * 登录时上报的应用与设备信息(appinfo).
 */
public class BiUtils {
    private final JSONObject info = new JSONObject();

    public void init(Context context) {
        // One try covers all puts, so an exception such as a missing package info stops the
        // remaining fields and keeps those already put.
        try {
            info.put("package", context.getPackageName());
            info.put("appversion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            info.put("platform", PlatformSdk.config().getPlatform());
            info.put("osversion", PlatformSdk.config().getSystemVersion());
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("channel", PlatformSdk.config().getConfigStringValue("channel"));
        } catch (Exception e) {
            AccLog.e("BI信息初始化异常:" + e);
        }
    }

    public String getJson() {
        return info.toString();
    }

    private BiUtils() {
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 BiUtils 对象!");
        }
    }

    public static BiUtils getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static BiUtils INSTANCE = new BiUtils();
    }
}
