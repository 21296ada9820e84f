/*
 * Stand-in for the WeChat OpenSDK's request base (repackaged here under com.nortator.games.sdk.wechat).
 * Each request class of the stand-in says what the WeChat app answers to it.
 */
package com.nortator.games.sdk.wechat.modelbase;

public abstract class BaseReq {

    /** The answer the WeChat app gives to this request; null when it gives none. */
    public BaseResp stubAnswer() {
        return null;
    }
}
