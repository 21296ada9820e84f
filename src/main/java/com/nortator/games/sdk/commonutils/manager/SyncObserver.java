/*
 * Keyed listener registry: onSyncUpdate delivers a type and a payload to every registered listener
 * on the main thread.
 */
package com.nortator.games.sdk.commonutils.manager;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

/**
 * 模块间的同步通知：每个 key 一个监听，重复注册时替换
 */
public class SyncObserver {
    private final SparseArray<OnSyncListener> listeners = new SparseArray<>();

    private SyncObserver() {
    }

    public static SyncObserver getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static final SyncObserver INSTANCE = new SyncObserver();
    }

    public synchronized void registerSyncListener(OnSyncListener listener, int key) {
        listeners.put(key, listener);
    }

    /**
     * 在主线程通知所有监听，from 只是来源标记
     */
    public void onSyncUpdate(final int type, final Object object, int from) {
        final SparseArray<OnSyncListener> copy;
        synchronized (this) {
            // The snapshot is taken under the lock, so registrations during delivery neither block
            // nor change this round.
            copy = listeners.clone();
        }
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                // Listeners are called in ascending key order, since SparseArray keeps its keys
                // sorted.
                for (int i = 0; i < copy.size(); i++) {
                    copy.valueAt(i).onSyncUpdate(type, object);
                }
            }
        };
        // Runs inline when already on the main thread and is posted otherwise, so delivery is
        // synchronous only for main-thread callers.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notify.run();
        } else {
            new Handler(Looper.getMainLooper()).post(notify);
        }
    }

    public interface OnSyncListener {
        void onSyncUpdate(int type, Object object);
    }
}
