/*
 * Calls into the optional channel component by reflection. The class is resolved once, when the
 * single instance is built. Each call looks up a declared method by name and exact parameter types
 * and invokes it. When the component is absent the calls do nothing, and lookup or invocation
 * errors are only logged.
 */
package com.nortator.games.sdk.account.plugins;

import android.app.Activity;

import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.account.utils.AccLog;

import java.lang.reflect.Method;

/**
 * 渠道组件的桥接, 渠道自己回调登录结果; 组件不存在时不处理.
 */
public class ChannelSdk {
    private final Class<?> channel = AccountPluginsUtils.getChannel();

    public void init(Activity activity) {
        invoke("init", new Class[]{Activity.class}, activity);
    }

    /**
     * The channel reports through the given callback, so nothing is returned here. When the
     * component is absent, or the call fails, the callback is never called from this method.
     */
    public void login(OnLoginCallback callback) {
        invoke("login", new Class[]{OnLoginCallback.class}, callback);
    }

    private void invoke(String name, Class<?>[] types, Object... args) {
        if (channel == null) {
            return;
        }
        try {
            Method method = channel.getDeclaredMethod(name, types);
            method.setAccessible(true);
            method.invoke(name, args);
        } catch (Exception e) {
            AccLog.e("渠道组件-" + name + "()->异常:" + e);
        }
    }

    private ChannelSdk() {
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 ChannelSdk 对象!");
        }
    }

    public static ChannelSdk getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static ChannelSdk INSTANCE = new ChannelSdk();
    }
}
