/*
 * Immutable holder for one loading background image: its local file path, the image MD5, and the
 * start and end of the period it applies to. The constructor sets every field once.
 */
package com.nortator.games.sdk.core.bean.loading;

/**
 * 启动背景图配置：本地图片、图片 MD5、生效时间段（秒）
 */
public class LoadingInfo {
    private final String filePath;
    private final String imageMd5;
    private final long startTime;
    private final long endTime;

    public LoadingInfo(String filePath, String imageMd5, long startTime, long endTime) {
        this.filePath = filePath;
        this.imageMd5 = imageMd5;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getImageMd5() {
        return imageMd5;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
