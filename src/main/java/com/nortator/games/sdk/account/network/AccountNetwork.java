/*
 * Sends the account HTTP requests and turns the server replies into callbacks. Login requests go
 * through login, which adds device, game and app fields and passes the raw reply to
 * createLoginResult. On success, createLoginResult stores the tokens, login type, uid and
 * real-name data, plus the pass account for type 1, then closes the login UI and notifies the
 * game. Every other request goes through the private post pair, which adds the stored sdktoken,
 * shows a loading indicator, and treats code 0 as success and anything else as a toast plus a
 * failure. Small adapters reshape the JSON before it reaches the caller. The one instance is
 * reached through getInstance.
 */
package com.nortator.games.sdk.account.network;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.interfaces.OnUserInfoRequestCallback;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.account.utils.BiUtils;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.JsonParseUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号网络请求. 服务器统一返回 {"code":0,"message":...}, code不为0时提示message.
 */
public class AccountNetwork {
    /** 通行证账号密码登录(password为AES编码) */
    public static final String COMMON_LOGIN = "/sdk/pass/login";
    /** 通行证注册并登录 */
    public static final String COMMON_REGISTER = "/sdk/pass/register";
    /** 快速登录token登录 */
    public static final String QUICK_LOGIN = "/sdk/quicklogin";
    /** sdkToken自动登录 */
    public static final String AUTO_LOGIN = "/sdk/autologin";
    /** 微信授权code登录 */
    public static final String WECHAT_LOGIN = "/sdk/wechat/login";
    /** 一键登录token登录 */
    public static final String ONE_KEY_LOGIN = "/sdk/onekey/login";
    /**
     * Every path from here on is used only through post, so each of these requests carries the
     * stored sdktoken. The full URL is HttpRequest's base URL followed by the path.
     */
    public static final String USER_INFO = "/sdk/user/info";
    public static final String SYSTEM_AVATAR = "/sdk/user/avatar/system";
    public static final String CUSTOM_AVATAR = "/sdk/user/avatar/custom";
    public static final String USER_GENDER = "/sdk/user/gender";
    public static final String UNREGISTER_URL = "/sdk/user/unregister/url";
    public static final String FEEDBACK_URL = "/sdk/user/feedback/url";
    public static final String AUTHORIZE_VERIFY = "/sdk/authorize/verify";
    /** 游客绑定通行证账号(password为AES编码) */
    public static final String GUEST_UPGRADE = "/sdk/guest/upgrade";
    public static final String USER_NICK = "/sdk/user/nick";

