/*
 * Bridges the landing page's WeChat entry: init readies the share component's WeChat part, and
 * login opens the WECHAT_LOGIN page through the host.
 */
package com.nortator.games.sdk.account.plugins;

import android.app.Activity;

import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.share.core.share.WeChatShare;

/**
 * 微信登录组件的桥接: 授权经分享组件的微信部分完成.
 */
public class LoginWeChat {

    public static void init(Activity activity) {
        WeChatShare.getInstance().init();
    }

    public static void login(Activity activity, FragmentHandleAble handleAble) {
        handleAble.switchDialog("WECHAT_LOGIN", null);
    }
}
