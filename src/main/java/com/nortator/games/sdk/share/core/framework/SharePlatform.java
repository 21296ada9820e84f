/*
 * Integer codes callers pass to DLShare.share to choose the share target.
 */
package com.nortator.games.sdk.share.core.framework;

public class SharePlatform {

    public final static int WECHAT_SESSION = 0; // 微信好友

    public final static int WECHAT_TIMELINE = 1; // 微信朋友圈

    public final static int DOUYIN = 5; // 抖音分享

    public final static int CHANGLIAN = 6; // 畅联分享
}
