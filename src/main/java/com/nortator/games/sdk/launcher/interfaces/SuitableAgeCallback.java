/*
 * Notified when the user confirms the age-suitability notice.
 */
package com.nortator.games.sdk.launcher.interfaces;

/**
 * 适龄提示弹窗的监听
 */
public interface SuitableAgeCallback {
    void onConfirm();
}
