/*
 * Forwards init and payment calls to an optional Ali payment class found by PayPluginsUtils. It
 * calls that class's static methods by reflection, so this code needs no compile-time link to it,
 * and both methods do nothing when the class is absent.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.PayLog;

import java.lang.reflect.Method;

public class AliPlugin {
    /**
     * Resolved once, when AliPlugin is first loaded; a null value turns init and pay into no-ops.
     */
    private static final Class<?> pay = PayPluginsUtils.getAli();

    public static void init(Activity activity) {
        if (pay != null && activity != null) {
            try {
                Method init = pay.getDeclaredMethod("init", Activity.class);
                init.setAccessible(true);
                init.invoke("init", activity);
            } catch (Exception e) {
                PayLog.e("Ali组件-init()->异常:" + e.toString());
            }
        }
    }

    public static void pay(String payInfo) {
        if (pay != null) {
            try {
                Method doSdkPay = pay.getDeclaredMethod("doSdkPay", String.class);
                doSdkPay.setAccessible(true);
                doSdkPay.invoke("doSdkPay", payInfo);
            } catch (Exception e) {
                PayLog.e("Ali组件-pay()->异常:" + e.toString());
            }
        }
    }
}
