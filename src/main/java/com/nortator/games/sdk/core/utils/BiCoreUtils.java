/*
 * Gathers device, screen, network and app configuration fields into one JSON object held by a
 * single process-wide instance, then logs it. init and initOaid both add keys to that same object,
 * and put replaces a key that already exists, so calling init again refreshes the values.
 */
package com.nortator.games.sdk.core.utils;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.network.HttpUtils;

import org.json.JSONObject;

/**
 * 设备与应用信息（写入日志，随日志上传）
 */
public class BiCoreUtils {
    private final JSONObject info = new JSONObject();

    private BiCoreUtils() {
    }

    public static BiCoreUtils getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * The JVM creates INSTANCE on the first getInstance call and runs class initialization only
     * once, so exactly one instance is made without any locking.
     */
    private static class SingleHolder {
        private static final BiCoreUtils INSTANCE = new BiCoreUtils();
    }

    /**
     * bi信息初始化
     */
    public void init(Activity activity) {
        ConfigImpl config = ConfigImpl.getInstance();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        try {
            // Keys are put in order; if one put throws, the keys before it stay, the rest are
            // missing, and the partial object is still logged below.
            info.put("brand", Build.BRAND)
                    .put("model", Build.MODEL)
                    .put("os_version", Build.VERSION.RELEASE)
                    .put("screen", metrics.widthPixels + "*" + metrics.heightPixels)
                    .put("network", HttpUtils.isNetworkConnected(activity) ? "connected" : "none")
                    .put("app_version", config.getConfigStringValue("app_version"))
                    .put("app_version_code", config.getConfigStringValue("app_version_code"))
                    .put("channel", config.getConfigStringValue("channel"))
                    .put("gameid", config.gameId())
                    .put("deviceid", config.deviceId())
                    .put("installid", config.installId(activity));
        } catch (Exception e) {
            PlatformLog.e("bi信息初始化异常:" + e);
        }
        PlatformLog.i("bi信息:" + info);
    }

    /**
     * 未接入移动安全联盟 OAID SDK，OAID 为空
     */
    public void initOaid(Activity activity) {
        try {
            info.put("oaid", "");
        } catch (Exception e) {
            PlatformLog.e("OAID初始化异常:" + e);
        }
    }
}
