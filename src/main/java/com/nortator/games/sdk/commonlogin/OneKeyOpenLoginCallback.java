/*
 * Callback for opening the one-key login page: success, or failure with a code and message.
 */
package com.nortator.games.sdk.commonlogin;

public interface OneKeyOpenLoginCallback {

    void onOpenLoginSuccess();

    void onOpenLoginFailure(int code, String result);
}
