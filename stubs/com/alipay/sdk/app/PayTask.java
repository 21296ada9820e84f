/*
 * Stand-in for the Alipay SDK's PayTask. The Alipay it plays pays nothing: payV2 answers "6001" (user
 * cancelled), or "4000" (order failed) for an empty order string. Only a test's own call to answerNextPaid()
 * makes the next answer "9000" (paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean paidNext;

    public PayTask(Activity activity) {
    }

    public static synchronized void answerNextPaid() {
        paidNext = true;
    }

    /**
     * Answers at once. The real payV2 blocks until the payment page closes.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        String status;
        if (TextUtils.isEmpty(orderInfo)) {
            status = "4000";
        } else {
            synchronized (PayTask.class) {
                status = paidNext ? "9000" : "6001";
                paidNext = false;
            }
        }
        result.put("resultStatus", status);
        result.put("memo", "9000".equals(status) ? "" : "未支付");
        result.put("result", "9000".equals(status) ? orderInfo : "");
        return result;
    }
}
