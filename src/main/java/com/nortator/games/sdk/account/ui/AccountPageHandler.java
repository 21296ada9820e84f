/*
 * Maps page tags to fragment class names that AccountActivity creates by reflection, lists which
 * tags count as login pages, and holds two static callbacks that pages use to report real-name and
 * nickname results. The six automatic login tags all share AutoLoginFragment, which picks its flow
 * from the tag it is shown with.
 */
package com.nortator.games.sdk.account.ui;

import com.nortator.games.sdk.account.interfaces.account.OnNickCallback;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账号页面: 标签对应的页面类(账号宿主按类名创建), 以及页面回报结果用的回调.
 */
public class AccountPageHandler {
    /**
     * Package prefix of the page classes; moving or renaming a fragment breaks its tag at run
     * time, not at compile time.
     */
    private static final String FRAGMENT = "com.nortator.games.sdk.account.ui.fragment.";
    /** 页面标签 -> 页面类名(BaseDialogFragment的子类, 无参构造) */
    public static final Map<String, String> PAGES = new HashMap<>();
    /** 登录页面: 关闭后没有登录结果时, 告诉游戏取消了登录 */
    public static final List<String> LOGIN_PAGES = Arrays.asList("LANDING", "ONE_KEY_LOGIN", "COMMON_LOGIN", "GUEST_LOGIN",
            "CHANNEL_GUEST_LOGIN", "QUICK_LOGIN", "AUTO_LOGIN", "COMMON_AUTO_LOGIN", "COMMON_RE_LOGIN", "WECHAT_LOGIN",
            "WECHAT_AUTO_LOGIN");
    /**
     * One static slot each: setting a callback replaces the previous one, and it outlives any
     * single page.
     */
    private static OnRealNameCallback realNameCallback;
    private static OnNickCallback nickCallback;

    static {
        PAGES.put("LANDING", FRAGMENT + "LandingFragment");
        PAGES.put("COMMON_LOGIN", FRAGMENT + "CommonLoginFragment");
        // ONE_KEY_LOGIN, GUEST_LOGIN and CHANNEL_GUEST_LOGIN have no entry because AccountActivity
        // sends them to plugins before looking here.
        for (String tag : Arrays.asList("QUICK_LOGIN", "AUTO_LOGIN", "COMMON_AUTO_LOGIN", "COMMON_RE_LOGIN", "WECHAT_LOGIN",
                "WECHAT_AUTO_LOGIN")) {
            PAGES.put(tag, FRAGMENT + "AutoLoginFragment");
        }
        PAGES.put("UPGRADE_GUEST", FRAGMENT + "UpgradeGuestFragment");
        PAGES.put("UPGRADE_GUEST_TIP", FRAGMENT + "UpgradeGuestTipFragment");
        PAGES.put("ACCOUNT_SAFETY", FRAGMENT + "AccountSafetyFragment");
        PAGES.put("AUTH_REAL_NAME", FRAGMENT + "AuthRealNameFragment");
        PAGES.put("REAL_NAME_RESULT", FRAGMENT + "RealNameResultFragment");
        PAGES.put("MODIFY_USER_INFO", FRAGMENT + "ModifyUserInfoFragment");
    }

    public static void setOnRealNameCallback(OnRealNameCallback callback) {
        realNameCallback = callback;
    }

    public static OnRealNameCallback getOnRealNameCallback() {
        return realNameCallback;
    }

    public static void setOnUserInfoCallback(OnNickCallback callback) {
        nickCallback = callback;
    }

    public static OnNickCallback getOnUserInfoCallback() {
        return nickCallback;
    }
}
