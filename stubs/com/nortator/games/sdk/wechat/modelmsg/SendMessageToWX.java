/*
 * Stand-in for the WeChat OpenSDK's share request and its answer (type 2). The WeChat app it plays shares
 * every message it can open, and answers a common error (-1) when there is no content or an image file it
 * cannot read.
 */
package com.nortator.games.sdk.wechat.modelmsg;

import com.nortator.games.sdk.wechat.modelbase.BaseReq;
import com.nortator.games.sdk.wechat.modelbase.BaseResp;

import java.io.File;

public class SendMessageToWX {

    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;

        @Override
        public BaseResp stubAnswer() {
            Resp resp = new Resp();
            boolean readable = message != null && message.mediaObject != null;
            if (readable && message.mediaObject instanceof WXImageObject) {
                String path = ((WXImageObject) message.mediaObject).imagePath;
                readable = path != null && new File(path).canRead();
            }
            resp.errCode = readable ? 0 : -1;
            return resp;
        }
    }

    public static class Resp extends BaseResp {

        @Override
        public int getType() {
            return 2;
        }
    }
}
