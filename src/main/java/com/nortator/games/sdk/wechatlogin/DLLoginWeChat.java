/*
 * Pulls profile data from the SDK server after the player confirms. syncWeChatInfo shows a
 * confirmation dialog on the UI thread, and only a click on its sync button starts the request.
 * requestWeChatInfo posts the stored SDK token and shows the loading indicator meanwhile. When the
 * server answers with code 0, it passes gender, nickname and the two avatar fields to the
 * callback.
 */
package com.nortator.games.sdk.wechatlogin;

import android.app.Activity;

import com.nortator.games.sdk.account.interfaces.account.OnSyncWeChatInfoCallback;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.wechatlogin.ui.SyncDataDialog;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 微信组件: 同步微信信息(昵称、头像、性别).
 */
public class DLLoginWeChat {

    public static DLLoginWeChat sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static final DLLoginWeChat INSTANCE = new DLLoginWeChat();
    }

    private DLLoginWeChat() {
        // During the holder's first construction sharedInstance() still returns null. Only a
        // second construction, for example through reflection, throws.
        if (DLLoginWeChat.sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 " + DLLoginWeChat.class.getSimpleName() + " 对象!");
        }
    }

    /**
     * 由脚本线程调用, 界面操作转到主线程.
     */
    public void syncWeChatInfo(final Activity activity, final OnSyncWeChatInfoCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new SyncDataDialog(activity).setSyncClickListener(new SyncDataDialog.onSyncClickListener() {
                    @Override
                    public void onClick() {
                        requestWeChatInfo(activity, callback);
                    }
                }).show();
            }
        });
    }

    private void requestWeChatInfo(final Activity activity, final OnSyncWeChatInfoCallback callback) {
        PlatformSdk.showLoading(activity);
        HttpOption option = new HttpOption.Builder().setUrl(HttpRequest.getInstance().getBaseUrl() + "/sdk/wechat/syncinfo").build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    // getInt throws when code is missing, and the catch turns that into the
                    // generic error toast. The opt getters return 0 or an empty string for missing
                    // fields instead of throwing.
                    if (jo.getInt("code") == 0) {
                        PlatformUtils.showToast(activity, "同步成功");
                        // Only this branch calls the callback. A non-zero code, a parse error or a
                        // network failure shows a toast and leaves the callback uncalled.
                        callback.onResult(jo.optInt("gender"), jo.optString("nick"), jo.optString("avatar"), jo.optString("avatarurl"));
                    } else {
                        PlatformUtils.showToast(activity, jo.optString("message"));
                    }
                } catch (Exception e) {
                    AccLog.e("同步微信信息->解析异常:" + e);
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                // Pairs with the showLoading call made before the request.
                PlatformSdk.dismissLoading();
            }
        });
    }
}
