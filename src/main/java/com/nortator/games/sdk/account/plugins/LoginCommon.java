/*
 * Wraps the pass-login component's one-key login. init starts it and only logs the outcome,
 * isOneKeyInit reports whether it is ready, and openOneKeyLogin shows the authorisation page. When
 * that page cannot open, openOneKeyLogin asks the host to switch to the LANDING page with a null
 * bundle. init and isOneKeyInit check AccConfig.commonExists before touching OneKeyLogin, but
 * openOneKeyLogin has no such check. The single instance is held in a nested class.
 */
package com.nortator.games.sdk.account.plugins;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.commonlogin.OneKeyInitCallback;
import com.nortator.games.sdk.commonlogin.OneKeyLogin;
import com.nortator.games.sdk.commonlogin.OneKeyOpenLoginCallback;

/**
 * 通行证组件(含一键登录)的桥接.
 */
public class LoginCommon {

    /**
     * 初始化一键登录(预取号), 结果只记录日志; 是否可用由isOneKeyInit查询.
     */
    public void init(Activity activity) {
        // When the component is not packaged, the method returns before OneKeyLogin is touched.
        if (!AccConfig.commonExists()) {
            return;
        }
        OneKeyLogin.getInstance().init(activity, new OneKeyInitCallback() {
            @Override
            public void onInitSuccess() {
                AccLog.d("一键登录初始化成功");
            }

            @Override
            public void onInitFailure(int code, String result) {
                AccLog.e("一键登录初始化失败 code: " + code + " result: " + result);
            }
        });
    }

    public boolean isOneKeyInit() {
        // Short-circuits to false without touching OneKeyLogin when the component is absent.
        return AccConfig.commonExists() && OneKeyLogin.getInstance().isInit();
    }

    /**
     * 打开一键登录授权页, 打不开时改为着陆页.
     */
    public void openOneKeyLogin(FragmentActivity activity, final FragmentHandleAble handleAble) {
        OneKeyLogin.getInstance().openLoginAuth(activity, handleAble, new OneKeyOpenLoginCallback() {
            @Override
            public void onOpenLoginSuccess() {
                AccLog.d("一键登录授权页已打开");
            }

            @Override
            public void onOpenLoginFailure(int code, String result) {
                AccLog.e("一键登录授权页打开失败 code: " + code + " result: " + result);
                // On this fallback, handleAble must be non-null, because it is dereferenced here.
                handleAble.switchDialog("LANDING", null);
            }
        });
    }

    private LoginCommon() {
        // The first construction runs while the holder's field is still null and passes; any later
        // one throws.
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 LoginCommon 对象!");
        }
    }

    public static LoginCommon getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static LoginCommon INSTANCE = new LoginCommon();
    }
}
