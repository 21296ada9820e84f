/*
 * Account is a lazily created singleton that serves as the entry point of the account SDK. init
 * keeps the given Activity and its application Context in static fields and sets up storage,
 * reporting, login and channel helpers; guarded calls then check initSuccess and those fields
 * before doing anything. The login entry points choose a page name from the requested or stored
 * login type, the plugins that exist, the network state and the tokens saved on the device, and
 * pass it to AccUtils.startAccountActivity, falling back to the landing page. Profile, safety,
 * unregister and feedback calls either open a page directly or first query AccountNetwork and act
 * in its callback. Login results pass through a wrapper around the caller's OnLoginCallback, which
 * reports successful logins before forwarding them.
 */
package com.nortator.games.sdk.account.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.code.Code;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.interfaces.OnUserInfoRequestCallback;
import com.nortator.games.sdk.account.interfaces.account.OnAvatarCallback;
import com.nortator.games.sdk.account.interfaces.account.OnGenderCallback;
import com.nortator.games.sdk.account.interfaces.account.OnNickCallback;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.plugins.AccountPluginsUtils;
import com.nortator.games.sdk.account.plugins.AceTp;
import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.account.plugins.LoginCommon;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.ui.AccountPageHandler;
import com.nortator.games.sdk.account.ui.dialog.CameraPhotoDialog;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.account.utils.BiUtils;
import com.nortator.games.sdk.account.utils.CameraPhotoUtils;
import com.nortator.games.sdk.commonutils.fit.PlatformStorageUtil;
import com.nortator.games.sdk.commonutils.manager.SyncObserver;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.JsonParseUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description: SDK账号管理类.<br>
 */
public class Account {
    /**
     * Application context taken from the Activity given to init. Storage, shared-preference and
     * network checks use it.
     */
    private static Context mContext;
    /**
     * Activity given to init. Account pages are launched from it and toasts are shown on it,
     * whichever Activity the caller holds later.
     */
    private static Activity mActivity;
    /**
     * True only when init ran every setup step without an exception. Most entry points refuse to
     * run while it is false.
     */
    private static boolean initSuccess;
    /**
     * Set to true by showLoginPanel and read through isSwitchAccount. Only setSwitchAccount can
     * turn it back to false.
     */
    private boolean isSwitchAccount;
    /**
     * Replaced by a new dialog on each modifyCustomAvatar call that reaches the show step.
     */
    private CameraPhotoDialog dialog;
    /**
     * Holds the wrapper built by setLoginCallback, not the caller's object. Channel logins in
     * login(int) and reLogin receive it, so it is null until setLoginCallback has been called.
     */
    public static OnLoginCallback loginCallback;
    public static boolean isOneKeyCheckbox;
    /**
     * Holds the callback from the most recent modifySystemAvatar or modifyCustomAvatar call. The
     * system-avatar success handler reads it when the response arrives, not when the request
     * starts.
     */
    public static OnAvatarCallback avatarCallback;

    /**
     * Method name: init<br>
     * Description: SDK的初始化接口.<br>
     */
    public void init(Activity context) {
        try {
            // A repeat call flagged by the click guard for ID_1 returns at once and leaves
            // initSuccess as an earlier call set it.
            if (ButtonUtils.isFastDoubleClick(Code.ID_1.getId())) {
                return;
            }
            // A null Activity marks init as failed. mActivity and mContext keep any values from an
            // earlier successful init.
            if (null == context) {
                AccLog.ee("初始化传入上下文对象为空,初始化失败");
                initSuccess = false;
                return;
            }
            // When the platform config has the account system turned off, the presence of the
            // common or WeChat plugin counts as a configuration error. Init then stops with a
            // toast before any helper is set up.
            if(!PlatformSdk.config().isAccountEnable() && (AccConfig.commonExists() || AccConfig.wechatExists())) {
                    //不支持多乐账号体系时，通行证和微信不能使用
                    AccLog.ee("通行证或微信组件存在,是否多乐账号体系配置错误,初始化失败");
                    PlatformUtils.showToast(context, "多乐账号体系配置错误，初始化失败");
                    initSuccess = false;
                    return;
            }
            // Both references are stored before the setup steps. If a later step throws, they stay
            // set, but initSuccess becomes false, so guarded calls still refuse.
            Account.mActivity = context;
            Account.mContext = context.getApplicationContext();
            // The database, BI reporting, login, channel, history re-encryption and AceTp steps
            // run in this order. An exception from any of them skips the rest and lands in the
            // catch below.
            SqliteUtils.getInstance().initDB(Account.mContext);
            BiUtils.getInstance().init(Account.mContext);
            LoginCommon.getInstance().init(context);
            ChannelSdk.getInstance().init(context);
            AccUtils.encryptHistoryData(Account.mContext);
            AceTp.getInstance().initEx();
            // Reached only after every setup step has returned normally.
            initSuccess = true;
            AccLog.d("账号SDK初始化完成");
        } catch (Exception e) {
            // Failure only turns off the flag and logs. The caller is not notified.
            initSuccess = false;
            AccLog.e("账号SDK初始化异常:" + e.toString());
        }
    }

    /**
     * Method name: getAppActivity<br>
     * Description: 获取上下文对象.<br>
     */
    public Activity getAppActivity() {
        // Returns null until init has passed its null and configuration checks at least once.
        return mActivity;
    }

