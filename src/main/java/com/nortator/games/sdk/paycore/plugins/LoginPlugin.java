/*
 * Hands real-name data to an optional account class through its static setRealNameInfo(Context,
 * RealNameInfo), found by reflection. Nothing happens if the class or the activity is null.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;
import android.content.Context;

import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.paycore.PayLog;

import java.lang.reflect.Method;

public class LoginPlugin {
    private static final Class<?> login = PayPluginsUtils.getAccount();

    public static void setRealNameInfo(Activity activity, RealNameInfo realNameInfo) {
        if (login != null && activity != null) {
            try {
                // The lookup uses Context.class, which the Activity argument satisfies.
                // realNameInfo itself is not checked and may be null.
                Method setRealNameInfo = login.getDeclaredMethod("setRealNameInfo", Context.class, RealNameInfo.class);
                setRealNameInfo.setAccessible(true);
                setRealNameInfo.invoke("setRealNameInfo", activity, realNameInfo);
            } catch (Exception e) {
                PayLog.e("登录组件-init()->异常:" + e);
            }
        }
    }

}
