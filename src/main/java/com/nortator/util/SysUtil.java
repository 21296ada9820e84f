/*
 * A lazily created singleton that holds the application Context from init until destroy and reads
 * package data through it. Each getter returns an empty string while no Context is held.
 * getApkSignatureMd5 reads the first signer through the signing-certificate API on Android P and
 * later, and through the older signatures field before that, then hashes it with MD5.
 */
package com.nortator.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.nortator.games.sdk.core.utils.PlatformLog;

import java.security.MessageDigest;

/**
 * 设备与安装包信息
 */
public class SysUtil {
    private Context context;

    private SysUtil() {
    }

    public static SysUtil getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static final SysUtil INSTANCE = new SysUtil();
    }

    public void init(Activity activity) {
        // The application Context is kept rather than the Activity, so the singleton does not hold
        // on to the Activity.
        context = activity.getApplicationContext();
    }

    public void destroy() {
        context = null;
    }

    public String getPackageName() {
        return context == null ? "" : context.getPackageName();
    }

    /**
     * 签名证书的 MD5（32 位小写，无冒号），取不到时返回 ""
     */
    @SuppressWarnings("deprecation")
    public String getApkSignatureMd5() {
        if (context == null) {
            return "";
        }
        try {
            PackageManager pm = context.getPackageManager();
            Signature[] signatures;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                // signingInfo can be null; that case is treated like having no signatures.
                signatures = info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners();
            } else {
                signatures = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            }
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
                // %02x prints a byte as unsigned with two digits, so -1 gives ff and 10 gives 0a.
                // MD5's 16 bytes become 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            PlatformLog.e("获取签名MD5失败:" + e);
            return "";
        }
    }

    /**
     * 页面事件上报（写入日志）
     */
    public static void reportPageEvent(String event) {
        PlatformLog.i("页面事件:" + event);
    }
}
