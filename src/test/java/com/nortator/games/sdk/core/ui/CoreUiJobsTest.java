/*
 * Exercises the core's user-facing flows in a running Robolectric game: the exit dialog, the
 * storage permission tip behind saving an image, the permission helper's rules for answering, the
 * in-app web pages and the log upload dialogs. setUp starts the game for each test and clears the
 * recorded scripts and killed processes. Dialogs are found through ShadowDialog, and their views
 * by resource name via ResourcesUtil. The dialog helpers idle the main looper first, because
 * dialogs and their click handlers run there. Permission results are fed back by calling
 * onRequestPermissionsResult on the activity by hand.
 */
package com.nortator.games.sdk.core.ui;

import static com.nortator.testsupport.SdkTestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.nortator.games.sdk.commonutils.manager.SyncObserver;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.base.WebViewActivityLand;
import com.nortator.games.sdk.core.base.WebViewActivityPort;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.core.utils.WebViewUtils;
import com.nortator.games.sdk.paycore.ui.AuthPayFragment;
import com.nortator.paodekuai.AppActivity;
import com.nortator.permission.AppPermissionConsts;
import com.nortator.permission.AppPermissionObject;
import com.nortator.permission.AppPermissionUtil;
import com.nortator.sdk.nortator.NortatorSdkUtil;
import com.nortator.testsupport.SdkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.udesk.permission.XPermissionDialog;

@RunWith(RobolectricTestRunner.class)
public class CoreUiJobsTest {
    /**
     * A local page URL; only the URL that gets loaded is checked, never its content.
     */
    private static final String PAGE = "http://127.0.0.1:18080/page/policy";
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    /**
     * The game activity, started afresh for each test in setUp.
     */
    private AppActivity activity;

    @Before
    public void setUp() {
        activity = SdkTestSupport.startGame();
        SdkTestSupport.clearScripts();
        // Clears the killed-process record, so wasKilled reflects only this test.
        ShadowProcess.clearKilledProcesses();
    }

    /**
     * Runs pending main-looper work, then returns the latest dialog, failing unless it is showing.
     */
    private static Dialog shownDialog() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static View view(Dialog dialog, String id) {
        return dialog.findViewById(ResourcesUtil.getId(id));
    }

