/*
 * Stand-in for the WeChat OpenSDK's mini program content of a share.
 */
package com.nortator.games.sdk.wechat.modelmsg;

public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
    public int miniprogramType;
    public String userName;
    public String path;
    public boolean withShareTicket;
}
