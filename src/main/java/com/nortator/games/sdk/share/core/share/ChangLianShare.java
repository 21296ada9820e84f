/*
 * Holds one instance, created on the first getInstance() through the holder class. It exposes the
 * class lookup that its own init() and ShareUtils.getPlatform both rely on; ShareUtils then builds
 * an object from the returned class.
 */
package com.nortator.games.sdk.share.core.share;

import com.nortator.games.sdk.core.utils.PlatformLog;

import java.lang.reflect.Method;

/**
 * Reflection bridge to an optional ChangLian component, in the same way as DouYinShare; when the
 * class is absent every call only logs.
 */
public class ChangLianShare {

    public void init() {
        Class<?> changLianClazz = getChangLian();

        if (changLianClazz != null) {
            try {
                // getDeclaredMethod only finds a method declared on that class itself, and
                // setAccessible lets a non-public init be called.
                Method getMethod = changLianClazz.getDeclaredMethod("init");
                getMethod.setAccessible(true);
                getMethod.invoke("init");

            } catch (Exception e) {
                PlatformLog.e("CL分享组件-init()->异常:" + e.toString());
            }
        }
    }

    /**
     * 获取畅联分享Class
     */
    public Class<?> getChangLian() {
        try {
            // Any exception while loading is reported as the component being missing and yields
            // null, which makes init() skip its work.
            return Class.forName("com.nortator.games.sdk.share.changlian.platform.ChangLian");
        } catch (Exception e) {
            PlatformLog.e("CL分享组件不存在");
            return null;
        }
    }

    private ChangLianShare() {
        // While the holder is building the first instance, getInstance() still returns null, so
        // the check passes. A later constructor call, for example through reflection, finds the
        // instance and throws.
        if (ChangLianShare.getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 " + ChangLianShare.class.getSimpleName() + " 对象!");
        }
    }

    private static class SingleHolder {
        private static final ChangLianShare INSTANCE = new ChangLianShare();
    }

    public static ChangLianShare getInstance() {
        return ChangLianShare.SingleHolder.INSTANCE;
    }

}
