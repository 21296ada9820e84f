/*
 * Forwards OPPO-channel init and payment to an optional class by reflection. ChanelPlugin supplies
 * the pay arguments from an order's payinfo.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.PayLog;

import java.lang.reflect.Method;

public class OppoPlugin {
    private static final Class<?> pay = PayPluginsUtils.getOppo();

    public static void init(Activity activity) {
        if (pay != null && activity != null) {
            try {
                Method init = pay.getDeclaredMethod("init", Activity.class);
                init.setAccessible(true);
                init.invoke("init", activity);
            } catch (Exception e) {
                PayLog.e("Oppo组件-init()->异常:" + e);
            }
        }
    }

    public static void pay(String order, String attach, int amount, String productName, String productDesc, String callbackUrl) {
        if (pay != null) {
            try {
                // The six-String signature forces amount into text, e.g. 600 becomes "600". If the
                // target declares other parameter types, getDeclaredMethod throws and the error is
                // only logged.
                Method doSdkPay = pay.getDeclaredMethod("doSdkPay", String.class, String.class, String.class, String.class, String.class, String.class);
                doSdkPay.setAccessible(true);
                doSdkPay.invoke("doSdkPay", order, attach, String.valueOf(amount), productName, productDesc, callbackUrl);
            } catch (Exception e) {
                PayLog.e("Oppo组件-pay()->异常:" + e);
            }
        }
    }
}
