/*
 * Reaches an optional Jd payment class by reflection for init, pay and destroy. Each method looks
 * up its static target on every call and logs any failure instead of throwing. Every method is a
 * no-op when PayPluginsUtils returned no class.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.PayLog;

import java.lang.reflect.Method;

public class JdPlugin {
    private static final Class<?> pay = PayPluginsUtils.getJd();

    public static void init(Activity activity) {
        if (pay != null && activity != null) {
            try {
                Method init = pay.getDeclaredMethod("init", Activity.class);
                init.setAccessible(true);
                init.invoke("init", activity);
            } catch (Exception e) {
                PayLog.e("Jd组件-init()->异常:" + e.toString());
            }
        }
    }

    /**
     * The three strings pass through unchanged, so the target must declare exactly three String
     * parameters in this order.
     */
    public static void pay(String orderId, String merchant, String appId) {
        if (pay != null) {
            try {
                Method doSdkPay = pay.getDeclaredMethod("doSdkPay", String.class, String.class, String.class);
                doSdkPay.setAccessible(true);
                doSdkPay.invoke("doSdkPay", orderId, merchant, appId);
            } catch (Exception e) {
                PayLog.e("Jd组件-pay()->异常:" + e.toString());
            }
        }
    }

    //appJd 释放
    public static void destroy() {
        // destroy does not check whether init ran; it only forwards to the no-argument target when
        // the class exists.
        if (pay != null) {
            try {
                Method destroy = pay.getDeclaredMethod("destroy");
                destroy.setAccessible(true);
                destroy.invoke("destroy");
            } catch (Exception e) {
                PayLog.e("Jd组件-destroy()->异常:" + e.toString());
            }
        }
    }
}
