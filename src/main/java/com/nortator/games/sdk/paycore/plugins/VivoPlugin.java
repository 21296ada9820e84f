/*
 * Wraps the Vivo channel component, cached at class load, so that init and pay are forwarded by
 * reflection and do nothing when the component is absent.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.PayLog;

import java.lang.reflect.Method;

public class VivoPlugin {

    private final static Class<?> pay = PayPluginsUtils.getVivo();

    public static void init(Activity activity) {
        if (pay == null || activity == null) return;
        try {
            Method mtd = pay.getDeclaredMethod("init", Activity.class);
            mtd.setAccessible(true);
            mtd.invoke("init", activity);
        } catch (Exception e) {
            PayLog.e("Vivo组件-init()->异常:" + e);
        }
    }

    public static void pay(String appId, String cpOrderNumber,String productName,String productDesc,String orderAmount,
                           String vivoSignature,String extUid,String notifyUrl,String extInfo) {
        if (pay == null) return;
        try {
            // getDeclaredMethod only matches a doSdkPay declared on that class with exactly nine
            // String parameters; any other signature raises an exception that is logged below.
            Method mtd = pay.getDeclaredMethod("doSdkPay",
                    String.class, String.class, String.class, String.class, String.class,
                    String.class,String.class,String.class,String.class);
            mtd.setAccessible(true);
            // The arguments are forwarded in this method's parameter order.
            mtd.invoke("doSdkPay", appId,cpOrderNumber,productName,productDesc,orderAmount,vivoSignature,extUid,notifyUrl,extInfo);
        } catch (Exception e) {
            PayLog.e("Vivo组件-pay()->异常:" + e);
        }
    }
}
