/*
 * Debounces calls per integer id using one static map of last accepted times, shared by every
 * caller in the process.
 */
package com.nortator.games.sdk.core.utils;

import android.os.SystemClock;
import android.util.SparseArray;

/**
 * 防止快速重复点击 / 重复调用：每个 id 单独计时，进程内共享
 */
public class ButtonUtils {
    private static final long DIFF = 500;
    private static final SparseArray<Long> LAST_TIMES = new SparseArray<>();

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(-1);
    }

    /**
     * 同一 id 上次被接受不足 500ms 时返回 true（不记录本次）
     */
    public static synchronized boolean isFastDoubleClick(int id) {
        long time = SystemClock.elapsedRealtime();
        Long last = LAST_TIMES.get(id);
        // A call within 500 ms of the last accepted one is rejected without updating it; e.g.
        // accepted at 1000, a call at 1300 returns true, and a call at 1600 is still measured from
        // 1000, so it is accepted.
        if (last != null && time - last > 0 && time - last < DIFF) {
            return true;
        }
        LAST_TIMES.put(id, time);
        return false;
    }
}
