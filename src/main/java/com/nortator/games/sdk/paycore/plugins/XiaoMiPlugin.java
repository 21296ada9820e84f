package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.PayLog;

import java.lang.reflect.Method;

public class XiaoMiPlugin {

    /**
     * Resolved once at class initialisation. A null value disables init and pay.
     */
    private final static Class<?> pay = PayPluginsUtils.getXiaoMi();

    public static void init(Activity activity) {
        if (pay == null || activity == null) return;
        try {
            Method mtd = pay.getDeclaredMethod("init", Activity.class);
            mtd.setAccessible(true);
            mtd.invoke("init", activity);
        } catch (Exception e) {
            PayLog.e("XiaoMi组件-init()->异常:" + e);
        }
    }

    /**
     * count is an int here, but the component expects four Strings.
     */
    public static void pay(String orderId, String userInfo, String productId, int count) {
        if (pay == null) return;
        try {
            Method mtd = pay.getDeclaredMethod("doSdkPay",
                    String.class, String.class, String.class, String.class);
            mtd.setAccessible(true);
            // The int count is converted to text for the component, for example 3 becomes "3".
            mtd.invoke("doSdkPay", orderId, userInfo, productId, String.valueOf(count));
        } catch (Exception e) {
            PayLog.e("XiaoMi组件-pay()->异常:" + e);
        }
    }
}
