/*
 * Receives WeChat's responses. onCreate hands its Intent to a new IWXAPI with this activity as the
 * handler, then finishes. Auth responses go to WeChatShare's login methods, with the auth code on
 * success. Share responses become the SDK's share result code and go to the share callback
 * WeChatShare holds, if one is set.
 */
package com.nortator.paodekuai.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.share.core.share.WeChatShare;
import com.nortator.games.sdk.wechat.modelbase.BaseResp;
import com.nortator.games.sdk.wechat.modelmsg.SendAuth;
import com.nortator.games.sdk.wechat.openapi.IWXAPIEventHandler;
import com.nortator.games.sdk.wechat.openapi.WXAPIFactory;

/**
 * 微信分享、授权结果回调页面：分享结果交给分享回调，授权结果交给 WeChatShare
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        finish();
    }

    /**
     * 1 为微信授权的响应类型，2 为分享的响应类型；errCode 0 成功，-2 用户取消
     */
    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == 1) {
            if (resp.errCode == 0) {
                WeChatShare.getInstance().loginSuccess(((SendAuth.Resp) resp).code);
            } else if (resp.errCode == -2) {
                WeChatShare.getInstance().loginCancel();
            } else {
                WeChatShare.getInstance().loginFailed();
            }
        } else if (resp.getType() == 2) {
            OnShareCallback callback = WeChatShare.getInstance().getShareCallback();
            // Without a callback, the share result is dropped. Otherwise an errCode that is
            // neither 0 nor -2, for example -4, maps to 1.
            if (callback != null) {
                // 分享结果码：0 成功，1 失败，2 取消
                callback.onResult(resp.errCode == 0 ? 0 : resp.errCode == -2 ? 2 : 1);
            }
        }
    }
}
