/*
 * Starts WeChat payments and reports their outcome to the shared pay callback. init must run
 * first: it stores the activity, reads the WeChat app id from the platform config and registers it
 * with a new API object, and the other methods read these static fields. doSdkPay checks that
 * WeChat is installed, then sends a PayReq built from the supplied order fields on a new thread;
 * the answer later arrives through onResp.
 */
package com.nortator.games.sdk.paywx;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.paycore.DLPay;
import com.nortator.games.sdk.paycore.PayLog;
import com.nortator.games.sdk.wechat.modelbase.BaseReq;
import com.nortator.games.sdk.wechat.modelbase.BaseResp;
import com.nortator.games.sdk.wechat.modelpay.PayReq;
import com.nortator.games.sdk.wechat.openapi.IWXAPI;
import com.nortator.games.sdk.wechat.openapi.WXAPIFactory;

public class DLWX {

    private static IWXAPI api;
    private static Activity thisActivity;
    private static String WX_APP_ID;

    public static void init(Activity activity) {
        thisActivity = activity;
        WX_APP_ID = PlatformSdk.config().getParams(thisActivity).getWeChatAppId();

        // doSdkPay sends through this same object, so it must exist before any pay call.
        api = WXAPIFactory.createWXAPI(thisActivity, null);
        api.registerApp(WX_APP_ID);
    }

    public static void destroy() {
        // Only the activity is cleared; api and WX_APP_ID keep their values until init runs again.
        thisActivity = null;
    }


    public static void doSdkPay(final String partnerId, final String nonceStr,
                                final String pack, final String prepayId,
                                final String timestamp, final String sign) {

        if (!isWeChatInstalled()) {
            PlatformUtils.showToast(thisActivity, "检测到您当前还未安装微信，请先安装！");
            return;
        }

        // The request is built and sent on the thread started below, so doSdkPay returns before
        // the send happens.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayReq req = new PayReq();
                req.appId = WX_APP_ID;
                req.partnerId = partnerId;
                req.prepayId = prepayId;
                req.nonceStr = nonceStr;
                req.timeStamp = timestamp;
                req.packageValue = pack;
                req.sign = sign;
                api.sendReq(req);

            }
        };
        PayLog.i("WX partnerId:" + partnerId + ",nonceStr:" + nonceStr + ",prepayId:" + prepayId + ",nonceStr:" + nonceStr + ",timeStamp:" + timestamp + ",sign:" + sign + ",pack:" + pack);
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    public static void onReq(BaseReq req) {

    }

    public static void onResp(BaseResp resp) {
        // 5 为微信支付的响应类型
        if (resp.getType() == 5) {
            PayLog.i("WX result:" + resp.errCode);
            // errCode 0 counts as paid; any other code is reported as false.
            if (resp.errCode == 0) {
                PlatformUtils.showToast(thisActivity, "支付完成");
                DLPay.sharedInstance().getPayCallback().payComplete(true);
            } else {
                PlatformUtils.showToast(thisActivity, "支付失败");
                DLPay.sharedInstance().getPayCallback().payComplete(false);
            }
        }


    }

    private static boolean isWeChatInstalled() {
        final PackageManager packageManager = thisActivity.getPackageManager();// 获取packManager
        boolean installed = false;
        try {
            // The returned info is not used; only whether the lookup throws decides the result.
            packageManager.getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {// 抛出找不到的异常，说明未安装
            installed = false;
        }
        return installed;
    }
}
