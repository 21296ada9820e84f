/*
 * Immutable record of a remembered account; getRefId returns the account name. toString leaves out
 * the password and avatar, so logging an instance does not print the stored secret. For login type
 * 1, createLoginResult fills password with the reply's quick-login token.
 */
package com.nortator.games.sdk.account.bean.account;

/**
 * 历史账号. password 为密码(加密保存)或快速登录token.
 */
public class AccountInfo {
    private final String account;
    private final String password;
    private final String userId;
    private final String nick;
    private final String avatar;

    public AccountInfo(String account, String password, String userId, String nick, String avatar) {
        this.account = account;
        this.password = password;
        this.userId = userId;
        this.nick = nick;
        this.avatar = avatar;
    }

    public String getRefId() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getUserId() {
        return userId;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public String toString() {
        return "AccountInfo{account='" + account + "', userId='" + userId + "', nick='" + nick + "'}";
    }
}
