/*
 * Entry point of the cashier component. init keeps an Activity in a static field, and pay, unless
 * ButtonUtils reports a fast repeat tap, asks PayCashierNetwork to fetch pay types and product
 * info for the Activity passed in.
 */
package com.nortator.games.sdk.paycashier;

import android.app.Activity;

import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.paycashier.network.PayCashierNetwork;
import com.nortator.games.sdk.paycashier.utils.DLPayLog;

/**
 * Cashier
 */
public class DLDesk {
    private static Activity mActivity;

    public static void init(Activity activity) {
        DLPayLog.i("收银台组件-init-初始化完成");
        mActivity = activity;
    }

    /**
     * 进入收银台组件
     */
    public static void pay(Activity activity, String token, String safetyToken) {
        DLPayLog.i("收银台组件-进入收银台组件");
        // A repeated tap returns silently, and no pay callback fires for it.
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        PayCashierNetwork.getInstance().getPayTypeAndProductInfo(activity, token, safetyToken);
    }


}
