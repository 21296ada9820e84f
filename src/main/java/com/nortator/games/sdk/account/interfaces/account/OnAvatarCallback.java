/*
 * Game-side callback that DLAccount's two avatar methods hand to Account unchanged.
 */
package com.nortator.games.sdk.account.interfaces.account;

public interface OnAvatarCallback {

    void onResult(String headPicId, String headPicURL);
}
