/*
 * Game-side callback that DLAccount.modifyUserGender hands to Account unchanged.
 */
package com.nortator.games.sdk.account.interfaces.account;

public interface OnGenderCallback {

    void onResult(int gender);
}
