/*
 * Process-wide ConfigInterface implementation backed by AppConfigParams and PlatformSharedUtils.
 * init must run first: until then params and context are null, so config lookups return "", 0 or
 * false and deviceId returns "". Named keys such as the game id go through the generic config
 * getters. Device and install ids are created once and persisted through PlatformSharedUtils.
 * Emulator detection delegates to PlatformSdk and anti-plugging to Anti.
 */
package com.nortator.games.sdk.core.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.ConfigInterface;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.Anti;
import com.nortator.games.sdk.core.utils.Anti.AntiPluggingCallback;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;

import java.util.UUID;

public class ConfigImpl implements ConfigInterface {

    private Context context;
    private AppConfigParams params;
    private boolean isVertical;
    private boolean isDebug;

    private ConfigImpl() {
    }

    public static ConfigImpl getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static final ConfigImpl INSTANCE = new ConfigImpl();
    }

    public void init(Application application, AppConfigParams params, boolean isVertical) {
        // Stores the application context rather than the Application object passed in.
        this.context = application.getApplicationContext();
        this.params = params;
        this.isVertical = isVertical;
    }

    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public boolean isDebug() {
        return isDebug;
    }

    @Override
    public String getConfigStringValue(String key) {
        return params == null ? "" : params.getString(key);
    }

    @Override
    public int getConfigIntValue(String key) {
        return params == null ? 0 : params.getInt(key);
    }

    @Override
    public boolean getConfigBoolValue(String key) {
        return params != null && params.getBool(key);
    }

    @Override
    public AppConfigParams getParams(Context context) {
        // Ignores its argument and returns the stored params, which is null before init.
        return params;
    }

    @Override
    public boolean isAccountEnable() {
        return params != null && params.isAccountEnable();
    }

    @Override
    public boolean isVertical() {
        return isVertical;
    }

    @Override
    public void setIsVertical(boolean isVertical) {
        this.isVertical = isVertical;
    }

    @Override
    public String deviceId() {
        // Reads through the context field set by init, whereas setDeviceId and installId use the
        // context they are given.
        return context == null ? "" : PlatformSharedUtils.getDeviceId(context);
    }

    /**
     * 生成设备号（加密保存），并补上安装标识
     */
    @Override
    public void setDeviceId(Context context) {
        // Generates an id only when none is stored, so repeated calls keep the first one; a UUID
        // with its dashes removed is 32 hex characters.
        if (TextUtils.isEmpty(PlatformSharedUtils.getDeviceId(context))) {
            String id = UUID.randomUUID().toString().replace("-", "");
            PlatformSharedUtils.setDeviceId(context, id);
            PlatformLog.i("生成设备号:" + id);
        }
        // Runs even when a device id already existed, so an install id exists after every call.
        installId(context);
    }

    @Override
    public void syncDeviceId(String backupDeviceId) {
        // Does nothing before init, when the backup is empty, or when it already equals the stored
        // id.
        if (context == null || TextUtils.isEmpty(backupDeviceId) || backupDeviceId.equals(deviceId())) {
            return;
        }
        PlatformLog.i("同步游戏保存的设备号:" + backupDeviceId);
        // Writes the backup directly under the DEVICE_ID key, bypassing setDeviceId, and stores
        // the value exactly as given.
        PlatformSharedUtils.putAndApply(context, PlatformSharedUtils.DEVICE_ID, backupDeviceId);
    }

    @Override
    public String gameId() {
        return getConfigStringValue("dl_sdk_gameid");
    }

    @Override
    public String bizId() {
        return getConfigStringValue("dl_sdk_bizid");
    }

    @Override
    public boolean isMustRealName() {
        return getConfigBoolValue("dl_sdk_must_real_name");
    }

    @Override
    public boolean isEmulator(Context context) {
        // PlatformSdk caches the result of the first check, so the context only matters on that
        // first call.
        return PlatformSdk.isEmulator(context);
    }

    @Override
    public String installId(Context context) {
        // Created once, as a 36-character UUID with dashes; every later call returns the stored
        // value.
        if (!PlatformSharedUtils.hasInstallId(context)) {
            PlatformSharedUtils.setInstallId(context, UUID.randomUUID().toString());
        }
        return PlatformSharedUtils.getInstallId(context);
    }

    @Override
    public String AESDecrypt(String content) {
        return AESUtils.decode(content);
    }

    @Override
    public String getPlatform() {
        return "Android";
    }

    @Override
    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public void antiPlugging(Activity activity, AntiPluggingCallback callback) {
        Anti.check(activity, callback);
    }
}
