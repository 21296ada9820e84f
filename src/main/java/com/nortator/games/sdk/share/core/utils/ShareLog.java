/*
 * Sends share-module error messages to PlatformLog.e under one fixed tag.
 */
package com.nortator.games.sdk.share.core.utils;

import com.nortator.games.sdk.core.utils.PlatformLog;

/**
 * 分享模块日志，统一使用 DL_SDK_SHARE 标签
 */
public class ShareLog {

    private static final String TAG = "DL_SDK_SHARE";

    public static void e(String msg) {
        PlatformLog.e(TAG, msg);
    }

}