    /**
     * Method name: setLoginCallback<br>
     * Description: 设置登录回调.<br>
     */
    public void setLoginCallback(final OnLoginCallback callback) {
        // The wrapper reports successful logins to AceTp and then forwards every result to the
        // given callback. Calling this again replaces the earlier wrapper.
        loginCallback = getLoginCallback(callback);
    }

    /**
     * Method name: isSwitchAccount<br>
     * Description: 是否是切换账号.<br>
     */
    public boolean isSwitchAccount() {
        return isSwitchAccount;
    }

    /**
     * Method name: setSwitchAccount<br>
     * Description: 设置是否是切换账号.<br>
     */
    public void setSwitchAccount(boolean switchAccount) {
        isSwitchAccount = switchAccount;
    }

    /**
     * Method name: syncRecordInfo<br>
     * Description: 账号历史数据的同步.<br>
     */
    public void syncRecordInfo(List<AccountInfo> dataList,int loginType) {
        // Uses the click guard with ID_2. A flagged call returns without importing anything.
        if (ButtonUtils.isFastDoubleClick(Code.ID_2.getId())) {
            return;
        }
        // Requires a successful init, because the import writes through mContext.
        if (!initSuccess || null == mContext) {
            AccLog.e("SDK初始化失败或Activity对象为空，无法同步数据");
            return;
        }
        // The import runs once. The sync flag is set at the end whether or not accounts were
        // stored, so any later call only logs.
        if (!AccSharedUtils.getSyncData(mContext)) {
            if(dataList != null && dataList.size()>0) {
                AccLog.d("同步过来的账号个数:" + dataList.size());
                // loginType 5 stores the list as webcast accounts and 1 as common accounts. Any
                // other type stores no accounts but still records the login type below.
                if (loginType == 5) {
                    SqliteUtils.getInstance().syncWebcastAccounts(dataList);
                }else if (loginType == 1) {
                    SqliteUtils.getInstance().syncCommonAccounts(dataList);
                }
            }else {
                AccLog.e("同步账号数据为空，账号信息同步失败");
            }
            //同步上次登录方式
            AccLog.i("游戏同步过来的登录方式 = " + loginType);
            // The recorded type is what login(), reLogin and openAccountSafety later read as the
            // last login method.
            AccSharedUtils.setLoginType(mContext, loginType);
            AccSharedUtils.setSyncData(mContext);
        } else {
            AccLog.e("游戏历史数据已同步过,本次同步无效.");
        }
    }

    /**
     * Method name: syncFileInfo<br>
     * Description: 前一个账号SDK存在于沙盒下的旧文件数据的同步.<br>
     */
    public void syncFileInfo(List<String> oldFileList, List<String> desFileList) {
        // Runs without checking initSuccess and uses the stored mActivity and mContext directly.
        if (!AccSharedUtils.getSyncFile(mContext)) {
            boolean moveResult = PlatformStorageUtil.moveDataList(mActivity, oldFileList, desFileList);
            // The flag is set only when the move reports success, so a failed move is tried again
            // on the next call.
            if (moveResult) {
                //文件复制成功后才设置标记
                AccSharedUtils.setSyncFile(mContext);
            }
        } else {
            AccLog.e("游戏旧文件数据已同步过,本次同步无效.");
        }
    }

    /**
     * Method name: login<br>
     * Description: 自定义登录类型登录.<br>
     */
    public void login(int loginType) {
        // Uses the click guard with ID_3. A flagged call returns before nowLoginType is changed.
        if (ButtonUtils.isFastDoubleClick(Code.ID_3.getId())) {
            return;
        }
        // Stored before the init check, so even a call that then fails leaves
        // AccConfig.nowLoginType set to the requested value.
        AccConfig.nowLoginType = loginType;
        AccLog.i("自定义登录类型接口, loginType = " + loginType);
        if (!initSuccess || null == mActivity || null == mContext) {
            AccLog.e("SDK初始化失败或Activity对象为空，登录失败");
            // An init failure is reported through AccUtils.loginFail rather than by opening a
            // page.
            AccUtils.loginFail();
            return;
        }
        // Clears the IS_LOGIN preference, which showLoginPanel sets to the caller's value.
        PlatformSharedUtils.putAndApply(mActivity, "IS_LOGIN", false);
        // With no network, this method shows a toast and reports failure. login() instead opens
        // the landing page.
        if (!HttpUtils.isNetworkConnected(mContext)) {
            PlatformUtils.showToastOne(mActivity, ErrorResult.NETWORK_EXCEPTION.getMessage());
            AccUtils.loginFail();
            return;
        }

        // Each type maps to its plugin: 1 common (the one-key page when one-key is ready and no
        // switch is in progress), 2 WeChat, 0 channel guest, 4 channel SDK, 5 webcast. A type
        // whose plugin is absent, or any other value, matches no branch, so nothing opens and
        // loginFail is not called.
        if (1 == loginType && AccConfig.commonExists()) {
            if (AccUtils.isOneKeyInitAndNoSwitchAccount()) {
                AccUtils.startAccountActivity(mActivity, "ONE_KEY_LOGIN", null);
            } else {
                AccUtils.startAccountActivity(mActivity, "COMMON_LOGIN", null);
            }
        } else if (2 == loginType && AccConfig.wechatExists()) {
            AccUtils.startAccountActivity(mActivity, "WECHAT_LOGIN", null);
        } else if (0 == loginType && AccConfig.guestExists()) {
            AccUtils.startAccountActivity(mActivity, "CHANNEL_GUEST_LOGIN", null);
        } else if (4 == loginType && AccConfig.channelExists()) {
            // Channel login skips the account pages. It marks auto login, sends a sync update with
            // loginWay 1, and then hands the wrapped loginCallback straight to ChannelSdk.
            AccConfig.channelAutoLogin = true;
            int loginWay = 1;
            SyncObserver.getInstance().onSyncUpdate(2, true, loginWay);
            ChannelSdk.getInstance().login(loginCallback);
        } else if (5 == loginType && AccConfig.webcastExists()) {
            AccUtils.startAccountActivity(mActivity, "SWITCH_WEBCAST_ACCOUNT", null);
        }
    }

