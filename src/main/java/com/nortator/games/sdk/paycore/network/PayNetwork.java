/*
 * Sends the SDK's payment-related HTTP requests and routes their JSON replies: real-name
 * verification, face-verification parameters, and the fetching of payment parameters that are then
 * handed to a payment plugin. Each request reads the SDK token from shared storage, builds an
 * HttpOption from the shared base URL plus one of the path constants, and sends a parameter map
 * through the shared HttpRequest, with replies arriving through HttpRequestCallback. payRequest
 * adds a per-channel "extra" JSON string built by getExtra, and its success path goes to
 * handleResult, which picks a plugin by comparing the numeric pay type with DLPayType ids. The
 * class is a singleton reached through getInstance.
 */
package com.nortator.games.sdk.paycore.network;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.JsonParseUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.paycore.PayLog;
import com.nortator.games.sdk.paycore.base.DLPayType;
import com.nortator.games.sdk.paycore.plugins.AliPlugin;
import com.nortator.games.sdk.paycore.plugins.AnchorPlugin;
import com.nortator.games.sdk.paycore.plugins.ChanelPlugin;
import com.nortator.games.sdk.paycore.plugins.JdPlugin;
import com.nortator.games.sdk.paycore.plugins.KSPlugin;
import com.nortator.games.sdk.paycore.plugins.LoginPlugin;
import com.nortator.games.sdk.paycore.plugins.UnionPlugin;
import com.nortator.games.sdk.paycore.plugins.WXPlugin;
import com.nortator.games.sdk.paycore.plugins.YYBPlugin;
import com.nortator.games.sdk.paycore.ui.AuthPayFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 支付网络请求类
 */
public class PayNetwork {
    /** 实名认证地址地址 */
    public static final String AUTH = "/sdk/realname/auth";
    /** 请求支付地址 */
    public static final String PAY_URL = "/sdk/pay/info";
    /** 请求实名人脸认证参数地址 */
    public static final String PRE_FACE_VERIFY = "/sdk/pay/face/verification/info";

