/*
 * Fetches the cashier's payment methods and product info from the server and opens the cashier
 * dialog when the reply is usable. getPayTypeAndProductInfo needs a stored SDK token; it shows a
 * loading view and posts the locally available pay types with the SDK and pay tokens, and onFinish
 * hides the loading view again. handlerPayTypeAndProductInfo checks the reply, and each rejection
 * path shows a toast and calls the shared DLPay callback with false. One instance is created
 * lazily through a holder class.
 */
package com.nortator.games.sdk.paycashier.network;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.nortator.games.sdk.core.base.DialogManager;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.paycashier.ui.PayCashierDialog;
import com.nortator.games.sdk.paycashier.utils.DLPayLog;
import com.nortator.games.sdk.paycore.DLPay;
import com.nortator.games.sdk.paycore.PayLog;
import com.nortator.games.sdk.paycore.plugins.PayPluginsUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayCashierNetwork {

    //    获取支付方式和商品信息
    public static final String CHECKOUT_COUNTER_INFO = "/sdk/checkout/counter/info";

    /**
     * 获取支付方式和商品信息
     */
    public void getPayTypeAndProductInfo(Activity activity, String payToken, String safetyToken) {
        DLPayLog.d("获取支付方式和商品信息");
        String sdkToken = PlatformSharedUtils.getSdkToken(activity);
        // When the player is not logged in the method returns before any request, without a toast
        // or a pay callback, so the caller gets no result.
        if (TextUtils.isEmpty(sdkToken)) {//未登录时 sdk token 为空
            PayLog.e("未登录游戏，sdk token 为空");
            return;
        }

        PlatformSdk.showLoading(activity);

        // The endpoint is the HttpRequest base URL with CHECKOUT_COUNTER_INFO appended.
        String getPayTypeListUrl = HttpRequest.getInstance().getBaseUrl() + CHECKOUT_COUNTER_INFO;
        HttpOption option = new HttpOption.Builder().setUrl(getPayTypeListUrl).build();
        HashMap<String, Object> body = new HashMap<>();
        // The pay types are sent as a JSON array string, for example "[1,3]", not as a nested
        // array.
        body.put("paytypelist", getPayTypeList()); // 支付方式列表
        body.put("sdktoken", sdkToken);
        body.put("paytoken", payToken);
        HttpRequest.getInstance().request(option, body, new HttpRequestCallback() {
            @Override
            public void onSuccess(String data) {
                handlerPayTypeAndProductInfo(activity, data, payToken, safetyToken);

            }

            @Override
            public void onFailed(int code, String message) {
                DLPayLog.e("获取支付方式异常 errorCode " + code + "message: " + message);
                PlatformUtils.showToast(activity, message);
                DLPay.sharedInstance().getPayCallback().payComplete(false);
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }

    /**
     * Copies each pay type from PayPluginsUtils into a JSON array in list order; the list [1, 3]
     * gives "[1,3]" and an empty list gives "[]".
     */
    public String getPayTypeList() {
        JSONArray jsonArray = new JSONArray();
        List<Integer> payTypes = PayPluginsUtils.getPayTypes();
        for (int i = 0; i < payTypes.size(); i++) {
            jsonArray.put(payTypes.get(i));
        }
        return jsonArray.toString();
    }

    /**
     * 处理获取的数据
     */
    private void handlerPayTypeAndProductInfo(Activity activity, String resultJson, String payToken, String safetyToken) {
        try {
            DLPayLog.i("收银台获取-开始解析数据：" + resultJson);
            // A reply that is not JSON throws here and ends in the catch block below as a generic
            // error.
            JSONObject resultObj = new JSONObject(resultJson);

            // An empty object such as "{}" is treated as a server error and shows the RESULT_ERROR
            // message.
            if (resultObj.length() > 0) {
                // getInt throws when "code" is missing, so such a reply also goes to the catch
                // block; a non-zero code shows the server's own "message".
                if (resultObj.getInt("code") == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("payInfo", resultJson);
                    bundle.putString("token", payToken);

                    JSONArray dataArray = resultObj.getJSONArray("paytypelist");
                    JSONObject priceObject = resultObj.getJSONObject("productinfo");
                    // cost arrives as a string and is parsed as a float. "6.00" gives 6.0 and
                    // passes the check below, "0" is rejected there, and a non-numeric value
                    // throws NumberFormatException, which the catch block handles.
                    float price = Float.parseFloat(priceObject.getString("cost"));

                    // The dialog opens only with at least one pay type and a positive price.
                    if (dataArray == null || dataArray.length() < 1 || price <= 0) {//支付方式为空，或者支付价格为空
                        PayLog.e("获取的支付方式异常");
                        PlatformUtils.showToast(activity, "支付参数异常");
                        DLPay.sharedInstance().getPayCallback().payComplete(false);
                        return;
                    }

                    //显示收银台页面
                    showPayCashierDialog(activity, resultJson,payToken,safetyToken);

                }else {
                    PlatformUtils.showToast(activity, resultObj.optString("message"));
                    DLPay.sharedInstance().getPayCallback().payComplete(false);
                }
            } else {
                PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                DLPay.sharedInstance().getPayCallback().payComplete(false);
            }
        } catch (Exception e) {
            // Any missing key, wrong type or parse error in the reply ends here and is reported to
            // the pay callback as a failure.
            DLPayLog.e("收银台获取支付方法完成后出现异常:" + e);
            PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
            DLPay.sharedInstance().getPayCallback().payComplete(false);
        }
    }

    // 显示收银台
    private void showPayCashierDialog(Activity activity, String data, String token, String safetyToken){
        // Asks DialogManager to clear its dialogs before the cashier opens.
        DialogManager.Holder.instance.clearDialog();
        PayCashierDialog cashierDialog=new PayCashierDialog(activity);
        // setData has to run before the dialog is opened, because its onCreate parses this JSON
        // while building the view.
        cashierDialog.setData(data,token,safetyToken);

        if (!cashierDialog.isShowing()) {
            DialogManager.Holder.instance.openDialog(cashierDialog);
            DLPayLog.d("显示收银台成功");
        }
    }

    public static PayCashierNetwork getInstance() {
        return PayCashierNetwork.SingleHolder.instance;
    }

    /**
     * Inside the holder's static initializer, getInstance() reads SingleHolder.instance while it
     * is still null, so the first construction passes. Any later construction, such as one made by
     * reflection, sees the existing instance and throws.
     */
    private PayCashierNetwork() {
        if (getInstance() != null)
            throw new RuntimeException("禁止使用反射来创建 PayCashierNetwork 对象!");
    }

    /**
     * The holder class is initialized on the first getInstance call, and class initialization runs
     * once, which keeps the instance single without locking.
     */
    private static class SingleHolder {
        private static final PayCashierNetwork instance = new PayCashierNetwork();
    }
}
