/*
 * Public-field model that carries the product's name and price, both kept as strings.
 */
package com.nortator.games.sdk.paycashier.model;

/**
 * 商品信息
 */
public class ProductInfoModel {
    public String productName;
    public String productPrice;
}
