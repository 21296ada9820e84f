package com.nortator.games.sdk.paycore.base;

/**
 * @Description: 支付类型
 */
public enum DLPayType {
    /** 微信支付 */
    WX(13, false),
    /** 支付宝支付 */
    ALI(11, false),
    /** 银联支付 */
    UNION(47, false),
    /** vivo 支付 */
    VIVO(25, false),
    /** oppo 支付 */
    OPPO(22, false),
    /** 小米支付 */
    XIAOMI(7, false),
    /** 华为支付 */
    HUAWEI(9, false),
    /** 快手支付 */
    KUAISHOU(43, false),
    /** bili 支付 */
    BILIBILI(51, false),
    /** 抖音支付 */
    DOUYIN(45, false),
    /** 荣耀支付 */
    HONOR(52, false),
    /** 应用宝支付 */
    YYB(20, false),
    /** JD 支付 */
    JD(55, false),
    /** 主播中心 支付 */
    ANCHOR(48, false);

    /**
     * The id is the numeric pay type sent to the server and compared against the payType int in
     * PayNetwork; it must stay unique across constants.
     */
    private int id;
    private boolean isEnable;

    DLPayType(int id, boolean isEnable) {
        this.id = id;
        this.isEnable = isEnable;
    }

    public int getId() {
        return id;
    }

    public boolean getEnable() {
        return isEnable;
    }

    /**
     * Mutates shared enum state, so the flag is process-wide for every user of this constant.
     */
    public void setEnable(boolean enable) {
        isEnable = enable;
    }
}
