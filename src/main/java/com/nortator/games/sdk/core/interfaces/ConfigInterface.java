/*
 * Contract for configuration lookups, device identity and environment checks, which
 * PlatformSdk.config() serves through ConfigImpl.
 */
package com.nortator.games.sdk.core.interfaces;

import android.app.Activity;
import android.content.Context;

import com.nortator.games.sdk.core.config.AppConfigParams;
import com.nortator.games.sdk.core.utils.Anti.AntiPluggingCallback;

/**
 * SDK 配置与设备信息；取值方法不返回 null（缺失时为 "" / 0 / false）
 */
public interface ConfigInterface {

    String getConfigStringValue(String key);

    int getConfigIntValue(String key);

    boolean getConfigBoolValue(String key);

    /**
     * ConfigImpl ignores the context here and returns null before its init has run.
     */
    AppConfigParams getParams(Context context);

    boolean isAccountEnable();

    boolean isVertical();

    void setIsVertical(boolean isVertical);

    /**
     * 加密后的设备号
     */
    String deviceId();

    void setDeviceId(Context context);

    /**
     * 游戏保存的设备号（已加密），与本地不同时原样保存
     */
    void syncDeviceId(String backupDeviceId);

    String gameId();

    String bizId();

    boolean isMustRealName();

    boolean isEmulator(Context context);

    /**
     * ConfigImpl creates and stores an id on the first call for the given context's storage, then
     * keeps returning that id.
     */
    String installId(Context context);

    String AESDecrypt(String content);

    String getPlatform();

    String getSystemVersion();

    void antiPlugging(Activity activity, AntiPluggingCallback callback);
}
