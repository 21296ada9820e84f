/*
 * Forwards the application's attachBaseContext and onCreate calls to the Nortator SDK, before any
 * activity starts.
 */
package com.nortator.paodekuai;

import android.app.Application;
import android.content.Context;

import com.nortator.sdk.nortator.NortatorSdkUtil;

public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        NortatorSdkUtil.onAppCreate(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        NortatorSdkUtil.attachBaseContext(base);
    }
}
