package com.nortator.games.sdk.page.callback;

/**
 * 网页请求回调：网页通过 DLPage 的 JS 接口发起的请求都转到这里，结果由 DLPage 的 ...Complete 方法带回网页
 */
public interface DLPageCallback {
    // 分享图片，isLocalImg: 0 本地路径 1 网络图片
    void shareImage(int platform, int isLocalImg, String imgPath, String callbackId);

    // 分享链接
    void shareLink(int platform, String url, String title, String summary, String imgUrl, String callbackId);

    // 背景音乐开关，结果由 getIsMusicOnComplete 返回
    void getIsMusicOn();

    // 音效开关，结果由 getIsEffectMusicOnComplete 返回
    void getIsEffectMusicOn();

    /**
     * The callbackId must come back unchanged in the matching Complete call. A different or reused
     * id gets no reply.
     */
    void getMainGameInfo(String callbackId);

    void getDeviceInfo(String callbackId);

    void getCoinInfo(String callbackId);

    void getPayInfo(String callbackId);

    // 事件上报
    void reportEvent(String appName, String channel, String version, String eventName, int type, String callbackId);

    void login(String callbackId);

    void buyCoin(int payment, String goodsId, int productType, String callbackId);

    void doInit(String gameId, String callbackId);

    // 读取剪贴板，结果由 getCopyTextComplete 返回
    void getCopyText(boolean isAutoPaste);

    // 写入剪贴板，结果由 copyTextComplete 返回
    void copyText(String sCopyText, boolean isAutoPaste);

    // 支持的分享平台，结果由 getSharingPlatformComplete 返回
    void getSharingPlatform();

    // 能否打开应用，结果由 canOpenAppComplete 返回
    void canOpenApp(String packageName);

    // 打开应用（包名，下载地址）
    void openApp(String packageName, String downloadUrl);

    // 网页中被拦截的非 http(s) 链接
    void onInterceptURL(String url);

    // 网页关闭（网页请求或关闭按钮）
    void closePage();

    /**
     * Each list item sent to gameEventInfoComplete is JSON text. Items that do not parse go to the
     * page as strings.
     */
    void gameEventInfo(String callbackId);
}
