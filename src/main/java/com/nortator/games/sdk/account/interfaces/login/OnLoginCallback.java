/*
 * DLLogin.setCallback registers it with Account, and ChannelSdk.login hands one to the channel
 * component.
 */
package com.nortator.games.sdk.account.interfaces.login;

import com.nortator.games.sdk.account.bean.account.LoginResultInfo;

public interface OnLoginCallback {

    void onResult(LoginResultInfo info);
}
