/*
 * Window helpers for full-screen games: hiding the system bars, letting content draw into the
 * display cutout, and padding a container by the cutout's safe insets. Each method returns at once
 * for a null window or container, and the two cutout methods also do nothing below API 28.
 */
package com.nortator.games.sdk.core.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 全屏与刘海屏适配
 */
public class NotchUtil {

    /**
     * 隐藏虚拟导航栏（沉浸式）
     */
    public static void hideBottomUIMenu(Window window) {
        if (window == null) {
            return;
        }
        // The LAYOUT flags keep the layout sized to the full screen so it does not jump when a
        // swipe reveals the bars; IMMERSIVE_STICKY hides them again automatically.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Android P 及以上允许内容延伸到刘海区域
     */
    public static void setAndroidP(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(lp);
    }

    /**
     * 父布局按刘海安全区域留出内边距，内容和关闭按钮不被遮挡
     */
    public static void setNotchScreenParentLayout(Activity activity, final FrameLayout parent) {
        if (parent == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        // Window insets exist only once the view is attached, so the read is posted; a view still
        // not attached when it runs keeps its current padding.
        parent.post(new Runnable() {
            @Override
            public void run() {
                if (parent.getRootWindowInsets() == null) {
                    return;
                }
                DisplayCutout cutout = parent.getRootWindowInsets().getDisplayCutout();
                if (cutout != null) {
                    // Existing padding is overwritten; e.g. a cutout with an 80 px top inset gives
                    // padding 0, 80, 0, 0.
                    parent.setPadding(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                            cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
                }
            }
        });
    }
}
