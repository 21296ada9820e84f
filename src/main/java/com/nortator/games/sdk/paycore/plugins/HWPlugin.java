/*
 * Bridges the HUAWEI channel's init, pay and restore calls to an optional class by reflection.
 * ChanelPlugin calls pay with productid, pricetype and developerpayload taken from an order's
 * payinfo. It calls restore when a restore is requested for this channel.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.PayLog;

import java.lang.reflect.Method;

public class HWPlugin {
    private static final Class<?> pay = PayPluginsUtils.getHuawei();

    public static void init(Activity activity) {
        if (pay != null && activity != null) {
            try {
                Method init = pay.getDeclaredMethod("init", Activity.class);
                init.setAccessible(true);
                init.invoke("init", activity);
            } catch (Exception e) {
                PayLog.e("华为组件-init()->异常:" + e);
            }
        }
    }

    public static void pay(String productId, int priceType, String developerPayload) {
        if (pay != null) {
            try {
                Method doSdkPay = pay.getDeclaredMethod("doSdkPay", String.class, String.class, String.class);
                doSdkPay.setAccessible(true);
                // priceType is sent as text, e.g. 0 becomes "0", because the target is looked up
                // with three String parameters.
                doSdkPay.invoke("doSdkPay", productId, String.valueOf(priceType), developerPayload);
            } catch (Exception e) {
                PayLog.e("华为组件-pay()->异常:" + e);
            }
        }
    }

    public static void restore() {
        if (pay != null) {
            try {
                // doSdkRestore is looked up with no parameters. Any failure is caught and logged,
                // so the caller never learns whether the restore started.
                Method doSdkRestore = pay.getDeclaredMethod("doSdkRestore");
                doSdkRestore.setAccessible(true);
                doSdkRestore.invoke("doSdkRestore");
            } catch (Exception e) {
                PayLog.e("华为组件-pay()->异常:" + e);
            }
        }
    }
}
