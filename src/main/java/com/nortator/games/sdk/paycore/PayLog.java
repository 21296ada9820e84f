/*
 * Forwards debug, error and info messages to PlatformLog under the pay-core tag, unless the caller
 * passes a tag. The doubled-letter methods write straight to android.util.Log with the same tag
 * rules, bypassing PlatformLog.
 */
package com.nortator.games.sdk.paycore;

import com.nortator.games.sdk.core.utils.PlatformLog;

public class PayLog {
    /**
     * Default tag for every one-argument method; it differs from the cashier logger's tag, so the
     * two modules' output can be told apart.
     */
    public static final String TAG = "DL_SDK_PAY";

    public static void d(String msg){
        PlatformLog.d(TAG,msg);
    }

    public static void e(String msg){
        PlatformLog.e(TAG,msg);
    }

    public static void i(String msg){
        PlatformLog.i(TAG,msg);
    }
    public static void d(String tag,String msg){
        PlatformLog.d(tag,msg);
    }

    public static void e(String tag,String msg){
        PlatformLog.e(tag,msg);
    }

    public static void i(String tag,String msg){
        PlatformLog.i(tag,msg);
    }

    public static void dd(String msg){
        android.util.Log.d(TAG,msg);
    }

    public static void ee(String msg){
        android.util.Log.e(TAG,msg);
    }

    public static void ii(String msg){
        android.util.Log.i(TAG,msg);
    }
    public static void dd(String tag,String msg){
        android.util.Log.d(tag,msg);
    }

    public static void ee(String tag,String msg){
        android.util.Log.e(tag,msg);
    }

    public static void ii(String tag,String msg){
        android.util.Log.i(tag,msg);
    }
}
