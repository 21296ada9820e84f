/*
 * Singleton entry point for social sharing, WeChat login and DouYin screen recording, passing each
 * call to the platform helpers. The app calls attachBaseContext and onAppCreate from its
 * Application, and onAppCreate also registers a lifecycle observer. Platform setup is lazy: the
 * first share() call stores the activity in Platform.mActivity, initializes the WeChat, DouYin and
 * ChangLian helpers and clears the share cache, guarded by isInit. share() then maps the platform
 * number to a Platform and hands it the content and callback.
 */
package com.nortator.games.sdk.share.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.core.interfaces.share.OnWeChatLoginCallback;
import com.nortator.games.sdk.share.core.bean.ShareInfo;
import com.nortator.games.sdk.share.core.framework.Platform;
import com.nortator.games.sdk.share.core.share.ChangLianShare;
import com.nortator.games.sdk.share.core.share.DouYinShare;
import com.nortator.games.sdk.share.core.share.WeChatShare;
import com.nortator.games.sdk.share.core.utils.ShareUtils;

public class DLShare {
    private boolean isInit = false;

    /*
     * getInstance
     */
    public static DLShare sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    /*
     * SingleHolder
     */
    private static class SingleHolder {
        private static final DLShare INSTANCE = new DLShare();
    }

    /*
     *  使用反射攻击抛出错误
     */
    private DLShare() {
        // While SingleHolder is still being initialized, sharedInstance() returns null, so the
        // first construction passes; any later one, such as through reflection, sees the instance
        // and throws.
        if (DLShare.sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 " + DLShare.class.getSimpleName() + " 对象!");
        }
    }


    public void attachBaseContext(Context base) {
        DouYinShare.getInstance().attachBaseContext(base);
    }

    public void onAppCreate(Application application) {
        DLCore.lifecycle().addObserver(new ShareLifecycleImpl());

        DouYinShare.getInstance().onAppCreate(application); // 调用抖音组件
    }

    private void shareInit(Activity activity) {
        Platform.mActivity = activity;

        // 初始化微信
        WeChatShare.getInstance().init();

        // 初始化抖音
        DouYinShare.getInstance().init();

        // 初始化畅联
        ChangLianShare.getInstance().init();

        // 调用分享清除缓存
        ShareUtils.clearCache(activity.getApplicationContext());
    }


    /**
     * 微信登录
     */
    public void authorizeWeChatLogin(OnWeChatLoginCallback callback) {
        // Calls the WeChat helper directly, without the lazy setup that share() performs.
        WeChatShare.getInstance().wechatLogin(callback);
    }


    public void share(Activity activity, int sharePlatform, ShareInfo shareInfo, OnShareCallback callback) {
        if (!isInit) {
            shareInit(activity);
            isInit = true;
        }

        Platform platform = ShareUtils.getPlatform(sharePlatform);
        // When getPlatform returns null nothing is shared and the callback is never called.
        if (platform != null) platform.share(shareInfo, callback);
    }

    public void startRecord() {
        DouYinShare.getInstance().startRecord();
    }


    public void stopRecord() {
        DouYinShare.getInstance().stopRecord();
    }

    public void saveVideoToAlbum() {
        DouYinShare.getInstance().saveVideoToAlbum();
    }
}
