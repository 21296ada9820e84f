/*
 * Forwards init, payment and destroy calls to the Union component through reflection, using the
 * class reference resolved once when this wrapper class is first loaded. When that class is
 * absent, every call returns without doing anything, and reflection failures are logged instead of
 * thrown.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.PayLog;

import java.lang.reflect.Method;

@SuppressWarnings("unused")
public class UnionPlugin {
    private static final Class<?> pay = PayPluginsUtils.getUnion();

    /**
     * 微信SDK
     */
    public static final String UNIONPAY_CHANNEL_WEIXIN = "1";

    /**
     * 用以需要局部初始化的插件使用
     */
    public static void init(Activity activity) {
        // A null activity is skipped silently rather than passed on.
        if (pay == null || activity == null) return;
        try {
            Method mtd = pay.getDeclaredMethod("init", Activity.class);
            mtd.setAccessible(true);
            // Method.invoke ignores the string given as receiver only when the component's init is
            // static.
            mtd.invoke("init", activity);
        } catch (Exception e) {
            PayLog.e("Union组件-init()->异常:" + e.toString());
        }
    }

    public static void pay(String orderData, String payChannel) {
        if (pay == null) return;
        try {
            Method mtd = pay.getDeclaredMethod("doSdkPay", String.class, String.class);
            mtd.setAccessible(true);
            mtd.invoke("doSdkPay", orderData, payChannel);
        } catch (Exception e) {
            PayLog.e("Union组件-pay()->异常:" + e.toString());
        }
    }

    public static void destroy() {
        if (pay == null) return;
        try {
            Method mtd = pay.getDeclaredMethod("destroy");
            mtd.setAccessible(true);
            mtd.invoke("destroy");
        } catch (Exception e) {
            PayLog.e("Union组件-destroy()->异常:" + e.toString());
        }
    }
}
