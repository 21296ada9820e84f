/*
 * Computes a file's MD5 digest as a lowercase hex string, streaming the file in 8 KB chunks.
 */
package com.nortator.games.sdk.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileDownloaderUtils {

    /**
     * 文件的 MD5（32 位小写），失败返回 ""
     */
    public static String calculateMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, and the digest is fed only the n bytes
            // actually read.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x keeps leading zeros, so the 16 digest bytes always give 32 characters; any
                // failure, such as a missing file, is logged instead of thrown.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            PlatformLog.e("计算文件MD5失败:" + e);
            return "";
        }
    }
}
