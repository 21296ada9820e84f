/*
 * Delivers gender, nickName, headPic and headPicURL together in a single onResult call.
 */
package com.nortator.games.sdk.account.interfaces.account;

public interface OnSyncWeChatInfoCallback {

    void onResult(int gender, String nickName, String headPic, String headPicURL);
}
