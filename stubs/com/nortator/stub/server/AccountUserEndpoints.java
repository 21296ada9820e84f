/*
 * Part of the SDK platform server stand-in (see SdkServer): what a logged-in user changes about the account
 * (guest upgrade, avatar, gender, nick with its rename count and cost, WeChat profile sync) and the addresses of
 * the unregister and feedback pages. Each answer is computed from the request and the user record of the sdk token.
 */
package com.nortator.stub.server;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;

final class AccountUserEndpoints {
    /** Coins a rename costs once the free first rename is used. */
    private static final int RENAME_COST = 100;

    private AccountUserEndpoints() {
    }

    interface UserEndpoint {
        String answer(Map<String, Object> user, Map<String, String> params) throws Exception;
    }

    static void register() {
        on("/sdk/guest/upgrade", (user, params) -> {
            String account = params.get("account");
            if (!Integer.valueOf(0).equals(user.get("type"))) {
                return error(2001, "当前账号不是游客账号");
            }
            if (isEmpty(account) || isEmpty(params.get("password"))) {
                return error(1002, "账号和密码不能为空");
            }
            if (AccountEndpoints.userByAccount(account) != null) {
                return error(1003, "该账号已被注册");
            }
            user.put("account", account);
            user.put("password", params.get("password"));
            user.put("type", 1);
            return ok("升级成功").put("uid", user.get("uid")).put("account", account).put("nick", user.get("nick"))
                    .put("avatar", user.get("avatar")).toString();
        });
        on("/sdk/user/avatar/system", (user, params) -> {
            String avatarId = params.get("avatarid");
            if (isEmpty(avatarId)) {
                return error(2002, "请选择头像");
            }
            return avatar(user, avatarId, "/avatar/system/" + avatarId + ".png");
        });
        on("/sdk/user/avatar/custom", (user, params) -> {
            byte[] image;
            try {
                image = Base64.getDecoder().decode(String.valueOf(params.get("img")));
            } catch (IllegalArgumentException e) {
                image = new byte[0];
            }
            // A JPEG starts with FF D8
            if (image.length < 2 || image[0] != (byte) 0xFF || image[1] != (byte) 0xD8) {
                return error(2003, "头像图片格式错误");
            }
            String avatar = "custom_" + user.get("uid") + "_" + digest(image);
            return avatar(user, avatar, "/avatar/custom/" + avatar + ".jpg");
        });
        on("/sdk/user/gender", (user, params) -> {
            int gender;
            try {
                gender = Integer.parseInt(params.get("gender"));
            } catch (NumberFormatException e) {
                gender = -1;
            }
            if (gender < 0 || gender > 2) {
                return error(2004, "性别参数错误");
            }
            user.put("gender", gender);
            return ok("").put("gender", gender).toString();
        });
        on("/sdk/user/nick", (user, params) -> {
            String nick = params.get("nick") == null ? "" : params.get("nick").trim();
            if (nick.isEmpty()) {
                return error(2005, "昵称不能为空");
            }
            if (nick.length() > 12) {
                return error(2006, "昵称不能超过12个字");
            }
            int cost = number(user, "renamecost");
            int coin = number(user, "coin");
            if (coin < cost) {
                return error(2007, "金豆不足，本次改名需要" + cost + "金豆");
            }
            user.put("nick", nick);
            user.put("coin", coin - cost);
            user.put("renametimes", number(user, "renametimes") + 1);
            user.put("renamecost", RENAME_COST);
            return ok("").put("nick", nick).put("renametimes", user.get("renametimes")).put("renamecost", RENAME_COST)
                    .put("coin", user.get("coin")).toString();
        });
        on("/sdk/user/unregister/url", (user, params) ->
                ok("").put("url", SdkServer.config("dl_sdk_server_url") + "/page/unregister?uid=" + user.get("uid")).toString());
        on("/sdk/user/feedback/url", (user, params) ->
                ok("").put("url", SdkServer.config("dl_sdk_server_url") + "/page/feedback?uid=" + user.get("uid")).toString());
        on("/sdk/wechat/syncinfo", (user, params) -> {
            if (!Integer.valueOf(2).equals(user.get("type"))) {
                return error(2008, "当前账号未绑定微信");
            }
            // The WeChat profile of this WeChat user, as WeChat would report it
            String openId = digest(String.valueOf(user.get("deviceid")).getBytes("UTF-8"));
            user.put("nick", "微信" + openId.substring(0, 4));
            user.put("gender", (openId.charAt(0) % 2) + 1);
            return avatar(user, "wx_" + openId, "/avatar/wechat/" + openId + ".png");
        });
    }

    /** Registers an endpoint that needs the user of the sdk token. */
    private static void on(String path, UserEndpoint endpoint) {
        SdkServer.on(path, (params, headers) -> {
            Map<String, Object> user = AccountEndpoints.userBySdkToken(params.get("sdktoken"));
            return user == null ? error(1006, "登录已失效，请重新登录") : endpoint.answer(user, params);
        });
    }

    private static String avatar(Map<String, Object> user, String avatar, String path) throws Exception {
        user.put("avatar", avatar);
        user.put("avatarurl", SdkServer.config("dl_sdk_server_url") + path);
        return ok("").put("avatar", avatar).put("avatarurl", user.get("avatarurl")).put("gender", user.get("gender"))
                .put("nick", user.get("nick")).toString();
    }

    private static int number(Map<String, Object> user, String key) {
        return ((Number) user.getOrDefault(key, 0)).intValue();
    }

    private static String digest(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.substring(0, 12);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static JSONObject ok(String message) throws Exception {
        return new JSONObject().put("code", 0).put("message", message);
    }

    private static String error(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message).toString();
    }
}