    /**
     * Method name: login<br>
     * Description: SDK的登录接口.<br>
     */
    public void login() {
        // Uses the click guard with ID_4. A flagged call returns without touching IS_LOGIN or
        // nowLoginType.
        if (ButtonUtils.isFastDoubleClick(Code.ID_4.getId())) {
            return;
        }
        if (!initSuccess || null == mActivity || null == mContext) {
            AccLog.e("SDK初始化失败或Activity对象为空，登录失败");
            AccUtils.loginFail();
            return;
        }
        PlatformSharedUtils.putAndApply(mActivity, "IS_LOGIN", false);
        // With no network, the landing page opens behind the toast, and no failure is reported to
        // the caller.
        if (!HttpUtils.isNetworkConnected(mContext)) {
            startLandingPage();
            PlatformUtils.showToastOne(mActivity, ErrorResult.NETWORK_EXCEPTION.getMessage());
            return;
        }

        //获取本地记录的上次登录方式
        AccConfig.nowLoginType = AccSharedUtils.getLoginType(mContext);

        // When the last login was as a guest and the account system is on, the device never
        // auto-logs in as a guest. It shows the one-key or landing page and returns before any
        // token is read. With the account system off, it falls through to the token checks.
        if (AccConfig.nowLoginType == 0 && AccConfig.guestExists()) {
            if(PlatformSdk.config().isAccountEnable()){
                if(AccUtils.isOneKeyInitAndNoSwitchAccount()){
                    AccLog.d("login 游客登录调起一键登录页面 = " + AccConfig.nowLoginType);
                    AccUtils.startAccountActivity(mActivity, "ONE_KEY_LOGIN", null);
                }else{
                    startLandingPage();
                }
                return;
            }
        }

        // Three cases follow. With the account system on and both tokens present, quick login
        // runs. An empty sdkToken is handled per stored type. Otherwise the sdkToken is present
        // but the quickToken is empty or the account system is off, for example a disabled account
        // system with both tokens saved.
        String quickToken = PlatformSharedUtils.getQuickToken(mContext);
        String sdkToken = AccSharedUtils.getSdkToken(mContext);
        if (PlatformSdk.config().isAccountEnable() && !TextUtils.isEmpty(quickToken)
                && !TextUtils.isEmpty(sdkToken)) {
            AccLog.d("本地有SdkToken、quickToken,上次登录方式 = " + AccConfig.nowLoginType);
            AccUtils.startAccountActivity(mActivity, "QUICK_LOGIN", null);
        } else if (TextUtils.isEmpty(sdkToken)) {
            AccLog.d("本地没有SdkToken,上次登录方式 = " + AccConfig.nowLoginType);
            // The one-key check comes first here, so when one-key is ready and no switch is in
            // progress, it wins over any remembered login type.
            if (AccUtils.isOneKeyInitAndNoSwitchAccount()) {
                AccLog.d("login 调起一键登录页面 = " + AccConfig.nowLoginType);
                AccUtils.startAccountActivity(mActivity, "ONE_KEY_LOGIN", null);
            } else if (AccConfig.nowLoginType == 1 && AccConfig.commonExists()) {
                // Only the first account in the switch list is used, and only when the common
                // auto-login preference is set. A quick-login style password opens QUICK_LOGIN
                // with just the password; any other password also sends the refId for
                // COMMON_AUTO_LOGIN.
                List<AccountInfo> mAccountList = AccUtils.getSwitchAccountData(mContext);
                if (null != mAccountList && mAccountList.size() > 0 && PlatformSharedUtils.getCommonAuto(mActivity)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("PASSWORD", mAccountList.get(0).getPassword());
                    if (PlatformUtils.isQuickLoginPwd(mAccountList.get(0).getPassword())) {
                        AccUtils.startAccountActivity(mActivity, "QUICK_LOGIN", bundle);
                    } else {
                        bundle.putString("LOGIN_ACCOUNT", mAccountList.get(0).getRefId());
                        AccUtils.startAccountActivity(mActivity, "COMMON_AUTO_LOGIN", bundle);
                    }
                } else {
                    AccLog.e("通行证自动登录,查询本地数据库账号为空");
                    startLandingPage();
                }
            } else if (AccConfig.nowLoginType == 2 && AccConfig.wechatExists()) {
                // When the disable-auth privacy tag is set, automatic WeChat login is skipped in
                // favour of the landing page.
                if (!PlatformSharedUtils.getDisAuthPrivacyTag(mActivity)) {
                    AccUtils.startAccountActivity(mActivity, "WECHAT_AUTO_LOGIN", null);
                } else {
                    startLandingPage();
                }
            } else if (AccConfig.nowLoginType == 0 && AccConfig.guestExists()) {
                // With the account system off, a guest goes straight to channel guest login
                // instead of the landing page.
                if (PlatformSdk.config().isAccountEnable()) {
                    startLandingPage();
                } else {
                    AccUtils.startAccountActivity(mActivity, "CHANNEL_GUEST_LOGIN", null);
                }
            } else if (AccConfig.nowLoginType == 4 && AccConfig.channelExists()) {
                AccUtils.startAccountActivity(mActivity, "CHANNEL_LOGIN", null);
            } else if (AccConfig.nowLoginType == 5 && AccConfig.webcastExists()) {
                //查询数据库中的授权码账号，取第一个自动登录
                List<AccountInfo> authList = SqliteUtils.getInstance().getWebcastAccList();
                // Uses the first stored webcast account and sends its password under both the
                // auth-code and password keys. Auto login is skipped when the list is empty or the
                // privacy tag is set.
                if (null != authList && authList.size() > 0 && !PlatformSharedUtils.getDisAuthPrivacyTag(mActivity)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("WEBCAST_AUTH_CODE", authList.get(0).getPassword());
                    bundle.putString("PASSWORD", authList.get(0).getPassword());
                    AccLog.i("覆盖自动登录-授权码的登录 list:" + authList);
                    AccUtils.startAccountActivity(mActivity, "WEBCAST_AUTO_LOGIN", bundle);
                } else {
                    startLandingPage();
                }
            } else if (AccConfig.channelExists()) {
                //channel存在时走channel登录
                AccConfig.nowLoginType = 4;
                // Catches every remaining case when a channel exists and rewrites nowLoginType to
                // 4. For example, a stored type 2 with no WeChat plugin but a channel present
                // becomes a channel login.
                AccUtils.startAccountActivity(mActivity, "CHANNEL_LOGIN", null);
            } else {
                //本地没有sdkToken直接进入着陆页
                startLandingPage();
            }
        } else {
            // Reached when an sdkToken is present but quick login did not apply.
            AccLog.i("本地有SdkToken 无quickToken,上次登录方式 = " + AccConfig.nowLoginType);
            // A guest again goes to one-key or landing when the account system is on, or to
            // channel guest login when it is off.
            if (AccConfig.nowLoginType == 0 && AccConfig.guestExists()) {
                if (PlatformSdk.config().isAccountEnable()) {
                    if (AccUtils.isOneKeyInitAndNoSwitchAccount()) {
                        AccLog.d("login 调起一键登录页面 = " + AccConfig.nowLoginType);
                        AccUtils.startAccountActivity(mActivity, "ONE_KEY_LOGIN", null);
                    } else {
                        startLandingPage();
                    }
                } else {
                    AccUtils.startAccountActivity(mActivity, "CHANNEL_GUEST_LOGIN", null);
                }
            } else if (AccConfig.nowLoginType == 4 && AccConfig.channelExists()) {
                AccUtils.startAccountActivity(mActivity, "CHANNEL_LOGIN", null);
            } else if ((AccConfig.nowLoginType == 0 && !AccConfig.guestExists()) ||
                    (AccConfig.nowLoginType == 1 && !AccConfig.commonExists()) ||
                    (AccConfig.nowLoginType == 2 && !AccConfig.wechatExists()) ||
                    (AccConfig.nowLoginType == 4 && !AccConfig.channelExists()) ||
                    (AccConfig.nowLoginType == 5 && !AccConfig.webcastExists())) {
                //上次的登录方式当前不可用，用户需在着陆页重新选择登录
                AccLog.e("本地有SdkToken,但对应登录方式不存在,显示着陆页,LOGIN_TYPE=" + AccConfig.nowLoginType);
                // The stored type names a plugin that is absent, so the user chooses again on the
                // landing page instead of retrying a method that cannot run.
                startLandingPage();
            } else {
                // Covers type 1, 2 or 5 with its plugin present, and any stored value outside 0 to
                // 5. For example, 3 matches none of the checks above and lands here.
                AccUtils.startAccountActivity(mActivity, "AUTO_LOGIN", null);
            }
        }
    }

