/*
 * Public entry point for the login flow. Every method except onAppCreate passes its arguments
 * unchanged to the Account core instance. onAppCreate registers a lifecycle observer with DLCore
 * so that activity results reach Account. Login outcomes come back through the callback given to
 * setCallback, not as return values. The one instance lives in a nested holder class.
 */
package com.nortator.games.sdk.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.interfaces.LifecycleInterface;

import java.util.List;

/**
 * 登录组件对外接口.
 */
public class DLLogin {

    public static DLLogin sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static final DLLogin INSTANCE = new DLLogin();
    }

    /**
     * The first construction happens while the holder's field is still null, so it passes; any
     * later attempt, for example by reflection, throws.
     */
    private DLLogin() {
        if (DLLogin.sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 " + DLLogin.class.getSimpleName() + " 对象!");
        }
    }

    /**
     * 游戏Activity的结果(拍照、相册、裁剪)转给账号组件.
     */
    public void onAppCreate(Application application) {
        // A new observer is registered on every call, and the application argument is never used.
        DLCore.lifecycle().addObserver(new LifecycleInterface() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                Account.getInstance().onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    public void loginInit(Activity activity) {
        Account.getInstance().init(activity);
    }

    public void setCallback(OnLoginCallback callback) {
        Account.getInstance().setLoginCallback(callback);
    }

    public void syncRecordInfo(List<AccountInfo> dataList, int loginType) {
        Account.getInstance().syncRecordInfo(dataList, loginType);
    }

    public void login() {
        Account.getInstance().login();
    }

    public void login(int loginType) {
        Account.getInstance().login(loginType);
    }

    public void reLogin() {
        Account.getInstance().reLogin();
    }

    public void showLoginPanel(boolean isLogin, String loginPanelMsg, boolean isToast) {
        Account.getInstance().showLoginPanel(isLogin, loginPanelMsg, isToast);
    }
}
