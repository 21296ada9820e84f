/*
 * Robolectric tests that call NortatorSdkUtil's login entry points the way the game script does,
 * then check where each call lands. They check the page tag and extras of the AccountActivity
 * Intent that was started, what ends up in shared preferences and SQLite, and the script text
 * returned through Cocos2dxJavascriptJavaBridge. Activities are built from captured Intents and
 * driven by clicking views found by id name or text. Each one is recorded so tearDown can destroy
 * it. The helpers at the bottom define how a call is timed and how pages and views are found.
 */
package com.nortator.games.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.chuanglan.shanyan_sdk.OneKeyAuthActivity;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.ui.AccountActivity;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.JsonParseUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.share.core.framework.Platform;
import com.nortator.games.sdk.share.wechat.platform.WeChat;
import com.nortator.paodekuai.AppActivity;
import com.nortator.paodekuai.R;
import com.nortator.paodekuai.wxapi.WXEntryActivity;
import com.nortator.sdk.nortator.NortatorSdkUtil;
import com.nortator.stub.server.AccountEndpoints;
import com.nortator.testsupport.SdkTestSupport;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Login jobs as the script calls them, with the server and ShanYan stand-ins answering. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    /**
     * Prefix of the script run on a successful login. Tests append the login type digit and a
     * closing quote, for example 0 for a guest.
     */
    private static final String SUCCESS = "cc.NortatorSdkUtil.onLoginSuccess(\"";
    /**
     * Every controller made by build(), in order, so tearDown and closeLast can shut them down.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    private AppActivity game;

    @Before
    public void setUp() throws Exception {
        // Statics outlive a test in the sandbox, whose clock starts again each test
        Field lastTimes = ButtonUtils.class.getDeclaredField("LAST_TIMES");
        lastTimes.setAccessible(true);
        ((SparseArray<?>) lastTimes.get(null)).clear();
        SdkTestSupport.clearScripts();
        game = SdkTestSupport.startGame();
        // Resets the switch-account mode and the one-key checkbox flag, both of which persist
        // between tests.
        Account.getInstance().setSwitchAccount(false);
        Account.isOneKeyCheckbox = false;
        // Drains the activities started while the game came up, so next() in a test returns only
        // what that test started.
        while (next() != null) {
            SdkTestSupport.idle();
        }
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            // Runs pause, stop and destroy on each recorded activity, including ones that have
            // already finished.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void syncRecordInfoStoresHistoryOnceAndAdoptsDeviceId() {
        // Saved first, to show that an ignored sync leaves the device id alone.
        String deviceId = PlatformSdk.config().deviceId();
        // This record has no userId, and the assertions expect it to be ignored entirely.
        script(() -> NortatorSdkUtil.syncRecordInfo("[{\"account\":\"old1\",\"password\":\"pw1\"}]", 1, "BACKUP"));
        assertEquals(-1, AccSharedUtils.getLoginType(game));
        assertTrue(SqliteUtils.getInstance().getCommonAccList().isEmpty());
        assertEquals(deviceId, PlatformSdk.config().deviceId());

        // Two complete records are saved in order, with passwords stored encrypted (decode
        // restores pw1). The login type becomes 1, and the device id passed in replaces the old
        // one.
        script(() -> NortatorSdkUtil.syncRecordInfo("[" + history("old1", "pw1", "u1") + "," + history("old2", "pw2", "u2") + "]", 1, "BACKUP"));
        List<AccountInfo> accounts = SqliteUtils.getInstance().getCommonAccList();
        assertEquals(2, accounts.size());
        assertEquals("old1", accounts.get(0).getRefId());
        assertEquals("pw1", AESUtils.decode(accounts.get(0).getPassword()));
        assertEquals(1, AccSharedUtils.getLoginType(game));
        assertEquals("BACKUP", PlatformSdk.config().deviceId());

        // A third sync with type 5 adds no common account and no webcast account and keeps type 1,
        // so history is taken only once.
        script(() -> NortatorSdkUtil.syncRecordInfo("[" + history("old3", "pw3", "u3") + "]", 5, "BACKUP"));
        assertEquals(2, SqliteUtils.getInstance().getCommonAccList().size());
        assertTrue(SqliteUtils.getInstance().getWebcastAccList().isEmpty());
        assertEquals(1, AccSharedUtils.getLoginType(game));
    }

    @Test
    public void loginPicksPageFromStoredTypeAndTokens() {
        // With nothing stored, login opens one-key login.
        assertEquals("ONE_KEY_LOGIN", tag(login()));
        // Switching account bypasses one-key login
        Account.getInstance().setSwitchAccount(true);
        assertEquals("LANDING", tag(login()));

        // Syncing one record sets type 1, so login then goes to auto login with that account and
        // its encrypted password.
        script(() -> NortatorSdkUtil.syncRecordInfo("[" + history("old1", "pw1", "u1") + "]", 1, ""));
        Intent intent = login();
        assertEquals("COMMON_AUTO_LOGIN", tag(intent));
        assertEquals("old1", extras(intent).getString("LOGIN_ACCOUNT"));
        assertEquals("pw1", AESUtils.decode(extras(intent).getString("PASSWORD")));
        // A saved account whose password is a QUICK_LOGIN_ value turns auto login into quick login
        // carrying that value.
        SqliteUtils.getInstance().saveCommonAccount(new AccountInfo("old9", "QUICK_LOGIN_9", "u9", "", ""));
        intent = login();
        assertEquals("QUICK_LOGIN", tag(intent));
        assertEquals("QUICK_LOGIN_9", extras(intent).getString("PASSWORD"));

        // An SDK token plus a quick token gives quick login with no extras. Clearing the quick
        // token leaves plain auto login.
        PlatformSharedUtils.setSdkToken(game, "sdk1");
        PlatformSharedUtils.setQuickToken(game, "QUICK_LOGIN_1");
        intent = login();
        assertEquals("QUICK_LOGIN", tag(intent));
        assertNull(extras(intent));
        PlatformSharedUtils.setQuickToken(game, "");
        assertEquals("AUTO_LOGIN", tag(login()));

        // A guest is never logged in again as guest while the account system is on
        AccSharedUtils.setLoginType(game, 0);
        Account.getInstance().setSwitchAccount(false);
        assertEquals("ONE_KEY_LOGIN", tag(login()));
        Account.getInstance().setSwitchAccount(true);
        assertEquals("LANDING", tag(login()));

        // Type 2 with no SDK token goes to WeChat auto login, until the privacy tag sends it to
        // the landing page instead.
        PlatformSharedUtils.setSdkToken(game, "");
        AccSharedUtils.setLoginType(game, 2);
        assertEquals("WECHAT_AUTO_LOGIN", tag(login()));
        PlatformSharedUtils.setDisAuthPrivacyTag(game, true);
        assertEquals("LANDING", tag(login()));

        // With no active network, login still opens the landing page, but it shows the network
        // error toast and calls no script.
        offline();
        assertEquals("LANDING", tag(login()));
        assertEquals(ErrorResult.NETWORK_EXCEPTION.getMessage(), ShadowToast.getTextOfLatestToast());
        assertTrue(Cocos2dxJavascriptJavaBridge.EVALUATED.isEmpty());
    }

    @Test
    public void loginByTypeOpensThatPartOnly() {
        // Each type opens one page: 0 opens channel guest login, 1 opens one-key login (or common
        // login in switch mode), and 2 opens WeChat login.
        assertEquals("CHANNEL_GUEST_LOGIN", tag(loginType(0)));
        assertEquals("ONE_KEY_LOGIN", tag(loginType(1)));
        Account.getInstance().setSwitchAccount(true);
        assertEquals("COMMON_LOGIN", tag(loginType(1)));
        assertEquals("WECHAT_LOGIN", tag(loginType(2)));
        // No channel or webcast part in this build
        assertNull(loginType(4));
        assertNull(loginType(5));
        assertTrue(Cocos2dxJavascriptJavaBridge.EVALUATED.isEmpty());

        // Offline, type 1 starts no activity and reports the failure to the script instead.
        offline();
        assertNull(loginType(1));
        SdkTestSupport.waitForScript("cc.NortatorSdkUtil.onLoginFailed(\"1\",\"-1\",\"登录失败\");");
    }

    @Test
    public void reLoginAndLoginPanel() {
        // With no login type stored, reLogin shows the landing page.
        script(NortatorSdkUtil::reLogin);
        assertEquals("LANDING", tag(next()));

        // Type 1 with a saved account whose uid matches the stored uid re-logs that account
        // through COMMON_RE_LOGIN.
        AccSharedUtils.setLoginType(game, 1);
        AccSharedUtils.setLoginUid(game, "u1");
        SqliteUtils.getInstance().saveCommonAccount(new AccountInfo("old1", "QUICK_LOGIN_1", "u1", "", ""));
        script(NortatorSdkUtil::reLogin);
        Intent intent = next();
        assertEquals("COMMON_RE_LOGIN", tag(intent));
        assertEquals("old1", extras(intent).getString("LOGIN_ACCOUNT"));
        // Once the uid no longer matches and the last login was one-key, reLogin goes to one-key
        // login.
        AccSharedUtils.setLoginUid(game, "u2");
        AccSharedUtils.setOneKeyLogin(game, true);
        script(NortatorSdkUtil::reLogin);
        assertEquals("ONE_KEY_LOGIN", tag(next()));

        AccSharedUtils.setCheckboxState(game, true);
        // showLoginPanel with true shows the passed message on the landing page, hides one-key
        // login and shows guest login.
        script(() -> NortatorSdkUtil.showLoginPanel(true, "账号在别处登录"));
        AccountActivity host = host("LANDING");
        View landing = page(host, "LANDING");
        assertEquals("账号在别处登录", ((TextView) find(landing, "dl_sdk_account_landing_msg")).getText().toString());
        assertEquals(View.GONE, find(landing, "dl_sdk_account_landing_one_key").getVisibility());
        assertEquals(View.VISIBLE, find(landing, "dl_sdk_account_landing_guest").getVisibility());
        // The agreement must be ticked again before switching
        click(landing, "dl_sdk_account_landing_common");
        assertEquals("请先同意并勾选下方用户协议和指引", ShadowToast.getTextOfLatestToast());
        assertNull(host.getSupportFragmentManager().findFragmentByTag("COMMON_LOGIN"));
        assertTrue(Account.getInstance().isSwitchAccount());

        // Closing the panel without logging in is a cancel
        click(landing, "dl_sdk_core_base_title_close");
        assertTrue(host.isFinishing());
        // Destroying the closed panel also removes it from started, and then the cancel script is
        // awaited.
        closeLast();
        SdkTestSupport.waitForScript("cc.NortatorSdkUtil.onLoginCancel();");
    }

    @Test
    public void guestLoginStoresWhatLaterCallsRead() {
        AccountActivity host = host(loginType(0));
        View page = page(host, "GUEST_LOGIN");
        click(page, "dl_sdk_acc_to_guest_login");
        // verifyToken takes the last quoted argument of the success script.
        String verifyToken = verifyToken(SdkTestSupport.waitForScript(SUCCESS + "0\""));
        assertTrue(host.isFinishing());

        String sdkToken = PlatformSharedUtils.getSdkToken(game);
        // The stored SDK token must be one AccountEndpoints knows, and that user's uid is what
        // AccSharedUtils keeps.
        Map<String, Object> user = AccountEndpoints.userBySdkToken(sdkToken);
        assertEquals(user.get("uid"), AccSharedUtils.getLoginUid(game));
        assertEquals(0, AccSharedUtils.getLoginType(game));
        assertTrue(verifyToken.startsWith("vt"));
        // The stored real-name status is 0, while parsing the user info puts a level of 2 in the
        // bundle.
        assertEquals(0, SqliteUtils.getInstance().getRealNameInfo(game).getStatus());
        Bundle realName = new Bundle();
        JsonParseUtils.parseUserInfoData(game, realName);
        assertEquals(2, realName.getLong("REAL_NAME_LEVEL"));
        // The next login of a guest goes to one-key login, not straight back in as guest
        assertEquals("ONE_KEY_LOGIN", tag(login()));
    }

    @Test
    public void oneKeyLoginOnTheStandInScreen() {
        AccountActivity host = host(login());
        // The one-key page launches OneKeyAuthActivity, which is built here from the next started
        // Intent.
        Activity auth = build(OneKeyAuthActivity.class, next());
        View screen = auth.getWindow().getDecorView();
        ((EditText) withText(screen, "手机号")).setText("13800000001");
        // A first tap before agreeing only shows the agreement toast.
        withText(screen, "本机号码登录").performClick();
        SdkTestSupport.idle();
        assertEquals("请先同意并勾选下方用户协议和指引", ShadowToast.getTextOfLatestToast());

        withText(screen, "同意协议").performClick();
        assertTrue(AccSharedUtils.isSelectCheckbox(game));
        withText(screen, "本机号码登录").performClick();
        // After agreeing, the tap logs in as type 1 and closes both activities. It saves the
        // number as the account and as the safety phone.
        SdkTestSupport.waitForScript(SUCCESS + "1\"");
        assertTrue(auth.isFinishing());
        assertTrue(host.isFinishing());
        assertTrue(AccSharedUtils.isOneKeyLogin(game));
        AccountInfo saved = SqliteUtils.getInstance().getCommonAccList().get(0);
        assertEquals("13800000001", saved.getRefId());
        assertEquals("13800000001", SqliteUtils.getInstance().getAccSafetyInfo(game).getPhone());
    }

    @Test
    public void passLoginRegisterWrongPasswordAndSuccess() {
        // One-key screen's other-login row → pass form → register
        AccountActivity host = host(login());
        Activity auth = build(OneKeyAuthActivity.class, next());
        View screen = auth.getWindow().getDecorView();
        withText(screen, "同意协议").performClick();
        // The other-login row closes the auth screen and opens the password form in the same host.
        screen.findViewById(R.id.dl_sdk_acc_common_login).performClick();
        SdkTestSupport.idle();
        assertTrue(auth.isFinishing());
        // The nanoTime suffix gives a fresh name, so registering does not run into an existing
        // account.
        String account = "pass" + System.nanoTime();
        View form = page(host, "COMMON_LOGIN");
        ((EditText) find(form, "dl_sdk_account_common_login_account")).setText(account);
        ((EditText) find(form, "dl_sdk_account_common_login_password")).setText("secret1");
        // Registering logs in as type 1 and clears the one-key flag.
        click(form, "dl_sdk_account_common_login_register");
        SdkTestSupport.waitForScript(SUCCESS + "1\"");
        assertFalse(AccSharedUtils.isOneKeyLogin(game));
        SdkTestSupport.clearScripts();

        // Switch account: landing → pass form; a wrong password shows the server's message
        script(() -> NortatorSdkUtil.showLoginPanel(true, ""));
        AccountActivity panel = host("LANDING");
        View landing = page(panel, "LANDING");
        // The landing page's agreement box must be ticked before the common-login button opens the
        // form.
        find(landing, "dl_sdk_account_landing_agree").performClick();
        click(landing, "dl_sdk_account_landing_common");
        form = page(panel, "COMMON_LOGIN");
        ((EditText) find(form, "dl_sdk_account_common_login_account")).setText(account);
        ((EditText) find(form, "dl_sdk_account_common_login_password")).setText("wrong");
        click(form, "dl_sdk_account_common_login_commit");
        // A wrong password only shows the server's message as a toast; no script runs and the
        // panel stays open.
        SdkTestSupport.waitUntil(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Cocos2dxJavascriptJavaBridge.EVALUATED.isEmpty());
        assertFalse(panel.isFinishing());

        ((EditText) find(form, "dl_sdk_account_common_login_password")).setText("secret1");
        // The right password logs in, closes the panel and puts the account first in the saved
        // list.
        click(form, "dl_sdk_account_common_login_commit");
        SdkTestSupport.waitForScript(SUCCESS + "1\"");
        assertTrue(panel.isFinishing());
        assertEquals(account, SqliteUtils.getInstance().getCommonAccList().get(0).getRefId());
    }

    @Test
    public void quickLoginAndExpiredTokenFallsBackToLanding() {
        AccountActivity host = host(login());
        Activity auth = build(OneKeyAuthActivity.class, next());
        View screen = auth.getWindow().getDecorView();
        withText(screen, "同意协议").performClick();
        ((EditText) withText(screen, "手机号")).setText("13800000002");
        withText(screen, "本机号码登录").performClick();
        String first = verifyToken(SdkTestSupport.waitForScript(SUCCESS + "1\""));
        SdkTestSupport.clearScripts();

        // The second login goes straight to quick login and succeeds with a verify token different
        // from the first.
        host = host(login());
        assertEquals("QUICK_LOGIN", host.getIntent().getStringExtra(AccountActivity.PAGE_TAG));
        String second = verifyToken(SdkTestSupport.waitForScript(SUCCESS + "1\""));
        assertFalse(first.equals(second));
        SdkTestSupport.clearScripts();

        // An expired quick token falls back to the landing page with a toast, and no script runs.
        PlatformSharedUtils.setQuickToken(game, "QUICK_LOGIN_expired");
        final AccountActivity expired = host(login());
        SdkTestSupport.waitUntil(() -> expired.getSupportFragmentManager().findFragmentByTag("LANDING") != null);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(Cocos2dxJavascriptJavaBridge.EVALUATED.isEmpty());
    }

    @Test
    public void weChatLoginThroughTheShareComponent() throws Exception {
        // WeChat.context() uses this Activity. Clearing the static api forces init() to create it
        // again within this test.
        Platform.mActivity = game;
        Field api = WeChat.class.getDeclaredField("api");
        api.setAccessible(true);
        api.set(null, null);
        // Without the WeChat package installed, the WeChat page shows a toast and falls back to
        // the landing page.
        AccountActivity withoutWeChat = host(loginType(2));
        SdkTestSupport.waitUntil(() -> withoutWeChat.getSupportFragmentManager().findFragmentByTag("LANDING") != null);
        assertEquals("检测到您当前还未安装微信，请先安装！", ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // With the package installed, the auth request starts WXEntryActivity. Building it from
        // that Intent delivers the answer and completes a type 2 login.
        shadowOf(game.getPackageManager()).installPackage(weChat);
        AccountActivity host = host(loginType(2));
        Intent answer = next();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        build(WXEntryActivity.class, answer);
        SdkTestSupport.waitForScript(SUCCESS + "2\"");
        assertEquals(2, AccSharedUtils.getLoginType(game));
        assertTrue(host.isFinishing());
    }

    private static String history(String account, String password, String userId) {
        // Builds one history record as JSON, with fixed nick and avatar values.
        return "{\"account\":\"" + account + "\",\"password\":\"" + password + "\",\"userId\":\"" + userId
                + "\",\"nick\":\"n\",\"avatar\":\"a\"}";
    }

    private static String verifyToken(String script) {
        // Takes the text between the last ," and the last "). For a script ending ("1","vt9"); it
        // returns vt9.
        return script.substring(script.lastIndexOf(",\"") + 2, script.lastIndexOf("\")"));
    }

    /** A script call, a second after the last one (the SDK drops calls repeated within half a second). */
    private static void script(Runnable call) {
        // Advancing the main looper by a second also runs any delayed main-thread work that falls
        // due in that second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        call.run();
        // idle then runs whatever the call posted.
        SdkTestSupport.idle();
    }

    private Intent login() {
        script(NortatorSdkUtil::login);
        // Returns null when the call started no activity, which tests assert for unsupported types
        // and for offline.
        return next();
    }

    private Intent loginType(int type) {
        script(() -> NortatorSdkUtil.login(type));
        return next();
    }

    private void offline() {
        ConnectivityManager manager = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the SDK treat the device as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    private static Intent next() {
        // Takes the oldest started Intent not yet returned, or null if there is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String tag(Intent intent) {
        // Fails unless the Intent targets AccountActivity, and only then reads its page tag.
        assertEquals(AccountActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(AccountActivity.PAGE_TAG);
    }

    private static Bundle extras(Intent intent) {
        return intent.getBundleExtra(AccountActivity.PAGE_BUNDLE);
    }

    private AccountActivity host(String tag) {
        Intent intent = next();
        assertEquals(tag, tag(intent));
        return host(intent);
    }

    private AccountActivity host(Intent intent) {
        // Called only for its assertion that the Intent targets AccountActivity.
        tag(intent);
        return build(AccountActivity.class, intent);
    }

    private <T extends Activity> T build(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume before the looper is idled.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        SdkTestSupport.idle();
        return controller.get();
    }

    private void closeLast() {
        // Removed from started so tearDown does not destroy it a second time.
        started.remove(started.size() - 1).pause().stop().destroy();
    }

    private static View page(AccountActivity host, String tag) {
        DialogFragment page = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, page);
        // Pages are DialogFragments, so their views live in the dialog's window, not in the
        // host's.
        return page.getDialog().getWindow().getDecorView();
    }

    private static View find(View root, String id) {
        // Resolves the id from its resource name through ResourcesUtil.
        return root.findViewById(ResourcesUtil.getId(id));
    }

    private static View withText(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        // Matches text or content description. The first match is returned, and an empty result
        // fails with the text as the message.
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertFalse(text, views.isEmpty());
        return views.get(0);
    }

    private static void click(View root, String id) {
        // Goes through script, so each click comes a second after the previous call and is not
        // dropped as a repeat.
        script(find(root, id)::performClick);
    }
}
