/*
 * Bridges the HONOR channel's init, pay and restore calls to an optional class by reflection, with
 * the same argument shape as the Huawei bridge. ChanelPlugin supplies productid, pricetype and
 * developerpayload for pay and calls restore for this channel.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.PayLog;

import java.lang.reflect.Method;

public class HonorPlugin {
    private static final Class<?> pay = PayPluginsUtils.getHonor();

    public static void init(Activity activity) {
        if (pay != null && activity != null) {
            try {
                Method init = pay.getDeclaredMethod("init", Activity.class);
                init.setAccessible(true);
                init.invoke("init", activity);
            } catch (Exception e) {
                PayLog.e("荣耀组件-init()->异常:" + e);
            }
        }
    }

    public static void pay(String productId, int priceType, String developerPayload) {
        if (pay != null) {
            try {
                Method doSdkPay = pay.getDeclaredMethod("doSdkPay", String.class, String.class, String.class);
                doSdkPay.setAccessible(true);
                // The int priceType is converted to text, e.g. 1 becomes "1", to fit the
                // three-String signature found above.
                doSdkPay.invoke("doSdkPay", productId, String.valueOf(priceType), developerPayload);
            } catch (Exception e) {
                PayLog.e("荣耀组件-pay()->异常:" + e);
            }
        }
    }

    public static void restore() {
        if (pay != null) {
            try {
                // The no-argument target is found on each call, and an exception from it is logged
                // rather than rethrown.
                Method doSdkRestore = pay.getDeclaredMethod("doSdkRestore");
                doSdkRestore.setAccessible(true);
                doSdkRestore.invoke("doSdkRestore");
            } catch (Exception e) {
                PayLog.e("荣耀组件-pay()->异常:" + e);
            }
        }
    }
}
