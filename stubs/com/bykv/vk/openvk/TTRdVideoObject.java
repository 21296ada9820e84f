/*
 * Stand-in for the ad SDK's rewarded video (the ad SDK is not served by the registries here): a
 * plain video ad with no app to download. Showing it plays it through to the end on the main looper:
 * shown, completed, reward verified, closed.
 */
package com.bykv.vk.openvk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTRdVideoObject {
    private final String appId;
    private final VfSlot slot;
    private RdVrInteractionListener listener;
    private TTAppDownloadListener downloadListener;

    TTRdVideoObject(String appId, VfSlot slot) {
        this.appId = appId;
        this.slot = slot;
    }

    public interface RdVrInteractionListener {
        void onShow();

        void onVideoBarClick();

        void onClose();

        void onVideoComplete();

        void onVideoError();

        void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    public void setRdVrInteractionListener(RdVrInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    public void showRdVideoVr(Activity activity) {
        System.out.println("[ad] show " + this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener == null) {
                    return;
                }
                if (downloadListener != null) {
                    downloadListener.onIdle();
                }
                listener.onShow();
                listener.onVideoComplete();
                listener.onRdVerify(true, slot.rewardAmount, slot.rewardName);
                listener.onClose();
            }
        });
    }

    @Override
    public String toString() {
        return "rewarded video app=" + appId + " slot=" + slot.codeId + " reward=" + slot.rewardAmount + " " + slot.rewardName;
    }
}
