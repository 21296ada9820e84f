/*
 * Stand-in for the ad SDK's loader (the ad SDK is not served by the registries here): it loads a
 * plain rewarded video for the slot's code id and reports on the main looper, as the SDK does: the
 * ad object first, then "cached". A slot without a code id fails with onError.
 */
package com.bykv.vk.openvk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTVfNative {
    private final TTVfManager manager;

    TTVfNative(TTVfManager manager) {
        this.manager = manager;
    }

    public interface RdVideoVfListener {
        void onError(int code, String message);

        void onRdVideoCached();

        void onRdVideoVrLoad(TTRdVideoObject ad);
    }

    public void loadRdVideoVr(final VfSlot slot, final RdVideoVfListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(slot.codeId)) {
            main.post(new Runnable() {
                public void run() {
                    listener.onError(40004, "code id is empty");
                }
            });
            return;
        }
        final TTRdVideoObject ad = new TTRdVideoObject(manager.config.appId, slot);
        System.out.println("[ad] loaded " + ad);
        main.post(new Runnable() {
            public void run() {
                listener.onRdVideoVrLoad(ad);
                listener.onRdVideoCached();
            }
        });
    }
}
