/*
 * Holds optional values returned to the web page and turns the ones that were set into a flat JSON
 * object. Values go in through primitive or String setters and are written by toJson under their
 * field names. DLPage merges that object with a success flag and extra keys for single results, or
 * uses it alone for each item of a list result.
 */
package com.nortator.games.sdk.page.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回网页的数据：每种结果只填其中一部分字段，toJson 只写出填过的字段
 */
public class DLCallbackInfo {
    /**
     * Every field is a reference type, so null means unset and toJson leaves that key out.
     */
    private String goodsId;
    private Integer payment;
    private Integer coin;
    private Integer coinChg;
    private String channel;
    private String logicVersion;
    private String clientVersion;
    private String nortatorGameId;
    private String appName;
    private String reportEventVersion;
    private String device;
    private String model;
    private String deviceName;
    private Boolean emulator;
    private Boolean notch;
    private String systemVersion;
    private Integer deviceWidth;
    private Integer deviceHeight;
    private Integer netType;
    private Integer batteryLevel;
    private String packageName;
    private String shopPackageName;
    private Integer price;
    private Integer priceFen;
    private String goodsName;
    private String name;

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    /**
     * Setters take primitives and box them. Numeric and boolean fields can therefore be set but
     * never cleared back to null, while String fields are cleared by passing null.
     */
    public void setPayment(int payment) {
        this.payment = payment;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setCoinChg(int coinChg) {
        this.coinChg = coinChg;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setLogicVersion(String logicVersion) {
        this.logicVersion = logicVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setNortatorGameId(String nortatorGameId) {
        this.nortatorGameId = nortatorGameId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setReportEventVersion(String reportEventVersion) {
        this.reportEventVersion = reportEventVersion;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setEmulator(boolean emulator) {
        this.emulator = emulator;
    }

    public void setNotch(boolean notch) {
        this.notch = notch;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setDeviceWidth(int deviceWidth) {
        this.deviceWidth = deviceWidth;
    }

    public void setDeviceHeight(int deviceHeight) {
        this.deviceHeight = deviceHeight;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setShopPackageName(String shopPackageName) {
        this.shopPackageName = shopPackageName;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setPriceFen(int priceFen) {
        this.priceFen = priceFen;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 字段名即键名；未设置的字段（null）不写出
     */
    public JSONObject toJson() throws JSONException {
        // Each put returns the same object, so the chain builds one JSONObject. Boxed values
        // choose put(String, Object), which removes the key for null instead of unboxing it. For
        // example, an object with only setCoin(5) called yields {"coin":5}.
        return new JSONObject()
                .put("goodsId", goodsId).put("payment", payment).put("coin", coin).put("coinChg", coinChg)
                .put("channel", channel).put("logicVersion", logicVersion).put("clientVersion", clientVersion)
                .put("nortatorGameId", nortatorGameId).put("appName", appName).put("reportEventVersion", reportEventVersion)
                .put("device", device).put("model", model).put("deviceName", deviceName).put("emulator", emulator)
                .put("notch", notch).put("systemVersion", systemVersion).put("deviceWidth", deviceWidth)
                .put("deviceHeight", deviceHeight).put("netType", netType).put("batteryLevel", batteryLevel)
                .put("packageName", packageName).put("shopPackageName", shopPackageName).put("price", price)
                .put("priceFen", priceFen).put("goodsName", goodsName).put("name", name);
    }
}
