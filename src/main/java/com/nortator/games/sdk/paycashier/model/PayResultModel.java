/*
 * Plain holder that pairs the cashier's list of payment options with the product being bought.
 */
package com.nortator.games.sdk.paycashier.model;

import java.util.List;

/**
 * 收银台数据：支付方式列表和商品信息
 */
public class PayResultModel {
    public List<PayTypeModel> payTypeModels;
    public ProductInfoModel productInfoModel;
}
