/*
 * Singleton LifecycleInterface that passes each game-activity lifecycle call to the registered
 * observers, in the order they were registered. Every method loops over the same observer list and
 * passes its arguments on unchanged. Only onCreate carries the Activity, so an observer that needs
 * the activity later must keep its own reference.
 */
package com.nortator.games.sdk.core.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.nortator.games.sdk.core.interfaces.LifecycleInterface;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把游戏 Activity 的生命周期按注册顺序转发给每个观察者
 */
public class CoreLifecycleImpl implements LifecycleInterface {

    /**
     * Copy-on-write, so each dispatch iterates a snapshot: an observer added during a dispatch is
     * first called on the next event, and no ConcurrentModificationException is thrown.
     */
    private final CopyOnWriteArrayList<LifecycleInterface> observers = new CopyOnWriteArrayList<>();

    private CoreLifecycleImpl() {
    }

    public static CoreLifecycleImpl getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static final CoreLifecycleImpl INSTANCE = new CoreLifecycleImpl();
    }

    /**
     * A null observer is ignored, and one already present (by equals) is not added again. The
     * class has no removal method, so observers stay registered for the singleton's lifetime.
     */
    public void addObserver(LifecycleInterface observer) {
        if (observer != null) {
            observers.addIfAbsent(observer);
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // If one observer throws, the exception leaves the loop and the observers after it are not
        // called for this event; the same holds for every dispatch method here.
        for (LifecycleInterface observer : observers) {
            observer.onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        for (LifecycleInterface observer : observers) {
            observer.onResume();
        }
    }

    @Override
    public void onPause() {
        for (LifecycleInterface observer : observers) {
            observer.onPause();
        }
    }

    @Override
    public void onStart() {
        for (LifecycleInterface observer : observers) {
            observer.onStart();
        }
    }

    @Override
    public void onRestart() {
        for (LifecycleInterface observer : observers) {
            observer.onRestart();
        }
    }

    @Override
    public void onStop() {
        for (LifecycleInterface observer : observers) {
            observer.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (LifecycleInterface observer : observers) {
            observer.onDestroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every observer receives the same array instances, so a change one observer makes to them
        // is seen by the observers after it.
        for (LifecycleInterface observer : observers) {
            observer.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (LifecycleInterface observer : observers) {
            observer.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (LifecycleInterface observer : observers) {
            observer.onNewIntent(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (LifecycleInterface observer : observers) {
            observer.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (LifecycleInterface observer : observers) {
            observer.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        for (LifecycleInterface observer : observers) {
            observer.onSaveInstanceState(outState);
        }
    }
}
