package com.nortator.games.sdk.core.logan;

/**
 * Used by sendByDefault. False covers empty logs, a missing base url, and a failed or rejected
 * upload.
 */
public interface DLLogCallback {

    /**
     * @param sendResult true 表示上传成功（主线程回调）
     */
    void onResult(boolean sendResult);
}
