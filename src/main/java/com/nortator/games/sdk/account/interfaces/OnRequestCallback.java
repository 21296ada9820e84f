/*
 * Success from post carries a null bundle, while login passes its arguments bundle through.
 */
package com.nortator.games.sdk.account.interfaces;

import android.os.Bundle;

public interface OnRequestCallback<T> {

    void onRequestSuccess(T result, Bundle bundle);

    void onRequestFailed(int errorCode, String errorMsg);
}
