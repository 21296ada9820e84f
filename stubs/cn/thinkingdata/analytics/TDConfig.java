/*
 * Stand-in for ThinkingData's TDConfig (the analytics SDK is not served by the registries here): it
 * holds one instance's app id, receiver URL and mode.
 */
package cn.thinkingdata.analytics;

import android.content.Context;

public class TDConfig {
    public enum ModeEnum {
        NORMAL, DEBUG
    }

    final String appId;
    final String serverUrl;
    ModeEnum mode = ModeEnum.NORMAL;

    private TDConfig(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    /**
     * The context is ignored here. The real config keeps it.
     */
    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(appId, serverUrl);
    }

    public TDConfig setMode(ModeEnum mode) {
        this.mode = mode;
        return this;
    }
}
