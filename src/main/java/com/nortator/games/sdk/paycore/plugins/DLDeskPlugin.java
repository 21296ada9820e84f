/*
 * Drives an optional cashier component by reflection. init hands it the Activity, and pay passes
 * the Activity together with both tokens to its static three-argument pay method.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.PayLog;

import java.lang.reflect.Method;

public class DLDeskPlugin {
    private static final Class<?> pay = PayPluginsUtils.getDesk();

    public static void init(Activity activity) {
        if (pay != null && activity != null) {
            try {
                Method init = pay.getDeclaredMethod("init", Activity.class);
                init.setAccessible(true);
                init.invoke("init", activity);
            } catch (Exception e) {
                PayLog.e("收银台组件-init()->异常:" + e.toString());
            }
        }
    }

    public static void pay(Activity activity, String token, String safetyToken) {
        // Unlike init, pay does not check activity for null, so a null Activity reaches the target
        // unchanged.
        if (pay != null) {
            try {
                Method payMethod = pay.getDeclaredMethod("pay", Activity.class, String.class, String.class);
                payMethod.setAccessible(true);
                payMethod.invoke("pay", activity, token, safetyToken);
            } catch (Exception e) {
                PayLog.e("收银台组件-pay()->异常:" + e.toString());
            }
        }
    }
}
