/*
 * Forwards two lifecycle callbacks of the host Activity to the DouYinShare singleton, reached
 * through getInstance() on each call: onCreate with the Activity itself, and onPause.
 */
package com.nortator.games.sdk.share.core;

import android.app.Activity;
import android.os.Bundle;

import com.nortator.games.sdk.core.interfaces.LifecycleInterface;
import com.nortator.games.sdk.share.core.share.DouYinShare;

/**
 * 把游戏 Activity 的生命周期转给需要它的分享组件（抖音）
 */
public class ShareLifecycleImpl implements LifecycleInterface {

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        DouYinShare.getInstance().onCreate(activity);
    }

    @Override
    public void onPause() {
        DouYinShare.getInstance().onPause();
    }
}
