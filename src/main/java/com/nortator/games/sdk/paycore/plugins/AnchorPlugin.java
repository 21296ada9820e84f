/*
 * Bridges init, payment and restore requests to an optional anchor payment class by reflection.
 * Each static target is looked up by exact name and parameter types on every call. Any lookup or
 * invocation failure is logged through PayLog and swallowed, so callers get neither a result nor
 * an error back.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.PayLog;

import java.lang.reflect.Method;

public class AnchorPlugin {
    private static final Class<?> pay = PayPluginsUtils.getAnchor();

    public static void init(Activity activity) {
        if (pay != null && activity != null) {
            try {
                Method init = pay.getDeclaredMethod("init", Activity.class);
                init.setAccessible(true);
                // Method.invoke ignores its receiver argument only for a static method, so this
                // call relies on the target init being static; otherwise it throws into the catch
                // below.
                init.invoke("init", activity);
            } catch (Exception e) {
                PayLog.e("DLAnchor组件-init()->异常:" + e);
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
                PayLog.e("DLAnchor组件-pay()->异常:" + e);
            }
        }
    }

    public static void restore() {
        if (pay != null) {
            try {
                Method doSdkRestore = pay.getDeclaredMethod("doSdkRestore");
                doSdkRestore.setAccessible(true);
                doSdkRestore.invoke("doSdkRestore");
            } catch (Exception e) {
                PayLog.e("DLAnchor组件-pay()->异常:" + e);
            }
        }
    }
}