    /**
     * 实名认证
     */
    public void authVerify(Activity activity, String name, String id, AuthPayFragment.OnRequestCallback<RealNameInfo> listener) {
        PlatformLog.d("实名认证请求->" + name + " idNumber: " + id);
        // The loading indicator shown here is dismissed only in onFinish, so every outcome of the
        // request clears it.
        PlatformSdk.showLoading(activity);
        String URL = HttpRequest.getInstance().getBaseUrl() + AUTH;
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("name", "id");
        HttpOption option = new HttpOption.Builder().setUrl(URL).setHeaders(headers).build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", PlatformSharedUtils.getSdkToken(activity));
        params.put("name", name);
        params.put("id", id);
        params.put("bizid", PlatformSdk.config().bizId());
        // The params map carries the token, the entered name and ID number, and the configured
        // bizid; the header keys passed above match two of these parameter keys.
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    // An empty object, or a reply without "code" (getInt throws), ends in the
                    // generic error toast rather than reaching the listener.
                    if (jo.length() > 0) {
                        int code = jo.getInt("code");
                        if (code == 0) {
                            int status = 0;
                            int interval = 0;
                            int lefttime = 0;
                            String desc = "";
                            // Anti-addiction fields default to 0 and "" when the block is missing,
                            // null, "" or empty; it comes as an object or as its JSON text.
                            String antiIndulgence = jo.optString("antiindulgenceinfo");
                            if (antiIndulgence.startsWith("{")) {
                                JSONObject object = new JSONObject(antiIndulgence);
                                if (object.length() > 0) {
                                    status = object.optInt("status");
                                    interval = object.optInt("interval");
                                    lefttime = object.optInt("lefttime");
                                    desc = object.optString("desc");
                                }
                            }
                            // Top-level fields use opt* getters, so a missing field becomes "" for
                            // strings, 0 for ints and false for "adult" instead of failing the
                            // parse.
                            RealNameInfo info = new RealNameInfo(jo.optString("id"), jo.optString("name"),
                                    jo.optString("freshtime"), jo.optInt("status"),
                                    jo.optString("desc"), jo.optInt("times"), jo.optBoolean("adult"),
                                    status, interval, lefttime, desc);
                            // The new info is stored both through JsonParseUtils and in
                            // LoginPlugin before the listener hears of success, so code run from
                            // the callback sees the updated state.
                            JsonParseUtils.updateRealNameData(activity, info);
                            LoginPlugin.setRealNameInfo(activity,info);
                            listener.onRequestSuccess(info);
                        } else {
                            // A nonzero code only shows the server message; the listener is not
                            // called on this path or on a parse error, only from onFailed.
                            String message = jo.optString("message");
                            PlatformUtils.showToast(activity, message);
                        }
                    } else {
                        PlatformUtils.showToast(activity,
                                ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity,
                            ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                // Transport failures both show a toast and reach the listener with the same code
                // and message.
                PlatformUtils.showToast(activity, errorMsg);
                listener.onRequestFailed(code, errorMsg);
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }

    /**
     * 请求实名人脸认证参数
     */
    public void faceVerify(Activity activity, AuthPayFragment.OnRequestCallback<String> listener) {
        // Unlike authVerify, this request shows no loading indicator and sends only the SDK token,
        // with no extra headers.
        String URL = HttpRequest.getInstance().getBaseUrl() + PRE_FACE_VERIFY;
        HttpOption option = new HttpOption.Builder().setUrl(URL).build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", PlatformSharedUtils.getSdkToken(activity));
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    if (jo.length() > 0) {
                        // optInt gives 0 when "code" is absent, so a non-empty reply with no
                        // "code" field is treated as success here.
                        int code = jo.optInt("code");
                        if (code == 0) {
                            // The listener gets the whole raw response text, not the parsed
                            // object, so it must read the payload itself.
                            listener.onRequestSuccess(result);
                        } else {
                            listener.onRequestFailed(code, jo.optString("message"));
                        }
                    } else {
                        // Empty replies and unparsable text both report -1 with the generic error
                        // message, keeping every failure on the listener path.
                        listener.onRequestFailed(-1, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    listener.onRequestFailed(-1, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                listener.onRequestFailed(code, errorMsg);
            }

            @Override
            public void onFinish() {
            }
        });
    }


    /**
     * singleton for java
     *
     * @return The single instance
     */
    public static PayNetwork getInstance() {
        // The holder class is initialized on the first call here, which creates the single
        // instance then.
        return SingleHolder.instance;
    }

    private PayNetwork() {
        // During the holder's own initialization getInstance sees the field still null, so the
        // first construction passes; any later construction, such as through reflection, finds the
        // instance and throws.
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 PayNetwork 对象!");
        }
    }

    private static class SingleHolder {
        private static final PayNetwork instance = new PayNetwork();
    }


    public void payRequest(Activity activity, int payType, String payToken, String safetyToken) {
        PayLog.d("获取支付参数-> payType:" + payType + " token: " + payToken);
        String sdkToken = PlatformSharedUtils.getSdkToken(activity);
        // Without a login token no request is sent and no loading indicator is shown; the method
        // returns silently after logging.
        if (TextUtils.isEmpty(sdkToken)) {
            PayLog.e("未登录游戏，sdk token 为空");
            return;
        }
        PlatformSdk.showLoading(activity);
        Map<String, Object> map = HttpUtils.setEncodeHeaders("deviceid", "device_id");
        String URL = HttpRequest.getInstance().getBaseUrl() + PAY_URL;
        HttpOption option = new HttpOption.Builder().setUrl(URL).setHeaders(map).build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", sdkToken);
        params.put("paytoken", payToken);
        params.put("paytype", payType);
        params.put("safetytoken", safetyToken);
        // The extra field is a JSON string whose keys depend on the pay type, built before the
        // request; a YYB parse failure in getExtra throws out of this call before anything is
        // sent.
        params.put("extra", getExtra(activity, payType));
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                PayLog.d("获取支付参数，结果：" + result);
                // Both success and server-side error codes go through handleResult; only transport
                // failures reach onFailed.
                handleResult(activity, payType, result);
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                PayLog.d("获取支付参数，失败 code：" + code + ",message:" + errorMsg);
                PlatformUtils.showToast(activity, errorMsg);
            }

            @Override
            public void onFinish() {
                // Loading is dismissed 1500 ms after the request finishes rather than at once; the
                // Handler binds to the looper of the thread that runs onFinish.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PlatformSdk.dismissLoading();
                    }
                }, 1500);
            }
        });
    }

    private String getExtra(Activity activity, int payType) {
        JSONObject extra = new JSONObject();
        try {
            // Pay types without a branch here, for example ALI with id 11, leave extra as the
            // empty object "{}".
            if (DLPayType.WX.getId() == payType) {
                extra.put("appid", PlatformSdk.config().getConfigStringValue("dl_sdk_wechat_appid"));
            } else if (DLPayType.UNION.getId() == payType) {
                extra.put("appid", PlatformSdk.config().getConfigStringValue("dl_sdk_union_appid"));
                // Union pay sends its own app id plus the WeChat app id as subappid, so both
                // config keys must be set for this channel.
                extra.put("subappid", PlatformSdk.config().getConfigStringValue("dl_sdk_wechat_appid"));
            } else if (DLPayType.JD.getId() == payType) {
                extra.put("appid", PlatformSdk.config().getConfigStringValue("dl_sdk_jd_appid"));
            } else if (DLPayType.VIVO.getId() == payType) {
                extra.put("appid", PlatformUtils.getValue(activity, "vivoUnionAppId"));
                extra.put("cpid", PlatformSdk.config().getConfigStringValue("dl_sdk_vivo_cpid"));
            } else if (DLPayType.DOUYIN.getId() == payType) {
                extra.put("appid", PlatformSdk.config().getConfigStringValue("app_id"));
            } else if (DLPayType.BILIBILI.getId() == payType) {
                extra.put("appid", PlatformSdk.config().getConfigStringValue("dl_sdk_bs_app_id"));
            } else if (DLPayType.KUAISHOU.getId() == payType) {
                extra.put("ksappid", PlatformSdk.config().getConfigStringValue("dl_sdk_ks_app_id"));
                // Kuaishou uses the keys ksappid and kschannelid instead of appid, with the
                // channel read from KSPlugin at request time.
                extra.put("kschannelid", KSPlugin.getChanel());
            } else if (DLPayType.HUAWEI.getId() == payType) {
                extra.put("appid", PlatformSdk.config().getConfigStringValue("dl_sdk_hw_appid"));
                extra.put("payid", PlatformSdk.config().getConfigStringValue("dl_sdk_hw_cpid"));
            } else if (DLPayType.OPPO.getId() == payType) {
                extra.put("appid", PlatformSdk.config().getConfigStringValue("dl_sdk_oppo_appid"));
            } else if (DLPayType.HONOR.getId() == payType) {
                extra.put("appid", PlatformSdk.config().getConfigStringValue("dl_sdk_honor_app_id"));
            } else if (DLPayType.YYB.getId() == payType) {
                // YYB parameters come from the plugin as JSON text and are copied under lowercase
                // keys; fields missing from that text become empty strings.
                JSONObject object = new JSONObject(YYBPlugin.getPayParams());
                extra.put("openid", object.optString("openId"));
                extra.put("openkey", object.optString("openKey"));
                extra.put("appid", object.optString("appId"));
                extra.put("pf", object.optString("pf"));
                extra.put("pfkey", object.optString("pfKey"));
                extra.put("loginmethod", object.optString("loginMethod"));
            }
        } catch (JSONException e) {
            // A JSONException here is rethrown unchecked, so it leaves getExtra and payRequest
            // instead of being caught by handleResult.
            throw new RuntimeException(e);
        }
        return extra.toString();
    }

    /**
     * 处理支付请求接口
     */
    private void handleResult(Activity activity, int payType, String result) {
        try {
            JSONObject object = new JSONObject(result);
            if (object.length() > 0) {
                // getInt throws when "code" is missing, which lands in the catch below and shows
                // the generic error toast.
                int code = object.getInt("code");
                if (code == 0) {
                    if (DLPayType.WX.getId() == payType) {
                        JSONObject wxpayInfo = object.getJSONObject("payinfo");
                        String partnerId = wxpayInfo.optString("partnerid");
                        String nonceStr = wxpayInfo.optString("noncestr");
                        String packageValue = wxpayInfo.optString("package");
                        String prepayId = wxpayInfo.optString("prepayid");
                        String timeStamp = wxpayInfo.optString("timestamp");
                        String sign = wxpayInfo.optString("sign");
                        WXPlugin.pay(partnerId, nonceStr, packageValue, prepayId, timeStamp, sign);
                    } else if (DLPayType.ALI.getId() == payType) {
                        JSONObject payinfo = object.getJSONObject("payinfo");
                        String orderInfo = payinfo.optString("orderinfo");
                        AliPlugin.pay(orderInfo);
                    } else if (DLPayType.UNION.getId() == payType) {
                        // Only the nested "apppayrequest" object is passed on, as JSON text,
                        // always with the WeChat channel constant of UnionPlugin.
                        UnionPlugin.pay(object.getJSONObject("payinfo").getJSONObject("apppayrequest").toString(), UnionPlugin.UNIONPAY_CHANNEL_WEIXIN);
                    } else if (DLPayType.JD.getId() == payType) {
                        JSONObject payinfo = object.getJSONObject("payinfo");
                        String orderid = payinfo.optString("orderid");
                        String merchant = payinfo.optString("merchant");
                        String appId = payinfo.optString("appid");
                        JdPlugin.pay(orderid, merchant, appId);
                    } else if (DLPayType.ANCHOR.getId() == payType) {
                        JSONObject payinfo = object.getJSONObject("payinfo");
                        AnchorPlugin.pay(payinfo.toString());
                    } else {
                        // Every pay type not matched above, such as VIVO (25) or HUAWEI (9), is
                        // handed to ChanelPlugin with the whole parsed reply, not just "payinfo".
                        ChanelPlugin.doSdkPay(payType, object);
                    }
                } else {
                    String msg = object.optString("message");
                    // On a server error the loading is dismissed at once; the delayed dismissal
                    // from onFinish still runs afterward.
                    PlatformSdk.dismissLoading();
                    PlatformUtils.showToast(activity, msg);
                    PayLog.e("pay request error(code != 0)");
                }
            } else {
                // A missing "payinfo" object makes getJSONObject throw, which, like an empty reply
                // here, ends in the generic error toast.
                PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
            }
        } catch (Exception e) {
            PayLog.e("pay request error: " + e.toString());
            PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
        }
    }

}
