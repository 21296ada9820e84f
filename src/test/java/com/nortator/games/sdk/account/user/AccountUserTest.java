/*
 * Drives the account jobs that follow login through NortatorSdkUtil under Robolectric, against
 * SdkServer, and checks both the JavaScript sent back through Cocos2dxJavascriptJavaBridge and the
 * user record the server keeps. Each test logs in a guest or pass account, which empties the
 * script log and request list, and then calls an entry point. host() turns the next started intent
 * into a live AccountActivity, page() finds the shown DialogFragment by its tag, and type, click
 * and text work on its views by resource name. Avatar tests register an outside handler app and
 * feed its results, and the crop screen's result, back into the game activity by hand.
 */
package com.nortator.games.sdk.account.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.nortator.games.sdk.account.ui.AccountActivity;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.ucrop.UCropActivity;
import com.nortator.paodekuai.AppActivity;
import com.nortator.sdk.nortator.NortatorSdkUtil;
import com.nortator.stub.server.AccountEndpoints;
import com.nortator.stub.server.SdkServer;
import com.nortator.testsupport.SdkTestSupport;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The account jobs after login, called as the script layer calls them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountUserTest {
    /**
     * Typed in lower case in the real-name test. The callback and the result page show it as
     * 110105********002X: the first six and last four characters are kept and the eight between
     * are masked.
     */
    private static final String ID_NUMBER = "11010519491231002X";
    /** Each test runs later on the clock than the last, so the SDK's debounce (kept across tests) never drops a call. */
    private static int tests;
    /**
     * Every activity controller a test builds, so that tearDown can take each one down. Only
     * host() and cropAndAnswer add to it.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * The game activity, started fresh for each test. SDK pages and outside apps are started from
     * it, and their results are delivered back to it.
     */
    private AppActivity game;

    @Before
    public void setUp() {
        // Empties the evaluated-script log first, so a later script(...) wait can only match calls
        // made in this test.
        SdkTestSupport.clearScripts();
        // The minute steps add up across tests: the first test moves the clock one minute and the
        // third moves it three more. No call then lands inside a debounce window left by an
        // earlier test.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(++tests));
        game = SdkTestSupport.startGame();
    }

    @After
    public void tearDown() {
        // Runs each controller through pause, stop and destroy, so its activity does not carry
        // into the next test.
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    // ---- jobs ----

    @Test
    public void upgradeGuestBindsAPassAccountAndAccountSafetyThenShowsIt() {
        Map<String, Object> user = loginGuest();
        NortatorSdkUtil.upgradeGuest();
        View page = page(host(), "UPGRADE_GUEST");
        type(page, "dl_sdk_account_upgrade_guest_account", "upgraded" + user.get("uid"));
        type(page, "dl_sdk_account_upgrade_guest_password", "secret1");
        click(page, "dl_sdk_account_upgrade_guest_commit");
        SdkTestSupport.waitUntil(() -> "升级成功".equals(ShadowToast.getTextOfLatestToast()));
        // The upgrade rewrites the server record held in user: type goes from the guest value 0 to
        // 1, and the account takes the typed name.
        assertEquals(1, user.get("type"));
        assertEquals("upgraded" + user.get("uid"), user.get("account"));

        NortatorSdkUtil.openAccountSafety();
        View safety = page(host(), "ACCOUNT_SAFETY");
        // The safety page reads the upgraded account back. No phone was bound, so the phone line
        // shows the unbound text.
        assertEquals("通行证账号：upgraded" + user.get("uid"), text(safety, "dl_sdk_account_safety_account"));
        assertEquals("绑定手机：未绑定", text(safety, "dl_sdk_account_safety_phone"));

        // The upgraded account signs in again as a pass account
        advance();
        NortatorSdkUtil.reLogin();
        // reLogin opens the account activity again, and host() consumes that start so the login
        // callback can be awaited.
        host();
        // The login callback's first argument is 1, the same value the record's type took at the
        // upgrade.
        script("cc.NortatorSdkUtil.onLoginSuccess(\"1\",");
    }

    @Test
    public void authRealNameSendsTheVerifiedInfoToTheScriptAndThenOnlyShowsIt() {
        loginGuest();
        NortatorSdkUtil.authRealName();
        AccountActivity host = host();
        View form = page(host, "AUTH_REAL_NAME");
        type(form, "dl_sdk_acc_auth_name", "张三");
        // The number is typed in lower case, yet the masked number in the callback still ends in
        // an upper-case X.
        type(form, "dl_sdk_acc_auth_id_number", ID_NUMBER.toLowerCase());
        click(form, "dl_sdk_acc_auth_commit");
        String js = script("onUpdateRealNameInfo");
        // Only the start and end of the callback are pinned: the masked id number, the name with
        // all but its first character masked, and the closing fields.
        assertTrue(js, js.startsWith("cc.NortatorSdkUtil.onUpdateRealNameInfo(\"110105********002X\",\"张*\",\"1\",\""));
        assertTrue(js, js.endsWith("\"已实名\",\"1\");"));
        View result = page(host, "REAL_NAME_RESULT");
        assertEquals("身份证号：110105********002X", text(result, "dl_sdk_account_real_name_result_id"));

        SdkTestSupport.clearScripts();
        advance();
        // A second call after verification goes straight to the result page and resends the stored
        // info to the script.
        NortatorSdkUtil.authRealName();
        page(host(), "REAL_NAME_RESULT");
        assertTrue(script("onUpdateRealNameInfo").contains("\"张*\""));
        // Across both calls there is exactly one auth request, so the second call made no new one.
        assertEquals(1, SdkServer.REQUESTS.stream().filter(r -> r.startsWith("/sdk/realname/auth")).count());
    }

    @Test
    public void modifySystemAvatar() {
        Map<String, Object> user = loginGuest();
        // The argument is a system avatar id. The callback carries it with a URL built from the
        // server's configured base, and the fields this call does not touch hold -1 or empty.
        NortatorSdkUtil.modifySystemAvatar("7");
        String js = script("onUpdateUserInfo");
        assertEquals("cc.NortatorSdkUtil.onUpdateUserInfo(\"-1\",\"\",\"-1\",\"" + SdkServer.config("dl_sdk_server_url")
                + "/avatar/system/7.png\",\"7\",\"-1\",\"-1\");", js);
        assertEquals("7", user.get("avatar"));
    }

    @Test
    public void modifyCustomAvatarFromTheGalleryCropsAndUploads() throws Exception {
        Map<String, Object> user = loginGuest();
        // Registers a gallery handler, so the pick intent resolves in the package manager.
        installApp(Intent.ACTION_PICK, "image/*");
        NortatorSdkUtil.modifyCustomAvatar();
        clickDialog("dl_sdk_account_camera_photo_album");
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        // 23232 is the request code the gallery pick uses; the camera test expects 32323 for its
        // capture.
        assertEquals(23232, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // Hands back a 600 by 400 JPEG as the picked image. The SDK then starts the crop screen,
        // which cropAndAnswer runs.
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(600, 400))));
        cropAndAnswer();
        String js = script("onUpdateUserInfo");
        // The uploaded avatar is named custom_ plus the uid and a further suffix, both in the
        // callback URL and in the stored record.
        assertTrue(js, js.contains("/avatar/custom/custom_" + user.get("uid") + "_"));
        assertTrue(String.valueOf(user.get("avatar")).startsWith("custom_" + user.get("uid")));
    }

    @Test
    public void modifyUserGender() {
        Map<String, Object> user = loginGuest();
        // Only the first callback field, gender, carries a value; the rest stay -1 or empty.
        NortatorSdkUtil.modifyUserGender(2);
        assertEquals("cc.NortatorSdkUtil.onUpdateUserInfo(\"2\",\"\",\"-1\",\"\",\"\",\"-1\",\"-1\");",
                script("onUpdateUserInfo"));
        assertEquals(2, user.get("gender"));
    }

    @Test
    public void modifyUserNickAppliesRenameCountAndCost() {
        // Uses a pass account, because the guest rules test shows that guests get the upgrade tip
        // instead of this page.
        Map<String, Object> user = loginPass("nickuser");
        NortatorSdkUtil.modifyUserNick(true);
        AccountActivity host = host();
        View page = page(host, "MODIFY_USER_INFO");
        // The default nick is 玩家 followed by the uid.
        assertTrue(text(page, "dl_sdk_account_modify_user_info_tip").startsWith("当前昵称：玩家" + user.get("uid")));
        type(page, "dl_sdk_account_modify_user_info_nick", "雀神");
        click(page, "dl_sdk_account_modify_user_info_commit");
        // After the first rename the coin field is 0. The last two fields are 1 and 100: the
        // rename count and the cost that the next rename then charges.
        assertEquals("cc.NortatorSdkUtil.onUpdateUserInfo(\"-1\",\"雀神\",\"0\",\"\",\"\",\"1\",\"100\");",
                script("onUpdateUserInfo"));

        // the second rename costs 100 coins: refused without them, paid from them with them
        SdkTestSupport.clearScripts();
        advance();
        NortatorSdkUtil.modifyUserNick(true);
        page = page(host(), "MODIFY_USER_INFO");
        type(page, "dl_sdk_account_modify_user_info_nick", "牌王");
        click(page, "dl_sdk_account_modify_user_info_commit");
        // The record holds no coins, so the server refuses the rename, and the toast states the
        // 100 needed.
        SdkTestSupport.waitUntil(() -> "金豆不足，本次改名需要100金豆".equals(ShadowToast.getTextOfLatestToast()));
        // Giving the record 250 coins lets the same page commit again. The expected coin field of
        // 150 is 250 less the 100 cost, and the count becomes 2.
        user.put("coin", 250);
        // Needed before the second click on the same button, because that button's own debounce
        // would otherwise drop it.
        advance();
        click(page, "dl_sdk_account_modify_user_info_commit");
        assertEquals("cc.NortatorSdkUtil.onUpdateUserInfo(\"-1\",\"牌王\",\"150\",\"\",\"\",\"2\",\"100\");",
                script("onUpdateUserInfo"));
        assertEquals("牌王", user.get("nick"));
    }

    @Test
    public void unregisterAndFeedbackOpenTheServersPages() {
        Map<String, Object> user = loginGuest();
        NortatorSdkUtil.unregisterAccount();
        // Both jobs open the web view on a server page keyed by the uid. assertWebPage consumes
        // each start in turn.
        assertWebPage(SdkServer.config("dl_sdk_server_url") + "/page/unregister?uid=" + user.get("uid"));
        NortatorSdkUtil.feedback();
        assertWebPage(SdkServer.config("dl_sdk_server_url") + "/page/feedback?uid=" + user.get("uid"));
    }

    @Test
    public void syncWeChatInfoTakesTheWeChatProfile() throws Exception {
        Map<String, Object> user = loginGuest();
        // Setting type 2 on the server record is what lets the sync go through. The refused test
        // keeps the guest type and gets the unbound toast instead.
        user.put("type", 2);
        // Called from its own thread, as the script layer calls it. join waits for the call to
        // return, and idle then runs what it posted to the main looper, including the confirmation
        // dialog.
        Thread script = new Thread(NortatorSdkUtil::syncWeChatInfo);
        script.start();
        script.join();
        SdkTestSupport.idle();
        clickDialog("dl_sdk_wechat_sync_data_commit");
        String js = script("onUpdateUserInfo");
        // After the sync the callback carries the record's gender, nick, avatar URL and avatar,
        // with the coin and rename fields at -1.
        assertEquals("cc.NortatorSdkUtil.onUpdateUserInfo(\"" + user.get("gender") + "\",\"" + user.get("nick") + "\",\"-1\",\""
                + user.get("avatarurl") + "\",\"" + user.get("avatar") + "\",\"-1\",\"-1\");", js);
        assertTrue(String.valueOf(user.get("nick")).startsWith("微信"));
    }

    @Test
    public void openCustomerServiceAfterConsent() {
        // No login is needed here. The consent dialog comes first, and agreeing opens the
        // configured customer-service URL.
        NortatorSdkUtil.openCustomerService();
        clickDialog("dl_sdk_service_dialog_agree");
        assertWebPage(SdkServer.config("dl_sdk_customer_service_url"));
    }

    // ---- rules ----

    @Test
    public void guestsGetTheUpgradeTipForSafetyAndNickAndTheTipLeadsToTheUpgrade() {
        loginGuest();
        NortatorSdkUtil.openAccountSafety();
        // A guest who opens account safety gets the upgrade tip page instead.
        page(host(), "UPGRADE_GUEST_TIP");
        advance();
        NortatorSdkUtil.modifyUserNick(true);
        View tip = page(host(), "UPGRADE_GUEST_TIP");
        // No user-info request was sent for the guest.
        assertFalse(SdkServer.REQUESTS.stream().anyMatch(r -> r.startsWith("/sdk/user/info")));
        // The tip's commit button leads on to the upgrade page, in a newly started account
        // activity.
        click(tip, "dl_sdk_account_upgrade_tip_commit");
        page(host(), "UPGRADE_GUEST");
    }

    @Test
    public void upgradeRefusesEmptyFieldsTakenAccountsAndPassUsers() {
        // A pass account tries to upgrade. It first leaves the password empty, which the page
        // refuses on its own without sending a request.
        loginPass("taken");
        NortatorSdkUtil.upgradeGuest();
        View page = page(host(), "UPGRADE_GUEST");
        type(page, "dl_sdk_account_upgrade_guest_account", "other");
        click(page, "dl_sdk_account_upgrade_guest_commit");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        assertFalse(SdkServer.REQUESTS.stream().anyMatch(r -> r.startsWith("/sdk/guest/upgrade")));
        type(page, "dl_sdk_account_upgrade_guest_password", "pw");
        advance();
        // With both fields filled the request goes out, and the server refuses it because the
        // account is not a guest.
        click(page, "dl_sdk_account_upgrade_guest_commit");
        SdkTestSupport.waitUntil(() -> "当前账号不是游客账号".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh guest now tries the account name that the pass login above used. The server
        // refuses it, and the record stays at type 0.
        Map<String, Object> guest = loginGuest();
        advance();
        NortatorSdkUtil.upgradeGuest();
        page = page(host(), "UPGRADE_GUEST");
        type(page, "dl_sdk_account_upgrade_guest_account", "taken");
        type(page, "dl_sdk_account_upgrade_guest_password", "pw");
        click(page, "dl_sdk_account_upgrade_guest_commit");
        SdkTestSupport.waitUntil(() -> "该账号已被注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, guest.get("type"));
    }

    @Test
    public void realNameFormRefusesEmptyAndInvalidFields() {
        loginGuest();
        NortatorSdkUtil.authRealName();
        View form = page(host(), "AUTH_REAL_NAME");
        // The page refuses each field in order: an empty name, then an empty id number, then a
        // wrong id number. advance() runs between clicks for the button debounce.
        click(form, "dl_sdk_acc_auth_commit");
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(form, "dl_sdk_acc_auth_name", "张三");
        advance();
        click(form, "dl_sdk_acc_auth_commit");
        assertEquals("身份证号不能为空", ShadowToast.getTextOfLatestToast());
        // This number differs from ID_NUMBER only in the last character, and the page rejects it
        // as a wrong id number.
        type(form, "dl_sdk_acc_auth_id_number", "110105194912310021");
        advance();
        click(form, "dl_sdk_acc_auth_commit");
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        // None of the three tries reached the server or the script.
        assertFalse(SdkServer.REQUESTS.stream().anyMatch(r -> r.startsWith("/sdk/realname/auth")));
        assertTrue(Cocos2dxJavascriptJavaBridge.EVALUATED.stream().noneMatch(s -> s.contains("onUpdateRealNameInfo")));
    }

    @Test
    public void nickPageRefusesEmptyNickAndLocksWithoutCanEdit() {
        loginPass("locked");
        // With canEdit false the page shows the nick field and the commit button disabled.
        NortatorSdkUtil.modifyUserNick(false);
        View page = page(host(), "MODIFY_USER_INFO");
        assertFalse(page.findViewById(ResourcesUtil.getId("dl_sdk_account_modify_user_info_nick")).isEnabled());
        assertFalse(page.findViewById(ResourcesUtil.getId("dl_sdk_account_modify_user_info_commit")).isEnabled());

        advance();
        NortatorSdkUtil.modifyUserNick(true);
        page = page(host(), "MODIFY_USER_INFO");
        // A nick of only spaces counts as empty and is refused before any nick request.
        type(page, "dl_sdk_account_modify_user_info_nick", "   ");
        click(page, "dl_sdk_account_modify_user_info_commit");
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(SdkServer.REQUESTS.stream().anyMatch(r -> r.startsWith("/sdk/user/nick")));
    }

    @Test
    public void cancelledPicksAndCameraResultsUseTheirOwnRequestCodes() throws Exception {
        Map<String, Object> user = loginGuest();
        // A null type leaves the filter matching on the action alone.
        installApp(MediaStore.ACTION_IMAGE_CAPTURE, null);
        NortatorSdkUtil.modifyCustomAvatar();
        clickDialog("dl_sdk_account_camera_photo_camera");
        ShadowActivity.IntentForResult camera = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(32323, camera.requestCode);

        // A cancelled camera result starts nothing further: no crop screen is queued.
        shadowOf(game).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        SdkTestSupport.idle();
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        // The capture intent names the output Uri to write to. A 300 by 300 JPEG is written there
        // before the OK result, which carries no data intent of its own.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = game.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(game).receiveResult(camera.intent, Activity.RESULT_OK, null);
        cropAndAnswer();
        script("onUpdateUserInfo");
        assertTrue(String.valueOf(user.get("avatar")).startsWith("custom_"));
        // The cancelled try uploaded nothing; only the later OK result made a custom-avatar
        // request.
        assertEquals(1, SdkServer.REQUESTS.stream().filter(r -> r.startsWith("/sdk/user/avatar/custom")).count());
    }

    @Test
    public void refusedChangesAndDisagreeSendNothing() {
        loginGuest();
        // Gender 5 is refused with a parameter-error toast.
        NortatorSdkUtil.modifyUserGender(5);
        SdkTestSupport.waitUntil(() -> "性别参数错误".equals(ShadowToast.getTextOfLatestToast()));
        Thread script = new Thread(NortatorSdkUtil::syncWeChatInfo);
        script.start();
        SdkTestSupport.waitUntil(() -> !script.isAlive());
        SdkTestSupport.idle();
        // The guest record keeps its type, so confirming the sync leads to the unbound toast.
        clickDialog("dl_sdk_wechat_sync_data_commit");
        SdkTestSupport.waitUntil(() -> "当前账号未绑定微信".equals(ShadowToast.getTextOfLatestToast()));
        NortatorSdkUtil.openCustomerService();
        clickDialog("dl_sdk_service_dialog_disagree");
        // Disagreeing opens no web page.
        assertNull(shadowOf(game).getNextStartedActivity());
        // None of the three refusals sent a user-info callback to the script.
        assertTrue(Cocos2dxJavascriptJavaBridge.EVALUATED.stream().noneMatch(s -> s.contains("onUpdateUserInfo")));
    }

    // ---- helpers ----

    private Map<String, Object> loginGuest() {
        // Logs in as a guest through the guest page that the login call opens.
        NortatorSdkUtil.login(0);
        click(page(host(), "GUEST_LOGIN"), "dl_sdk_acc_to_guest_login");
        return loggedIn();
    }

    private Map<String, Object> loginPass(String account) {
        // Opens the common login page directly, types the given account with password pw, and
        // clicks register. loginPass("taken") is what makes that name taken for the later upgrade
        // case.
        AccUtils.startAccountActivity(game, "COMMON_LOGIN", null);
        View page = page(host(), "COMMON_LOGIN");
        type(page, "dl_sdk_account_common_login_account", account);
        type(page, "dl_sdk_account_common_login_password", "pw");
        click(page, "dl_sdk_account_common_login_register");
        return loggedIn();
    }

    private Map<String, Object> loggedIn() {
        // Waits for the login callback, so the server record exists before it is looked up.
        script("onLoginSuccess");
        SdkTestSupport.clearScripts();
        // Emptying the script log and request list means later assertions see only the job under
        // test.
        SdkServer.REQUESTS.clear();
        // Each pass drops one start-for-result and one plain start, so what login opened does not
        // reach host() or the later peeks.
        while (shadowOf(game).getNextStartedActivityForResult() != null) {
            shadowOf(game).getNextStartedActivity();
        }
        // Clears the debounce window of the login call before the test's first entry point.
        advance();
        // Looks up the server's record by the stored SDK token. Tests read and change this map
        // directly, and later server calls act on those changes.
        return AccountEndpoints.userBySdkToken(PlatformSharedUtils.getSdkToken(game));
    }

    private static String script(String contains) {
        // Undoes escaped slashes, so expected URLs compare as plain text.
        return SdkTestSupport.waitForScript(contains).replace("\\/", "/");
    }

    /** Lets the debounce of the SDK entry points and of the page buttons pass. */
    private static void advance() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    private AccountActivity host() {
        // Polls until a start is queued and then removes it, so each call to host() takes the next
        // page start in order.
        SdkTestSupport.waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, and the controller is kept
        // for tearDown.
        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class, intent).setup();
        started.add(controller);
        SdkTestSupport.idle();
        return controller.get();
    }

    private static View page(AccountActivity host, String tag) {
        // Pages are DialogFragments added with their page name as the tag. A missing page fails
        // with that tag as the message.
        DialogFragment page = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, page);
        return page.getDialog().getWindow().getDecorView();
    }

    private static void type(View page, String id, String text) {
        ((TextView) page.findViewById(ResourcesUtil.getId(id))).setText(text);
    }

    private static String text(View page, String id) {
        return ((TextView) page.findViewById(ResourcesUtil.getId(id))).getText().toString();
    }

    private static void click(View page, String id) {
        page.findViewById(ResourcesUtil.getId(id)).performClick();
        // Idles the main looper, so work the click posted runs before the caller asserts.
        SdkTestSupport.idle();
    }

    private static void clickDialog(String id) {
        // Idles first, so a dialog posted by the previous step is shown before it is looked up.
        SdkTestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.getWindow().getDecorView(), id);
    }

    /** An outside app (gallery or camera) that answers the action. */
    private void installApp(String action, String mimeType) throws Exception {
        // Both the activity and the filter go into the shadow package manager, so the SDK's intent
        // resolves to this component.
        ComponentName component = new ComponentName("com.example.app", "com.example.app.Main");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (mimeType != null) {
            filter.addDataType(mimeType);
        }
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private File photo(int width, int height) throws Exception {
        // The file name in the cache dir is fixed, so each call overwrites the previous file.
        File file = new File(game.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The crop screen the SDK starts (from a worker thread) answers the game activity. */
    private void cropAndAnswer() {
        SdkTestSupport.waitUntil(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult crop = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        // After checking request code 69, setup() runs the crop activity, which must finish with
        // RESULT_OK. Its result intent is then passed back to the game as if the crop screen had
        // returned.
        ActivityController<UCropActivity> controller = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup();
        started.add(controller);
        ShadowActivity shadow = shadowOf(controller.get());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        shadowOf(game).receiveResult(crop.intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    private void assertWebPage(String url) {
        SdkTestSupport.waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        // Both web pages go to the landscape web view class, and the URL travels in the
        // CORE_WEBVIEW_UEL extra.
        assertEquals("com.nortator.games.sdk.core.base.WebViewActivityLand", intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("CORE_WEBVIEW_UEL"));
    }
}
