/*
 * Collection of UI and device helpers for the core SDK. initAutoSize stores the application
 * context, which toasts use when given a null context, and starts the screen adaptation config
 * whose initial density setScreenSizeAndDesign later reapplies. initBackgroundBitmap decodes the
 * cached launch image once into a static field that getBackgroundBitmap returns. The other helpers
 * cover toasts posted to the main thread, ID number checks, screen size, manifest meta-data and
 * the avatar photo directory.
 */
package com.nortator.games.sdk.core.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.autosize.AutoSizeConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class PlatformUtils {
    /**
     * 快速登录 token 存入账号密码字段时带的前缀
     */
    private static final String QUICK_LOGIN_PREFIX = "QUICK_LOGIN_";

    /**
     * Set only by initAutoSize, and used by toastContext when the caller passes null.
     */
    private static Context appContext;
    /**
     * The last toast shown by showToastOne; it is touched only inside runnables that run on the
     * main thread.
     */
    private static Toast oneToast;
    /**
     * Held in a static field until the next initBackgroundBitmap call replaces it.
     */
    private static Bitmap backgroundBitmap;

    /**
     * 屏幕适配
     */
    public static void initAutoSize(Application application) {
        appContext = application.getApplicationContext();
        AutoSizeConfig.getInstance().init(application);
    }

    /**
     * 实例化背景图对象（有缓存的启动背景图时）
     */
    public static void initBackgroundBitmap(Activity activity) {
        try {
            String path = DLCore.sharedInstance().getBackgroundImagePath(activity);
            // An empty path, or a file decodeFile cannot read, leaves null; Throwable is caught so
            // that an OutOfMemoryError from a large image also ends in null.
            backgroundBitmap = TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
        } catch (Throwable e) {
            PlatformLog.e("背景图加载失败:" + e);
            backgroundBitmap = null;
        }
    }

    /**
     * 启动背景图（没有缓存的背景图时为 null）
     */
    public static Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public static void showToast(final Context context, final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The application context is used so the toast does not keep an Activity alive.
                Toast.makeText(toastContext(context), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 只保留一个 Toast，新的替换旧的
     */
    public static void showToastOne(final Context context, final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Cancelling the previous toast first makes quick successive messages replace each
                // other instead of queuing.
                if (oneToast != null) {
                    oneToast.cancel();
                }
                oneToast = Toast.makeText(toastContext(context), msg, Toast.LENGTH_SHORT);
                oneToast.show();
            }
        });
    }

    private static Context toastContext(Context context) {
        return context != null ? context.getApplicationContext() : appContext;
    }

    private static void runOnMain(Runnable runnable) {
        // Runs inline when already on the main thread, so the toast appears in order with the
        // surrounding UI code; from other threads it is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * 目录下（不含子目录）的文件个数
     */
    public static int calculateFileCount(String dirPath) {
        // listFiles returns null for a missing path or for a path that is not a directory, which
        // gives a count of 0.
        File[] files = new File(dirPath).listFiles();
        int count = 0;
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    count++;
                }
            }
        }
        return count;
    }

    public static boolean isQuickLoginPwd(String password) {
        return password != null && password.startsWith(QUICK_LOGIN_PREFIX);
    }

    public static void startAnim(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void closeInputMethod(Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        // With no focused view, the decor view's window token is used; it still identifies the
        // dialog window whose keyboard is hidden.
        View focus = dialog.getWindow().getCurrentFocus();
        if (focus == null) {
            focus = dialog.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * 18 位身份证号校验（GB 11643）：出生日期与校验码
     */
    public static boolean checkIdNumber(String idNumber) {
        // The pattern requires 17 digits followed by a digit or an uppercase X, so a lowercase x
        // fails.
        if (idNumber == null || !idNumber.matches("\\d{17}[0-9X]")) {
            return false;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            // Strict parsing rejects impossible dates such as 19990231 instead of rolling them
            // into March; birth dates in the future or before 1900 are also rejected.
            format.setLenient(false);
            long birth = format.parse(idNumber.substring(6, 14)).getTime();
            if (birth > System.currentTimeMillis() || Integer.parseInt(idNumber.substring(6, 10)) < 1900) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        // The check digit is a weighted sum mod 11: each of the first 17 digits is multiplied by
        // its weight, and the remainder indexes the table of check characters; e.g. remainder 0
        // maps to 1, 2 maps to X and 10 maps to 2.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == idNumber.charAt(17);
    }

    public static void setTextViewUnderline(TextView textView) {
        // The flags are ORed into the existing paint flags rather than replacing them.
        textView.getPaint().setFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    public static int getScreenWidthSize(Context context) {
        return realMetrics(context).widthPixels;
    }

    public static int getScreenHeightSize(Context context) {
        return realMetrics(context).heightPixels;
    }

    private static DisplayMetrics realMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics includes the areas covered by system bars, so on a device with a
        // navigation bar the result is larger than the app window.
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    /**
     * 按启动时记录的密度重新设置 context 的显示参数
     */
    public static void setScreenSizeAndDesign(Context context) {
        float density = AutoSizeConfig.getInstance().getInitDensity();
        // A density of zero or less leaves the metrics untouched.
        if (density <= 0) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The font scale is kept by carrying over the ratio of scaledDensity to density; e.g. old
        // density 3 and scaledDensity 3.3 with a new density of 2.75 give scaledDensity 3.025 and
        // densityDpi 440. The metrics object is changed in place.
        float fontScale = metrics.density == 0 ? 1 : metrics.scaledDensity / metrics.density;
        metrics.density = density;
        metrics.scaledDensity = density * fontScale;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * AndroidManifest 中 application 的 meta-data，没有时返回 ""
     */
    public static String getValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.containsKey(key)) {
                // Values of any type come back as their String.valueOf text; e.g. an integer
                // meta-data value is returned as its digits.
                return String.valueOf(info.metaData.get(key));
            }
        } catch (Exception e) {
            PlatformLog.e("读取 meta-data " + key + " 失败:" + e);
        }
        return "";
    }

    /**
     * 头像照片目录
     */
    public static File getRootFile(Context context) {
        File parent = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable, so internal storage
        // is used instead; mkdirs creates any missing parents and does nothing if the directory
        // already exists.
        File root = new File(parent != null ? parent : context.getFilesDir(), "dl_sdk_photo");
        root.mkdirs();
        return root;
    }
}
