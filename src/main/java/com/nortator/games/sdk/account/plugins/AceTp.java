/*
 * Calls into the optional anti-cheat component by reflection. The class is looked up once, when
 * the single instance is created. Each public method looks up a declared method by name and exact
 * parameter types and then invokes it. If the component is absent every call returns without
 * effect, and any lookup or invocation error is logged and swallowed.
 */
package com.nortator.games.sdk.account.plugins;

import com.nortator.games.sdk.account.utils.AccLog;

import java.lang.reflect.Method;

/**
 * 反作弊组件的桥接, 组件不存在时不处理.
 */
public class AceTp {
    private final Class<?> aceTp = AccountPluginsUtils.getAceTp();

    public void initEx() {
        invoke("initEx", new Class[]{});
    }

    public void onUserLogin(int accountType, String loginId) {
        // getDeclaredMethod matches parameter types exactly, so the target must declare int, not
        // Integer, followed by String.
        invoke("onUserLogin", new Class[]{int.class, String.class}, accountType, loginId);
    }

    private void invoke(String name, Class<?>[] types, Object... args) {
        if (aceTp == null) {
            return;
        }
        try {
            Method method = aceTp.getDeclaredMethod(name, types);
            method.setAccessible(true);
            method.invoke(name, args);
        } catch (Exception e) {
            AccLog.e("反作弊组件-" + name + "()->异常:" + e);
        }
    }

    private AceTp() {
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 AceTp 对象!");
        }
    }

    public static AceTp getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static AceTp INSTANCE = new AceTp();
    }
}