    /**
     * 登录请求: 带上设备号、游戏id和应用信息, 结果交给createLoginResult.
     */
    public void login(final Activity activity, String path, HashMap<String, Object> params, Map<String, Object> headers,
                      final Bundle arguments, final DialogFragment fragment, final FragmentHandleAble handleAble,
                      final OnRequestCallback<LoginBean> listener) {
        AccLog.d("登录请求->" + path);
        // These keys are written into the caller's own map and replace any deviceid, gameid or
        // appinfo already there; a reused map keeps them afterwards.
        params.put("deviceid", PlatformSdk.config().deviceId());
        params.put("gameid", PlatformSdk.config().gameId());
        params.put("appinfo", BiUtils.getInstance().getJson());
        HttpOption.Builder builder = new HttpOption.Builder().setUrl(HttpRequest.getInstance().getBaseUrl() + path);
        // Headers are optional; when headers is null, none are set on the builder here.
        if (headers != null) {
            builder.setHeaders(headers);
        }
        // The loading indicator is dismissed only in onFinish, not in the success or failure
        // branches.
        PlatformSdk.showLoading(activity);
        HttpRequest.getInstance().request(builder.build(), params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                // The raw reply string goes to createLoginResult, which decides success or failure
                // from the code field and calls the listener itself.
                createLoginResult(activity, result, arguments, fragment, handleAble, listener);
            }

            @Override
            public void onFailed(int code, String message) {
                // On a transport failure the message is toasted and forwarded with its code.
                // Nothing is stored, and IS_LOGIN is left as it was.
                PlatformUtils.showToast(activity, message);
                listener.onRequestFailed(code, message);
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }

    /**
     * 处理登录结果. 成功时保存token、登录方式、用户id、实名信息和通行证账号, 关闭登录页面并回调游戏;
     * 失败时提示服务器的message.
     */
    public void createLoginResult(Activity activity, String result, Bundle arguments, DialogFragment fragment,
                                  FragmentHandleAble handleAble, OnRequestCallback listener) {
        JSONObject jo;
        // getInt is called only to validate the reply. A reply that is not JSON, or whose code is
        // missing or not a number, lands in the catch and is reported as -2 with RESULT_ERROR's
        // message.
        try {
            jo = new JSONObject(result);
            jo.getInt("code");
        } catch (Exception e) {
            AccLog.e("登录结果解析异常:" + e);
            PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
            listener.onRequestFailed(-2, ErrorResult.RESULT_ERROR.getMessage());
            return;
        }
        int code = jo.optInt("code");
        // Any non-zero code marks the user as logged out. For example, the reply
        // {"code":5,"message":"x"} stores IS_LOGIN false, toasts x and calls onRequestFailed(5,
        // "x").
        if (code != 0) {
            String message = jo.optString("message");
            PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", false);
            PlatformUtils.showToast(activity, message);
            listener.onRequestFailed(code, message);
            return;
        }
        // Missing reply fields become empty strings, so an absent token is stored as an empty
        // string rather than skipped.
        LoginBean loginBean = new LoginBean(jo);
        // The type comes from the value set before the request, not from the reply. If nothing set
        // it, -1 is stored and the type-1 branch below is skipped.
        int loginType = AccConfig.nowLoginType;
        AccSharedUtils.setSdkToken(activity, loginBean.getSdkToken());
        PlatformSharedUtils.setQuickToken(activity, loginBean.getQuickToken());
        AccSharedUtils.setLoginType(activity, loginType);
        AccSharedUtils.setLoginUid(activity, loginBean.getUid());
        // The one-key flag is cleared after every successful login, whatever the login type.
        AccSharedUtils.setOneKeyLogin(activity, false);
        // 实名信息保存在用户信息文件和数据库, 支付和补充实名都读取它
        JsonParseUtils.saveUserInfoData(activity, result);
        SqliteUtils.getInstance().saveRealNameInfo(loginBean.getUid(), JsonParseUtils.getRealNameInfo(activity));
        // For any type other than 1, the account history and safety records are left untouched.
        // For type 1, the quick token fills AccountInfo's password slot.
        if (loginType == 1) {
            // 通行证账号记住快速登录token, 下次自动登录
            SqliteUtils.getInstance().saveCommonAccount(new AccountInfo(loginBean.getAccount(), loginBean.getQuickToken(),
                    loginBean.getUid(), loginBean.getNick(), loginBean.getAvatar()));
            SqliteUtils.getInstance().saveAccSafetyInfo(new AccountSafetyInfo(loginBean.getUid(), loginBean.getAccount(),
                    loginBean.getPhone()));
        }
        // IS_LOGIN becomes true only after all the storage above, and the switch-account flag is
        // cleared before the UI closes.
        PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", true);
        Account.getInstance().setSwitchAccount(false);
        // Either or both of these may be null. dismissAllowingStateLoss avoids the exception a
        // plain dismiss throws once the activity has saved its state.
        if (handleAble != null) {
            handleAble.getHostActivity().finish();
        }
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }
        AccLog.i("登录成功 loginType = " + loginType + " uid = " + loginBean.getUid());
        // The game is notified with resultCode 0 and code 0 before the listener receives the bean
        // and the caller's bundle.
        AccUtils.sendLoginResult(new LoginResultInfo(0, 0, jo.optString("message"), loginType, loginBean.getVerifyToken()));
        listener.onRequestSuccess(loginBean, arguments);
    }

    public void userInfo(Activity activity, final OnRequestCallback<String> callback) {
        // The whole success reply, including code and message, is passed on as a JSON string.
        post(activity, USER_INFO, new HashMap<String, Object>(), new OnRequestCallback<JSONObject>() {
            @Override
            public void onRequestSuccess(JSONObject result, Bundle bundle) {
                callback.onRequestSuccess(result.toString(), bundle);
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
                callback.onRequestFailed(errorCode, errorMsg);
            }
        });
    }

    public void modifySystemAvatar(Activity activity, String avatarId, OnUserInfoRequestCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // avatarResult reduces the reply to the avatar and avatarurl keys.
        params.put("avatarid", avatarId);
        post(activity, SYSTEM_AVATAR, params, avatarResult(callback));
    }

    /**
     * 上传自定义头像(JPEG的Base64).
     */
    public void modifyCustomAvatar(Activity activity, String imgBase64, OnUserInfoRequestCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // The image string is sent as a single parameter, and its size is not checked here.
        params.put("img", imgBase64);
        post(activity, CUSTOM_AVATAR, params, avatarResult(callback));
    }

