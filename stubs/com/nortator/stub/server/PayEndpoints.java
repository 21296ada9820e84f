/*
 * Part of the SDK platform server stand-in (see SdkServer): real-name checks before paying, the face check
 * it may ask for, the cashier (pay types it offers, the product of a pay token) and the orders it records.
 * It never reports anything as paid.
 */
package com.nortator.stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class PayEndpoints {
    /** type, title of each pay type offered, in the order shown. */
    private static final Object[][] OFFERED = {{11, "支付宝"}, {13, "微信支付"}, {47, "云闪付"}, {55, "京东支付"}};
    private static final int WX = 13;
    private static final int ALI = 11;
    /** Pay tokens the game server issued: token -> {user, name, cost}. */
    private static final Map<String, Object[]> PAY_TOKENS = new ConcurrentHashMap<>();
    /** Safety tokens of the face-check step: token -> user. */
    private static final Map<String, Map<String, Object>> SAFETY_TOKENS = new ConcurrentHashMap<>();
    /** Orders: "paytoken/paytype" -> order id (every order stays unpaid). */
    private static final Map<String, String> ORDERS = new ConcurrentHashMap<>();
    private static volatile boolean faceCheck;

    private PayEndpoints() {
    }

    /** What the game's own server does when the player picks a product: a pay token for the user of the sdk token. */
    public static String issuePayToken(String sdkToken, String productName, String cost) {
        Map<String, Object> user = AccountEndpoints.userBySdkToken(sdkToken);
        if (user == null) {
            throw new IllegalArgumentException("no user for sdk token " + sdkToken);
        }
        String token = "pt" + UUID.randomUUID().toString().replace("-", "");
        PAY_TOKENS.put(token, new Object[]{user, productName, cost});
        return token;
    }

    /** The server's setting: whether paying needs a face check first. */
    public static void setFaceCheck(boolean on) {
        faceCheck = on;
    }

    static void register() {
        SdkServer.on("/sdk/realname/auth", (params, headers) -> {
            Map<String, Object> user = AccountEndpoints.userBySdkToken(params.get("sdktoken"));
            if (user == null) {
                return error(1, "登录已失效，请重新登录");
            }
            List<String> encoded = Arrays.asList(String.valueOf(headers.get("encode-fields")).split(","));
            String name = encoded.contains("name") ? decode(params.get("name")) : params.get("name");
            String id = encoded.contains("id") ? decode(params.get("id")) : params.get("id");
            if (name == null || name.trim().isEmpty() || !validId(id)) {
                return error(2, "身份信息校验失败，请核对姓名和身份证号");
            }
            boolean adult = age(id) >= 18;
            String maskedId = id.substring(0, 6) + "********" + id.substring(14);
            String maskedName = name.charAt(0) + name.substring(1).replaceAll(".", "*");
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            int times = ((Number) user.getOrDefault("realnametimes", 0)).intValue() + 1;
            // only a minor's answer fills the anti-addiction field; an adult's leaves it ""
            JSONObject anti = new JSONObject().put("status", 1).put("interval", 60).put("lefttime", 3600)
                    .put("desc", "未成年人每日游戏时长受限");
            user.put("realnametimes", times);
            user.put("realnamestatus", 1);
            user.put("realnameid", maskedId);
            user.put("realname", maskedName);
            user.put("realnametime", time);
            user.put("adult", adult);
            return new JSONObject().put("code", 0).put("message", "").put("id", maskedId).put("name", maskedName)
                    .put("freshtime", time).put("status", 1).put("desc", "已实名").put("times", times)
                    .put("adult", adult).put("antiindulgenceinfo", adult ? "" : anti).toString();
        });
        SdkServer.on("/sdk/pay/face/verification/info", (params, headers) -> {
            Map<String, Object> user = AccountEndpoints.userBySdkToken(params.get("sdktoken"));
            if (user == null) {
                return error(1, "登录已失效，请重新登录");
            }
            String safetyToken = "st" + UUID.randomUUID().toString().replace("-", "");
            SAFETY_TOKENS.put(safetyToken, user);
            JSONObject answer = new JSONObject().put("code", 0).put("safetytoken", safetyToken);
            if (faceCheck) {
                return answer.put("status", 1).put("message", "为保障账户安全，本次支付需先完成人脸识别验证")
                        .put("url", SdkServer.config("dl_sdk_server_url") + "/page/face?safetytoken=" + safetyToken).toString();
            }
            return answer.put("status", 0).put("message", "").put("url", "").toString();
        });
        SdkServer.on("/sdk/checkout/counter/info", (params, headers) -> {
            Map<String, Object> user = AccountEndpoints.userBySdkToken(params.get("sdktoken"));
            if (user == null) {
                return error(1, "登录已失效，请重新登录");
            }
            Object[] product = PAY_TOKENS.get(String.valueOf(params.get("paytoken")));
            if (product == null || product[0] != user) {
                return error(3, "订单信息无效，请重新下单");
            }
            if (new JSONArray(params.get("paytypelist")).length() == 0) {
                return error(4, "暂无可用的支付方式");
            }
            JSONArray types = new JSONArray();
            for (Object[] offered : OFFERED) {
                // no tag, tag url or description: the optional fields are left out
                types.put(new JSONObject().put("type", offered[0]).put("title", offered[1]).put("iconurl", ""));
            }
            return new JSONObject().put("code", 0).put("message", "").put("paytypelist", types)
                    .put("productinfo", new JSONObject().put("name", product[1]).put("cost", product[2])).toString();
        });
        SdkServer.on("/sdk/pay/info", (params, headers) -> {
            Map<String, Object> user = AccountEndpoints.userBySdkToken(params.get("sdktoken"));
            if (user == null) {
                return error(1, "登录已失效，请重新登录");
            }
            String payToken = String.valueOf(params.get("paytoken"));
            Object[] product = PAY_TOKENS.get(payToken);
            if (product == null || product[0] != user || SAFETY_TOKENS.get(String.valueOf(params.get("safetytoken"))) != user) {
                return error(3, "订单信息无效，请重新下单");
            }
            int payType = Integer.parseInt(params.get("paytype"));
            String orderId = ORDERS.computeIfAbsent(payToken + "/" + payType,
                    k -> new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + (ORDERS.size() + 1));
            JSONObject extra = new JSONObject(params.get("extra"));
            JSONObject payInfo = new JSONObject();
            if (payType == WX) {
                if (!SdkServer.config("dl_sdk_wechat_appid").equals(extra.optString("appid"))) {
                    return error(5, "微信支付参数错误");
                }
                String nonce = sign(orderId, "nonce").substring(0, 16);
                String time = String.valueOf(System.currentTimeMillis() / 1000);
                payInfo.put("partnerid", "1900" + SdkServer.config("dl_sdk_bizid")).put("prepayid", "wx" + orderId).put("package", "Sign=WXPay")
                        .put("noncestr", nonce).put("timestamp", time).put("sign", sign(orderId, nonce, time));
            } else if (payType == ALI) {
                String order = "out_trade_no=" + orderId + "&subject=" + product[1] + "&total_amount=" + product[2];
                payInfo.put("orderinfo", order + "&sign=" + sign(order));
            } else {
                return error(6, "暂不支持该支付方式");
            }
            return new JSONObject().put("code", 0).put("message", "").put("orderid", orderId).put("payinfo", payInfo).toString();
        });
    }

    private static String error(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message).toString();
    }

    private static String decode(String value) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SdkServer.config("dl_sdk_aes_key").getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** An 18-digit resident id number with a valid check digit (GB 11643). */
    private static boolean validId(String id) {
        if (id == null || !id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private static int age(String id) {
        Calendar now = Calendar.getInstance();
        int year = Integer.parseInt(id.substring(6, 10));
        int monthDay = Integer.parseInt(id.substring(10, 14));
        int age = now.get(Calendar.YEAR) - year;
        return (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < monthDay ? age - 1 : age;
    }

    private static String sign(String... parts) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(String.join("&", parts).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
