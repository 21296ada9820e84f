/*
 * Forwards app lifecycle, init, screen-recording and album-save calls to an optional DouYin
 * component looked up by class name at runtime. Each method resolves the class with getDouYin,
 * finds the declared method of the same name and invokes it, logging and swallowing any exception.
 * A missing component is not an error: getDouYin logs and returns null, and the call does nothing.
 * The class is a holder-based singleton whose constructor rejects a second instance.
 */
package com.nortator.games.sdk.share.core.share;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nortator.games.sdk.core.utils.PlatformLog;

import java.lang.reflect.Method;

public class DouYinShare {

    public void attachBaseContext(Context base){
        // The class is looked up on every call, so a missing component writes the not-found log
        // once per call.
        Class<?> douYinClazz = getDouYin();

        if (douYinClazz != null) {
            try {
                // getDeclaredMethod matches the name and exact parameter types, so the target must
                // declare attachBaseContext(Context); setAccessible lets a non-public one be
                // called.
                Method getMethod = douYinClazz.getDeclaredMethod("attachBaseContext", Context.class);
                getMethod.setAccessible(true);
                // For a static target, invoke ignores the first argument, so the string has no
                // effect; a non-static target would throw IllegalArgumentException, which the
                // catch logs.
                getMethod.invoke("attachBaseContext", base);

            } catch (Exception e) {
                // Catches every reflection failure, including exceptions thrown inside the
                // component (wrapped in InvocationTargetException), so callers never see them.
                PlatformLog.e("DY分享组件-attachBaseContext()->异常:" + e.toString());
            }
        }
    }

    public void onAppCreate(Application application){
        Class<?> douYinClazz = getDouYin();

        if (douYinClazz != null) {
            try {
                Method getMethod = douYinClazz.getDeclaredMethod("onAppCreate", Application.class);
                getMethod.setAccessible(true);
                getMethod.invoke("onAppCreate", application);

            } catch (Exception e) {
                PlatformLog.e("DY分享组件-onAppCreate()->异常:" + e.toString());
            }
        }
    }

    public void onCreate(Activity activity) {
        Class<?> douYinClazz = getDouYin();

        if (douYinClazz != null) {
            try {
                Method getMethod = douYinClazz.getDeclaredMethod("onCreate", Activity.class);
                getMethod.setAccessible(true);
                getMethod.invoke("onCreate", activity);

            } catch (Exception e) {
                PlatformLog.e("DY分享组件-onCreate()->异常:" + e.toString());
            }
        }
    }

    public void onPause(){
        Class<?> douYinClazz = getDouYin();

        if (douYinClazz != null) {
            try {
                // No-argument lookup, so the target onPause must declare no parameters.
                Method getMethod = douYinClazz.getDeclaredMethod("onPause");
                getMethod.setAccessible(true);
                getMethod.invoke("onPause");

            } catch (Exception e) {
                PlatformLog.e("DY分享组件-onPause()->异常:" + e.toString());
            }
        }
    }

    public void init(){
        Class<?> douYinClazz = getDouYin();

        if (douYinClazz != null) {
            try {
                Method getMethod = douYinClazz.getDeclaredMethod("init");
                getMethod.setAccessible(true);
                // DLShare calls this from shareInit on its first share call.
                getMethod.invoke("init");

            } catch (Exception e) {
                PlatformLog.e("DY分享组件-init()->异常:" + e.toString());
            }
        }
    }

    public void startRecord(){
        Class<?> douYinClazz = getDouYin();

        if (douYinClazz != null) {
            try {
                // startRecord and stopRecord each resolve the class separately; no recording state
                // is kept on this side.
                Method getMethod = douYinClazz.getDeclaredMethod("startRecord");
                getMethod.setAccessible(true);
                getMethod.invoke("startRecord");

            } catch (Exception e) {
                PlatformLog.e("DY分享组件-startRecord()->异常:" + e.toString());
            }
        }
    }

    public void stopRecord(){
        Class<?> douYinClazz = getDouYin();

        if (douYinClazz != null) {
            try {
                Method getMethod = douYinClazz.getDeclaredMethod("stopRecord");
                getMethod.setAccessible(true);
                getMethod.invoke("stopRecord");

            } catch (Exception e) {
                PlatformLog.e("DY分享组件-stopRecord()->异常:" + e.toString());
            }
        }
    }

    public void saveVideoToAlbum(){
        Class<?> douYinClazz = getDouYin();

        if (douYinClazz != null) {
            try {
                Method getMethod = douYinClazz.getDeclaredMethod("saveVideoToAlbum");
                getMethod.setAccessible(true);
                getMethod.invoke("saveVideoToAlbum");

            } catch (Exception e) {
                PlatformLog.e("DY分享组件-saveVideoToAlbum()->异常:" + e.toString());
            }
        }
    }


    /**
     * 获取抖音分享Class
     */
    public Class<?> getDouYin() {
        try {
            // ClassNotFoundException when the class is absent, or any other exception here, leads
            // to null.
            return  Class.forName("com.nortator.games.sdk.share.douyin.platform.DouYin");
        } catch (Exception e){
            PlatformLog.e("DY分享组件不存在");
            return null;
        }
    }

    private DouYinShare(){
        // Same guard as DLShare: getInstance gives null during holder initialization and the
        // instance for any later construction.
        if (DouYinShare.getInstance() != null){
            throw new RuntimeException("禁止使用反射来创建 " + DouYinShare.class.getSimpleName() + " 对象!");
        }
    }

    private static class SingleHolder{
        /**
         * Built when getInstance first touches the holder; the JVM runs this initialization once
         * and thread-safely.
         */
        private static final DouYinShare INSTANCE = new DouYinShare();
    }

    public static DouYinShare getInstance(){
        return DouYinShare.SingleHolder.INSTANCE;
    }

}
