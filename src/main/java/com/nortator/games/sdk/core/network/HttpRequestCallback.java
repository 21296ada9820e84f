package com.nortator.games.sdk.core.network;

/**
 * 请求结果，都在主线程回调：先 onSuccess 或 onFailed，再 onFinish
 */
public interface HttpRequestCallback {

    /**
     * @param result 服务器返回的原始内容
     */
    void onSuccess(String result);

    /**
     * code is the HTTP status, or -1 when there is no network or an exception occurs.
     */
    void onFailed(int code, String message);

    void onFinish();
}
