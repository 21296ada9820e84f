/*
 * Stand-in for the WeChat OpenSDK's pay response (type 5, COMMAND_PAY_BY_WX).
 */
package com.nortator.games.sdk.wechat.modelpay;

import com.nortator.games.sdk.wechat.modelbase.BaseResp;

public class PayResp extends BaseResp {

    @Override
    public int getType() {
        return 5;
    }
}
