/*
 * Routes an order to a channel-specific plugin, chosen by comparing the channel id with DLPayType
 * ids. The matching branch unpacks the "payinfo" object of orderData into that plugin's typed
 * arguments. Each branch first asks PayLuginsUtils whether the channel's class is present and
 * skips silently if not. restore offers its flow only for the Huawei and Honor channels and logs
 * an error for the rest.
 */
package com.nortator.games.sdk.paycore.plugins;

import com.nortator.games.sdk.paycore.PayLog;
import com.nortator.games.sdk.paycore.base.DLPayType;

import org.json.JSONObject;

public class ChanelPlugin {
    /**
     * The else-if chain stops at the first id that matches. A channel that matches none of them
     * falls through without any log, unlike restore.
     */
    public static void doSdkPay(int channel, JSONObject orderData) {
        if (DLPayType.XIAOMI.getId() == channel) {
            if (PayPluginsUtils.getXiaoMi() != null) {
                try {
                    // getJSONObject throws when "payinfo" is absent or not an object, and a null
                    // orderData throws as well. Both land in the catch below, so no plugin is
                    // called.
                    JSONObject payInfo = orderData.getJSONObject("payinfo");
                    // optString gives "" and optInt gives 0 for missing keys, so a partial payinfo
                    // still reaches the plugin with blank or zero fields; for example, a missing
                    // "count" key sends count 0.
                    XiaoMiPlugin.pay(payInfo.optString("orderid"), payInfo.optString("userinfo"), payInfo.optString("productid"), payInfo.optInt("count"));
                } catch (Exception e) {
                    PayLog.e("小米组件-pay()->异常:" + e.toString());
                }
            }
        } else if (DLPayType.OPPO.getId() == channel) {
            if (PayPluginsUtils.getOppo() != null) {
                try {
                    JSONObject payInfo = orderData.getJSONObject("payinfo");
                    // amount is read as an int here and turned back into text inside OppoPlugin
                    // before the reflective call.
                    OppoPlugin.pay(payInfo.optString("order"), payInfo.optString("attach"), payInfo.optInt("amount"), payInfo.optString("productname"), payInfo.optString("productdesc"), payInfo.optString("callbackurl"));
                } catch (Exception e) {
                    PayLog.e("OPPO组件-pay()->异常:" + e.toString());
                }
            }
        } else if (DLPayType.VIVO.getId() == channel) {
            if (PayPluginsUtils.getVivo() != null) {
                try {
                    JSONObject payInfo = orderData.getJSONObject("payinfo");
                    // Unlike the other branches, orderamount is read with optString, so it reaches
                    // VivoPlugin as text without any integer conversion.
                    VivoPlugin.pay(
                            payInfo.optString("appid")
                            , payInfo.optString("cpordernumber")
                            , payInfo.optString("productname")
                            , payInfo.optString("productdesc")
                            , payInfo.optString("orderamount")
                            , payInfo.optString("vivosignature")
                            , payInfo.optString("extuid")
                            , payInfo.optString("notifyurl")
                            , payInfo.optString("extinfo")
                    );
                } catch (Exception e) {
                    PayLog.e("VIVO-pay()->异常:" + e.toString());
                }
            }
        } else if (DLPayType.HUAWEI.getId() == channel) {
            if (PayPluginsUtils.getHuawei() != null) {
                try {
                    JSONObject payInfo = orderData.getJSONObject("payinfo");
                    // The Huawei and Honor branches read the same three keys and pass the same
                    // argument shape.
                    HWPlugin.pay(payInfo.optString("productid"), payInfo.optInt("pricetype"), payInfo.optString("developerpayload"));
                } catch (Exception e) {
                    PayLog.e("华为组件-pay()->异常:" + e.toString());
                }
            }
        } else if (DLPayType.HONOR.getId() == channel) {
            if (PayPluginsUtils.getHonor() != null) {
                try {
                    JSONObject payInfo = orderData.getJSONObject("payinfo");
                    HonorPlugin.pay(payInfo.optString("productid"), payInfo.optInt("pricetype"), payInfo.optString("developerpayload"));
                } catch (Exception e) {
                    PayLog.e("荣耀组件-pay()->异常:" + e.toString());
                }
            }
        } else if (DLPayType.KUAISHOU.getId() == channel) {
            if (PayPluginsUtils.getKuaiShou() != null) {
                try {
                    JSONObject payInfo = orderData.getJSONObject("payinfo");
                    // Sixteen fields are passed by position, so their order must match
                    // KSPlugin.pay, where price and productnum are the only ints.
                    KSPlugin.pay(payInfo.optString("roleid"), payInfo.optString("rolename"), payInfo.optString("rolelevel"), payInfo.optString("serverid"), payInfo.optString("servername"), payInfo.optString("productid"), payInfo.optString("productname"), payInfo.optString("productdesc"), payInfo.optInt("price"), payInfo.optString("currencytype"), payInfo.optString("notifyurl"), payInfo.optString("userip"), payInfo.optString("extension"), payInfo.optString("sign"), payInfo.optString("orderid"), payInfo.optInt("productnum"));
                } catch (Exception e) {
                    PayLog.e("快手组件-pay()->异常:" + e.toString());
                }
            }
        } else if (DLPayType.DOUYIN.getId() == channel) {
            if (PayPluginsUtils.getDouYin() != null) {
                try {
                    JSONObject payInfo = orderData.getJSONObject("payinfo");
                    // optInt coerces amountincent to an int: 12.5 becomes 12, and a non-numeric
                    // value becomes 0.
                    DYPlugin.pay(payInfo.optString("cporderid"), payInfo.optInt("amountincent"), payInfo.optString("productid"), payInfo.optString("productname"), payInfo.optString("productdesc"), payInfo.optString("callbackurl"), payInfo.optString("sdkopenid"), payInfo.optString("extrainfo"));
                } catch (Exception e) {
                    PayLog.e("抖音组件-pay()->异常:" + e.toString());
                }
            }
        } else if (DLPayType.BILIBILI.getId() == channel) {
            // This check calls getBS again, while BSPlugin itself uses the class it cached when it
            // was loaded.
            if (PayPluginsUtils.getBS() != null) {
                try {
                    JSONObject payInfo = orderData.getJSONObject("payinfo");
                    BSPlugin.pay(payInfo.optString("role"), payInfo.optInt("totalfee"), payInfo.optInt("gamemoney"), payInfo.optString("outtradeno"), payInfo.optString("subject"), payInfo.optString("body"), payInfo.optString("extensioninfo"), payInfo.optString("notifyurl"), payInfo.optString("ordersign"));
                } catch (Exception e) {
                    PayLog.e("BS组件-pay()->异常:" + e.toString());
                }
            }
        } else if (DLPayType.YYB.getId() == channel) {
            if (PayPluginsUtils.getYYB() != null) {
                try {
                    JSONObject payInfo = orderData.getJSONObject("payinfo");
                    YYBPlugin.pay(payInfo.optString("zoneid"), payInfo.optString("goodstokenurl"), payInfo.optString("ysdkextinfo"));
                } catch (Exception e) {
                    PayLog.e("YYB组件-pay()->异常:" + e.toString());
                }
            }
        }
    }

    /**
     * Only Huawei and Honor have a restore path, and the chosen plugin still does nothing if its
     * class is absent.
     */
    public static void restore(int channel) {
        if (DLPayType.HUAWEI.getId() == channel) {
            PayLog.d("华为组件-restore()->");
            HWPlugin.restore();
        } else if (DLPayType.HONOR.getId() == channel) {
            PayLog.d("荣耀组件-restore()->");
            HonorPlugin.restore();
        } else {
            PayLog.e("当前渠道不支持补单流程");
        }
    }
}
