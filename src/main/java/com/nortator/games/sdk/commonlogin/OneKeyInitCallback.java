/*
 * Callback for the result of one-key login initialisation: success, or failure with a code and
 * message.
 */
package com.nortator.games.sdk.commonlogin;

public interface OneKeyInitCallback {

    void onInitSuccess();

    void onInitFailure(int code, String result);
}
