/*
 * Stand-in for the WeChat OpenSDK's media message: what a share shows in WeChat.
 */
package com.nortator.games.sdk.wechat.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public interface IMediaObject {
    }
}
