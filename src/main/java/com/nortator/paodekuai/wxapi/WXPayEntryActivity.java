/*
 * Hands the Intent WeChat starts it with to a new IWXAPI, then closes. Each response goes
 * unchanged to DLWX.onResp.
 */
package com.nortator.paodekuai.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.nortator.games.sdk.paywx.DLWX;
import com.nortator.games.sdk.wechat.modelbase.BaseResp;
import com.nortator.games.sdk.wechat.openapi.IWXAPIEventHandler;
import com.nortator.games.sdk.wechat.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页面：微信把支付结果交给这里，再转给 DLWX
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        // finish() comes right after handleIntent, so this activity never stays as a screen of its
        // own.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        DLWX.onResp(resp);
    }
}
