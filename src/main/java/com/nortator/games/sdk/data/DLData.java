/*
 * Wraps the ThinkingData analytics SDK behind one process-wide instance that game code uses to
 * start reporting, set the user and account ids, attach common properties, and send click, page
 * and error events. Either smallGameDataInit (ids passed in) or dataInit (ids read from the
 * platform config, plus auto tracking) must run first. Both store the Activity in mActivity, and
 * most other methods silently return while it is null. Each later call takes an appId that names
 * which SDK instance to address, and most hand the SDK call to the UI thread through
 * runOnUiThread. Common properties are built as JSON from DLCore config and an optional
 * PropertiesModel, whose extra JSON string is merged in key by key.
 */
package com.nortator.games.sdk.data;

import android.app.Activity;
import android.text.TextUtils;

import cn.thinkingdata.analytics.TDAnalytics;
import cn.thinkingdata.analytics.TDAnalyticsAPI;
import cn.thinkingdata.analytics.TDConfig;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.data.bean.EventModel;
import com.nortator.games.sdk.data.bean.PropertiesModel;
import com.nortator.games.sdk.data.utils.DLDataLog;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DLData {


    /**
     * This runs once, while SingleHolder initialises. At that moment the nested sharedInstance()
     * call sees INSTANCE still null, so the check passes. Any later construction, for example
     * through reflection, finds the instance and throws.
     */
    private DLData() {
        if (sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DLData 对象!");
        }
    }

    /**
     * This is a lazy holder. INSTANCE is created on the first sharedInstance() call, and JVM class
     * initialisation makes sure that creation happens once, even when several threads call it
     * first at the same time.
     */
    private static class SingleHolder {
        private final static DLData INSTANCE = new DLData();
    }

    public static DLData sharedInstance() {
        return SingleHolder.INSTANCE;
    }


    /**
     * Set by either init method. It serves as the readiness flag and as the target for
     * runOnUiThread. It is never cleared here, so a second init replaces it.
     */
    private Activity mActivity;

    /**
     * 数据上报SDK初始化
     *
     * @param activity
     * @param appId      数据上报appid
     * @param serverUrl  数据上报地址
     * @param distinctId 渠道唯一id
     */
    public void smallGameDataInit(Activity activity, String appId, String serverUrl, String distinctId) {
        DLDataLog.d("数据上报-SmallGame 初始化 appId: " + appId + " serverUrl: " + serverUrl + " distinctId: " + distinctId);

        // All three values must be non-empty. On failure nothing is stored, so mActivity keeps its
        // previous value.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(serverUrl) || TextUtils.isEmpty(distinctId)) {
            DLDataLog.e("数据上报-SmallGame 初始化失败, 请检查appId、serverUrl、distinctId参数！");
            return;
        }

        // This must be set before setDistinctId below, which returns without effect while
        // mActivity is null.
        mActivity = activity;

        // 初始化获取数据分析配置对象
        TDConfig config = TDConfig.getInstance(activity, appId, serverUrl);

        // 调试模式
        boolean isDebug = PlatformSdk.config().getConfigBoolValue("dl_sdk_td_is_debug");
        DLDataLog.d("数据上报-初始化参数 isDebug: " + isDebug);
        // One config flag drives both SDK logging and DEBUG mode. The mode is set on config before
        // TDAnalytics.init so the SDK starts with it.
        TDAnalytics.enableLog(isDebug);
        config.setMode(isDebug ? TDConfig.ModeEnum.DEBUG : TDConfig.ModeEnum.NORMAL);
        TDAnalytics.init(config);

        // 设置渠道唯一标识id
        setDistinctId(distinctId, appId);

        // 设置公共属性
        setStaticSuperProperties(null, appId);
    }


    /**
     * 数据上报SDK初始化
     *
     * @param activity
     */
    public void dataInit(Activity activity) {
        DLDataLog.d("数据上报-初始化");
        // The Activity is stored before the config check, so mActivity is set even when the check
        // below returns early.
        mActivity = activity;

        // Both values come from platform config keys rather than arguments. The distinct id used
        // below is the DLCore install id, not a caller-supplied id.
        String appId = PlatformSdk.config().getConfigStringValue("dl_sdk_td_appid");
        String serverUrl = PlatformSdk.config().getConfigStringValue("dl_sdk_td_server_url");

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(serverUrl)) {
            DLDataLog.e("数据上报-初始化失败, 请检查appId、serverUrl配置！");
            return;
        }

        // 初始化获取数据分析配置对象
        TDConfig config = TDConfig.getInstance(activity, appId, serverUrl);

        // 调试模式
        boolean isDebug = PlatformSdk.config().getConfigBoolValue("dl_sdk_td_is_debug");
        DLDataLog.d("数据上报-初始化参数 appId: " + appId + " serverUrl: " + serverUrl + " isDebug: " + isDebug);

        TDAnalytics.enableLog(isDebug);
        config.setMode(isDebug ? TDConfig.ModeEnum.DEBUG : TDConfig.ModeEnum.NORMAL);
        TDAnalytics.init(config);

        // 设置渠道唯一标识id
        setDistinctId(DLCore.config().installId(mActivity), appId);

        // 设置公共属性
        setStaticSuperProperties(null, appId);

        // 开启自动事件追踪
        enableAutoTrack(appId);
    }

    /**
     * 开启自动追踪事件
     *
     * @param appId
     */
    private void enableAutoTrack(String appId) {
        // The value 51 passed below is a bitmask that selects the automatic events for this appId.
        // Only dataInit turns auto tracking on.
        if (TextUtils.isEmpty(appId)) {
            DLDataLog.e("数据上报-自动事件追踪失败, 请检查appId配置！");
            return;
        }
        // 自动追踪事件类型位掩码
        TDAnalyticsAPI.enableAutoTrack(51, appId);
    }


    /**
     * 为游戏用户设置唯一标识。
     *
     * @param distinctId 渠道的游戏用户的唯一标识
     * @param appId      sdk appid
     */
    public void setDistinctId(String distinctId, String appId) {
        // Returns silently before any init has stored an Activity. distinctId itself is not
        // checked, so an empty id reaches the SDK as is.
        if (mActivity == null) return;
        if (TextUtils.isEmpty(appId)) {
            DLDataLog.e("数据上报-设置游客id失败, 请检查appId配置！");
            return;
        }
        TDAnalyticsAPI.setDistinctId(distinctId, appId);
    }


    /**
     * 数据上报SDK版本
     *
     * @return 版本号，无Activity时为默认值
     */
    private String getSdkVersion() {
        // Reads data_sdk_version through PlatformUtils using the stored Activity. Before init, the
        // fixed default is returned instead.
        if (mActivity != null) {
            return PlatformUtils.getValue(mActivity, "data_sdk_version");
        }
        return "1.0.0";
    }

    /**
     * 设置公共属性(游戏静态属性设置)
     *
     * @param model      游戏数据静态属性，可为空
     * @param appId      sdk appid
     */
    public void setStaticSuperProperties(final PropertiesModel model, String appId) {
        // 公共属性
        try {
            // Unlike the other setters, this one does not need mActivity. Without it, however,
            // data_sdk_version falls back to the default from getSdkVersion.
            DLDataLog.d("数据上报-设置公共属性 appId: " + appId);
            if (TextUtils.isEmpty(appId)) {
                DLDataLog.e("数据上报-设置静态属性失败, 请检查appId配置！");
                return;
            }

            // A fresh object is built on each call, and the whole set is handed to
            // setSuperProperties at once at the end.
            JSONObject superJson = new JSONObject();

            // The stored device id is passed through DLCore's AESDecrypt before it is reported.
            superJson.put("#device_id", DLCore.config().AESDecrypt(DLCore.config().deviceId())); // 设备唯一标志码
            superJson.put("#app_version", DLCore.config().getConfigStringValue("app_version")); // 应用版本号
            superJson.put("#os", DLCore.config().getPlatform()); // 操作系统
            superJson.put("#os_version", DLCore.config().getSystemVersion()); // 操作系统版本

            superJson.put("app_version_code", DLCore.config().getConfigStringValue("app_version_code")); // 应用版本
            superJson.put("gameid", DLCore.config().getConfigIntValue("dl_sdk_gameid")); // 游戏ID，缺失或非数字时为0
            superJson.put("channel_group", DLCore.config().getConfigStringValue("channel_group")); // 渠道组
            superJson.put("channel", DLCore.config().getConfigStringValue("channel"));  // 渠道号
            superJson.put("data_sdk_version", getSdkVersion());  // 数据上报版本

            // 若未传递，则不设置游戏属性字段
            if (model != null) {

                // Game fields are written only when a model is given. Both init methods pass null,
                // so at start-up only the device and config fields are set.
                superJson.put("cardage", model.getCardAge()); // 防沉迷年龄 ~ 未成年字段根据防沉迷认证情况动态，前端请以后台接口数据为准
                superJson.put("coin_balance", model.getCoinBalance()); // 金币余额
                superJson.put("dou_balance", model.getDouBalance()); // 德豆余额
                superJson.put("vip_level", model.getVipLevel()); // vip等级
                superJson.put("vip_name", model.getVipName()); // vip类型名称
                superJson.put("vip_type", model.getVipType()); // 会员类型
                superJson.put("score_balance", model.getScoreBalance()); // 积分余额

                // extra is parsed as a JSON object and each of its keys is copied in after the
                // fixed fields, so a duplicate key wins. For example, extra {"vip_level":5}
                // replaces the model's vip_level. If extra is not valid JSON, the JSONException
                // jumps to the catch and setSuperProperties is never called.
                String extra = model.getExtra();
                if (!TextUtils.isEmpty(extra)) {
                    JSONObject extraObj = new JSONObject(extra);
                    Iterator<String> iterator = extraObj.keys();
                    while (iterator.hasNext()) {
                        String s = iterator.next();
                        superJson.put(s, extraObj.get(s));
                    }
                }
            }
            TDAnalyticsAPI.setSuperProperties(superJson, appId);

        } catch (JSONException e) {
            // The error is only printed; the caller gets no signal that the properties were not
            // set.
            e.printStackTrace();
        }
    }

    /**
     * 用户登录。设置打点数据追踪SDK中的账号ID
     *
     * @param appId  sdk appid
     */
    public void login(final String userId, final String appId) {
        DLDataLog.d("数据上报-login userId: " + userId + " appId: " + appId);
        if (mActivity == null) return;
        if (TextUtils.isEmpty(appId)) {
            DLDataLog.e("数据上报-login失败, 请检查appId配置！");
            return;
        }
        // The SDK call goes to the UI thread. If login is already called on that thread,
        // runOnUiThread runs it at once; otherwise it runs later, after this method returns.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TDAnalyticsAPI.login(userId, appId);
            }
        });
    }

    /**
     * 用户登出
     *
     * @param appId sdk appid
     */
    public void logout(final String appId) {
        DLDataLog.d("数据上报-logout appId: " + appId);
        if (mActivity == null) return;
        if (TextUtils.isEmpty(appId)) {
            DLDataLog.e("数据上报-logout失败, 请检查appId配置！");
            return;
        }
        // Uses the same UI-thread hand-off as login, and the same early return before init.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TDAnalyticsAPI.logout(appId);
            }
        });
    }

    // 设置动态公共数据属性(此接口适用于动态数据属性)
    public void setDynamicSuperProperties(final PropertiesModel model, final String appId) {

        DLDataLog.d("数据上报-设置动态属性" + " appId: " + appId);

        if (mActivity == null) return;
        // A null model returns before registering. The handler keeps the model and calls its
        // getters each time the SDK invokes it, so later changes to the same object show up in the
        // properties it returns.
        if (model == null) return;

        if (TextUtils.isEmpty(appId)) {
            DLDataLog.e("数据上报-设置动态属性失败, 请检查appId配置！");
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                /* 动态公共数据属性接口 */
                TDAnalyticsAPI.setDynamicSuperProperties(new TDAnalytics.TDDynamicSuperPropertiesHandler() {
                    @Override
                    public JSONObject getDynamicSuperProperties() {
                        // A new object is built on each invocation. If extra fails to parse, the
                        // catch keeps the fields already put, and they are still returned.
                        JSONObject superJson = new JSONObject();
                        try {
                            superJson.put("cardage", model.getCardAge()); // 防沉迷年龄 ~ 未成年字段根据防沉迷认证情况动态，前端请以后台接口数据为准
                            superJson.put("coin_balance", model.getCoinBalance()); // 金币余额
                            superJson.put("dou_balance", model.getDouBalance()); // 德豆余额
                            superJson.put("vip_level", model.getVipLevel()); // vip等级 ~ 根据会员情况动态，前端请以后台接口数据为准
                            superJson.put("vip_name", model.getVipName()); // vip等级名称
                            superJson.put("vip_type", model.getVipType()); // 会员类型
                            superJson.put("score_balance", model.getScoreBalance()); // 积分余额

                            String extra = model.getExtra();
                            if (!TextUtils.isEmpty(extra)) {
                                JSONObject extraObj = new JSONObject(extra);
                                Iterator<String> iterator = extraObj.keys();
                                while (iterator.hasNext()) {
                                    String s = iterator.next();
                                    superJson.put(s, extraObj.get(s));
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return superJson;
                    }
                }, appId);
            }
        });
    }

    /**
     * 上报点击事件
     *
     * @param model
     * @param appId sdk appid
     */
    public void eventClick(final EventModel model, final String appId) {
        // Only these three checks guard the call; model fields are put as they are. Note that
        // JSONObject.put drops the key entirely when its value is null.
        DLDataLog.d("数据上报-点击事件" + " appId: " + appId);
        if (mActivity == null) return;
        if (model == null) return;
        if (TextUtils.isEmpty(appId)) {
            DLDataLog.e("数据上报-点击事件上报失败, 请检查appId配置！");
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject properties = new JSONObject();
                    // The timestamp is taken when the runnable runs on the UI thread, which can be
                    // later than the call to eventClick.
                    properties.put("event_time", new Date());  // 事件发生时间
                    properties.put("evtname", model.getEvtName()); // 事件名称
                    properties.put("evtpos", model.getEvtPos()); // 事件位置
                    properties.put("play_seq", model.getPlaySeq()); // 事件序列标识
                    // Here extra is sent as one string property, unlike the property setters,
                    // which unpack it into separate keys.
                    properties.put("extra", model.getExtra()); // 事件扩展字段
                    TDAnalyticsAPI.track("frontendEventClick", properties, appId);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 上报页面事件
     *
     * @param model
     * @param appId sdk appid
     */
    public void eventPage(final EventModel model, final String appId) {
        // Uses the same guards and UI-thread hand-off as eventClick, tracked as frontendEventPage
        // with page names and stay time instead of click fields.
        DLDataLog.d("数据上报-页面事件" + " appId: " + appId);
        if (mActivity == null) return;
        if (model == null) return;
        if (TextUtils.isEmpty(appId)) {
            DLDataLog.e("数据上报-页面事件上报失败, 请检查appId配置！");
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("event_time", new Date());  // 事件发生时间
                    properties.put("pagename", model.getPageName()); // 页面名称
                    properties.put("last_pagename", model.getLastPageName()); // 上一个页面名称
                    properties.put("wasttime", model.getWastTime()); //停留的时间
                    properties.put("play_seq", model.getPlaySeq()); // 事件序列标识
                    properties.put("extra", model.getExtra()); // 事件扩展字段
                    TDAnalyticsAPI.track("frontendEventPage", properties, appId);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 上报错误事件
     *
     * @param model
     * @param appId sdk appid
     */
    public void eventError(final EventModel model, final String appId) {
        // Uses the same guards and hand-off as eventClick, tracked as frontendEventError. It
        // carries message and stack but no extra field.
        DLDataLog.d("数据上报-错误事件" + " appId: " + appId);
        if (mActivity == null) return;
        if (model == null) return;

        if (TextUtils.isEmpty(appId)) {
            DLDataLog.e("数据上报-错误事件上报失败, 请检查appId配置！");
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("event_time", new Date());  // 事件发生时间
                    properties.put("message", model.getMessage()); // 提示消息
                    properties.put("play_seq", model.getPlaySeq()); // 事件序列标识
                    properties.put("stack", model.getStack()); // 堆栈信息
                    TDAnalyticsAPI.track("frontendEventError", properties, appId);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 发送数据到服务器
     *
     * @param appId sdk appid
     */
    public void flush(final String appId) {
        // Asks the SDK to send queued data for this appId. Like the other calls, it is dropped
        // before init.
        if (mActivity == null) return;
        if (TextUtils.isEmpty(appId)) {
            DLDataLog.e("数据上报-刷新失败, 请检查appId配置！");
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TDAnalyticsAPI.flush(appId);
            }
        });
    }
}
