/*
 * Drives the SDK's payment path under Robolectric, from the game's script call to the result it
 * reports. Most tests store the user's real-name state locally and pay with a token issued by the
 * local SDK server. They then step through the real-name form, the face-check prompt, the cashier
 * dialog and the Alipay or WeChat answer, clicking views found by resource name. Server requests
 * are read back from SdkServer.REQUESTS, counting only those after sign-in. Scripts sent to the
 * game are read from Cocos2dxJavascriptJavaBridge.EVALUATED, which setUp clears. setUp must sign
 * in before any pay call, since payToken reads the token signIn stores.
 */
package com.nortator.games.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.nortator.games.sdk.core.base.WebViewActivityPort;
import com.nortator.games.sdk.core.ui.CustomDialog;
import com.nortator.games.sdk.core.utils.JsonParseUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.paycashier.model.PayTypeModel;
import com.nortator.games.sdk.paycashier.ui.PayCashierDialog;
import com.nortator.games.sdk.paycashier.ui.PayTypeAdapter;
import com.nortator.games.sdk.paycore.DLPay;
import com.nortator.games.sdk.paycore.plugins.AliPlugin;
import com.nortator.games.sdk.paycore.plugins.PayPluginsUtils;
import com.nortator.games.sdk.paycore.plugins.WXPlugin;
import com.nortator.games.sdk.wechat.modelpay.PayReq;
import com.nortator.paodekuai.AppActivity;
import com.nortator.paodekuai.wxapi.WXPayEntryActivity;
import com.nortator.sdk.nortator.NortatorSdkUtil;
import com.nortator.stub.server.PayEndpoints;
import com.nortator.stub.server.SdkServer;
import com.nortator.testsupport.SdkTestSupport;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private static final String WX_MISSING = "检测到您当前还未安装微信，请先安装！";
    /**
     * Controllers built through open(), kept so tearDown can destroy whatever a test left running.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Application app;
    private AppActivity game;
    /**
     * Static, so it keeps counting across every test in the run and each setUp advances the clock
     * further than the one before it.
     */
    private static int starts;
    /**
     * Index into the shared request log at the end of setUp, so last() and count() ignore requests
     * from sign-in and from earlier tests.
     */
    private int firstRequest;

    @Before
    public void setUp() throws Exception {
        // Cleared first, so assertNoPayComplete and waitForScript only see scripts from this test.
        SdkTestSupport.clearScripts();
        // Face check off unless a test turns it on, so the pay path reaches the cashier without
        // the face prompt.
        PayEndpoints.setFaceCheck(false);
        game = SdkTestSupport.startGame();
        // the SDK keeps its last click times in statics: each test's clock starts after the one before, as in one process
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(++starts));
        app = RuntimeEnvironment.getApplication();
        // payInit sets the pay components up once a process: point them at this test's game as a fresh start does
        WXPlugin.init(game);
        AliPlugin.init(game);
        // Each test signs in as a new guest, so it pays with a fresh sdk token and not one left by
        // an earlier test.
        signIn();
        firstRequest = SdkServer.REQUESTS.size();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            // A test may already have destroyed its activity itself, as the face-check test does
            // with the web page, and a second destroy is skipped.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    @Test
    public void appStartRegistersThePresentPlugins() {
        // Registered pay types in order; later tests show 11 in the pay request after an Alipay
        // confirm and 13 after choosing WeChat, and the cashier lists them in this order.
        assertEquals(Arrays.asList(13, 11), PayPluginsUtils.getPayTypes());
        assertNotNull(PayPluginsUtils.getDesk());
        assertNull(PayPluginsUtils.getUnion());
        assertNull(PayPluginsUtils.getJd());
        assertNull(PayPluginsUtils.getAnchor());
        assertNull(PayPluginsUtils.getHuawei());

        // A second init, as for a game activity made again, lists each type once.
        PayPluginsUtils.init(game);
        assertEquals(Arrays.asList(13, 11), PayPluginsUtils.getPayTypes());
    }

    @Test
    public void unverifiedUserPaysThroughTheRealNameFormAndAlipayAnswersUnpaid() throws Exception {
        // Level 2 with status 0 makes the pay call open the real-name form before anything else.
        localRealName(2, 0, false);
        pay(payToken());
        // A 1990 birth year makes the holder an adult, so the form reports the flag "1" to the
        // script and the payment goes on to the cashier.
        fillRealNameForm(idNumber(1990));
        String js = SdkTestSupport.waitForScript("onUpdateRealNameInfo");
        // The script receives the ID number with its middle digits masked, keeping only the
        // six-digit region prefix visible.
        assertTrue(js, js.startsWith("cc.NortatorSdkUtil.onUpdateRealNameInfo(\"110101********"));
        assertTrue(js, js.endsWith(",\"1\");"));

        PayCashierDialog cashier = waitForCashier();
        assertEquals("跑得快 6元礼包", cashier.tvProductName.getText().toString());
        assertEquals("确认支付¥6.00", text(cashier, "dl_sdk_pay_cashier_confirm_pay"));
        // Nothing is selected first, so confirming pays with the first listed type, which the pay
        // request shows as paytype=11.
        cashier.findViewById(ResourcesUtil.getId("dl_sdk_pay_cashier_confirm_pay")).performClick();
        // PayTask answers unpaid unless answerNextPaid was called, so the cashier closes with the
        // failure toast and no completion script.
        SdkTestSupport.waitUntil(() -> ShadowToast.showedToast("支付失败"));
        assertFalse(cashier.isShowing());
        assertTrue(last("/sdk/pay/info").contains("paytype=11"));
        assertNoPayComplete();
    }

    @Test
    public void realNameLevelAndLocalStateDecideTheGate() throws Exception {
        // level 0 or 1: no check at all
        localRealName(1, 0, false);
        pay(payToken());
        // Dismissed so the later latest() lookups cannot find this cashier still showing.
        waitForCashier().dismiss();
        assertNull(game.getSupportFragmentManager().findFragmentByTag("AuthPayFragment"));

        // verified minor: the tip, and no request
        localRealName(2, 1, false);
        int requests = SdkServer.REQUESTS.size();
        pay(payToken());
        assertEquals("为保护未成年人身心健康，未成年用户无法在本游戏使用充值服务，感谢您的理解。", tipMessage());
        // The minor tip comes from local state alone: the request count before and after is the
        // same.
        assertEquals(requests, SdkServer.REQUESTS.size());
        assertNull(game.getSupportFragmentManager().findFragmentByTag("AuthPayFragment"));

        // verified adult: straight on
        localRealName(2, 2, true);
        pay(payToken());
        assertNotNull(waitForCashier());
        assertNoPayComplete();
    }

    @Test
    public void minorVerifiedInTheFormMayNotPay() throws Exception {
        localRealName(2, 0, false);
        pay(payToken());
        // Ten years before the current year gives a minor, so the form reports "0" and the tip
        // replaces the cashier.
        fillRealNameForm(idNumber(Calendar.getInstance().get(Calendar.YEAR) - 10));
        String js = SdkTestSupport.waitForScript("onUpdateRealNameInfo");
        assertTrue(js, js.endsWith(",\"0\");"));
        SdkTestSupport.idle();
        assertEquals("为保护未成年人身心健康，未成年用户无法在本游戏使用充值服务，感谢您的理解。", tipMessage());
        // No face verification request is made once the form has found a minor.
        assertEquals(0, count("/sdk/pay/face/verification/info"));
        // the local store now knows: the next pay stops at once, without the form
        pay(payToken());
        assertNull(game.getSupportFragmentManager().findFragmentByTag("AuthPayFragment"));
    }

    @Test
    public void closingTheRealNameFormFollowsTheLevel() throws Exception {
        localRealName(3, 0, false);
        pay(payToken());
        // Level 3: closing the form by its title button removes it and makes no face verification
        // request.
        DialogFragment form = fragment("AuthPayFragment");
        click(form.getView(), "dl_sdk_core_base_title_close");
        assertFalse(form.isAdded());
        assertEquals(0, count("/sdk/pay/face/verification/info"));

        localRealName(4, 0, false);
        pay(payToken());
        form = fragment("AuthPayFragment");
        // Level 4: the back key on the form's dialog also removes it; idle lets the dismissal run.
        form.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        SdkTestSupport.idle();
        assertFalse(form.isAdded());

        localRealName(2, 0, false);
        pay(payToken());
        // At level 2 the form can be closed and payment still continues to the cashier.
        click(fragment("AuthPayFragment").getView(), "dl_sdk_core_base_title_close");
        assertNotNull(waitForCashier());
        assertNoPayComplete();
    }

    @Test
    public void faceCheckWhenTheServerAsks() throws Exception {
        localRealName(2, 1, true);
        PayEndpoints.setFaceCheck(true);
        pay(payToken());
        // The face prompt is added after the verification request answers, so the test waits for
        // the fragment and then idles for its view.
        SdkTestSupport.waitUntil(() -> game.getSupportFragmentManager().findFragmentByTag("FaceVerifyFragment") != null);
        SdkTestSupport.idle();
        DialogFragment face = fragment("FaceVerifyFragment");
        assertEquals("为保障账户安全，本次支付需先完成人脸识别验证", text(face.getView(), "dl_sdk_core_custom_dialog_message"));
        // Left button declines: no cashier follows.
        click(face.getView(), "dl_sdk_core_custom_dialog_left");
        assertNull(cashier());

        pay(payToken());
        SdkTestSupport.waitUntil(() -> game.getSupportFragmentManager().findFragmentByTag("FaceVerifyFragment") != null);
        SdkTestSupport.idle();
        // Right button accepts: the SDK starts the web page with the face URL and holds the
        // cashier back until that page is gone.
        click(fragment("FaceVerifyFragment").getView(), "dl_sdk_core_custom_dialog_right");
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivityPort.class.getName(), page.getComponent().getClassName());
        // The URL carries the safetytoken the local server answered with; the extra key is read as
        // the SDK spells it.
        assertTrue(page.getStringExtra("CORE_WEBVIEW_UEL").contains("/page/face?safetytoken=st"));
        assertNull(cashier());
        open(WebViewActivityPort.class, page);
        // Destroying the web page is what brings the cashier up.
        opened.get(opened.size() - 1).pause().stop().destroy();
        assertNotNull(waitForCashier());
    }

    @Test
    public void cashierListsTheServerTypesPresentHereAndClosingAsksToConfirm() throws Exception {
        localRealName(2, 1, true);
        pay(payToken());
        PayCashierDialog cashier = waitForCashier();
        // The counter request sends the device's registered types in their registered order.
        assertTrue(last("/sdk/checkout/counter/info").contains("paytypelist=[13,11]"));
        List<String> names = new ArrayList<>();
        // The adapter's list holds only the types both offered by the server and registered here.
        for (PayTypeModel model : ((PayTypeAdapter) cashier.rvPayType.getAdapter()).list) {
            names.add(model.payName);
        }
        // the server offers 支付宝, 微信支付, 云闪付, 京东支付; only the first two are on the device
        assertEquals(Arrays.asList("支付宝", "微信支付"), names);

        click(cashier.getWindow().getDecorView(), "dl_sdk_core_base_title_close");
        CustomDialog confirm = latest(CustomDialog.class);
        assertEquals("是否要放弃本次支付？", text(confirm.getWindow().getDecorView(), "dl_sdk_core_custom_dialog_message"));
        // Left button of the confirm dialog keeps the cashier open.
        click(confirm.getWindow().getDecorView(), "dl_sdk_core_custom_dialog_left");
        assertFalse(confirm.isShowing());
        assertTrue(cashier.isShowing());

        click(cashier.getWindow().getDecorView(), "dl_sdk_core_base_title_close");
        // Right button gives the payment up: the cashier closes and no pay request is ever made.
        click(latest(CustomDialog.class).getWindow().getDecorView(), "dl_sdk_core_custom_dialog_right");
        assertFalse(cashier.isShowing());
        assertEquals(0, count("/sdk/pay/info"));
        assertNoPayComplete();
    }

    @Test
    public void cashierWithNoTypeOfThisDeviceLeavesNothingToConfirm() throws Exception {
        // Built by hand with data that offers only type 47, which this device has not registered.
        PayCashierDialog cashier = new PayCashierDialog(game);
        JSONObject unionPay = new JSONObject().put("type", 47).put("title", "云闪付").put("iconurl", "");
        cashier.setData(new JSONObject().put("code", 0).put("paytypelist", new JSONArray().put(unionPay))
                .put("productinfo", new JSONObject().put("name", "6元礼包").put("cost", "6.00")).toString(), "pt", "st");
        cashier.show();
        SdkTestSupport.idle();
        // With no usable type the confirm button is disabled and the type list hidden.
        assertFalse(cashier.findViewById(ResourcesUtil.getId("dl_sdk_pay_cashier_confirm_pay")).isEnabled());
        assertEquals(View.GONE, cashier.findViewById(ResourcesUtil.getId("dl_sdk_pay_cashier_ll_pay_type")).getVisibility());
    }

    @Test
    public void faceCheckOnAHostThatIsNoFragmentActivityFailsThePayment() throws Exception {
        localRealName(2, 1, true);
        PayEndpoints.setFaceCheck(true);
        List<Boolean> results = new ArrayList<>();
        // A plain Activity is not a FragmentActivity, so the face prompt cannot be shown; the
        // result listener gets false.
        DLPay.sharedInstance().payInit(Robolectric.buildActivity(android.app.Activity.class).setup().get(), results::add);
        DLPay.sharedInstance().pay(payToken(), null);
        SdkTestSupport.waitUntil(() -> !results.isEmpty());
        assertEquals(Arrays.asList(false), results);
        // The failure is reported through the listener only, without the general data-error toast.
        assertFalse(ShadowToast.showedToast("数据异常，请稍后重试"));
    }

    @Test
    public void alipayPaidOnlyWhenTheTestSaysSo() throws Exception {
        localRealName(2, 1, true);
        pay(payToken());
        // Only the next Alipay call answers paid; later calls go back to unpaid.
        PayTask.answerNextPaid();
        click(waitForCashier().getWindow().getDecorView(), "dl_sdk_pay_cashier_confirm_pay");
        assertEquals("cc.Payment.onPayComplete();", SdkTestSupport.waitForScript("onPayComplete"));
        assertTrue(ShadowToast.showedToast("支付完成"));
    }

    @Test
    public void wechatPayNeedsTheAppAndAnswersUnpaidUnlessTheTestSaysSo() throws Exception {
        localRealName(2, 1, true);
        String token = payToken();
        // The first attempt runs before WeChat is installed.
        payWithWeChat(token);
        SdkTestSupport.waitUntil(() -> ShadowToast.showedToast(WX_MISSING));
        // The pay request with paytype=13 is sent before the missing-app toast, so the check
        // happens after ordering.
        assertTrue(last("/sdk/pay/info").contains("paytype=13"));

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // The same token is paid again once WeChat is installed.
        payWithWeChat(token);
        // The SDK starts WXPayEntryActivity with WeChat's answer; opening it delivers that answer
        // to the SDK.
        open(WXPayEntryActivity.class, waitForEntry());
        assertTrue(ShadowToast.showedToast("支付失败"));
        assertNoPayComplete();

        PayReq.answerNextPaid();
        payWithWeChat(payToken());
        open(WXPayEntryActivity.class, waitForEntry());
        assertTrue(ShadowToast.showedToast("支付完成"));
        assertEquals("cc.Payment.onPayComplete();", SdkTestSupport.waitForScript("onPayComplete"));
    }

    @Test
    public void serverFailureShowsItsMessage() throws Exception {
        localRealName(2, 1, true);
        // A token the local server never issued makes it answer an error message, which the SDK
        // shows as a toast.
        pay("pt-not-issued");
        SdkTestSupport.waitUntil(() -> ShadowToast.showedToast("订单信息无效，请重新下单"));
        assertNull(cashier());
        assertNoPayComplete();
    }

    @Test
    public void restoreOnlyLogsForTheseChannels() {
        int requests = SdkServer.REQUESTS.size();
        int dialogs = ShadowDialog.getShownDialogs().size();
        // For these channels restore only logs under DL_SDK_PAY: no request, no dialog, no
        // completion script.
        NortatorSdkUtil.doSdkRestore();
        SdkTestSupport.idle();
        assertTrue(ShadowLog.getLogsForTag("DL_SDK_PAY").stream().anyMatch(log -> log.msg.equals("当前渠道不支持补单流程")));
        assertEquals(requests, SdkServer.REQUESTS.size());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertNoPayComplete();

        // With no pay type at all there is nothing to restore.
        List<Integer> types = new ArrayList<>(PayPluginsUtils.getPayTypes());
        // Clears the live list the SDK reads, not a copy.
        PayPluginsUtils.getPayTypes().clear();
        try {
            NortatorSdkUtil.doSdkRestore();
        } finally {
            // Put back in finally, so the registered types survive for the rest of the run even if
            // restore throws.
            PayPluginsUtils.getPayTypes().addAll(types);
        }
        assertEquals(requests, SdkServer.REQUESTS.size());
    }

    /** A guest of a new device signs in: the SDK keeps the token the server issued. */
    private void signIn() throws Exception {
        // A POST to the guest login endpoint of the local server; the server answers JSON holding
        // sdktoken.
        HttpURLConnection connection = (HttpURLConnection) new URL(SdkServer.config("dl_sdk_server_url") + "/sdk/guestlogin").openConnection();
        connection.setDoOutput(true);
        // The nanoTime suffix gives every sign-in a device id no earlier test has used.
        connection.getOutputStream().write(("deviceid=pay" + System.nanoTime()).getBytes(StandardCharsets.UTF_8));
        // The \A delimiter makes next() return the whole response body in one token.
        Scanner answer = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
        // Stored where the SDK reads its login token, and where payToken reads it back.
        PlatformSharedUtils.setSdkToken(app, new JSONObject(answer.next()).getString("sdktoken"));
    }

    /** The script asks to pay, a second after anything before (DLDesk drops a call within 500 ms of the last). */
    private static void pay(String token) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NortatorSdkUtil.doSdkPay(token);
        SdkTestSupport.idle();
    }

    private void payWithWeChat(String token) {
        pay(token);
        PayCashierDialog cashier = waitForCashier();
        RecyclerView list = cashier.rvPayType;
        // The dialog is never laid out in the test, so the list is measured and laid out by hand;
        // without it findViewHolderForAdapterPosition finds no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 800, list.getMeasuredHeight());
        // Position 1 is the second listed type, WeChat, after Alipay at position 0.
        click(list.findViewHolderForAdapterPosition(1).itemView, "dl_sdk_pay_cashier_ll_item");
        click(cashier.getWindow().getDecorView(), "dl_sdk_pay_cashier_confirm_pay");
    }

    private Intent waitForEntry() {
        Intent[] found = new Intent[1];
        // An array cell holds the intent, since the lambda can only assign through an effectively
        // final reference.
        SdkTestSupport.waitUntil(() -> (found[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(WXPayEntryActivity.class.getName(), found[0].getComponent().getClassName());
        return found[0];
    }

    private android.app.Activity open(Class<? extends android.app.Activity> type, Intent intent) {
        // setup() runs create, start and resume, so the activity handles its intent before the
        // test looks.
        ActivityController<? extends android.app.Activity> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        SdkTestSupport.idle();
        return controller.get();
    }

    private String payToken() {
        // Issued for the signed-in user's token with a fixed product and price, which the cashier
        // shows as the 6.00 confirm label.
        return PayEndpoints.issuePayToken(PlatformSharedUtils.getSdkToken(app), "6元礼包", "6.00");
    }

    /** What the login answer told the SDK about the user's real name, as the pay gate reads it. */
    private void localRealName(int level, int status, boolean adult) throws Exception {
        // Written in the same JSON shape as the login answer, so the pay gate reads it as if the
        // server had sent it.
        JsonParseUtils.saveUserInfoData(app, new JSONObject().put("realnamelevel", level).put("status", status).put("adult", adult).toString());
    }

    private void fillRealNameForm(String id) {
        View form = fragment("AuthPayFragment").getView();
        ((EditText) form.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_name"))).setText("张三");
        ((EditText) form.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_id_number"))).setText(id);
        click(form, "dl_sdk_acc_auth_commit");
    }

    private static String idNumber(int birthYear) {
        // Region prefix, four-digit year, January 1st and a three-digit sequence give exactly 17
        // digits; a year with other than four digits would break the loop below.
        String body = "110101" + birthYear + "0101123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        // Standard ID check digit: each of the 17 digits times its weight, summed, mod 11, picks
        // the check character.
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        // For 1990 the weighted sum is 126, 126 mod 11 is 5 and index 5 is '7', giving
        // 110101199001011237.
        return body + "10X98765432".charAt(sum % 11);
    }

    private DialogFragment fragment(String tag) {
        DialogFragment fragment = (DialogFragment) game.getSupportFragmentManager().findFragmentByTag(tag);
        // Fails with the tag as message when the fragment is not there.
        assertNotNull(tag, fragment);
        return fragment;
    }

    private PayCashierDialog waitForCashier() {
        SdkTestSupport.waitUntil(() -> cashier() != null);
        return cashier();
    }

    private static PayCashierDialog cashier() {
        return latest(PayCashierDialog.class);
    }

    /**
     * Searches from the most recently shown dialog back and skips dismissed ones, so an old
     * cashier cannot stand in for a new one.
     */
    private static <T extends Dialog> T latest(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return type.cast(shown.get(i));
            }
        }
        // Null when no showing dialog of that type exists; cashier() callers use this to assert no
        // cashier came up.
        return null;
    }

    private static String tipMessage() {
        CustomDialog tip = latest(CustomDialog.class);
        assertNotNull(tip);
        return text(tip.getWindow().getDecorView(), "dl_sdk_core_custom_dialog_message");
    }

    private static String text(Dialog dialog, String id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    private static String text(View root, String id) {
        return ((TextView) root.findViewById(ResourcesUtil.getId(id))).getText().toString();
    }

    private static void click(View root, String id) {
        // The target may be the root itself, as with a list item view whose own id is the one
        // asked for.
        View view = root.getId() == ResourcesUtil.getId(id) ? root : root.findViewById(ResourcesUtil.getId(id));
        view.performClick();
        // at a person's pace: the views ignore a second click within 500 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private String last(String path) {
        String found = null;
        for (String request : SdkServer.REQUESTS.subList(firstRequest, SdkServer.REQUESTS.size())) {
            // Requests are logged as path, a space, then the rest; matching path plus space keeps
            // /sdk/pay from matching /sdk/pay/info.
            if (request.startsWith(path + " ")) {
                // Keeps overwriting, so the newest matching request wins.
                found = request;
            }
        }
        assertNotNull(path, found);
        return found;
    }

    private int count(String path) {
        int n = 0;
        for (String request : SdkServer.REQUESTS.subList(firstRequest, SdkServer.REQUESTS.size())) {
            n += request.startsWith(path + " ") ? 1 : 0;
        }
        return n;
    }

    private static void assertNoPayComplete() {
        // Fails on any completion script since setUp cleared the list.
        for (String script : Cocos2dxJavascriptJavaBridge.EVALUATED) {
            assertFalse(script, script.contains("onPayComplete"));
        }
    }
}
