/*
 * Fixed user-facing messages for network failures and bad server data, read through getMessage.
 */
package com.nortator.games.sdk.core.code;

public enum ErrorResult {
    NETWORK_EXCEPTION("网络异常，请检查网络后重试"),
    RESULT_ERROR("数据异常，请稍后重试");

    private final String message;

    ErrorResult(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
