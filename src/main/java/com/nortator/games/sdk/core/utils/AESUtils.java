/*
 * Encodes and decodes single string fields with AES in ECB mode and Base64 text. Each call builds
 * a fresh Cipher keyed by the UTF-8 bytes of the configured key, so a key change takes effect on
 * the next call.
 */
package com.nortator.games.sdk.core.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.nortator.games.sdk.core.config.ConfigImpl;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 与服务器约定的字段编码：AES/ECB/PKCS5Padding，密钥为配置 dl_sdk_aes_key，输出 Base64（不换行）
 */
public class AESUtils {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * 失败时原样返回
     */
    public static String encode(String content) {
        // Null and '' are returned unchanged, so encode(null) returns null.
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        try {
            byte[] result = cipher(Cipher.ENCRYPT_MODE).doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            PlatformLog.e("AES加密失败:" + e);
            return content;
        }
    }

    /**
     * 失败时返回 ""
     */
    public static String decode(String content) {
        // Unlike encode, null input gives '' here, never null.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            // The input must be NO_WRAP Base64 of ciphertext; bad Base64, a wrong key or bad
            // padding throws and yields ''.
            byte[] result = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(content, Base64.NO_WRAP));
            return new String(result, StandardCharsets.UTF_8);
        } catch (Exception e) {
            PlatformLog.e("AES解密失败:" + e);
            return "";
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        // The key's UTF-8 byte length must be 16, 24 or 32, e.g. a 16-character ASCII key gives
        // AES-128; any other length makes init throw, so callers get their failure result.
        byte[] key = ConfigImpl.getInstance().getConfigStringValue("dl_sdk_aes_key").getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
