/*
 * Stand-in for ThinkingData's TDAnalyticsAPI (the analytics SDK is not served by the registries
 * here). Each instance (one per app id, made by TDAnalytics.init) keeps its distinct id, account id,
 * super and dynamic super properties; track composes the event as the service would receive it
 * (super, then dynamic super, then event properties), prints it as "[td] <appId> <json>" and keeps it
 * in events(appId). No network. Calls for an app id that was never initialised do nothing, as in the
 * real SDK.
 */
package cn.thinkingdata.analytics;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TDAnalyticsAPI {
    static final Map<String, Instance> INSTANCES = new ConcurrentHashMap<>();

    static final class Instance {
        final TDConfig config;
        String distinctId;
        String accountId;
        final JSONObject superProperties = new JSONObject();
        TDAnalytics.TDDynamicSuperPropertiesHandler dynamicHandler;
        final List<JSONObject> events = new CopyOnWriteArrayList<>();

        Instance(TDConfig config) {
            this.config = config;
        }
    }

    /** The events the instance of this app id has received, oldest first. */
    public static List<JSONObject> events(String appId) {
        Instance instance = appId == null ? null : INSTANCES.get(appId);
        return instance == null ? Collections.<JSONObject>emptyList() : instance.events;
    }

    /** Auto-tracked types: bit 1 is app start, tracked at once since the app is in the foreground now. */
    public static void enableAutoTrack(int autoTrackEventType, String appId) {
        log(appId, "enableAutoTrack " + autoTrackEventType);
        if ((autoTrackEventType & 1) != 0) {
            track("ta_app_start", null, appId);
        }
    }

    public static void setDistinctId(String distinctId, String appId) {
        Instance instance = instance(appId, "setDistinctId " + distinctId);
        if (instance != null) {
            instance.distinctId = distinctId;
        }
    }

    public static void setSuperProperties(JSONObject superProperties, String appId) {
        Instance instance = instance(appId, "setSuperProperties " + superProperties);
        if (instance != null) {
            merge(instance.superProperties, superProperties);
        }
    }

    public static void login(String accountId, String appId) {
        Instance instance = instance(appId, "login " + accountId);
        if (instance != null) {
            instance.accountId = accountId;
        }
    }

    public static void logout(String appId) {
        Instance instance = instance(appId, "logout");
        if (instance != null) {
            instance.accountId = null;
        }
    }

    public static void setDynamicSuperProperties(TDAnalytics.TDDynamicSuperPropertiesHandler handler, String appId) {
        Instance instance = instance(appId, "setDynamicSuperProperties");
        if (instance != null) {
            instance.dynamicHandler = handler;
        }
    }

    public static void track(String eventName, JSONObject properties, String appId) {
        Instance instance = instance(appId, "track " + eventName);
        if (instance == null) {
            return;
        }
        JSONObject all = new JSONObject();
        JSONObject event = new JSONObject();
        try {
            merge(all, instance.superProperties);
            if (instance.dynamicHandler != null) {
                merge(all, instance.dynamicHandler.getDynamicSuperProperties());
            }
            merge(all, properties);
            event.put("#type", "track");
            event.put("#event_name", eventName);
            event.put("#time", format(new Date()));
            // An unset distinct id leaves #distinct_id out, since JSONObject.put drops null. The
            // real SDK fills in its own default id.
            event.put("#distinct_id", instance.distinctId);
            event.put("#account_id", instance.accountId);
            event.put("properties", all);
        } catch (JSONException e) {
            log(appId, "track " + eventName + " failed: " + e);
            return;
        }
        instance.events.add(event);
        System.out.println("[td] " + appId + " " + event);
    }

    /**
     * Only logs here. The real flush uploads the queued events at once.
     */
    public static void flush(String appId) {
        instance(appId, "flush");
    }

    private static Instance instance(String appId, String call) {
        Instance instance = appId == null ? null : INSTANCES.get(appId);
        log(appId, instance == null ? call + " ignored: not initialised" : call);
        return instance;
    }

    private static void merge(JSONObject into, JSONObject from) {
        if (from == null) {
            return;
        }
        try {
            for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = from.get(key);
                into.put(key, value instanceof Date ? format((Date) value) : value);
            }
        } catch (JSONException e) {
            log(null, "properties skipped: " + e);
        }
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(date);
    }

    static void log(String appId, String message) {
        if (TDAnalytics.logEnabled) {
            Log.d("ThinkingAnalytics", appId + ": " + message);
        }
    }
}
