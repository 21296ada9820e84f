/*
 * Runs an Alipay payment on a background thread and reports its outcome on the handler's thread.
 * init must store the Activity before doSdkPay runs, because the worker builds its PayTask from it
 * and the handler uses it for toasts; destroy clears it again. doSdkPay starts a thread that waits
 * inside payV2, then posts the returned map to mHandler. The handler reads resultStatus and calls
 * the shared DLPay pay callback with true only for "9000".
 */
package com.nortator.games.sdk.payali;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.paycore.DLPay;
import com.nortator.games.sdk.paycore.PayLog;

import java.util.Map;

public class DLAli {

    private static Activity thisActivity;

    private static final int SDK_PAY_FLAG = 1;

    /**
     * The no-argument Handler binds to the Looper of the thread that first initializes DLAli, and
     * handleMessage runs there.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                PayLog.i("Ali result:"+payResult);
                // TextUtils.equals also accepts a null status, so a missing or null resultStatus,
                // like any value other than "9000", is reported as a failure.
                if (TextUtils.equals(resultStatus, "9000")) {
                    PlatformUtils.showToast(thisActivity,"支付完成");
                    DLPay.sharedInstance().getPayCallback().payComplete(true);
                } else {

                    PlatformUtils.showToast(thisActivity,"支付失败");
                    DLPay.sharedInstance().getPayCallback().payComplete(false);
                }
            }
        }
    };

    public static void init(Activity thisActivity) {
        DLAli.thisActivity = thisActivity;
    }

    public static void destroy(){
        DLAli.thisActivity = null;
    }

    public static void doSdkPay(final String orderInfo) {

        PayLog.i("Ali order info:"+orderInfo);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(thisActivity);
                // payV2 waits for the payment to finish before it returns its result map, which is
                // why this call runs on its own thread instead of the caller's.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
