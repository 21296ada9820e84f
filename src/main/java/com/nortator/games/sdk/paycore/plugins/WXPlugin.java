/*
 * Forwards WeChat initialization and payment calls to the WeChat component by reflection, using
 * the class resolved once at class load; an absent component makes both calls do nothing.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.PayLog;

import java.lang.reflect.Method;

public class WXPlugin {
    private final static Class<?> pay = PayPluginsUtils.getWX();

    /**
     * 用以需要局部初始化的插件使用
     */
    public static void init(Activity activity) {
        if (pay == null || activity == null) return;
        try {
            Method mtd = pay.getDeclaredMethod("init", Activity.class);
            mtd.setAccessible(true);
            mtd.invoke("init", activity);
        } catch (Exception e) {
            PayLog.e("微信组件-init()->异常:" + e);
        }
    }

    /**
     * The six values go to doSdkPay unchanged and in this order. A failure inside the component
     * surfaces as an exception from invoke and is only logged.
     */
    public static void pay(String partnerId, String nonceStr, String packageValue, String prepayId, String timeStamp, String sign) {
        if (pay == null) return;
        try {
            Method mtd = pay.getDeclaredMethod("doSdkPay",
                    String.class, String.class, String.class, String.class, String.class, String.class);
            mtd.setAccessible(true);
            mtd.invoke("doSdkPay", partnerId, nonceStr, packageValue, prepayId, timeStamp, sign);
        } catch (Exception e) {
            PayLog.e("微信组件-pay()->异常:" + e);
        }
    }
}