    public void modifyUserGender(Activity activity, int gender, final OnUserInfoRequestCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("gender", gender);
        post(activity, USER_GENDER, params, new OnRequestCallback<JSONObject>() {
            @Override
            public void onRequestSuccess(JSONObject result, Bundle bundle) {
                Map<String, Object> map = new HashMap<>();
                // optInt returns 0 when the reply has no gender field, so the map then holds 0.
                map.put("gender", result.optInt("gender"));
                callback.onRequestSuccess(map, bundle);
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
                callback.onRequestFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * Both URL getters return only the reply's url field, or an empty string when the reply lacks
     * it.
     */
    public void getUnregisterUrl(Activity activity, OnRequestCallback<String> callback) {
        post(activity, UNREGISTER_URL, new HashMap<String, Object>(), urlResult(callback));
    }

    public void getFeedbackUrl(Activity activity, OnRequestCallback<String> callback) {
        post(activity, FEEDBACK_URL, new HashMap<String, Object>(), urlResult(callback));
    }

    /**
     * 第三方授权登录校验, 成功时返回整个结果(status、message).
     */
    public void authLoginVerify(Activity activity, String url, final OnRequestCallback<String> callback) {
        HashMap<String, Object> params = new HashMap<>();
        // The caller's url is sent as a parameter, and the whole reply reaches the callback as a
        // string.
        params.put("url", url);
        post(activity, AUTHORIZE_VERIFY, params, new OnRequestCallback<JSONObject>() {
            @Override
            public void onRequestSuccess(JSONObject result, Bundle bundle) {
                callback.onRequestSuccess(result.toString(), bundle);
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
                callback.onRequestFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 游客升级为通行证账号, 成功时返回整个结果.
     */
    public void upgradeGuest(Activity activity, String account, String password, OnRequestCallback<JSONObject> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        // This is the only request here that passes headers; they are built by
        // HttpUtils.setEncodeHeaders for the password field. The full reply JSON goes to the
        // callback.
        post(activity, GUEST_UPGRADE, params, HttpUtils.setEncodeHeaders("password"), callback);
    }

    /**
     * 修改昵称, 成功时返回整个结果.
     */
    public void modifyUserNick(Activity activity, String nick, OnRequestCallback<JSONObject> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("nick", nick);
        post(activity, USER_NICK, params, null, callback);
    }

    /**
     * Both avatar requests share this adapter, so callers see the same two keys whichever request
     * ran.
     */
    private OnRequestCallback<JSONObject> avatarResult(final OnUserInfoRequestCallback callback) {
        return new OnRequestCallback<JSONObject>() {
            @Override
            public void onRequestSuccess(JSONObject result, Bundle bundle) {
                Map<String, Object> map = new HashMap<>();
                map.put("avatar", result.optString("avatar"));
                map.put("avatarurl", result.optString("avatarurl"));
                callback.onRequestSuccess(map, bundle);
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
                callback.onRequestFailed(errorCode, errorMsg);
            }
        };
    }

    private OnRequestCallback<JSONObject> urlResult(final OnRequestCallback<String> callback) {
        return new OnRequestCallback<JSONObject>() {
            @Override
            public void onRequestSuccess(JSONObject result, Bundle bundle) {
                callback.onRequestSuccess(result.optString("url"), bundle);
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
                callback.onRequestFailed(errorCode, errorMsg);
            }
        };
    }

    /**
     * 带sdkToken的请求; code为0时回调结果, 否则提示服务器的message.
     */
    private void post(Activity activity, String path, HashMap<String, Object> params, OnRequestCallback<JSONObject> callback) {
        post(activity, path, params, null, callback);
    }

    private void post(final Activity activity, String path, HashMap<String, Object> params, Map<String, Object> headers,
                      final OnRequestCallback<JSONObject> callback) {
        // The token is read from storage when the request is built, so a request started after a
        // new login carries the new token.
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        HttpOption.Builder builder = new HttpOption.Builder().setUrl(HttpRequest.getInstance().getBaseUrl() + path);
        if (headers != null) {
            builder.setHeaders(headers);
        }
        HttpOption option = builder.build();
        PlatformSdk.showLoading(activity);
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    // getInt throws when code is missing, which sends the reply to the catch as
                    // error -2.
                    int code = jo.getInt("code");
                    if (code == 0) {
                        // Success here carries a null bundle, unlike login, which hands back its
                        // arguments.
                        callback.onRequestSuccess(jo, null);
                    } else {
                        // The server's message is both toasted and passed to the callback with its
                        // code.
                        PlatformUtils.showToast(activity, jo.optString("message"));
                        callback.onRequestFailed(code, jo.optString("message"));
                    }
                } catch (Exception e) {
                    AccLog.e("请求结果解析异常:" + e);
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    callback.onRequestFailed(-2, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                PlatformUtils.showToast(activity, message);
                callback.onRequestFailed(code, message);
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }

    private AccountNetwork() {
        // While the holder is initialising, INSTANCE is still null, so the first construction
        // passes; any later one, for example by reflection, throws.
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 AccountNetwork 对象!");
        }
    }

    public static AccountNetwork getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        /**
         * Created when getInstance first loads the holder class, which the JVM does once and
         * thread-safely.
         */
        private static AccountNetwork INSTANCE = new AccountNetwork();
    }
}
