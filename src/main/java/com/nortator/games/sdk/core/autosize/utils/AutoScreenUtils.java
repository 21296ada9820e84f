/*
 * Finds the framework's status bar height dimension by name in the system resources and returns
 * its pixel size, or 0 when no identifier is found.
 */
package com.nortator.games.sdk.core.autosize.utils;

import android.content.res.Resources;

/**
 * 屏幕尺寸工具
 */
public class AutoScreenUtils {

    /**
     * 状态栏高度（px），取不到时为 0
     */
    public static int getStatusBarHeight() {
        int resId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? Resources.getSystem().getDimensionPixelSize(resId) : 0;
    }
}
