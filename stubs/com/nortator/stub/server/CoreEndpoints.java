/*
 * Part of the SDK platform server stand-in (see SdkServer): the core's endpoints, i.e. the app update
 * check (against the release the server holds) and the upload of the SDK's file log. Device ids
 * arrive AES-encoded with the app's "dl_sdk_aes_key" (AES/ECB/PKCS5Padding, Base64).
 */
package com.nortator.stub.server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CoreEndpoints {
    /** The newest release the server offers; it starts as the app's own version (no update). */
    public static volatile int releasedVersionCode = Integer.parseInt(SdkServer.config("app_version_code"));
    public static volatile String releasedVersionName = SdkServer.config("app_version");
    public static volatile String releaseNote = "";
    /** Uploaded logs by plain device id. */
    public static final Map<String, String> UPLOADED_LOGS = new ConcurrentHashMap<>();

    private CoreEndpoints() {
    }

    static void register() {
        SdkServer.on("/sdk/app/update", (params, headers) -> {
            JSONObject answer = new JSONObject();
            String gameId = params.getOrDefault("gameid", "");
            if (!gameId.equals(SdkServer.config("dl_sdk_gameid"))) {
                return answer.put("code", 1).put("message", "游戏不存在").toString();
            }
            if (decode(params.get("deviceid")).isEmpty()) {
                return answer.put("code", 2).put("message", "设备号无效").toString();
            }
            int current;
            try {
                current = Integer.parseInt(params.getOrDefault("app_version_code", ""));
            } catch (NumberFormatException e) {
                return answer.put("code", 3).put("message", "版本号无效").toString();
            }
            int released = releasedVersionCode;
            boolean hasUpdate = released > current;
            answer.put("code", 0).put("message", "").put("hasupdate", hasUpdate);
            if (hasUpdate) {
                answer.put("versionname", releasedVersionName).put("updatelog", releaseNote)
                        .put("url", SdkServer.config("dl_sdk_server_url") + "/download/" + gameId + "/"
                                + params.getOrDefault("channel", "") + "/" + released + ".apk");
            }
            return answer.toString();
        });
        SdkServer.on("/sdk/log/upload", (params, headers) -> {
            JSONObject answer = new JSONObject();
            String deviceId = decode(params.get("deviceid"));
            if (deviceId.isEmpty()) {
                return answer.put("code", 2).put("message", "设备号无效").toString();
            }
            String log = params.getOrDefault("log", "");
            if (log.isEmpty()) {
                return answer.put("code", 1).put("message", "日志为空").toString();
            }
            UPLOADED_LOGS.put(deviceId, log);
            return answer.put("code", 0).put("message", "").put("size", log.length()).toString();
        });
    }

    /** A value the SDK AES-encoded, in plain text; "" when it does not decode. */
    public static String decode(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(SdkServer.config("dl_sdk_aes_key").getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
