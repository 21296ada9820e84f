/*
 * Public entry point for account features used after login. Each method passes its arguments
 * unchanged to the Account core instance and returns nothing, so results arrive only through the
 * callbacks the caller supplies. The one instance is created lazily inside a nested holder class.
 */
package com.nortator.games.sdk.account;

import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.account.OnAvatarCallback;
import com.nortator.games.sdk.account.interfaces.account.OnGenderCallback;
import com.nortator.games.sdk.account.interfaces.account.OnNickCallback;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;

/**
 * 账号组件对外接口(登录后的账号功能).
 */
public class DLAccount {

    public static DLAccount sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static final DLAccount INSTANCE = new DLAccount();
    }

    /**
     * While the holder is creating the one instance, its INSTANCE field is still unassigned, so
     * this check sees null and passes. Any later construction, for example by reflection, finds
     * the instance and throws.
     */
    private DLAccount() {
        if (DLAccount.sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 " + DLAccount.class.getSimpleName() + " 对象!");
        }
    }

    public void upgradeGuest() {
        Account.getInstance().upgradeGuest();
    }

    public void openAccountSafety() {
        Account.getInstance().openAccountSafety();
    }

    public void authRealName(OnRealNameCallback callback) {
        Account.getInstance().authRealName(callback);
    }

    public void modifySystemAvatar(String avatarId, OnAvatarCallback callback) {
        Account.getInstance().modifySystemAvatar(avatarId, callback);
    }

    public void modifyCustomAvatar(OnAvatarCallback callback) {
        Account.getInstance().modifyCustomAvatar(callback);
    }

    public void modifyUserGender(int gender, OnGenderCallback callback) {
        Account.getInstance().modifyUserGender(gender, callback);
    }

    public void modifyUserNick(boolean canEdit, OnNickCallback callback) {
        Account.getInstance().modifyUserNick(canEdit, callback);
    }

    public void unregister() {
        Account.getInstance().unregister();
    }

    public void feedback() {
        Account.getInstance().feedback();
    }
}
