/*
 * Plain mutable holder for shared player attributes, such as balances and VIP data, with an extra
 * string for anything else. Numeric fields default to 0 and strings to null until they are set.
 */
package com.nortator.games.sdk.data.bean;

/**
 * 游戏数据公共属性模型
 */
public class PropertiesModel {
    private int cardAge;
    /**
     * Balances are long, so values beyond the int range still fit.
     */
    private long coinBalance;
    private long douBalance;
    private int vipLevel;
    private String vipName;
    private int vipType;
    private long scoreBalance;
    private String extra;

    public int getCardAge() {
        return cardAge;
    }

    public void setCardAge(int cardAge) {
        this.cardAge = cardAge;
    }

    public long getCoinBalance() {
        return coinBalance;
    }

    public void setCoinBalance(long coinBalance) {
        this.coinBalance = coinBalance;
    }

    public long getDouBalance() {
        return douBalance;
    }

    public void setDouBalance(long douBalance) {
        this.douBalance = douBalance;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getVipName() {
        return vipName;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public long getScoreBalance() {
        return scoreBalance;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
