/*
 * Public-field model for one payment option in the cashier list, including whether it is currently
 * selected.
 */
package com.nortator.games.sdk.paycashier.model;

import android.text.TextUtils;

/**
 * 支付方式
 */
public class PayTypeModel {
    public int payType;
    public String payLogo;
    public String payName;
    public String tag;
    public String tagUrl;
    public String desc;
    public boolean isSelect;

    /**
     * 有角标时显示角标图片
     */
    public boolean isShowTag() {
        // All three conditions must hold. A tag of "0" counts as no tag, so nothing is shown even
        // when tagUrl is set.
        return !TextUtils.isEmpty(tag) && !"0".equals(tag) && !TextUtils.isEmpty(tagUrl);
    }
}
