/*
 * Fetches the address of the personal information collection list from the server and opens it in
 * a web view. getPrivacyUrl shows a loading indicator and posts the game id to the base URL plus
 * PRIVACY_URL. The callback then either opens the returned address or shows a toast, and onFinish
 * dismisses the loading indicator. A single lazily created instance is shared.
 */
package com.nortator.games.sdk.launcher.network;

import android.app.Activity;
import android.text.TextUtils;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.launcher.utils.LauncherLog;
import com.nortator.games.sdk.launcher.utils.MyUtils;

import org.json.JSONObject;

import java.util.HashMap;

public class LauncherNetwork {

    //    获取个人信息收集清单地址
    public static final String PRIVACY_URL = "/sdk/privacy/collection/url";

    private LauncherNetwork() {
    }

    public static LauncherNetwork getInstance() {
        return SingleHolder.instance;
    }

    private static class SingleHolder {
        private static final LauncherNetwork instance = new LauncherNetwork();
    }

    /**
     * 从服务器获取个人信息收集清单的地址并打开
     */
    public void getPrivacyUrl(final Activity activity) {
        PlatformSdk.showLoading(activity);
        // The full address is the request client's base URL with the path appended.
        HttpOption option = new HttpOption.Builder().setUrl(HttpRequest.getInstance().getBaseUrl() + PRIVACY_URL).build();
        HashMap<String, Object> body = new HashMap<>();
        body.put("gameid", PlatformSdk.config().gameId());
        HttpRequest.getInstance().request(option, body, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultObj = new JSONObject(result);
                    String url = resultObj.optString("url");
                    // The page opens only with a zero code and a non-empty url, and a missing code
                    // reads as -1. For example, {"code":0,"url":""} shows the server's message, or
                    // the default text if it sent none.
                    if (resultObj.optInt("code", -1) == 0 && !TextUtils.isEmpty(url)) {
                        MyUtils.startWebView(activity, url);
                    } else {
                        PlatformUtils.showToast(activity, resultObj.optString("message", "获取个人信息收集清单失败"));
                    }
                } catch (Exception e) {
                    // Malformed JSON ends up here and shows the default failure text.
                    LauncherLog.e("解析个人信息收集清单地址异常 " + e);
                    PlatformUtils.showToast(activity, "获取个人信息收集清单失败");
                }
            }

            @Override
            public void onFailed(int code, String message) {
                LauncherLog.e("获取个人信息收集清单地址失败 errorCode " + code + " message: " + message);
                // The toast shows the message passed by the request client, unchanged.
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }
}
