/*
 * Stand-in for the WeChat OpenSDK's image content of a share (an image file WeChat reads).
 */
package com.nortator.games.sdk.wechat.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;
}
