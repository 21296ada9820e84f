/*
 * Looks up resource ids by name and type in the app's own package, returning 0 and logging an
 * error when the lookup fails or init has not been called. Every getter except getLayout uses the
 * context stored by init, so init must run first.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;

/**
 * 按名字查找 app 包内的资源 id，找不到返回 0
 */
public class ResourcesUtil {
    /**
     * Holds the application context rather than an activity, so this static field keeps no screen
     * alive; it is null until init runs.
     */
    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(String name) {
        return getIdentifier(mContext, name, "id");
    }

    public static int getString(String name) {
        return getIdentifier(mContext, name, "string");
    }

    public static int getMipmap(String name) {
        return getIdentifier(mContext, name, "mipmap");
    }

    public static int getDrawable(String name) {
        return getIdentifier(mContext, name, "drawable");
    }

    public static int getAnim(String name) {
        return getIdentifier(mContext, name, "anim");
    }

    public static int getStyle(String name) {
        return getIdentifier(mContext, name, "style");
    }

    public static int getColor(String name) {
        return getIdentifier(mContext, name, "color");
    }

    /**
     * Example: getDrawable("icon") calls getIdentifier("icon", "drawable", packageName); a null
     * context and a zero id both log an error and yield 0.
     */
    private static int getIdentifier(Context context, String name, String type) {
        if (context == null) {
            PlatformLog.e("ResourcesUtil 未初始化，无法查找 " + type + "/" + name);
            return 0;
        }
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            PlatformLog.e("找不到资源 " + type + "/" + name);
        }
        return id;
    }
}
