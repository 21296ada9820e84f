/*
 * Stand-in for the Udesk customer-service SDK's UdeskUtil (the SDK cannot be had here): only the
 * calls XPermissionDialog makes; the window helpers are the core's NotchUtil.
 */
package cn.udesk;

import android.content.Context;
import android.view.Window;

import com.nortator.games.sdk.core.utils.NotchUtil;

public class UdeskUtil {

    public static void hideBottomUIMenu(Window window) {
        NotchUtil.hideBottomUIMenu(window);
    }

    public static void setAndroidP(Window window) {
        NotchUtil.setAndroidP(window);
    }

    public static boolean isPad(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static float dip2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density + 0.5f;
    }
}
