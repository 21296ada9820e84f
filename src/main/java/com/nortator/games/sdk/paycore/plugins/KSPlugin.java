/*
 * Bridges the KUAISHOU channel to an optional class by reflection. init and pay forward to static
 * targets, and getChanel reads a channel value back. The class is resolved once at load time; when
 * it is null, every method is a no-op and getChanel returns "".
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.PayLog;

import java.lang.reflect.Method;

public class KSPlugin {
    private static final Class<?> pay = PayPluginsUtils.getKuaiShou();

    public static void init(Activity activity) {
        if (pay != null && activity != null) {
            try {
                Method init = pay.getDeclaredMethod("init", Activity.class);
                init.setAccessible(true);
                init.invoke("init", activity);
            } catch (Exception e) {
                PayLog.e("快手组件-init()->异常:" + e);
            }
        }
    }

    public static void pay(String roleId, String roleName, String roleLevel, String serverId, String serverName, String productId, String productName, String productDesc, int price, String currencyType, String notifyUrl, String userIp, String extension, String sign, String orderId, int productNum) {
        if (pay != null) {
            try {
                // All sixteen parameters are declared as String, so price and productNum become
                // text; for example, price 600 and productNum 1 become "600" and "1".
                Method doSdkPay = pay.getDeclaredMethod("doSdkPay",
                        String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class);
                doSdkPay.setAccessible(true);
                doSdkPay.invoke("doSdkPay", roleId, roleName, roleLevel, serverId, serverName, productId, productName, productDesc, String.valueOf(price), currencyType, notifyUrl, userIp, extension, sign, orderId, String.valueOf(productNum));
            } catch (Exception e) {
                PayLog.e("快手组件-pay()->异常:" + e);
            }
        }
    }

    public static String getChanel() {
        if (pay != null) {
            try {
                Method getChannel = pay.getDeclaredMethod("getChannel");
                getChannel.setAccessible(true);
                // The result becomes a String through toString. A null result, a missing class or
                // any exception all end in the "" below, so callers cannot tell these cases apart.
                Object result = getChannel.invoke("getChannel");
                if (result != null) {
                    return result.toString();
                }
            } catch (Exception e) {
                PayLog.e("快手组件-getChannel()->异常:" + e);
            }
        }
        return "";
    }
}
