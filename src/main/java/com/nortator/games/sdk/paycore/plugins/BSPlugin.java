/*
 * Passes the BILIBILI channel's order fields from ChanelPlugin to an optional payment class by
 * reflection. Both methods do nothing when the class is missing, and reflective errors are only
 * logged.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.PayLog;

import java.lang.reflect.Method;

public class BSPlugin {
    private static final Class<?> pay = PayPluginsUtils.getBS();

    public static void init(Activity activity) {
        if (pay != null && activity != null) {
            try {
                Method init = pay.getDeclaredMethod("init", Activity.class);
                init.setAccessible(true);
                init.invoke("init", activity);
            } catch (Exception e) {
                PayLog.e("B站组件-init()->异常:" + e);
            }
        }
    }

    public static void pay(String role, int totalFee, int gameMoney, String outTradeNo, String subject, String body, String extensionInfo, String notifyUrl, String orderSign) {
        if (pay != null) {
            try {
                // The target must declare nine String parameters, so the two int amounts are
                // turned into text first, e.g. totalFee 600 becomes "600". A signature mismatch
                // raises NoSuchMethodException, which is logged.
                Method doSdkPay = pay.getDeclaredMethod("doSdkPay",
                        String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class);
                doSdkPay.setAccessible(true);
                doSdkPay.invoke("doSdkPay", role, String.valueOf(totalFee), String.valueOf(gameMoney), outTradeNo, subject, body, extensionInfo, notifyUrl, orderSign);
            } catch (Exception e) {
                PayLog.e("B站组件-pay()->异常:" + e);
            }
        }
    }
}
