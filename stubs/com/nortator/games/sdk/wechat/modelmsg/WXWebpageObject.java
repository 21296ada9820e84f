/*
 * Stand-in for the WeChat OpenSDK's web page content of a share.
 */
package com.nortator.games.sdk.wechat.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
