/*
 * Sends form-encoded POST requests on a three-thread pool and hands each result to a callback on
 * the main thread. init must run before request: it stores the application context that the
 * connectivity check reads and trims trailing slashes from the configured server address to form
 * getBaseUrl. request checks connectivity, then on a pool thread writes the encoded params and
 * reads the body on a 2xx status. It passes the body or a failure code to deliver, which calls
 * onSuccess or onFailed and then onFinish. The instance is a lazily created singleton shared by
 * all callers.
 */
package com.nortator.games.sdk.core.network;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求：子线程 POST 表单，结果回到主线程
 */
public class HttpRequest {
    /**
     * Connect and read timeouts in milliseconds, 15 seconds each.
     */
    private static final int TIMEOUT = 15000;

    /**
     * At most three requests run at once; further ones wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private Context context;
    private String baseUrl;

    private HttpRequest() {
    }

    /**
     * Holder idiom: INSTANCE is created on the first call, and class loading guarantees a single
     * instance across threads.
     */
    public static HttpRequest getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static final HttpRequest INSTANCE = new HttpRequest();
    }

    /**
     * 服务器地址是测试环境（主机名含 test / dev / sandbox，或是 IP、localhost）时返回 true
     */
    public boolean isDebugByUrl(Context context) {
        // Reads the configured address directly rather than baseUrl, so the result does not depend
        // on init having run.
        String host = Uri.parse(serverUrl()).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase();
        return host.contains("test") || host.contains("dev") || host.contains("sandbox")
                || host.equals("localhost") || host.matches("[0-9.]+");
    }

    public void init(Context context) {
        // Keeps the application context, so a short-lived Activity passed in is not held by the
        // singleton.
        this.context = context.getApplicationContext();
        String url = serverUrl();
        // Strips every trailing slash, e.g. 'a/b//' becomes 'a/b', so callers can append paths
        // that begin with '/'.
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        this.baseUrl = url;
    }

    public String getBaseUrl() {
        // Returns an empty string before init, so concatenating a path yields just the path.
        return baseUrl == null ? "" : baseUrl;
    }

    private String serverUrl() {
        // dl_sdk_server_url wins; server_host is used when the former is null or empty.
        String url = ConfigImpl.getInstance().getConfigStringValue("dl_sdk_server_url");
        return TextUtils.isEmpty(url) ? ConfigImpl.getInstance().getConfigStringValue("server_host") : url;
    }

    public void request(final HttpOption option, final Map<String, Object> params, final HttpRequestCallback callback) {
        // The context is null before init and isNetworkConnected then reports false, so every
        // request fails here until init runs; the failure is still posted to the main thread with
        // code -1.
        if (!HttpUtils.isNetworkConnected(context)) {
            PlatformLog.e("网络不可用:" + option.getUrl());
            deliver(callback, null, -1, ErrorResult.NETWORK_EXCEPTION.getMessage());
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(option.getUrl()).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    // device_id is set before the option headers, and setRequestProperty replaces
                    // existing values, so an option header with the same name overrides it.
                    connection.setRequestProperty("device_id", ConfigImpl.getInstance().deviceId());
                    for (Map.Entry<String, Object> header : option.getHeaders().entrySet()) {
                        connection.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
                    }
                    // Params are encoded before the output stream is opened; an encoding error
                    // jumps to the catch and is reported as a network failure.
                    byte[] body = encodeForm(params).getBytes("UTF-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                    // getResponseCode completes the exchange; a connect or read timeout throws
                    // here and is reported as -1 below.
                    int status = connection.getResponseCode();
                    // Only 2xx counts as success; e.g. 404 goes to onFailed with code 404, and the
                    // body of a non-2xx reply is never read.
                    if (status >= 200 && status < 300) {
                        String result = read(connection.getInputStream());
                        PlatformLog.d("请求成功:" + option.getUrl() + " " + result);
                        // An empty body still gives a non-null empty string, so it reaches
                        // onSuccess; code and message are unused on this path.
                        deliver(callback, result, 0, null);
                    } else {
                        PlatformLog.e("请求失败:" + option.getUrl() + " HTTP " + status);
                        deliver(callback, null, status, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformLog.e("请求异常:" + option.getUrl() + " " + e);
                    // Any exception, such as a malformed URL or a timeout, is reported as -1 with
                    // the network-exception message.
                    deliver(callback, null, -1, ErrorResult.NETWORK_EXCEPTION.getMessage());
                } finally {
                    if (connection != null) {
                        // Runs on every path, so the connection is released after a failure too.
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Posts to the main looper, so callbacks run on the UI thread even when called from the pool.
     * A null result selects onFailed, and onFinish sits in finally, so it follows either branch
     * even if that branch throws.
     */
    private void deliver(final HttpRequestCallback callback, final String result, final int code, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (result != null) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFailed(code, message);
                    }
                } finally {
                    callback.onFinish();
                }
            }
        });
    }

    /**
     * Joins entries as key=value with '&', URL-encoding both as UTF-8 in the map's iteration
     * order; e.g. {a=1, b='x y'} gives 'a=1&b=x+y'. A null value becomes the text 'null', and null
     * or empty params give an empty body.
     */
    private static String encodeForm(Map<String, Object> params) throws Exception {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
        }
        return form.toString();
    }

    /**
     * try-with-resources closes the stream. The bytes are decoded as UTF-8 only at the end, so a
     * multibyte character split across two 4096-byte reads stays intact.
     */
    private static String read(InputStream in) throws Exception {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
