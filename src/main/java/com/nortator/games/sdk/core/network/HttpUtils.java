/*
 * Two static helpers: a connectivity check used before requests are sent, and a builder for the
 * header that lists which form fields the caller has already encoded.
 */
package com.nortator.games.sdk.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class HttpUtils {
    /**
     * 告诉服务器哪些请求字段是 AES 编码过的
     */
    public static final String ENCODE_HEADER = "encode-fields";

    /**
     * A null context or a missing ConnectivityManager counts as offline; otherwise it is connected
     * only when an active network exists and reports isConnected.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 只声明字段已编码，不做加密（调用方传入的值已加密）
     */
    public static Map<String, Object> setEncodeHeaders(String... fields) {
        Map<String, Object> headers = new HashMap<>();
        // Field names join with commas, e.g. ('uid', 'token') gives 'uid,token'; calling it with
        // no fields gives an empty value.
        headers.put(ENCODE_HEADER, TextUtils.join(",", fields));
        return headers;
    }
}