    /**
     * Method name: reLogin<br>
     * Description: SDK的重新登录接口.<br>
     */
    public void reLogin() {
        // Uses the click guard with ID_5. Unlike login(), reLogin never clears the IS_LOGIN
        // preference.
        if (ButtonUtils.isFastDoubleClick(Code.ID_5.getId())) {
            return;
        }
        if (!initSuccess || null == mActivity || null == mContext) {
            AccLog.e("重新登录-SDK初始化失败或Activity对象为空，登录失败");
            AccUtils.loginFail();
            return;
        }
        //获取本地记录的上次登录方式
        AccConfig.nowLoginType = AccSharedUtils.getLoginType(mContext);
        // The stored type is read before the network check, so nowLoginType changes even when the
        // landing page opens for lack of network.
        if (!HttpUtils.isNetworkConnected(mContext)) {
            startLandingPage();
            PlatformUtils.showToastOne(mActivity, ErrorResult.NETWORK_EXCEPTION.getMessage());
            return;
        }

        // Each branch that starts a login returns. Anything that falls out of the chain, including
        // type 0 with the account system on and any unknown type, reaches the landing page at the
        // end.
        if (AccConfig.nowLoginType == 2) {
            if (AccConfig.wechatExists()) {
                AccUtils.startAccountActivity(mActivity, "WECHAT_LOGIN", null);
                return;
            }
            AccLog.e("重新登录-微信登录不支持,显示着陆页");
        } else if (AccConfig.nowLoginType == 1) {
            if (AccConfig.commonExists()) {
                String loginAccUid = AccSharedUtils.getLoginUid(mContext);
                // Looks up the account that last logged in by its saved uid and re-logs it in with
                // that account's password and refId.
                AccountInfo accountInfo = AccUtils.getAccountDataByUid(mContext, loginAccUid);
                if (accountInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("PASSWORD", accountInfo.getPassword());
                    bundle.putString("LOGIN_ACCOUNT", accountInfo.getRefId());
                    AccUtils.startAccountActivity(mActivity, "COMMON_RE_LOGIN", bundle);
                    return;
                }
                // When no saved account is found, the one-key page opens only if the last common
                // login was a one-key login; otherwise control falls through to the landing page.
                if (AccSharedUtils.isOneKeyLogin(mContext)) {
                    AccLog.e("重新登录-账号列表数据查询失败,显示一键登录页面");
                    AccUtils.startAccountActivity(mActivity, "ONE_KEY_LOGIN", null);
                    return;
                }
            } else {
                AccLog.e("重新登录-通行证登录不支持,显示着陆页");
            }
        } else if (AccConfig.nowLoginType == 0 && !PlatformSdk.config().isAccountEnable()) {
            AccLog.i("重新登录-Channel的本机账号(游客)登录");
            AccUtils.startAccountActivity(mActivity, "CHANNEL_GUEST_LOGIN", null);
            return;
        } else if (AccConfig.nowLoginType == 4) {
            // Channel re-login goes straight to ChannelSdk with the wrapped callback, as in
            // login(int).
            if (AccConfig.channelExists()) {
                AccLog.e("重新登录-Channel账号登录");
                AccConfig.channelAutoLogin = true;
                ChannelSdk.getInstance().login(loginCallback);
                return;
            }
        } else if (AccConfig.nowLoginType == 5) {
            if (AccConfig.webcastExists()) {
                AccLog.i("重新登录-授权码的登录");
                List<AccountInfo> authList = SqliteUtils.getInstance().getWebcastAccList();
                // Unlike login(), webcast re-login requires the common auto-login preference
                // rather than the absence of the privacy tag.
                if (null != authList && authList.size() > 0 && PlatformSharedUtils.getCommonAuto(mActivity)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("WEBCAST_AUTH_CODE", authList.get(0).getPassword());
                    bundle.putString("PASSWORD", authList.get(0).getPassword());
                    AccUtils.startAccountActivity(mActivity, "WEBCAST_RE_LOGIN", bundle);
                    return;
                }
            }
        }
        // Shared fallback for every path that did not return above.
        startLandingPage();
    }

