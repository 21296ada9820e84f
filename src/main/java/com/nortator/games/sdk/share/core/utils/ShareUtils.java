/*
 * Maps a share platform id to a newly built Platform object. It looks up that platform's class
 * through its share helper and calls the no-argument constructor. For the two WeChat ids, the
 * helper's share scene is set before the class is fetched, so the scene is in place before the
 * object exists. The class also locates and empties the directory where share images are kept.
 */
package com.nortator.games.sdk.share.core.utils;

import android.content.Context;

import com.nortator.games.sdk.share.core.framework.Platform;
import com.nortator.games.sdk.share.core.framework.SharePlatform;
import com.nortator.games.sdk.share.core.share.ChangLianShare;
import com.nortator.games.sdk.share.core.share.DouYinShare;
import com.nortator.games.sdk.share.core.share.WeChatShare;

import java.io.File;

/**
 * 分享工具：按平台取分享组件，管理分享用的缓存目录
 */
public class ShareUtils {

    /**
     * 分享组件下载、暂存图片的目录
     */
    public static File getCacheDir(Context context) {
        // getExternalCacheDir returns null when external storage cannot be used, and the internal
        // cache is the fallback. The directory is not created here; WeChat.download calls mkdirs
        // itself.
        File parent = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(parent, "dl_share");
    }

    public static void clearCache(Context context) {
        try {
            // listFiles returns null when the directory does not exist yet, which counts as
            // nothing to clear. Only direct entries are deleted, so a subdirectory that is not
            // empty stays.
            File[] files = getCacheDir(context).listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            ShareLog.e("清除分享缓存异常:" + e);
        }
    }

    /**
     * 组件不存在或平台未知时返回 null
     */
    public static Platform getPlatform(int sharePlatform) {
        Class<?> platformClazz;
        switch (sharePlatform) {
            case SharePlatform.WECHAT_SESSION:
            case SharePlatform.WECHAT_TIMELINE:
                // 平台 id 与微信的分享场景值一致
                WeChatShare.getInstance().setShareScene(sharePlatform);
                platformClazz = WeChatShare.getWeChatShare();
                break;
            case SharePlatform.DOUYIN:
                platformClazz = DouYinShare.getInstance().getDouYin();
                break;
            case SharePlatform.CHANGLIAN:
                platformClazz = ChangLianShare.getInstance().getChangLian();
                break;
            default:
                ShareLog.e("未知的分享平台:" + sharePlatform);
                return null;
        }

        if (platformClazz == null) {
            return null;
        }
        try {
            // Every call builds a new object. A class that does not extend Platform gives null
            // instead of a ClassCastException.
            Object platform = platformClazz.getDeclaredConstructor().newInstance();
            return platform instanceof Platform ? (Platform) platform : null;
        } catch (Exception e) {
            ShareLog.e("创建分享组件异常:" + e);
            return null;
        }
    }
}
