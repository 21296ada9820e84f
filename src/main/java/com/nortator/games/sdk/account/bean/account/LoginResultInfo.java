/*
 * Immutable result passed to the game's login handling. After a successful login,
 * createLoginResult builds it with resultCode 0, code 0, the server message, the login type from
 * AccConfig and the reply's verify token, for example (0, 0, message, 1, token) after a pass
 * login.
 */
package com.nortator.games.sdk.account.bean.account;

/**
 * 登录结果. resultCode: 0 成功, 1 失败, 2 取消; code: 错误码, 成功时为0.
 */
public class LoginResultInfo {
    private final int resultCode;
    private final int code;
    private final String message;
    private final int loginType;
    private final String verifyToken;

    public LoginResultInfo(int resultCode, int code, String message, int loginType, String verifyToken) {
        this.resultCode = resultCode;
        this.code = code;
        this.message = message;
        this.loginType = loginType;
        this.verifyToken = verifyToken;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getVerifyToken() {
        return verifyToken;
    }
}
