/*
 * Stand-in for the WeChat OpenSDK's text content of a share.
 */
package com.nortator.games.sdk.wechat.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;

    public WXTextObject(String text) {
        this.text = text;
    }
}
