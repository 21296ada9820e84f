package com.nortator.games.sdk.core.interfaces.share;

/**
 * 微信授权登录结果，与微信组件的 loginSuccess / loginFailed / loginCancel 对应
 */
public interface OnWeChatLoginCallback {

    /**
     * code is the value passed along with loginSuccess.
     */
    void onSuccess(String code);

    void onFailed();

    void onCancel();
}
