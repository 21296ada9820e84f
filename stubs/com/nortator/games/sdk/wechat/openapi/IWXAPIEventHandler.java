/*
 * Stand-in for the WeChat OpenSDK's event handler: receives the response rebuilt by IWXAPI.handleIntent.
 */
package com.nortator.games.sdk.wechat.openapi;

import com.nortator.games.sdk.wechat.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    /**
     * The real handler also has onReq, which this stub lacks.
     */
    void onResp(BaseResp resp);
}
