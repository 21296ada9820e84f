/*
 * Reads the login reply fields once, in the constructor, and exposes them unchanged. Because
 * optString returns an empty string for a missing key, no getter returns null, but the JSON object
 * itself must be non-null. The reply keys for the three tokens are lowercase: sdktoken, quicktoken
 * and verifytoken. createLoginResult stores the tokens and the uid and builds the history and
 * safety records from this bean.
 */
package com.nortator.games.sdk.account.bean;

import org.json.JSONObject;

/**
 * 服务器返回的登录用户.
 */
public class LoginBean {
    private final String uid;
    private final String account;
    private final String nick;
    private final String avatar;
    private final String phone;
    private final String sdkToken;
    private final String quickToken;
    private final String verifyToken;

    public LoginBean(JSONObject jo) {
        uid = jo.optString("uid");
        account = jo.optString("account");
        nick = jo.optString("nick");
        avatar = jo.optString("avatar");
        phone = jo.optString("phone");
        sdkToken = jo.optString("sdktoken");
        quickToken = jo.optString("quicktoken");
        verifyToken = jo.optString("verifytoken");
    }

    public String getUid() {
        return uid;
    }

    public String getAccount() {
        return account;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhone() {
        return phone;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public String getQuickToken() {
        return quickToken;
    }

    public String getVerifyToken() {
        return verifyToken;
    }
}
