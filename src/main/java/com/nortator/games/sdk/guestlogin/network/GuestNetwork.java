/*
 * Sends the guest login request and routes its outcome. guestLogin shows a loading indicator and
 * builds an HttpOption for the /sdk/guestlogin endpoint with encoded headers. It fills the
 * parameters from the SDK config, shared settings and BI app info, then sends them through the
 * HttpRequest singleton. A successful response goes to AccountNetwork.createLoginResult together
 * with the fragment, arguments, handler and listener. A failure stores IS_LOGIN as false and shows
 * the message as a toast, and onFinish dismisses the indicator.
 */
package com.nortator.games.sdk.guestlogin.network;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.account.utils.BiUtils;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.HashMap;
import java.util.Map;

public class GuestNetwork {

    //游客登录请求
    public static void guestLogin(final Activity activity, final DialogFragment fragment, final Bundle arguments, final FragmentHandleAble fragmentHandleAble, final OnRequestCallback listener) {
        // arguments must be non-null, because toString is called on it directly before anything
        // else runs.
        AccLog.d("游客登录->" + arguments.toString());
        AccUtils.showLoading(fragmentHandleAble, "");
        String appinfo = BiUtils.getInstance().getJson();
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("deviceid", "device_id");
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/guestlogin";
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(url)
                .setHeaders(headers)
                .build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceid", PlatformSdk.config().deviceId());
        params.put("gameid", PlatformSdk.config().gameId());
        // The guest-creation flag comes from PlatformSharedUtils for this activity, not from the
        // SDK config.
        params.put("ignorecreation", PlatformSharedUtils.getGuestIsCanCreate(activity));
        // The value is inverted: a config that requires real-name verification sends 0, and any
        // other config sends 1.
        params.put("ignorerealname", PlatformSdk.config().isMustRealName() ? 0 : 1);
        params.put("appinfo", appinfo);
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {

            @Override
            public void onSuccess(String result) {
                AccountNetwork.getInstance().createLoginResult(activity, result, arguments, fragment, fragmentHandleAble, listener);
            }

            @Override
            public void onFailed(int code, String message) {
                // IS_LOGIN is stored as false before the toast, and the listener is not called on
                // this path.
                PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", false);
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                // The indicator is dismissed here rather than in onSuccess or onFailed, pairing
                // with the showLoading call at the start of guestLogin.
                AccUtils.dismissLoading(fragmentHandleAble);
            }

        });
    }


}