    /**
     * Clicks a view found by resource name, then idles so the click's effects have run.
     */
    private static void click(Dialog dialog, String id) {
        view(dialog, id).performClick();
        idle();
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    @Test
    public void exitConfirmRunsTheGamesExitCallback() {
        // Confirming the exit finishes the activity and kills the process. ShadowProcess records
        // the kill instead of ending the test run.
        NortatorSdkUtil.exit();
        Dialog dialog = shownDialog();
        assertTrue(dialog instanceof ExitGameDialog);
        assertEquals("确定退出游戏吗？", text(dialog, "dl_sdk_core_custom_dialog_message"));

        click(dialog, "dl_sdk_core_custom_dialog_right");

        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void exitCancelOnlyClosesTheDialog() {
        NortatorSdkUtil.exit();
        Dialog dialog = shownDialog();
        // Cancel only dismisses the dialog: the activity keeps running and no kill is recorded.
        click(dialog, "dl_sdk_core_custom_dialog_left");

        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void saveImageShowsTheTipAsksAndroidAndAnswersTheScript() throws Exception {
        // A real 4x4 PNG in the cache dir gives the save a readable image.
        File image = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        NortatorSdkUtil.onSaveImage(image.getAbsolutePath());
        Dialog tip = shownDialog();
        assertTrue(tip instanceof XPermissionDialog);
        assertEquals("为了提供保存图片功能，请您允许使用存储权限", text(tip, "dl_service_dialog_message"));

        // Agreeing to the tip asks Android for write storage under the custom request code; the
        // test then feeds a grant back itself.
        click(tip, "dl_sdk_service_dialog_agree");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(AppPermissionConsts.REQUEST_CODE_CUSTOM, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{GRANTED});

        // After a granted save, the script layer receives onSaveImageFinish with "1".
        assertTrue(SdkTestSupport.waitForScript("onSaveImageFinish").contains("\"1\""));
    }

    @Test
    public void refusedTipOrDeniedRequestAnswersFalseExactlyOnce() {
        // The path need not exist: disagreeing ends the flow with "0" sent and no permission
        // request made.
        NortatorSdkUtil.onSaveImage("/nowhere.png");
        click(shownDialog(), "dl_sdk_service_dialog_disagree");
        assertTrue(SdkTestSupport.waitForScript("onSaveImageFinish").contains("\"0\""));
        assertNull(shadowOf(activity).getLastRequestedPermission());

        List<Boolean> answers = new ArrayList<>();
        // A camera tip with a label and the tip shown; answers collects each value the callback
        // receives.
        AppPermissionUtil.showPermissionTip(AppPermissionObject.build(Manifest.permission.CAMERA, "相机", true), answers::add);
        click(shownDialog(), "dl_sdk_service_dialog_agree");
        String[] asked = {Manifest.permission.CAMERA};
        // A result under the required-permissions code does not belong to this request and is
        // ignored.
        activity.onRequestPermissionsResult(AppPermissionConsts.REQUEST_CODE_REQUIRED, asked, new int[]{GRANTED});
        assertTrue(answers.isEmpty());
        // The denial answers false, and the grant that follows is ignored, so the callback fires
        // only once.
        activity.onRequestPermissionsResult(AppPermissionConsts.REQUEST_CODE_CUSTOM, asked, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(AppPermissionConsts.REQUEST_CODE_CUSTOM, asked, new int[]{GRANTED});
        assertEquals(Arrays.asList(false), answers);
    }

    @Test
    public void grantedPermissionAnswersAtOnceAndARequestWhileOneIsPendingIsRefused() {
        // A permission that is already granted answers true at once, with no new dialog and no
        // system request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        List<Boolean> granted = new ArrayList<>();
        Dialog before = ShadowDialog.getLatestDialog();
        AppPermissionUtil.showPermissionTip(AppPermissionObject.build(Manifest.permission.CAMERA, "相机", true), granted::add);
        assertEquals(Arrays.asList(true), granted);
        assertSame(before, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        List<Boolean> first = new ArrayList<>();
        List<Boolean> second = new ArrayList<>();
        // With no tip, the request goes straight to Android. While it is pending, a second request
        // for the same object is refused at once with false.
        AppPermissionObject noTip = AppPermissionObject.build(Manifest.permission.RECORD_AUDIO, "", false);
        AppPermissionUtil.showPermissionTip(noTip, first::add);
        AppPermissionUtil.showPermissionTip(noTip, second::add);
        assertTrue(first.isEmpty());
        assertEquals(Arrays.asList(false), second);
        // The grant reaches only the pending first request.
        activity.onRequestPermissionsResult(AppPermissionConsts.REQUEST_CODE_CUSTOM,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{GRANTED});
        assertEquals(Arrays.asList(true), first);
        assertEquals(Arrays.asList(false), second);
    }

    /**
     * Builds the web page activity named by the intent, choosing Port by the class name's suffix.
     * The Class type shows that WebViewActivityPort extends WebViewActivityLand.
     */
    private WebView openPage(Intent intent) {
        Class<? extends WebViewActivityLand> page = intent.getComponent().getClassName().endsWith("Port")
                ? WebViewActivityPort.class : WebViewActivityLand.class;
        return Robolectric.buildActivity(page, intent).setup().get().findViewById(ResourcesUtil.getId("dl_sdk_core_webview"));
    }

    @Test
    public void webPagesOpenTheUrlOfTheExtraInTheirOrientation() throws Exception {
        // startPortWebView launches the portrait page with the URL in the CORE_WEBVIEW_UEL extra.
        // The landscape intent is built by hand with a different URL, so each page is seen loading
        // its own extra.
        AuthPayFragment.startPortWebView(activity, PAGE);
        Intent port = shadowOf(activity).getNextStartedActivity();
        Intent land = new Intent(activity, WebViewActivityLand.class).putExtra("CORE_WEBVIEW_UEL", PAGE + "?land");
        for (Intent intent : Arrays.asList(port, land)) {
            WebView webView = openPage(intent);
            assertEquals(intent.getStringExtra("CORE_WEBVIEW_UEL"), shadowOf(webView).getLastLoadedUrl());
            // Both pages append the core's marker to the WebView user agent.
            assertTrue(webView.getSettings().getUserAgentString().endsWith("/NortatorCore/1.0.0"));
            Activity page = (Activity) webView.getContext();
            // The close button finishes the page.
            page.findViewById(ResourcesUtil.getId("dl_sdk_core_webveiw_close")).performClick();
            assertTrue(page.isFinishing());
        }
        PackageManager pm = activity.getPackageManager();
        // Each orientation comes from the page's manifest entry: portrait for one and sensor
        // landscape for the other.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, pm.getActivityInfo(port.getComponent(), 0).screenOrientation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, pm.getActivityInfo(land.getComponent(), 0).screenOrientation);
    }

    @Test
    public void webPageHandsOtherSchemesOutAndOffersRetryOnError() {
        WebView webView = openPage(new Intent(activity, WebViewActivityLand.class).putExtra("CORE_WEBVIEW_UEL", PAGE));
        Activity page = (Activity) webView.getContext();
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // https stays inside the WebView. Any other scheme is handed out by starting an activity
        // with that URI as its data.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://127.0.0.1/next"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://dl/business"));
        assertEquals("weixin://dl/business", shadowOf(page).getNextStartedActivity().getDataString());

        // A load error hides the WebView and shows the error layout in its place.
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "offline", PAGE);
        assertEquals(View.GONE, webView.getVisibility());
        View error = page.findViewById(ResourcesUtil.getId("dl_sdk_core_webview_error_layout"));
        assertEquals(View.VISIBLE, error.getVisibility());
        // Loading about:blank first changes the last loaded URL, so seeing PAGE afterwards proves
        // that the retry button reloaded it.
        webView.loadUrl("about:blank");
        page.findViewById(ResourcesUtil.getId("dl_sdk_core_webview_error_retry")).performClick();
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void webPageClosedWhileItsFileChooserIsOpenAnswersThePageWithNoFile() {
        ActivityController<WebViewActivityLand> page = Robolectric.buildActivity(WebViewActivityLand.class,
                new Intent(activity, WebViewActivityLand.class).putExtra("CORE_WEBVIEW_UEL", PAGE)).setup();
        WebView webView = page.get().findViewById(ResourcesUtil.getId("dl_sdk_core_webview"));
        // The holder starts as an empty array, not null, so a null afterwards proves the page
        // answered the callback with no file.
        Uri[][] chosen = {new Uri[0]};
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> chosen[0] = uris, SdkTestSupport.imageChooser()));
        // Destroying the page while its chooser is still open answers the callback with null.
        page.pause().stop().destroy();
        assertNull(chosen[0]);
    }

    @Test
    public void closingTheFaceVerifyPageResumesThePayment() {
        List<Integer> types = new ArrayList<>();
        // Records each sync event type sent to listeners, registering this one with 99.
        SyncObserver.getInstance().registerSyncListener((type, object) -> types.add(type), 99);
        WebViewUtils.startFaceVerifyWebView(activity, PAGE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivityPort.class.getName(), intent.getComponent().getClassName());
        assertEquals(PAGE, intent.getStringExtra("CORE_WEBVIEW_UEL"));

        // Destroying the face verify page sends exactly one sync event, of type 3.
        Robolectric.buildActivity(WebViewActivityPort.class, intent).setup().destroy();
        idle();
        assertEquals(Arrays.asList(3), types);
    }

    @Test
    public void uploadLogConfirmKeepsTheDialogUntilTheServerAccepts() {
        List<Boolean> results = new ArrayList<>();
        DLCore.sharedInstance().uploadLog(activity, results::add, true);
        Dialog dialog = shownDialog();
        assertTrue(dialog instanceof CustomDialog);
        assertEquals("提示", text(dialog, "dl_sdk_core_base_title_text"));
        assertEquals("是否上传本地日志？", text(dialog, "dl_sdk_core_custom_dialog_message"));

        // The right click starts the upload. The dialog stays up while the request is in flight
        // and closes only after success, with the success toast.
        view(dialog, "dl_sdk_core_custom_dialog_right").performClick();
        assertTrue(dialog.isShowing());
        SdkTestSupport.waitUntil(() -> !results.isEmpty());

        assertEquals(Arrays.asList(true), results);
        assertFalse(dialog.isShowing());
        assertEquals("日志上传成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void udeskUploadLogHasNoTitleAndCancelSendsNothing() {
        List<Boolean> results = new ArrayList<>();
        // This dialog hides the title layout and labels its right button with the upload text.
        DLCore.sharedInstance().udeskUploadLog(activity, results::add, true);
        Dialog dialog = shownDialog();
        assertTrue(dialog instanceof UdeskUploadLogDialog);
        assertEquals(View.GONE, view(dialog, "dl_sdk_core_base_title_layout").getVisibility());
        assertEquals("上传", text(dialog, "dl_sdk_core_custom_dialog_right"));

        // Cancel closes the dialog without calling back, so nothing is uploaded or reported.
        click(dialog, "dl_sdk_core_custom_dialog_left");
        assertFalse(dialog.isShowing());
        assertTrue(results.isEmpty());
    }
}
