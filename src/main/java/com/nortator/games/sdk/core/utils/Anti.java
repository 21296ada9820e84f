/*
 * Checks the running process for signs of hooking frameworks, instrumentation, root, virtual or
 * multi-user app environments and an attached debugger, and reports the findings as JSON. check
 * samples the caller's stack and reads the package name and data dir on the calling thread. It
 * then runs the class, file and memory-map checks on a new thread and posts the result to the main
 * looper. Each detected feature is added once to a features array, and any throwable during
 * detection replaces the whole result with the error form.
 */
package com.nortator.games.sdk.core.utils;

import android.app.Activity;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 防插件检测：Hook 框架、Frida、Root、多开 / 虚拟空间、调试器
 */
public class Anti {

    public interface AntiPluggingCallback {
        /**
         * {"result":"0","data":{"features":[...]}}，检测出错时 {"result":"1","data":{}}
         */
        void onResult(String jsonResult);
    }

    /**
     * Common su locations; finding any one marks root, and the loop stops at the first hit so
     * 'root' is added once.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su",
            "/vendor/bin/su", "/su/bin/su", "/data/local/xbin/su", "/data/local/bin/su"};

    /**
     * 子线程检测，主线程回调
     */
    public static void check(Activity activity, final AntiPluggingCallback callback) {
        final String packageName = activity.getPackageName();
        final String dataDir = activity.getApplicationInfo().dataDir;
        // 调用线程（主线程）的调用栈里才有 Hook 框架的入口
        final boolean xposedStack = stackContains("xposed");
        final boolean substrateStack = stackContains("saurik");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    JSONArray features = new JSONArray();
                    // Either signal is enough, and both together still add 'xposed' only once.
                    if (hasClass("de.robv.android.xposed.XposedBridge") || xposedStack) {
                        features.put("xposed");
                    }
                    if (hasClass("com.saurik.substrate.MS$2") || substrateStack) {
                        features.put("substrate");
                    }
                    // Scans /proc/self/maps once per word, stopping at the first matching line
                    // each time.
                    if (mapsContains("frida") || mapsContains("gum-js-loop")) {
                        features.put("frida");
                    }
                    for (String path : SU_PATHS) {
                        if (new File(path).exists()) {
                            features.put("root");
                            break;
                        }
                    }
                    // A normal data dir ends in '/<package>', e.g. '/data/user/0/com.x.y' for
                    // package com.x.y; anything else is flagged.
                    if (dataDir != null && !dataDir.endsWith("/" + packageName)) {
                        features.put("virtual_app");
                    }
                    // Flags a data dir under /data/user/ for any user other than 0, e.g.
                    // '/data/user/10/pkg'; '/data/user/0/...' and '/data/data/...' are not
                    // flagged.
                    if (dataDir != null && dataDir.startsWith("/data/user/") && !dataDir.startsWith("/data/user/0/")) {
                        features.put("multi_open");
                    }
                    if (Debug.isDebuggerConnected()) {
                        features.put("debugger");
                    }
                    // Features appear in check order: xposed, substrate, frida, root, virtual_app,
                    // multi_open, debugger; an empty array means none was found.
                    result = new JSONObject().put("result", "0")
                            .put("data", new JSONObject().put("features", features)).toString();
                } catch (Throwable e) {
                    PlatformLog.e("防插件检测异常:" + e);
                    result = "{\"result\":\"1\",\"data\":{}}";
                }
                final String jsonResult = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main looper, so onResult is called on the UI thread.
                        callback.onResult(jsonResult);
                    }
                });
            }
        }, "dl_sdk_anti").start();
    }

    private static boolean hasClass(String name) {
        try {
            // initialize is false, so the class is located without running its static initializer;
            // any failure counts as absent.
            Class.forName(name, false, ClassLoader.getSystemClassLoader());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    private static boolean stackContains(String word) {
        // A new Throwable captures the current thread's stack; class names are lowercased, so
        // 'XposedBridge' matches 'xposed'.
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            if (element.getClassName().toLowerCase().contains(word)) {
                return true;
            }
        }
        return false;
    }

    private static boolean mapsContains(String word) {
        // Any failure to open or read the file counts as not found.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains(word)) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
