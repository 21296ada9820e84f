/*
 * Reaches an optional WeChat share component by class name and reflection, forwarding init, login,
 * share-scene and login-result calls and fetching its share callback. Each method resolves the
 * class with getWeChatShare, looks up the same-named declared method and invokes it without an
 * instance, logging any exception instead of throwing. When the component is absent, each void
 * call does nothing and getShareCallback returns null. WeChatShare itself is a holder-based
 * singleton.
 */
package com.nortator.games.sdk.share.core.share;

import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.core.interfaces.share.OnWeChatLoginCallback;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.lang.reflect.Method;

public class WeChatShare {

    private static class SingleHolder {
        /**
         * During this initialization getInstance still returns null, which lets the constructor's
         * guard pass once.
         */
        private static WeChatShare INSTANCE = new WeChatShare();
    }

    private WeChatShare() {
        if (WeChatShare.getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 " + WeChatShare.class.getSimpleName() + " 对象!");
        }
    }

    public static WeChatShare getInstance() {
        return WeChatShare.SingleHolder.INSTANCE;
    }


    /**
     * Static, unlike getDouYin, so it works without the instance; a missing class is logged and
     * yields null.
     */
    public static Class<?> getWeChatShare() {
        try {
            return Class.forName("com.nortator.games.sdk.share.wechat.platform.WeChat");
        } catch (Exception e) {
            PlatformLog.e("WX分享组件不存在");
            return null;
        }

    }


    public void init() {
        Class<?> weChatShare = getWeChatShare();

        if (weChatShare != null) {
            try {
                Method getMethod = weChatShare.getDeclaredMethod("init");
                getMethod.setAccessible(true);
                getMethod.invoke("init");

            } catch (Exception e) {
                PlatformLog.e("反射获取 WX分享初始化方法 发生异常" + e.toString());
            }
        }
    }


    /**
     * If the component is missing or the call throws, this method never calls the callback.
     */
    public void wechatLogin(OnWeChatLoginCallback callback) {
        Class<?> weChatShare = getWeChatShare();

        if (weChatShare != null) {
            try {
                Method getMethod = weChatShare.getDeclaredMethod("wechatLogin", OnWeChatLoginCallback.class);
                getMethod.setAccessible(true);
                getMethod.invoke("wechatLogin", callback);

            } catch (Exception e) {
                PlatformLog.e("反射获取 WX分享中的微信登录 发生异常" + e.toString());
            }
        }
    }


    public void setShareScene(int scene) {
        Class<?> weChatShare = getWeChatShare();

        if (weChatShare != null) {
            try {
                // Lookup uses int.class, so the target must take a primitive int; invoke boxes
                // scene to Integer and unboxes it for the call.
                Method getMethod = weChatShare.getDeclaredMethod("setShareScene", int.class);
                getMethod.setAccessible(true);
                getMethod.invoke("setShareScene", scene);

            } catch (Exception e) {
                PlatformLog.e("反射获取 WX分享中的setShareScene() 发生异常" + e.toString());
            }
        }
    }


    public void loginSuccess(String code) {
        Class<?> weChatShare = getWeChatShare();

        if (weChatShare != null) {
            try {
                Method getMethod = weChatShare.getDeclaredMethod("loginSuccess", String.class);
                getMethod.setAccessible(true);
                // The code string is passed on as received, null included.
                getMethod.invoke("loginSuccess", code);

            } catch (Exception e) {
                PlatformLog.e("WX分享组件-loginSuccess()->异常:" + e.toString());
            }
        }
    }


    public void loginFailed() {
        Class<?> weChatShare = getWeChatShare();

        if (weChatShare != null) {
            try {
                Method getMethod = weChatShare.getDeclaredMethod("loginFailed");
                getMethod.setAccessible(true);
                getMethod.invoke("loginFailed");

            } catch (Exception e) {
                PlatformLog.e("WX分享组件-loginFailed()->异常:" + e.toString());
            }
        }
    }


    public void loginCancel() {
        Class<?> weChatShare = getWeChatShare();

        if (weChatShare != null) {
            try {
                Method getMethod = weChatShare.getDeclaredMethod("loginCancel");
                getMethod.setAccessible(true);
                getMethod.invoke("loginCancel");

            } catch (Exception e) {
                PlatformLog.e("WX分享组件-loginCancel()->异常:" + e.toString());
            }
        }
    }


    public OnShareCallback getShareCallback() {
        Class<?> weChatShare = getWeChatShare();

        if (weChatShare != null) {
            try {
                // Looks up a method named onShareCallback; a result of another type makes the cast
                // throw ClassCastException, which is caught below and leads to null.
                Method getMethod = weChatShare.getDeclaredMethod("onShareCallback");
                getMethod.setAccessible(true);
                return (OnShareCallback) getMethod.invoke("onShareCallback");

            } catch (Exception e) {
                PlatformLog.e("WX分享组件-onShareCallback()->异常:" + e.toString());
            }
        }
        // Reached when the class is missing or any step above threw.
        return null;
    }

}
