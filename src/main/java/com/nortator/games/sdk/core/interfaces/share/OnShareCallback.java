package com.nortator.games.sdk.core.interfaces.share;

/**
 * 分享结果：0 成功，1、2、3 为失败类型
 */
public interface OnShareCallback {

    /**
     * Any value other than 0 is a failure.
     */
    void onResult(int shareStatusCode);
}
