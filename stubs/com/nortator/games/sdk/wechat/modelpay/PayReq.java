/*
 * Stand-in for the WeChat OpenSDK's pay request. The WeChat app it plays pays nothing: it answers a user
 * cancel (-2), or a common error (-1) for an order without its ids or signature. Only a test's own call to
 * answerNextPaid() makes the next answer paid (0).
 */
package com.nortator.games.sdk.wechat.modelpay;

import android.text.TextUtils;

import com.nortator.games.sdk.wechat.modelbase.BaseReq;
import com.nortator.games.sdk.wechat.modelbase.BaseResp;

public class PayReq extends BaseReq {
    private static boolean paidNext;

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    public static synchronized void answerNextPaid() {
        paidNext = true;
    }

    @Override
    public BaseResp stubAnswer() {
        PayResp resp = new PayResp();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(partnerId) || TextUtils.isEmpty(prepayId) || TextUtils.isEmpty(sign)) {
            resp.errCode = -1;
            return resp;
        }
        synchronized (PayReq.class) {
            resp.errCode = paidNext ? 0 : -2;
            paidNext = false;
        }
        return resp;
    }
}
