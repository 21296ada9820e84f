/*
 * Forwards DOUYIN-channel orders from ChanelPlugin to an optional payment class by reflection.
 * init and pay are no-ops when PayPluginsUtils finds no class, and any error is only logged.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.PayLog;

import java.lang.reflect.Method;

public class DYPlugin {
    private static final Class<?> pay = PayPluginsUtils.getDouYin();

    public static void init(Activity activity) {
        if (pay != null && activity != null) {
            try {
                Method init = pay.getDeclaredMethod("init", Activity.class);
                init.setAccessible(true);
                init.invoke("init", activity);
            } catch (Exception e) {
                PayLog.e("抖音组件-init()->异常:" + e);
            }
        }
    }

    public static void pay(String cpOrderId, int amountInCent, String productId, String productName, String productDesc, String callbackUrl, String sdkOpenId, String extraInfo) {
        if (pay != null) {
            try {
                // The target takes eight Strings, so amountInCent is sent as decimal text, e.g.
                // 600 becomes "600". The argument order must match the target's declared order
                // exactly.
                Method doSdkPay = pay.getDeclaredMethod("doSdkPay",
                        String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class);
                doSdkPay.setAccessible(true);
                doSdkPay.invoke("doSdkPay", cpOrderId, String.valueOf(amountInCent), productId, productName, productDesc, callbackUrl, sdkOpenId, extraInfo);
            } catch (Exception e) {
                PayLog.e("抖音组件-pay()->异常:" + e);
            }
        }
    }

}
