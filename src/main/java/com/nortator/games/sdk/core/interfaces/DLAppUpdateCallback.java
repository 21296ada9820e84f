/*
 * Reports the outcome of an update check: update details when one exists, a no-update result, or a
 * close.
 */
package com.nortator.games.sdk.core.interfaces;

/**
 * 应用更新检查结果
 */
public interface DLAppUpdateCallback {

    void onCheckUpdateResultWithUpdate(String updateLog, String versionName, String url);

    void onCheckUpdateResultWithoutUpdate();

    void onClose();
}
