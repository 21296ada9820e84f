/*
 * Persists launcher flags in one private SharedPreferences file: the music switch, privacy
 * agreement, last privacy version and a privacy-updated flag. Each typed getter and setter
 * delegates to the generic get and putAndApply. A write picks the Editor put method from the
 * value's runtime type and is flushed through SharedCompat, which prefers apply and falls back to
 * commit. A read checks contains first and picks the getter from the default's type, so the
 * default also decides the type returned.
 */
package com.nortator.games.sdk.launcher.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Method;

public class LauncherSharedUtils {
    /**
     * Every key below is stored in this one file, and remove and contains open the same file, so
     * they see what the setters wrote.
     */
    private final static String SHARED_NAME = "DL_LAUNCHER_SHARED_NAME";
    private final static String MUSIC_SWITCH = "DL_LAUNCHER_VIDEO_MUSIC_SWITCH";
    private final static String PRIVACY_IS_AGREE = "DL_LAUNCHER_PRIVACY_IS_AGREE";
    private final static String PRIVACY_VERSION = "DL_LAUNCHER_PRIVACY_VERSION";
    private final static String PRIVACY_IS_UPDATE = "DL_LAUNCHER_PRIVACY_IS_UPDATE";

    /**
     * The isClose argument is stored as given, and getMusicSwitch returns false until something
     * has been saved.
     */
    public static void setMusicSwitch(Context context, boolean isClose){
        putAndApply(context,MUSIC_SWITCH,isClose);
    }

    public static boolean getMusicSwitch(Context context){
        return (boolean)get(context,MUSIC_SWITCH,false);
    }

    public static void setPrivacyIsAgree(Context context, boolean isAgree){
        putAndApply(context,PRIVACY_IS_AGREE,isAgree);
    }

    public static boolean getPrivacyIsAgree(Context context){
        return (boolean)get(context,PRIVACY_IS_AGREE,false);
    }
    //存储下本次设置的版本号
    public static void setPrivacyVersion(Context context, String version){
        putAndApply(context,PRIVACY_VERSION,version);
    }

    //获取到上一次的版本号
    public static String getPrivacyVersion(Context context){
        // The empty-string default marks "never saved"; MyUtils.setPrivacyVersion relies on it to
        // tell a first install from a version change.
        return (String) get(context,PRIVACY_VERSION,"");
    }

    public static void setPrivacyIsUpdate(Context context, boolean isUpdate){
        putAndApply(context,PRIVACY_IS_UPDATE,isUpdate);
    }
    public static boolean getPrivacyIsUpdate(Context context){
        return (boolean)get(context,PRIVACY_IS_UPDATE,false);
    }

    /**
     * Picks the put method from obj's runtime type, so a boxed Boolean from the setters goes to
     * putBoolean. Any other type is stored as its toString text, so obj must not be null.
     */
    public static void putAndApply(Context context, String key, Object obj) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (obj instanceof String) {
            editor.putString(key, (String) obj);
        } else if (obj instanceof Integer) {
            editor.putInt(key, (int) obj);
        } else if (obj instanceof Float) {
            editor.putFloat(key, (float) obj);
        } else if (obj instanceof Long) {
            editor.putLong(key, (long) obj);
        } else if (obj instanceof Boolean) {
            editor.putBoolean(key, (boolean) obj);
        } else {
            editor.putString(key, obj.toString());
        }

        SharedCompat.apply(editor);
    }

    /**
     * When the key exists, the getter matching defaultObj's type is used; a default of false, for
     * example, selects getBoolean. A missing key, or a default of any other type, returns
     * defaultObj itself. If the stored value's type differs from the default's, SharedPreferences
     * throws ClassCastException.
     */
    public static Object get(Context context, String key, Object defaultObj) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);

        if (contains(context, key)) {
            if (defaultObj instanceof String) {
                return sharedPreferences.getString(key, (String) defaultObj);
            } else if (defaultObj instanceof Integer) {
                return sharedPreferences.getInt(key, (int) defaultObj);
            } else if (defaultObj instanceof Boolean) {
                return sharedPreferences.getBoolean(key, (boolean) defaultObj);
            } else if (defaultObj instanceof Float) {
                return sharedPreferences.getFloat(key, (float) defaultObj);
            } else if (defaultObj instanceof Long) {
                return sharedPreferences.getLong(key, (long) defaultObj);
            }
        }

        return defaultObj;
    }

    public static void remove(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        SharedCompat.apply(editor);
    }

    public static boolean contains(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.contains(key);
    }



    private static class SharedCompat {
        /**
         * Looked up once, when the nested class loads; it is null if Editor has no apply method.
         */
        private static final Method sApplyMethod = findApply();

        private static Method findApply() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                return null;
            }
        }

        /**
         * apply queues the disk write asynchronously. If apply is absent, or invoking it throws,
         * control falls through to the synchronous commit, so the change is still written.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            editor.commit();
        }
    }
}
