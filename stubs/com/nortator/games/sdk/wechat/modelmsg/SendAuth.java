/*
 * Stand-in for the WeChat OpenSDK's authorisation request and its answer (type 1). The WeChat app it plays
 * authorises every request, with a code made from the request's state.
 */
package com.nortator.games.sdk.wechat.modelmsg;

import android.os.Bundle;

import com.nortator.games.sdk.wechat.modelbase.BaseReq;
import com.nortator.games.sdk.wechat.modelbase.BaseResp;

public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public BaseResp stubAnswer() {
            Resp resp = new Resp();
            // Equal states, even null, give equal codes, unlike WeChat's one-use codes.
            resp.code = "code_" + Integer.toHexString(String.valueOf(state).hashCode());
            return resp;
        }
    }

    public static class Resp extends BaseResp {
        public String code;

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("_wxapi_auth_code", code);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString("_wxapi_auth_code");
        }
    }
}