    /**
     * Method name: showLoginPanel<br>
     * Description: SDK的切换账号以及重新登录展示面板接口.<br>
     */
    public void showLoginPanel(boolean isLogin, String loginPanelMsg, boolean isToast) {
        // Uses the click guard with ID_6. Only mActivity is checked here, not mContext.
        if (ButtonUtils.isFastDoubleClick(Code.ID_6.getId())) {
            return;
        }
        if (!initSuccess || null == mActivity) {
            AccLog.e("SDK初始化失败或Activity对象为空，无法切换账号");
            AccUtils.loginFail();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_LOGIN", isLogin);
        // The caller's isLogin value goes both into the page extras and into the shared IS_LOGIN
        // preference that the login methods clear.
        PlatformSharedUtils.putAndApply(mActivity, "IS_LOGIN", isLogin);
        if (!TextUtils.isEmpty(loginPanelMsg)) {
            bundle.putString("LOGIN_PANEL_MSG", loginPanelMsg);
        }
        bundle.putBoolean("IS_TOAST", isToast);

        // Marks a switch in progress, which isOneKeyInitAndNoSwitchAccount is named for, so later
        // login calls may skip the one-key page until the flag is cleared.
        setSwitchAccount(true);
        // With the account system on, the stored checkbox state and the privacy agreement are both
        // reset to false before the landing page opens.
        if(PlatformSdk.config().isAccountEnable()){
            AccSharedUtils.setCheckboxState(getAppActivity(),false);
            PlatformSharedUtils.setPrivacyIsAgree(getAppActivity(),false);
        }

        //切换账号时着陆页不展示一键登录
        bundle.putBoolean("IS_SHOW_ONE_KEY_LOGIN", false);

        // Opens the same LANDING page as startLandingPage, but with the switch extras in its
        // bundle.
        AccUtils.startAccountActivity(mActivity, "LANDING", bundle);
    }

    /**
     * Method name: showAuthorizeLogin<br>
     * Description: SDK的第三方授权登录接口.<br>
     */
    public void showAuthorizeLogin(final String url, final String name) {
        // This entry point has no click guard.
        if (!initSuccess || null == mActivity) {
            AccLog.e("SDK初始化失败或Activity对象为空，无法显示授权登录页面");
            return;
        }
        // Both the url and the name must be non-empty. Otherwise the call only logs, and no
        // request or page follows.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(name)) {
            AccountNetwork.getInstance().authLoginVerify(mActivity, url, new OnRequestCallback<String>() {
                @Override
                public void onRequestSuccess(String result, Bundle bundle) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // An empty JSON object shows the result-error toast. A missing status
                        // makes getInt throw, which the catch turns into the same toast.
                        if (jsonObject.length() > 0) {
                            int status = jsonObject.getInt("status");
                            // Only status 1 opens the authorize page, with the url and name passed
                            // on. Any other status shows the server's message, or a fixed default
                            // when the message is empty.
                            if (status == 1) {
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("AUTHORIZE_LOGIN_PARAMS_URL", url);
                                bundle1.putString("AUTHORIZE_LOGIN_PARAMS_NAME", name);
                                AccUtils.startAccountActivity(mActivity, "AUTHORIZE_LOGIN", bundle1);
                            } else {
                                String msg = jsonObject.optString("message");
                                AccLog.e("服务器不允许授权登录 result : " + result);
                                if (TextUtils.isEmpty(msg)) {
                                    msg = "暂不支持该账号授权";
                                }
                                //服务器告知不允许授权登录
                                PlatformUtils.showToast(mActivity, msg);
                            }
                        } else {
                            PlatformUtils.showToast(mActivity, ErrorResult.RESULT_ERROR.getMessage());
                        }
                    } catch (Exception e) {
                        PlatformUtils.showToast(mActivity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                }

                @Override
                public void onRequestFailed(int errorCode, String errorMsg) {
                    // A failed verification is only logged, and the user sees nothing.
                    AccLog.e("授权登录校验 errorCode: " + errorCode + " message: " + errorMsg);
                }
            });
        } else {
            AccLog.e("显示授权登录页面异常 url: " + url + " name: " + name);
        }
    }

