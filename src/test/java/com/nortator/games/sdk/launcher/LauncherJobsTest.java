/*
 * Robolectric tests of the launcher: the splash consent flow, the legal web pages, the permission
 * dialog, revoking consent, clipboard gating, the launch cover and rules on the page and authorize
 * enums. setUp resets static state that would otherwise leak between tests and starts the local
 * server. The helpers wrap the usual steps: shownDialog idles and returns the latest dialog, which
 * must be showing; click presses a view and idles; launch runs a splash activity through setup;
 * assertStartedGame and nextPage check which activity was started next. Most flows are driven by
 * clicking dialog buttons and then checking stored flags and started intents.
 */
package com.nortator.games.sdk.launcher;

import static com.nortator.testsupport.SdkTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortator.PlatformFunction;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.launcher.config.DLAuthorizeType;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;
import com.nortator.games.sdk.launcher.ui.CommonDialog;
import com.nortator.games.sdk.launcher.ui.PermissionDialog;
import com.nortator.games.sdk.launcher.ui.PrivacyDialog;
import com.nortator.games.sdk.launcher.ui.PrivacyDisauthDialog;
import com.nortator.games.sdk.launcher.ui.PrivacyWebView;
import com.nortator.games.sdk.launcher.ui.SplashActivity;
import com.nortator.games.sdk.launcher.utils.LauncherSharedUtils;
import com.nortator.games.sdk.launcher.utils.MyUtils;
import com.nortator.paodekuai.AppActivity;
import com.nortator.sdk.nortator.NortatorSdkUtil;
import com.nortator.testsupport.SdkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LauncherJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These static fields keep their values across tests in one run, so each test starts with
        // the web-view flag off, a fresh launcher intent and no recorded killed processes.
        SplashActivity.openWebView = false;
        MyUtils.mIntent = new Intent();
        ShadowProcess.clearKilledProcesses();
        // The information-collection test waits on the server to supply its page URL.
        SdkTestSupport.startServer();
    }

    private static String config(String key) {
        // Expected values are read from the SDK config instead of written as literals, so the
        // tests follow whatever config is bundled.
        return PlatformSdk.config().getConfigStringValue(key);
    }

    private static Dialog shownDialog() {
        // Dialogs are shown by posted work, so the looper must run before the latest dialog can be
        // read.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private static SplashActivity launch(Intent intent) {
        // setup drives create through resume; the idle that follows runs any launcher work posted
        // during those steps.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    private static void assertStartedGame(Activity from) {
        // getNextStartedActivity consumes the intent, so it must not already have been taken by a
        // non-peek call.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("game not started", next);
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(from.isFinishing());
    }

    private static Intent nextPage(Activity from) {
        idle();
        // Every legal page opens in PrivacyWebView; this consumes the intent, so the next call
        // sees the page after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no page started", next);
        assertEquals(PrivacyWebView.class.getName(), next.getComponent().getClassName());
        return next;
    }

    // ---------------------------------------------------------------- launch

    @Test
    public void firstLaunchAsksConsentThenStartsGameWhichGetsTheSchemeData() {
        // A VIEW intent with a scheme URI whose path and query are expected to reach the game
        // later as /room and id=7.
        SplashActivity splash = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("nortator://game/room?id=7")));
        // The launcher keeps the very intent object it was started with, not an equal copy.
        assertSame(splash.getIntent(), DLLauncher.getLauncherIntent());
        Dialog dialog = shownDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        // peek leaves the queue untouched, so assertStartedGame can still check the first intent
        // started after consent.
        assertNull("nothing starts before consent", shadowOf(splash).peekNextStartedActivity());

        // Agreeing stores both the agree flag and the current privacy version, then starts the
        // game.
        click(dialog, R.id.dl_sdk_launcher_common_positive);
        assertTrue(LauncherSharedUtils.getPrivacyIsAgree(app));
        assertEquals(config("dl_sdk_privacy_version"), LauncherSharedUtils.getPrivacyVersion(app));
        assertStartedGame(splash);

        // The scheme data is only read once the game activity itself has started.
        SdkTestSupport.startGame();
        assertEquals("/room", PlatformFunction.getSchemePath());
        assertEquals("id=7", PlatformFunction.getSchemeData());
    }

    @Test
    public void recordedConsentStartsGameAtOnceUntilThePrivacyVersionChanges() {
        // Stored consent for the current version skips the dialog entirely.
        LauncherSharedUtils.setPrivacyIsAgree(app, true);
        LauncherSharedUtils.setPrivacyVersion(app, config("dl_sdk_privacy_version"));
        SplashActivity splash = launch(new Intent());
        assertNull(ShadowDialog.getLatestDialog());
        assertStartedGame(splash);

        // A stored version that differs from config counts as an update: the dialog returns, the
        // update flag is set and the agree flag is cleared.
        LauncherSharedUtils.setPrivacyVersion(app, "0.9.0");
        splash = launch(new Intent());
        assertTrue(shownDialog() instanceof PrivacyDialog);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertTrue(LauncherSharedUtils.getPrivacyIsUpdate(app));
        // the old consent no longer counts: leaving without an answer asks again next time
        assertFalse(LauncherSharedUtils.getPrivacyIsAgree(app));
        // Launching again without answering shows the consent dialog again, because agreement was
        // already cleared.
        launch(new Intent());
        assertTrue(shownDialog() instanceof PrivacyDialog);
    }

    @Test
    public void disagreeAsksAgainCancelReturnsToConsentAndConfirmLeavesWithoutGame() {
        SplashActivity splash = launch(new Intent());
        // Declining consent shows the disauthorize tip instead of leaving at once.
        click(shownDialog(), R.id.dl_sdk_launcher_common_negative);
        Dialog tip = shownDialog();
        assertTrue(tip instanceof PrivacyDisauthDialog);

        // Cancelling the tip closes it and goes back to the consent dialog.
        click(tip, R.id.dl_sdk_launcher_common_negative);
        assertFalse(tip.isShowing());
        Dialog again = shownDialog();
        assertTrue(again instanceof PrivacyDialog);

        // Declining again and then confirming finishes the splash with no game started, leaves
        // agree false and sets the disauthorize tag.
        click(again, R.id.dl_sdk_launcher_common_negative);
        click(shownDialog(), R.id.dl_sdk_launcher_common_positive);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(LauncherSharedUtils.getPrivacyIsAgree(app));
        assertTrue(PlatformSharedUtils.getDisAuthPrivacyTag(app));
    }

    @Test
    public void policyLinkOpensPageAndComingBackDoesNotRunTheFlowAgain() {
        // The controller is kept so the test can drive the lifecycle after the policy page has
        // opened.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup();
        Dialog dialog = shownDialog();
        TextView content = dialog.findViewById(R.id.dl_sdk_launcher_common_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // four 《》 pairs, the third gets no link
        assertEquals(3, links.length);
        // Since the third pair has no link, links[2] covers the fourth bracketed title.
        assertEquals("《儿童隐私保护指引》", text.subSequence(text.getSpanStart(links[2]), text.getSpanEnd(links[2])).toString());

        // The first link opens the policy URL and sets openWebView, which marks that the activity
        // is leaving for a page.
        links[0].onClick(content);
        Intent page = nextPage(controller.get());
        assertEquals(config("dl_sdk_policy_url"), page.getStringExtra("dl_sdk_privacy_url"));
        assertTrue(SplashActivity.openWebView);

        int shown = ShadowDialog.getShownDialogs().size();
        // Coming back runs restart and resume; openWebView makes that pass skip the consent flow
        // and is cleared, so no new dialog appears and the old one stays up.
        controller.pause().stop().restart().start().resume();
        idle();
        assertFalse(SplashActivity.openWebView);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertTrue(dialog.isShowing());
    }

    // ---------------------------------------------------------------- legal pages

    @Test
    @Config(qualifiers = "w800dp-h360dp")
    public void legalPagesOpenTheConfiguredUrlAndIcpIsPortraitWithItsNotchColour() {
        // The qualifiers give a screen wider than it is tall, so the portrait request on the ICP
        // page is a real change of orientation.
        AppActivity game = SdkTestSupport.startGame();
        // calls and keys are parallel arrays: index i pairs each show method with the config key
        // of the URL it must open.
        Runnable[] calls = {NortatorSdkUtil::showContract, NortatorSdkUtil::showPrivacyPolicy, NortatorSdkUtil::showChildPrivacyPolicy,
                NortatorSdkUtil::showPrivacySummary, NortatorSdkUtil::showInformationSharing};
        String[] keys = {"dl_sdk_policy_url", "dl_sdk_privacy_guide_url", "dl_sdk_privacy_guide_children_url",
                "dl_sdk_privacy_summary_url", "dl_sdk_information_sharing_url"};
        Intent plain = null;
        for (int i = 0; i < calls.length; i++) {
            calls[i].run();
            plain = nextPage(game);
            // Checking that the config value is non-empty keeps the equality below from passing
            // with two empty strings.
            assertFalse(config(keys[i]).isEmpty());
            assertEquals(keys[i], config(keys[i]), plain.getStringExtra("dl_sdk_privacy_url"));
            // Only the ICP page carries the orientation extra; after the loop, plain holds the
            // last plain page's intent.
            assertFalse(plain.hasExtra("dl_sdk_privacy_orientation"));
        }

        NortatorSdkUtil.showInformationICP();
        Intent icp = nextPage(game);
        assertEquals(config("dl_sdk_icp_url"), icp.getStringExtra("dl_sdk_privacy_url"));
        assertTrue(icp.getBooleanExtra("dl_sdk_privacy_orientation", false));
        assertTrue(icp.getBooleanExtra("dl_sdk_privacy_notch_enable", false));
        // The intent carries the colour resource id; PrivacyWebView resolves it to a colour when
        // it paints the background.
        assertEquals(R.color.dl_sdk_launcher_icp_color, icp.getIntExtra("dl_sdk_privacy_notch_color", 0));

        // PrivacyWebView reads the extras: it locks portrait, paints the parent view with the
        // notch colour and loads the URL.
        PrivacyWebView page = Robolectric.buildActivity(PrivacyWebView.class, icp).setup().get();
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        View parent = page.findViewById(R.id.dl_sdk_launcher_webview_parent);
        assertEquals(app.getColor(R.color.dl_sdk_launcher_icp_color), ((ColorDrawable) parent.getBackground()).getColor());
        WebView web = page.findViewById(R.id.dl_sdk_launcher_webview);
        assertEquals(config("dl_sdk_icp_url"), shadowOf(web).getLastLoadedUrl());

        // Without those extras the page keeps the default orientation and gets no background; its
        // close button finishes it.
        PrivacyWebView other = Robolectric.buildActivity(PrivacyWebView.class, plain).setup().get();
        assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, other.getRequestedOrientation());
        assertNull(other.findViewById(R.id.dl_sdk_launcher_webview_parent).getBackground());
        other.findViewById(R.id.dl_sdk_launcher_webview_close).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void informationCollectionAsksTheServerForItsPage() {
        AppActivity game = SdkTestSupport.startGame();
        NortatorSdkUtil.showInformationCollection();
        // This page's URL comes back from a server request, so the test waits until an activity
        // has been started before reading it.
        SdkTestSupport.waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent page = nextPage(game);
        // The URL is built as the server URL plus /page/collection?gameid= plus the configured
        // game id.
        assertEquals(config("dl_sdk_server_url") + "/page/collection?gameid=" + config("dl_sdk_gameid"),
                page.getStringExtra("dl_sdk_privacy_url"));
    }

    // ---------------------------------------------------------------- permission view, revoke consent

    @Test
    public void permissionViewListsEachStateTogglesClipboardAndSendsOthersToSettings() {
        AppActivity game = SdkTestSupport.startGame();
        // Camera is granted and the clipboard flag is off, so the list shows one granted and
        // several not-granted rows.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PlatformSharedUtils.setClipBoardPermission(game, false);
        NortatorSdkUtil.showPermissionView();
        Dialog dialog = shownDialog();
        assertTrue(dialog instanceof PermissionDialog);
        LinearLayout list = dialog.findViewById(R.id.dl_sdk_launcher_permission_list);
        // There is one row per DLAuthorizeType in declaration order, which is why state indexes
        // rows by ordinal.
        assertEquals(DLAuthorizeType.values().length, list.getChildCount());
        assertEquals("已开启", state(list, DLAuthorizeType.CAMERA).getText().toString());
        assertEquals("去开启", state(list, DLAuthorizeType.STORAGE).getText().toString());

        // The clipboard row toggles the stored flag in place and opens no settings page.
        state(list, DLAuthorizeType.CLIPBOARD).performClick();
        assertTrue(PlatformSharedUtils.getClipBoardPermission(game));
        assertEquals("已开启", state(list, DLAuthorizeType.CLIPBOARD).getText().toString());
        assertNull(shadowOf(game).peekNextStartedActivity());

        // Other rows that are not granted open the app details settings screen for this package.
        state(list, DLAuthorizeType.STORAGE).performClick();
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + game.getPackageName(), settings.getDataString());

        click(dialog, R.id.dl_sdk_launcher_permission_close);
        assertFalse(dialog.isShowing());
    }

    private static TextView state(LinearLayout list, DLAuthorizeType type) {
        // The row title must match the type's title, so a row order that differs from the enum
        // order fails here rather than reading the wrong state.
        TextView name = list.getChildAt(type.ordinal()).findViewById(R.id.dl_sdk_launcher_permission_name);
        assertEquals(type.getTitle(), name.getText().toString());
        return list.getChildAt(type.ordinal()).findViewById(R.id.dl_sdk_launcher_permission_state);
    }

    @Test
    public void revokeConsentCancelKeepsItConfirmClearsTheFlagsAndExits() {
        AppActivity game = SdkTestSupport.startGame();
        // Agreement is set first so the cancel path can be shown to keep it.
        LauncherSharedUtils.setPrivacyIsAgree(game, true);
        NortatorSdkUtil.disauthorize();
        Dialog tip = shownDialog();
        assertTrue(tip instanceof PrivacyDisauthDialog);
        click(tip, R.id.dl_sdk_launcher_common_negative);
        assertFalse(tip.isShowing());
        assertTrue(LauncherSharedUtils.getPrivacyIsAgree(game));
        assertFalse(game.isFinishing());

        // Confirming clears agreement, sets the disauthorize tag, finishes the game and kills its
        // own process, which ShadowProcess records.
        NortatorSdkUtil.disauthorize();
        click(shownDialog(), R.id.dl_sdk_launcher_common_positive);
        assertFalse(LauncherSharedUtils.getPrivacyIsAgree(game));
        assertTrue(PlatformSharedUtils.getDisAuthPrivacyTag(game));
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    // ---------------------------------------------------------------- clipboard

    @Test
    public void clipboardFollowsTheStoredFlagAndTipsOnlyWhenNotSilent() {
        AppActivity game = SdkTestSupport.startGame();
        // The latest dialog is kept so a new tip shows up as a different object.
        Dialog before = ShadowDialog.getLatestDialog();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        PlatformSharedUtils.setClipBoardPermission(game, true);
        // With the flag on, copyText returns true and writes the clipboard, and getCopyText reads
        // it back; neither shows a dialog.
        assertTrue(PlatformFunction.copyText("room 8848", false));
        assertEquals("room 8848", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("room 8848", PlatformFunction.getCopyText(false));
        idle();
        assertSame(before, ShadowDialog.getLatestDialog());

        PlatformSharedUtils.setClipBoardPermission(game, false);
        // With the flag off, copyText returns false without writing, getCopyText returns the
        // PERMISSION_NOT_ALLOWED marker, and the silent argument true suppresses the tip.
        assertFalse(PlatformFunction.copyText("other", true));
        assertEquals("PERMISSION_NOT_ALLOWED", PlatformFunction.getCopyText(true));
        idle();
        assertSame("silent calls show no tip", before, ShadowDialog.getLatestDialog());
        assertEquals("room 8848", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A non-silent denied call shows a plain CommonDialog, not a subclass, with no negative
        // button and a close button; its positive button opens the permission dialog.
        assertEquals("PERMISSION_NOT_ALLOWED", PlatformFunction.getCopyText(false));
        Dialog tip = shownDialog();
        assertSame(CommonDialog.class, tip.getClass());
        assertEquals(View.GONE, tip.findViewById(R.id.dl_sdk_launcher_common_negative).getVisibility());
        assertEquals(View.VISIBLE, tip.findViewById(R.id.dl_sdk_launcher_common_close).getVisibility());
        click(tip, R.id.dl_sdk_launcher_common_positive);
        assertTrue(shownDialog() instanceof PermissionDialog);

        // A denied non-silent copy also shows the tip, and its close button dismisses it.
        assertFalse(PlatformFunction.copyText("other", false));
        Dialog second = shownDialog();
        assertSame(CommonDialog.class, second.getClass());
        click(second, R.id.dl_sdk_launcher_common_close);
        assertFalse(second.isShowing());
    }

    // ---------------------------------------------------------------- launch cover

    @Test
    public void launchCoverCoversTheGameUntilRemovedAndASecondRemoveDoesNothing() {
        AppActivity game = SdkTestSupport.startGame();
        // The cover is added as the last child of the content view, as an ImageView with a
        // drawable that fills the screen.
        ViewGroup content = game.findViewById(android.R.id.content);
        int count = content.getChildCount();
        View cover = content.getChildAt(count - 1);
        assertTrue(cover instanceof ImageView);
        assertNotNull(((ImageView) cover).getDrawable());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, cover.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, cover.getLayoutParams().height);

        // Removing detaches the cover; a second call changes nothing and does not throw.
        NortatorSdkUtil.removeLaunchView();
        idle();
        assertNull(cover.getParent());
        assertEquals(count - 1, content.getChildCount());
        NortatorSdkUtil.removeLaunchView();
        idle();
        assertEquals(count - 1, content.getChildCount());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void pageTypesHaveDistinctIdsAndOnlyServerPagesLackAConfiguredUrl() {
        Set<Integer> ids = new HashSet<>();
        for (DLLauncherPageType type : DLLauncherPageType.values()) {
            // Set.add returns false for an id already seen, which fails the check with the type's
            // name.
            assertTrue(type + " shares an id", ids.add(type.getId()));
            // The equality runs both ways: INFORMATION_COLLECTION must have an empty URL, matching
            // the server lookup above, and every other type must have one.
            assertEquals(type.name(), type == DLLauncherPageType.INFORMATION_COLLECTION, type.getUrl().isEmpty());
        }
    }

    @Test
    public void authorizeTypesNeedBothStorageAndBothLocationPermissionsAndFollowTheirOwnSwitches() {
        // Storage needs both read and write and location needs both coarse and fine; camera needs
        // one grant, the clipboard follows the stored flag and notifications follow
        // NotificationManager.
        assertFalse(DLLauncher.isPermissionAuthorized(app, DLAuthorizeType.STORAGE));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertFalse(DLLauncher.isPermissionAuthorized(app, DLAuthorizeType.STORAGE));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue(DLLauncher.isPermissionAuthorized(app, DLAuthorizeType.STORAGE));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertFalse(DLLauncher.isPermissionAuthorized(app, DLAuthorizeType.LOCATION));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(DLLauncher.isPermissionAuthorized(app, DLAuthorizeType.LOCATION));

        assertFalse(DLLauncher.isPermissionAuthorized(app, DLAuthorizeType.CAMERA));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(DLLauncher.isPermissionAuthorized(app, DLAuthorizeType.CAMERA));

        PlatformSharedUtils.setClipBoardPermission(app, false);
        assertFalse(DLLauncher.isPermissionAuthorized(app, DLAuthorizeType.CLIPBOARD));
        PlatformSharedUtils.setClipBoardPermission(app, true);
        assertTrue(DLLauncher.isPermissionAuthorized(app, DLAuthorizeType.CLIPBOARD));

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        shadowOf(notifications).setNotificationsEnabled(false);
        assertFalse(DLLauncher.isPermissionAuthorized(app, DLAuthorizeType.NOTIFICATION));
        shadowOf(notifications).setNotificationsEnabled(true);
        assertTrue(DLLauncher.isPermissionAuthorized(app, DLAuthorizeType.NOTIFICATION));
    }
}
