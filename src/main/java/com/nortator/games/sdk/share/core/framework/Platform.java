/*
 * Base class for share targets: share stores the caller's callback in a static field and then
 * calls the subclass's doShare, which reports back through shareResult. The result is delivered on
 * the UI thread of the static mActivity when one is set, otherwise on the calling thread.
 */
package com.nortator.games.sdk.share.core.framework;

import android.app.Activity;

import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.share.core.bean.ShareInfo;
import com.nortator.games.sdk.share.core.utils.ShareLog;

/**
 * 分享平台抽象类
 */
public abstract class Platform {

    /**
     * Static, so all platforms use one callback, and each new share call replaces the previous
     * one.
     */
    protected static OnShareCallback shareCallback;
    public static Activity mActivity;

    public void share(ShareInfo shareInfo, OnShareCallback callback) {
        shareCallback = callback;

        doShare(shareInfo);
    }

    public static OnShareCallback getShareCallback() {
        return shareCallback;
    }

    /*
     * 分享结果回调
     */
    protected void shareResult(final int code) {
        if (shareCallback != null) {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shareCallback.onResult(code);
                    }
                });
            } else {
                shareCallback.onResult(code);

            }
        } else {
            ShareLog.e("分享失败回调时callback为空");
        }
    }

    // 分享
    protected abstract void doShare(ShareInfo shareInfo);
}
