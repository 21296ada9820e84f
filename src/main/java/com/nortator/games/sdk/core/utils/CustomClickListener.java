/*
 * Click listener that forwards a click to onViewClick only when at least 500 ms have passed since
 * the last forwarded click on this instance.
 */
package com.nortator.games.sdk.core.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止快速重复点击的监听：距上次有效点击不足 500ms 的点击被忽略
 */
public abstract class CustomClickListener implements View.OnClickListener {
    private static final long DIFF = 500;
    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long time = SystemClock.elapsedRealtime();
        // A lastClickTime of 0 means nothing has been forwarded yet, so the first click always
        // passes.
        if (lastClickTime != 0 && time - lastClickTime < DIFF) {
            return;
        }
        lastClickTime = time;
        onViewClick(v);
    }

    protected abstract void onViewClick(View view);
}
