/*
 * Static helpers shared by the account pages. They open the AccountActivity host or web views and
 * add dialog fragments to a host. They also pass login outcomes to the game: loginFail and
 * loginCancel build a LoginResultInfo and go through sendLoginResult. sendLoginResult clears the
 * loginPending flag that setLoginPending raises. Saved accounts are looked up in SqliteUtils'
 * common account list, for example to build an AccountSafetyInfo from the stored login uid.
 */
package com.nortator.games.sdk.account.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.plugins.LoginCommon;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.ui.AccountActivity;
import com.nortator.games.sdk.core.base.WebViewActivityLand;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.paycore.ui.AuthPayFragment;

import java.util.List;

/**
 * 账号组件工具: 启动账号页面、登录结果回调、历史账号查询.
 */
public class AccUtils {
    /** 登录页面已打开, 还没有给游戏登录结果 */
    private static boolean loginPending;

    /**
     * 启动账号宿主Activity, 显示tag对应的页面.
     */
    public static void startAccountActivity(Activity activity, String pageTag, Bundle extras) {
        // PAGE_TAG picks the page inside AccountActivity, and PAGE_BUNDLE carries that page's
        // arguments.
        Intent intent = new Intent(activity, AccountActivity.class);
        intent.putExtra(AccountActivity.PAGE_TAG, pageTag);
        intent.putExtra(AccountActivity.PAGE_BUNDLE, extras);
        activity.startActivity(intent);
    }

    public static void setLoginPending() {
        loginPending = true;
    }

    public static boolean isLoginPending() {
        return loginPending;
    }

    /**
     * 把登录结果交给游戏(登录回调还没设置时只记录日志).
     */
    public static void sendLoginResult(LoginResultInfo info) {
        // Cleared before delivery, so the flag is down even when no callback is set and only a log
        // line is written.
        loginPending = false;
        if (Account.loginCallback != null) {
            Account.loginCallback.onResult(info);
        } else {
            AccLog.e("登录回调为空, 登录结果: " + info.getResultCode());
        }
    }

    public static void loginFail() {
        loginFail(-1, "登录失败");
    }

    public static void loginFail(int code, String message) {
        // loginFail passes 1 as the first field and loginCancel passes 2. Both carry the current
        // AccConfig.nowLoginType and an empty last field.
        sendLoginResult(new LoginResultInfo(1, code, message, AccConfig.nowLoginType, ""));
    }

    public static void loginCancel() {
        sendLoginResult(new LoginResultInfo(2, -1, "取消登录", AccConfig.nowLoginType, ""));
    }

    public static boolean isOneKeyInitAndNoSwitchAccount() {
        // True only when one-key login has been initialised and the current flow is not an account
        // switch.
        return LoginCommon.getInstance().isOneKeyInit() && !Account.getInstance().isSwitchAccount();
    }

    /**
     * 历史遗留的明文密码加密保存.
     */
    public static void encryptHistoryData(Context context) {
        SqliteUtils.getInstance().encryptPasswords();
    }

    public static List<AccountInfo> getSwitchAccountData(Context context) {
        return SqliteUtils.getInstance().getCommonAccList();
    }

    public static AccountInfo getAccountDataByUid(Context context, String uid) {
        // Linear scan of the saved list: the first entry whose user id equals uid is returned, and
        // null is returned when none match.
        for (AccountInfo info : SqliteUtils.getInstance().getCommonAccList()) {
            if (info.getUserId().equals(uid)) {
                return info;
            }
        }
        return null;
    }

    /**
     * 数据库没有账号安全信息时, 用当前账号的历史记录(没有绑定手机号).
     */
    public static AccountSafetyInfo getAccountSafetyInfo(Context context) {
        String uid = AccSharedUtils.getLoginUid(context);
        AccountInfo info = getAccountDataByUid(context, uid);
        // The saved entry's ref id fills the second field, where UpgradeGuestFragment puts the
        // account name, and the third field is empty. The result is null when the uid has no saved
        // entry.
        return info == null ? null : new AccountSafetyInfo(uid, info.getRefId(), "");
    }

    public static void startPortWebView(Activity activity, String url) {
        AuthPayFragment.startPortWebView(activity, url);
    }

    public static void startLandWebView(Activity activity, String url) {
        Intent intent = new Intent(activity, WebViewActivityLand.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("CORE_WEBVIEW_UEL", url);
        activity.startActivity(intent);
        PlatformUtils.startAnim(activity);
    }

    public static void switchCommonLogin(FragmentHandleAble handleAble, Bundle bundle) {
        handleAble.switchDialog("COMMON_LOGIN", bundle);
    }

    /**
     * 弹窗页面加到宿主; 已加过的页面只合并参数.
     */
    public static void addBeginTransaction(FragmentActivity activity, Fragment fragment, String tag, Bundle bundle) {
        // Arguments are merged, not replaced, so keys already set on a reused fragment survive
        // unless the new bundle overrides them. In that branch bundle must be non-null, because
        // Bundle.putAll reads it.
        if (fragment.getArguments() != null) {
            fragment.getArguments().putAll(bundle);
        } else {
            fragment.setArguments(bundle);
        }
        // Only a fragment not yet added is committed, so a second call for a shown dialog only
        // updates its arguments. commitAllowingStateLoss lets the add proceed even after the host
        // has saved its state.
        if (!fragment.isAdded()) {
            activity.getSupportFragmentManager().beginTransaction().add(fragment, tag).commitAllowingStateLoss();
        }
    }

    public static void showLoading(FragmentHandleAble handleAble, String msg) {
        PlatformSdk.showLoading(handleAble.getHostActivity());
    }

    public static void dismissLoading(FragmentHandleAble handleAble) {
        PlatformSdk.dismissLoading();
    }

    public static void delayedDismiss(DialogFragment fragment) {
        delayedDismiss(fragment, 300);
    }

    public static void delayedDismiss(final DialogFragment fragment, long delayMillis) {
        // Posted to the main looper, so this may be called from any thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been dismissed or detached during the delay; in that case
                // the isAdded check skips the dismiss.
                if (fragment.isAdded()) {
                    fragment.dismissAllowingStateLoss();
                }
            }
        }, delayMillis);
    }
}
