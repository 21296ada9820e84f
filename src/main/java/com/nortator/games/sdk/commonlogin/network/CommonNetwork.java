/*
 * Singleton for the passport component's network calls. Its one request sets login type 1 in
 * AccConfig, sends the carrier token to AccountNetwork.login as ONE_KEY_LOGIN and relays the
 * outcome to the caller's loginCallback. On success it records one-key login in AccSharedUtils
 * first. On failure it switches the host back to the LANDING page before relaying the error.
 */
package com.nortator.games.sdk.commonlogin.network;

import android.app.Activity;
import android.os.Bundle;

import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.AccSharedUtils;

import java.util.HashMap;

/**
 * 通行证组件的网络请求.
 */
public class CommonNetwork {

    /**
     * 一键登录: 把运营商token交给服务器换取登录结果(通行证登录), 成功后记下是一键登录, 失败时回到着陆页.
     */
    public void verifyRealNameStatus(final Activity activity, String token, final FragmentHandleAble handleAble,
                                     OnRequestCallback<String> openIdCallback, final OnRequestCallback<LoginBean> loginCallback) {
        // Set before the request, so any login result built while it runs carries type 1.
        AccConfig.nowLoginType = 1;
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        AccountNetwork.getInstance().login(activity, AccountNetwork.ONE_KEY_LOGIN, params, null, new Bundle(), null, handleAble,
                new OnRequestCallback<LoginBean>() {
                    @Override
                    public void onRequestSuccess(LoginBean result, Bundle bundle) {
                        // The flag is written before the caller is told, so code reacting to
                        // success already sees it.
                        AccSharedUtils.setOneKeyLogin(activity, true);
                        loginCallback.onRequestSuccess(result, bundle);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errorMsg) {
                        // 授权页已关闭, 回到着陆页选择其他登录方式
                        handleAble.switchDialog("LANDING", null);
                        // The caller is notified only after the host has switched to LANDING.
                        loginCallback.onRequestFailed(errorCode, errorMsg);
                    }
                });
    }

    private CommonNetwork() {
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 CommonNetwork 对象!");
        }
    }

    public static CommonNetwork getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static CommonNetwork INSTANCE = new CommonNetwork();
    }
}
