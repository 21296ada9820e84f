/*
 * Stand-in for ThinkingData's TDAnalytics (the analytics SDK is not served by the registries here):
 * init registers one instance per app id in TDAnalyticsAPI; enableLog switches the log of each call.
 */
package cn.thinkingdata.analytics;

import org.json.JSONObject;

public class TDAnalytics {
    static boolean logEnabled;

    public interface TDDynamicSuperPropertiesHandler {
        JSONObject getDynamicSuperProperties();
    }

    public static void enableLog(boolean enable) {
        logEnabled = enable;
    }

    public static void init(TDConfig config) {
        TDAnalyticsAPI.INSTANCES.put(config.appId, new TDAnalyticsAPI.Instance(config));
        TDAnalyticsAPI.log(config.appId, "init serverUrl=" + config.serverUrl + " mode=" + config.mode);
    }
}
