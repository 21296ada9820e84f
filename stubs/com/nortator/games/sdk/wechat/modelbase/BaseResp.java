/*
 * Stand-in for the WeChat OpenSDK's response base. A response travels back to the app in an Intent's
 * extras: toBundle writes it, fromBundle reads it back (subclasses add their own fields).
 */
package com.nortator.games.sdk.wechat.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("_wxapi_baseresp_errcode", errCode);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("_wxapi_baseresp_errcode");
    }
}
