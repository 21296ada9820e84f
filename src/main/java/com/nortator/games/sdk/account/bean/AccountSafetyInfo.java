/*
 * Immutable holder that createLoginResult builds from a type-1 login reply and stores through
 * SqliteUtils. Values are kept exactly as given.
 */
package com.nortator.games.sdk.account.bean;

/**
 * 账号安全信息(通行证账号): 用户id、账号、绑定的手机号.
 */
public class AccountSafetyInfo {
    private final String uid;
    private final String account;
    private final String phone;

    public AccountSafetyInfo(String uid, String account, String phone) {
        this.uid = uid;
        this.account = account;
        this.phone = phone;
    }

    public String getUid() {
        return uid;
    }

    public String getAccount() {
        return account;
    }

    public String getPhone() {
        return phone;
    }
}
