/*
 * Observer of game-activity lifecycle events, dispatched by CoreLifecycleImpl. Every method has an
 * empty default, so an implementer overrides only the events it needs.
 */
package com.nortator.games.sdk.core.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 游戏 Activity 生命周期的观察者，按需覆写
 */
public interface LifecycleInterface {

    /**
     * The only callback that receives the Activity; keep a reference here if later events need it.
     */
    default void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStart() {
    }

    default void onRestart() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }

    default void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    default void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    default void onNewIntent(Intent intent) {
    }

    default void onConfigurationChanged(Configuration newConfig) {
    }

    default void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    default void onSaveInstanceState(Bundle outState) {
    }
}