    /**
     * Method name: authRealName<br>
     * Description: 补充实名认证接口.<br>
     */
    public void authRealName(final OnRealNameCallback callback) {
        // Uses the click guard with ID_7.
        if (ButtonUtils.isFastDoubleClick(Code.ID_7.getId())) {
            return;
        }
        if (!initSuccess || null == mActivity || null == mContext) {
            AccLog.e("SDK初始化失败或Activity为空，无法打开实名相关页面");
            return;
        }
        // Real-name info comes from the database first, and from the JSON file only when the
        // database has none.
        RealNameInfo realNameInfo = SqliteUtils.getInstance().getRealNameInfo(mContext);
        if (null == realNameInfo) {
            //实名信息为空时，去Json文件中获取
            realNameInfo = JsonParseUtils.getRealNameInfo(mContext);
        }
        // The callback is registered with AccountPageHandler before the page opens, so the page
        // can report through it.
        AccountPageHandler.setOnRealNameCallback(callback);
        String actName;
        Bundle bundle = new Bundle();
        bundle.putInt("OPEN_AUTH_LOCATION", 3);
        bundle.putString("SDK_TOKEN", AccSharedUtils.getSdkToken(mContext));
        // Status 0 means no real-name check is done yet and opens the entry form. Any other status
        // opens the result page.
        if (realNameInfo.getStatus() == 0L) {
            //没有实名认证
            actName = "AUTH_REAL_NAME";
        } else {
            actName = "REAL_NAME_RESULT";
        }
        AccUtils.startAccountActivity(mActivity, actName, bundle);
    }

    /**
     * Method name: upgradeGuest<br>
     * Description : 通行证升级.<br>
     */
    public void upgradeGuest() {
        // Uses the click guard with ID_8.
        if (ButtonUtils.isFastDoubleClick(Code.ID_8.getId())) {
            return;
        }
        if (!initSuccess || null == mActivity) {
            AccLog.e("SDK初始化失败或Activity为空，无法进行通行证升级");
            return;
        }

        //判断是否支持账号体系
        if (!PlatformSdk.config().isAccountEnable()) {
            PlatformUtils.showToastOne(mActivity, "当前版本不支持该功能");
            return;
        }

        // Upgrading needs both the guest plugin and the common plugin. If either is missing, the
        // feature shows as closed.
        if (AccConfig.guestExists() && AccConfig.commonExists()) {
            AccUtils.startAccountActivity(mActivity, "UPGRADE_GUEST", null);
        } else {
            PlatformUtils.showToastOne(mActivity, "该功能已关闭");
        }
    }

