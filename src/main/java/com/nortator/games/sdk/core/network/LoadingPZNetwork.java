/*
 * Singleton that deletes the cached loading background: first each file directly inside the image
 * directory under the app's files dir, then the config file.
 */
package com.nortator.games.sdk.core.network;

import android.content.Context;

import com.nortator.games.sdk.core.utils.JsonParseUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.io.File;

/**
 * 启动背景图配置（PZ）的本地缓存
 */
public class LoadingPZNetwork {

    private LoadingPZNetwork() {
    }

    public static LoadingPZNetwork getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static final LoadingPZNetwork INSTANCE = new LoadingPZNetwork();
    }

    /**
     * 删除缓存的背景图和配置
     */
    public void clearLoadingPZCache(Context context) {
        // listFiles returns null when the directory is missing or unreadable, hence the check;
        // File.delete does not remove a non-empty subdirectory, and a failed delete is not
        // reported.
        File[] files = new File(context.getFilesDir(), JsonParseUtils.LOADING_IMAGE_DIR).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        // Deleted even when the image directory was absent; a missing file just makes delete
        // return false.
        new File(context.getFilesDir(), JsonParseUtils.LOADING_CONFIG_FILE).delete();
        PlatformLog.i("已清理启动背景图缓存");
    }
}
