/*
 * Receives one RealNameInfo result carrying real-name and anti-addiction fields.
 */
package com.nortator.games.sdk.core.interfaces;

import com.nortator.games.sdk.core.bean.login.RealNameInfo;

public interface OnRealNameCallback {

    void onResult(RealNameInfo realNameInfo);
}
