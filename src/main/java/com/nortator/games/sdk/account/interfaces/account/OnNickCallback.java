/*
 * Game-side callback that DLAccount.modifyUserNick hands to Account together with canEdit.
 */
package com.nortator.games.sdk.account.interfaces.account;

public interface OnNickCallback {

    void onResult(String nick, long mChangeNameTimes, long mChangeNameCost, long mDouBalance);
}
