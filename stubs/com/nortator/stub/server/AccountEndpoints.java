/*
 * Part of the SDK platform server stand-in (see SdkServer): the accounts it created (guests by device, pass
 * accounts it registered, WeChat users by device, one-key users by phone) and the tokens it issued to them.
 */
package com.nortator.stub.server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class AccountEndpoints {
    private static final List<Map<String, Object>> USERS = new CopyOnWriteArrayList<>();
    private static final Map<String, Map<String, Object>> SDK_TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> QUICK_TOKENS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_UID = new AtomicInteger(100001);

    private AccountEndpoints() {
    }

    /**
     * The record of the user the sdk token was issued to, or null. Keys: uid, type (0 guest, 1 pass, 2 WeChat),
     * account, password (as sent, AES-encoded), phone, deviceid, nick, avatar, avatarurl, gender (Integer), and the
     * real-name keys realnamestatus, realnameid, realname, realnametime, realnametimes, adult.
     */
    public static Map<String, Object> userBySdkToken(String sdkToken) {
        return sdkToken == null ? null : SDK_TOKENS.get(sdkToken);
    }

    /** The pass user with this account name, or null. */
    static Map<String, Object> userByAccount(String account) {
        return find(1, "account", account);
    }

    static void register() {
        SdkServer.on("/sdk/guestlogin", (params, headers) -> {
            String deviceId = params.get("deviceid");
            if (isEmpty(deviceId)) {
                return error(1001, "设备信息缺失");
            }
            Map<String, Object> user = find(0, "deviceid", deviceId);
            return login(user != null ? user : create(0, "", "", deviceId, "游客"));
        });
        SdkServer.on("/sdk/pass/register", (params, headers) -> {
            String account = params.get("account");
            if (isEmpty(account) || isEmpty(params.get("password"))) {
                return error(1002, "账号和密码不能为空");
            }
            if (userByAccount(account) != null) {
                return error(1003, "该账号已被注册");
            }
            return login(create(1, account, params.get("password"), params.get("deviceid"), "玩家"));
        });
        SdkServer.on("/sdk/pass/login", (params, headers) -> {
            Map<String, Object> user = userByAccount(params.get("account"));
            if (user == null) {
                return error(1004, "账号不存在");
            }
            if (isEmpty(params.get("password")) || !params.get("password").equals(user.get("password"))) {
                return error(1005, "密码错误，请重新输入");
            }
            return login(user);
        });
        SdkServer.on("/sdk/quicklogin", (params, headers) -> {
            Map<String, Object> user = QUICK_TOKENS.get(String.valueOf(params.get("quicktoken")));
            return user == null ? error(1006, "登录已失效，请重新登录") : login(user);
        });
        SdkServer.on("/sdk/autologin", (params, headers) -> {
            Map<String, Object> user = userBySdkToken(params.get("sdktoken"));
            return user == null ? error(1006, "登录已失效，请重新登录") : login(user);
        });
        SdkServer.on("/sdk/wechat/login", (params, headers) -> {
            // The WeChat user of this device, once WeChat has given a code for it
            if (isEmpty(params.get("code")) || isEmpty(params.get("deviceid"))) {
                return error(1007, "微信授权失败");
            }
            // The code is only checked for presence and never exchanged with WeChat, which a real
            // WeChat login does to learn the user's openid, so here each device maps to one WeChat
            // user whatever code it sends.
            Map<String, Object> user = find(2, "deviceid", params.get("deviceid"));
            return login(user != null ? user : create(2, "", "", params.get("deviceid"), "微信用户"));
        });
        SdkServer.on("/sdk/onekey/login", (params, headers) -> {
            // ShanYan's real tokens are opaque, and a server learns the phone number by asking
            // ShanYan's service; here the token is read directly as url-safe base64 of the app id
            // and the phone, joined by a colon.
            String[] token = new String(Base64.getUrlDecoder().decode(String.valueOf(params.get("token"))), StandardCharsets.UTF_8)
                    .split(":", 2);
            if (token.length < 2 || !token[0].equals(SdkServer.config("dl_sdk_shanyan_appid")) || !token[1].matches("\\d{5,15}")) {
                return error(1008, "本机号码校验失败");
            }
            Map<String, Object> user = find(1, "phone", token[1]);
            if (user == null) {
                user = create(1, token[1], "", params.get("deviceid"), "玩家");
                user.put("phone", token[1]);
            }
            return login(user);
        });
        SdkServer.on("/sdk/user/info", (params, headers) -> {
            Map<String, Object> user = userBySdkToken(params.get("sdktoken"));
            return user == null ? error(1006, "登录已失效，请重新登录") : userJson(user).put("code", 0).put("message", "").toString();
        });
    }

    private static Map<String, Object> create(int type, String account, String password, String deviceId, String nickPrefix) {
        Map<String, Object> user = new ConcurrentHashMap<>();
        String uid = String.valueOf(NEXT_UID.getAndIncrement());
        user.put("uid", uid);
        user.put("type", type);
        user.put("account", account);
        user.put("password", password == null ? "" : password);
        user.put("phone", "");
        user.put("deviceid", deviceId == null ? "" : deviceId);
        user.put("nick", nickPrefix + uid);
        user.put("avatar", "");
        user.put("avatarurl", "");
        user.put("gender", 0);
        user.put("realnamestatus", 0);
        USERS.add(user);
        return user;
    }

    private static Map<String, Object> find(int type, String key, String value) {
        for (Map<String, Object> user : USERS) {
            if (user.get("type").equals(type) && value != null && value.equals(user.get(key))) {
                return user;
            }
        }
        return null;
    }

    /** A login answer: new tokens for the user (the older ones stop working) and what the SDK stores. */
    private static String login(Map<String, Object> user) throws Exception {
        SDK_TOKENS.values().removeIf(u -> u == user);
        QUICK_TOKENS.values().removeIf(u -> u == user);
        String sdkToken = "sdk" + UUID.randomUUID().toString().replace("-", "");
        String quickToken = "QUICK_LOGIN_" + UUID.randomUUID().toString().replace("-", "");
        SDK_TOKENS.put(sdkToken, user);
        QUICK_TOKENS.put(quickToken, user);
        boolean mustRealName = "true".equals(SdkServer.config("dl_sdk_must_real_name"));
        return userJson(user).put("code", 0).put("message", "登录成功").put("sdktoken", sdkToken).put("quicktoken", quickToken)
                .put("verifytoken", "vt" + UUID.randomUUID().toString().replace("-", "")).put("realnamelevel", mustRealName ? 3 : 2)
                .toString();
    }

    private static JSONObject userJson(Map<String, Object> user) throws Exception {
        int status = ((Number) user.getOrDefault("realnamestatus", 0)).intValue();
        return new JSONObject().put("uid", user.get("uid")).put("account", user.get("account")).put("phone", user.get("phone"))
                .put("nick", user.get("nick")).put("avatar", user.get("avatar")).put("avatarurl", user.get("avatarurl"))
                .put("gender", user.get("gender")).put("status", status).put("id", user.getOrDefault("realnameid", ""))
                .put("name", user.getOrDefault("realname", "")).put("freshtime", user.getOrDefault("realnametime", ""))
                .put("times", user.getOrDefault("realnametimes", 0)).put("adult", user.getOrDefault("adult", false))
                .put("desc", status == 0 ? "未实名" : "已实名").put("renametimes", user.getOrDefault("renametimes", 0))
                .put("renamecost", user.getOrDefault("renamecost", 0)).put("coin", user.getOrDefault("coin", 0));
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static String error(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message).toString();
    }
}