    /**
     * Method name: openAccountSafety<br>
     * Description: 打开"账号安全"页面.<br>
     */
    public void openAccountSafety() {
        if (ButtonUtils.isFastDoubleClick(Code.ID_9.getId())) {
            return;
        }
        if (!initSuccess || null == mActivity || null == mContext) {
            AccLog.e("SDK初始化失败或Activity为空，无法打开-账号安全-页面");
            return;
        }
        //判断是否支持账号体系
        if (!PlatformSdk.config().isAccountEnable()) {
            PlatformUtils.showToastOne(mActivity, "当前版本不支持该功能");
            return;
        }
        // The page depends on the stored last login type, not on nowLoginType.
        int loginWay = AccSharedUtils.getLoginType(mContext);
        if (1 == loginWay && AccConfig.commonExists()) {
            // Safety info is looked up in the database, then through AccUtils. It is only used to
            // confirm that data exists, since the page opens with no bundle.
            AccountSafetyInfo safetyInfo = SqliteUtils.getInstance().getAccSafetyInfo(mContext);
            if (null == safetyInfo) {
                safetyInfo = AccUtils.getAccountSafetyInfo(mContext);
            }
            if (null == safetyInfo) {
                AccLog.e("账号安全接口->查询数据库信息为空");
                PlatformUtils.showToastOne(mActivity, "用户信息查询失败");
                return;
            }
            AccUtils.startAccountActivity(mActivity, "ACCOUNT_SAFETY", null);
        } else if (loginWay == 0) {
            AccUtils.startAccountActivity(mActivity, "UPGRADE_GUEST_TIP", null);
        } else {
            PlatformUtils.showToastOne(mActivity, "账号安全功能不可用");
        }
    }

