/*
 * Logging front end for the core SDK: each call is appended to the local Logan log with an INFO or
 * ERROR type and the tag in front of the message. Logcat output for d, e and i depends on
 * ConfigImpl's debug flag, while ee always prints. The one-argument forms use the DL_SDK_CORE tag.
 */
package com.nortator.games.sdk.core.utils;

import android.util.Log;

import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.logan.DLLoganLog;
import com.nortator.games.sdk.core.logan.DLLoganType;

/**
 * 核心日志：d / e / i 只在测试环境输出到 logcat，ee 总是输出；每条都写入本地日志文件
 */
public class PlatformLog {
    public final static String TAG = "DL_SDK_CORE";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    /**
     * 无条件打印
     */
    public static void ee(String msg) {
        Log.e(TAG, msg);
        DLLoganLog.w(TAG + " " + msg, DLLoganType.ERROR);
    }

    public static void d(String tag, String msg) {
        if (ConfigImpl.getInstance().isDebug()) {
            Log.d(tag, msg);
        }
        // d and i both write INFO entries, so the Logan file does not tell debug messages from
        // info messages.
        DLLoganLog.w(tag + " " + msg, DLLoganType.INFO);
    }

    public static void e(String tag, String msg) {
        if (ConfigImpl.getInstance().isDebug()) {
            Log.e(tag, msg);
        }
        DLLoganLog.w(tag + " " + msg, DLLoganType.ERROR);
    }

    public static void i(String tag, String msg) {
        if (ConfigImpl.getInstance().isDebug()) {
            Log.i(tag, msg);
        }
        DLLoganLog.w(tag + " " + msg, DLLoganType.INFO);
    }
}
