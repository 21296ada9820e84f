/*
 * Forwards initialization, payment and payment-parameter queries to the YYB component by
 * reflection, with the class resolved once when this wrapper loads.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.PayLog;

import java.lang.reflect.Method;

public class YYBPlugin {
    private final static Class<?> pay = PayPluginsUtils.getYYB();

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
            PayLog.e("YYB组件-init()->异常:" + e);
        }
    }

    public static void pay(String orderId, String accessToken, String payToken) {
        if (pay == null) return;
        try {
            Method mtd = pay.getDeclaredMethod("doSdkPay", String.class, String.class, String.class);
            mtd.setAccessible(true);
            mtd.invoke("doSdkPay", orderId, accessToken, payToken);
        } catch (Exception e) {
            PayLog.e("YYB组件-pay()->异常:" + e);
        }
    }

    /**
     * Returns an empty string both when the component is absent and when the reflective call
     * fails, so callers cannot tell these cases apart from a genuinely empty result.
     */
    public static String getPayParams() {
        if (pay == null) return "";
        try {
            Method mtd = pay.getDeclaredMethod("getPayParams");
            mtd.setAccessible(true);
            // If the component returns null, the cast passes null through to the caller instead of
            // an empty string.
            return (String)mtd.invoke("getPayParams");
        } catch (Exception e) {
            PayLog.e("YYB组件-getPayParams()->异常:" + e);
            return "";
        }
    }
}