    /**
     * Method name: modifySystemAvatar<br>
     * Description: SDK的设置系统头像接口.<br>
     */
    public void modifySystemAvatar(String avatarId, final OnAvatarCallback callback) {
        // Uses the click guard with ID_10.
        if (ButtonUtils.isFastDoubleClick(Code.ID_10.getId())) {
            return;
        }
        // Stored before the init check, so the callback is replaced even when the call then stops.
        avatarCallback = callback;

        if (!initSuccess || null == mActivity) {
            AccLog.e("SDK初始化失败或Activity为空，无法设置系统头像");
            return;
        }
        AccountNetwork.getInstance().modifySystemAvatar(mActivity, avatarId, new OnUserInfoRequestCallback() {
            @Override
            public void onRequestSuccess(Map<String, Object> result, Bundle bundle) {
                PlatformUtils.showToast(mActivity, "修改成功");
                if (null != avatarCallback && null != result) {
                    // String.valueOf turns a missing avatar or avatarurl entry into the text
                    // "null" rather than a null reference.
                    avatarCallback.onResult(String.valueOf(result.get("avatar")), String.valueOf(result.get("avatarurl")));
                } else {
                    AccLog.e("系统头像上传成功,但回调接口为空");
                }
            }

            // Request failures are ignored, and the callback is not called.
            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
            }
        });
    }

    /**
     * Method name: modifyCustomAvatar<br>
     * Description: SDK的自定义头像接口.<br>
     */
    public void modifyCustomAvatar(OnAvatarCallback callback) {
        if (ButtonUtils.isFastDoubleClick(Code.ID_11.getId())) {
            return;
        }
        // As with the system avatar, the callback is stored before the init check, in the same
        // shared static field.
        avatarCallback = callback;
        if (!initSuccess || null == mActivity) {
            AccLog.e("SDK初始化失败或Activity为空，无法自定义头像");
            return;
        }
        // The dialog is only created and shown while the stored Activity is neither finishing nor
        // destroyed.
        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
            dialog = new CameraPhotoDialog(mActivity);
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Method name: modifyUserNick<br>
     * Description: SDK的修改昵称接口.<br>
     */
    public void modifyUserNick(final boolean canEdit, final OnNickCallback callback) {
        // Uses the click guard with ID_12.
        if (ButtonUtils.isFastDoubleClick(Code.ID_12.getId())) {
            return;
        }
        if (!initSuccess || null == mActivity || null == mContext) {
            AccLog.e("SDK初始化失败或Activity为空，无法修改昵称");
            return;
        }
        AccLog.d("修改昵称,是否可以自定义昵称:" + canEdit);
        // With the account system on, a guest is sent to the upgrade tip and no user-info request
        // is made.
        if (AccSharedUtils.getLoginType(mContext) == 0 && PlatformSdk.config().isAccountEnable()) {
            AccUtils.startAccountActivity(mActivity, "UPGRADE_GUEST_TIP", null);
        } else {
            AccountNetwork.getInstance().userInfo(mActivity, new OnRequestCallback<String>() {
                @Override
                public void onRequestSuccess(String result, Bundle bundle) {
                    // The callback is registered only when the page is about to open, in both the
                    // success path and the failure path.
                    AccountPageHandler.setOnUserInfoCallback(callback);
                    Bundle bundle1 = new Bundle();
                    bundle1.putBoolean("CAN_EDIT", canEdit);
                    // The raw response string is passed on for the page to read.
                    bundle1.putString("USER_INFO_RESULT", result);
                    AccUtils.startAccountActivity(mActivity, "MODIFY_USER_INFO", bundle1);
                }

                @Override
                public void onRequestFailed(int errorCode, String errorMsg) {
                    //接口失败时仍打开修改页面，只是不带用户信息
                    AccountPageHandler.setOnUserInfoCallback(callback);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("CAN_EDIT", canEdit);
                    AccUtils.startAccountActivity(mActivity, "MODIFY_USER_INFO", bundle);
                }
            });
        }
    }

    /**
     * Method name: modifyUserGender<br>
     * Description: SDK的修改性别接口.<br>
     */
    public void modifyUserGender(int gender, final OnGenderCallback callback) {
        // Uses the click guard with ID_13.
        if (ButtonUtils.isFastDoubleClick(Code.ID_13.getId())) {
            return;
        }
        if (!initSuccess || null == mActivity) {
            AccLog.e("SDK初始化失败或Activity为空，无法修改性别");
            return;
        }
        AccountNetwork.getInstance().modifyUserGender(mActivity, gender, new OnUserInfoRequestCallback() {
            @Override
            public void onRequestSuccess(Map<String, Object> result, Bundle bundle) {
                PlatformUtils.showToast(mActivity, "修改成功");
                if (null != callback) {
                    // The new gender is read from the server result map and cast to Integer.
                    callback.onResult((Integer) result.get("gender"));
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
            }
        });
    }

    /**
     * Method name: unregister<br>
     * Description: SDK的注销接口.<br>
     */
    public void unregister() {
        // Uses the click guard with ID_14.
        if (ButtonUtils.isFastDoubleClick(Code.ID_14.getId())) {
            return;
        }
        if (!initSuccess || null == mActivity) {
            AccLog.e("SDK初始化失败或Activity为空，无法打开账号注销页面");
            return;
        }
        // The server returns the page URL as a string, and the configured orientation decides
        // which web view shows it. A failed request shows nothing.
        AccountNetwork.getInstance().getUnregisterUrl(mActivity, new OnRequestCallback<String>() {
            @Override
            public void onRequestSuccess(String result, Bundle bundle) {
                //横竖屏条件判断
                if (PlatformSdk.config().isVertical()) {
                    AccUtils.startPortWebView(mActivity, result);
                } else {
                    AccUtils.startLandWebView(mActivity, result);
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Method name: feedback<br>
     * Description: SDK的意见反馈接口.<br>
     */
    public void feedback() {
        // Uses the click guard with ID_16.
        if (ButtonUtils.isFastDoubleClick(Code.ID_16.getId())) {
            return;
        }
        if (!initSuccess || null == mActivity) {
            AccLog.e("SDK初始化失败或Activity为空，无法打开意见反馈页面");
            return;
        }
        // Follows the same fetch-URL-then-web-view pattern as unregister, with a feedback URL.
        AccountNetwork.getInstance().getFeedbackUrl(mActivity, new OnRequestCallback<String>() {
            @Override
            public void onRequestSuccess(String result, Bundle bundle) {
                //横竖屏条件判断
                if (PlatformSdk.config().isVertical()) {
                    AccUtils.startPortWebView(mActivity, result);
                } else {
                    AccUtils.startLandWebView(mActivity, result);
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Method name: onActivityResult<br>
     * Description: 将Activity结果转交给拍照/相册处理.<br>
     * <p>
     * param requestCode the request code
     * param resultCode  the result code
     * param data        the data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result with the Activity stored by init, not an Activity supplied by the
        // caller.
        CameraPhotoUtils.onActivityResult(mActivity, requestCode, resultCode, data);
    }

    private void startLandingPage() {
        // Opens with no bundle, so the landing page gets none of the IS_LOGIN, message or one-key
        // extras that showLoginPanel sets.
        AccUtils.startAccountActivity(mActivity, "LANDING", null);
    }

    /**
     * Wraps the caller's callback.
     */
    private OnLoginCallback getLoginCallback(final OnLoginCallback loginCallback) {
        return new OnLoginCallback() {
            @Override
            public void onResult(LoginResultInfo info) {
                // Code 0 is treated as success. Only then is the login reported to AceTp, with the
                // mapped account type and the saved login id. Every result, successful or not, is
                // then forwarded.
                if (info.getCode() == 0) {
                    //登录成功上报
                    AceTp.getInstance().onUserLogin(getTpAccountType(info), AccSharedUtils.getLoginId(mContext));
                }
                loginCallback.onResult(info);
            }
        };
    }

    /**
     * Maps a login type to the number reported to AceTp. For example, login type 2 gives 2, type 4
     * with the Kuaishou plugin present gives 10, and any other case, such as type 4 without that
     * plugin or type 1, gives 99.
     */
    private int getTpAccountType(LoginResultInfo info) {
        int type = 99;
        if (info.getLoginType() == 2) {
            type = 2;
        } else if (info.getLoginType() == 4 && AccountPluginsUtils.getKuaishou() != null) {
            //快手登录
            type = 10;
        }
        return type;
    }

    /**
     * 构造方法私有化,防止其他类中创建该类的实例.
     */
    private Account() {
        //防止反射获取多个对象的异常
        if (getInstance() != null) {
            // While SingleHolder is first being initialized, getInstance on the same thread still
            // sees a null INSTANCE, so the first construction passes. Any later construction, such
            // as through reflection, finds the instance and throws.
            throw new RuntimeException("禁止使用反射来创建 Account 对象!");
        }
    }

    /**
     * 外部类中通过调用这个方法获取内部类变量字段.
     *
     * @return INSTANCE：单例
     */
    public static Account getInstance() {
        // The holder class is loaded on the first call, so the instance is created lazily, and the
        // JVM's class initialization makes that creation happen once even across threads.
        return SingleHolder.INSTANCE;
    }

    /**
     * 单例实现.
     */
    private static class SingleHolder {
        /**
         * Created when SingleHolder is loaded, which happens the first time getInstance is called.
         */
        private static Account INSTANCE = new Account();
    }
}
