/*
 * Drives the core SDK through a Robolectric game activity and the calls the script layer makes,
 * checking startup, device and config queries, the update check, the loading-image cache, log
 * upload and a link that no app can open. Most tests begin with SdkTestSupport.startGame or
 * startServer, which bring up the stub server the core talks to. Results are read back from
 * CoreEndpoints, the scripts recorded by the script bridge, shown dialogs and toasts. Tests that
 * change the stub server's release statics rely on the fields captured at construction and
 * restored in tearDown.
 */
package com.nortator.games.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.nortator.PlatformFunction;
import com.nortator.games.sdk.core.interfaces.LifecycleInterface;
import com.nortator.games.sdk.core.utils.FileDownloaderUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.paodekuai.AppActivity;
import com.nortator.paodekuai.AppConfigNative;
import com.nortator.sdk.nortator.NortatorSdkUtil;
import com.nortator.stub.server.CoreEndpoints;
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
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The core's jobs, driven as the game and its script layer drive them. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    /**
     * JUnit builds a fresh instance for each test, so these fields capture the server's release
     * values before any test changes them. tearDown writes them back, so a raised version code in
     * one test cannot leak into the next.
     */
    private final int savedCode = CoreEndpoints.releasedVersionCode;
    private final String savedName = CoreEndpoints.releasedVersionName;
    private final String savedNote = CoreEndpoints.releaseNote;

    @Before
    public void setUp() {
        // Empties the record of script calls, so counts such as EVALUATED.size() see only this
        // test's calls.
        SdkTestSupport.clearScripts();
    }

    @After
    public void tearDown() {
        CoreEndpoints.releasedVersionCode = savedCode;
        CoreEndpoints.releasedVersionName = savedName;
        CoreEndpoints.releaseNote = savedNote;
    }

    /**
     * Records each lifecycle call it is handed as a string. Two instances let the first test prove
     * that every observer gets the same calls in the same order.
     */
    private static class Recorder implements LifecycleInterface {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onCreate(Activity activity, Bundle savedInstanceState) {
            calls.add("create:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onStart() {
            calls.add("start");
        }

        @Override
        public void onResume() {
            calls.add("resume");
        }

        @Override
        public void onPause() {
            calls.add("pause");
        }

        @Override
        public void onStop() {
            calls.add("stop");
        }

        @Override
        public void onDestroy() {
            calls.add("destroy");
        }

        @Override
        public void onNewIntent(Intent intent) {
            calls.add("intent:" + intent.getAction());
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            calls.add("config");
        }
    }

    @Test
    public void appStartLoadsConfigStoresEncryptedDeviceIdAndFansOutLifecycle() {
        // The observers are registered before the activity is built, so they also see the onCreate
        // that setup() triggers.
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        DLCore.lifecycle().addObserver(first);
        DLCore.lifecycle().addObserver(second);
        SdkTestSupport.startServer();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        // Runs the pending main-looper tasks, so the startup work queued by setup() has run before
        // the checks.
        SdkTestSupport.idle();

        assertEquals("1001", AppConfigNative.getGameId());
        String deviceId = NortatorSdkUtil.getDeviceId();
        // The stored id is not the raw id: only the stub server's decode turns it back into 32
        // lowercase hex characters, and the next check confirms that the two differ.
        assertTrue("the server decodes the stored id", CoreEndpoints.decode(deviceId).matches("[0-9a-f]{32}"));
        assertNotEquals(CoreEndpoints.decode(deviceId), deviceId);
        assertTrue(PlatformSharedUtils.hasInstallId(activity));
        // Repeated installId calls must return one value, so the id stays the same across calls.
        assertEquals(DLCore.config().installId(activity), DLCore.config().installId(activity));
        assertEquals("1", PlatformSharedUtils.getGuestIsCanCreate(activity));
        assertTrue(new File(activity.getFilesDir(), "dl_sdk_logan").isDirectory());

        // Each controller step forwards exactly one callback to every registered observer, in the
        // order the steps are taken.
        controller.newIntent(new Intent("push"));
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        controller.pause().stop().destroy();
        assertEquals(first.calls, second.calls);
        assertEquals("[create:AppActivity, start, resume, intent:push, config, pause, stop, destroy]", first.calls.toString());
    }

    @Test
    public void deviceAndConfigQueriesAnswerFromConfigAndDevice() throws Exception {
        AppActivity activity = SdkTestSupport.startGame();
        assertEquals("td-local", NortatorSdkUtil.getTdAppId());
        assertEquals(1001, AppConfigNative.getConfigIntValue("dl_sdk_gameid"));
        assertTrue(AppConfigNative.getConfigBoolValue("dl_sdk_account_enable"));
        // Missing keys fall back by type: an empty string, 0 and false, with no exception.
        assertEquals("", AppConfigNative.getConfigStringValue("no_such_key"));
        assertEquals(0, AppConfigNative.getConfigIntValue("no_such_key"));
        assertEquals(0, AppConfigNative.getConfigIntValue("channel"));
        assertFalse(AppConfigNative.getConfigBoolValue("no_such_key"));
        assertEquals("com.huawei.appmarket", PlatformFunction.getChannelShopPackageName());
        assertEquals("com.nortator.paodekuai", PlatformFunction.getPackageName());
        assertFalse(NortatorSdkUtil.isEmulator());

        // A second profile started the game: its data lies under another user, and the check says so.
        String dataDir = activity.getApplicationInfo().dataDir;
        // dataDir is swapped only for the init call and put back straight after, so later code in
        // this test sees the real directory.
        activity.getApplicationInfo().dataDir = "/data/user/10/com.nortator.paodekuai";
        PlatformFunction.init(activity);
        activity.getApplicationInfo().dataDir = dataDir;
        // The test polls rather than asserting at once, because the feature list is filled in
        // after init returns.
        SdkTestSupport.waitUntil(() -> PlatformFunction.getPluginFeatures().toString().contains("multi_open"));
        JSONObject info = new JSONObject(PlatformFunction.getDeviceInfo());
        assertEquals("Android", info.optString("platform"));
        assertTrue(info.optJSONObject("data").optJSONArray("features").toString().contains("multi_open"));

        // Sets an emulator-style build fingerprint; the game is then started again so that the
        // check reads the new value.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        // Advances the main-looper clock by 600 ms before the restart, the same gap CoreRulesTest
        // leaves before it runs coreInit again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        SdkTestSupport.startGame();
        assertTrue(NortatorSdkUtil.isEmulator());
    }

    @Test
    public void updateCheckAnswersTheScriptLayerOnce() {
        SdkTestSupport.startGame();
        // With the server's release left at its saved values, the script layer is told that there
        // is no update.
        NortatorSdkUtil.doCheckUpdate();
        SdkTestSupport.waitForScript("cc.AppResConfig.onCheckUpdateResultWithoutUpdate();");

        SdkTestSupport.clearScripts();
        // A released code one above the saved value, for example 5 against 5 becoming 6, makes the
        // check report an update and show the update dialog.
        CoreEndpoints.releasedVersionCode = savedCode + 1;
        CoreEndpoints.releasedVersionName = "1.0.1";
        CoreEndpoints.releaseNote = "修复已知问题";
        NortatorSdkUtil.doCheckUpdate();
        SdkTestSupport.waitForScript("cc.AppResConfig.onCheckUpdateResultWithUpdate();");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The left button dismisses the dialog, and dismissing it sends onUpdateClose to the
        // script layer.
        dialog.findViewById(ResourcesUtil.getId("dl_sdk_core_custom_dialog_left")).performClick();
        SdkTestSupport.waitForScript("cc.AppResConfig.onUpdateClose();");
        assertFalse(dialog.isShowing());
        // Exactly two scripts have been sent since clearScripts: the update result and the close.
        // So neither was sent twice.
        assertEquals(2, Cocos2dxJavascriptJavaBridge.EVALUATED.size());

        // No network: the game is not left waiting.
        SdkTestSupport.clearScripts();
        // With no active network the check still answers the game, with the no-update result and
        // nothing else.
        offline();
        NortatorSdkUtil.doCheckUpdate();
        SdkTestSupport.waitForScript("cc.AppResConfig.onCheckUpdateResultWithoutUpdate();");
        assertEquals(1, Cocos2dxJavascriptJavaBridge.EVALUATED.size());
    }

    @Test
    public void backgroundImageIsServedOnlyFromAConsistentCache() throws Exception {
        AppActivity activity = SdkTestSupport.startGame();
        // With no loading config on disk, the path is empty.
        assertEquals("", NortatorSdkUtil.getBackgroundImagePath());

        // The config times are in seconds. With now = 1000, the window 940..1060 contains now, so
        // the image path is returned.
        long now = System.currentTimeMillis() / 1000;
        File image = writeImage(activity, "a.png");
        String md5 = FileDownloaderUtils.calculateMD5(image);
        writeLoadingConfig(activity, image, md5, now - 60, now + 60);
        assertEquals(image.getPath(), NortatorSdkUtil.getBackgroundImagePath());

        // Outside its window the image is not shown, but the cache stays.
        writeLoadingConfig(activity, image, md5, now + 60, now + 120);
        // A window that starts in the future, 1060..1120 for now = 1000, gives an empty path but
        // deletes nothing.
        assertEquals("", NortatorSdkUtil.getBackgroundImagePath());
        assertTrue(image.exists());

        // A digest that does not match the file makes the cache inconsistent: the path is refused,
        // and both the image and the config are deleted.
        writeLoadingConfig(activity, image, "0123456789abcdef0123456789abcdef", now - 60, now + 60);
        assertEquals("", NortatorSdkUtil.getBackgroundImagePath());
        assertCleared(activity, image);

        // One file more than the config lists.
        image = writeImage(activity, "a.png");
        // b.png is not listed in the config, so the folder holds two files for one entry. The
        // cache is dropped even though a.png and its digest match.
        writeImage(activity, "b.png");
        writeLoadingConfig(activity, image, md5, now - 60, now + 60);
        assertEquals("", NortatorSdkUtil.getBackgroundImagePath());
        assertCleared(activity, image);
    }

    @Test
    public void logUploadSendsTheFileLogToTheServer() {
        AppActivity activity = SdkTestSupport.startGame();
        // An array holder lets the callback lambda store the answer; null means no answer has come
        // yet.
        Boolean[] result = new Boolean[1];
        // uploadLog first shows a confirm dialog; nothing is sent until its right button is
        // clicked.
        DLCore.sharedInstance().uploadLog(activity, sent -> result[0] = sent, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ResourcesUtil.getId("dl_sdk_core_custom_dialog_right")).performClick();
        SdkTestSupport.waitUntil(() -> result[0] != null);
        assertTrue(result[0]);
        assertEquals("日志上传成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // The stub server keys uploaded logs by the decoded device id, so decoding the stored id
        // finds this device's upload, which must contain the checked text.
        String log = CoreEndpoints.UPLOADED_LOGS.get(CoreEndpoints.decode(NortatorSdkUtil.getDeviceId()));
        assertTrue(log.contains("立即上传日志"));

        // Reset, so the wait below sees only the second answer.
        result[0] = null;
        offline();
        // Offline, the second upload entry point answers false and shows the failure toast.
        DLCore.sharedInstance().udeskUploadLog(activity, sent -> result[0] = sent, true);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ResourcesUtil.getId("dl_sdk_core_custom_dialog_right")).performClick();
        SdkTestSupport.waitUntil(() -> result[0] != null);
        assertFalse(result[0]);
        assertEquals("日志上传失败", ShadowToast.getTextOfLatestToast());
        assertTrue("a failed upload keeps the dialog for a retry", dialog.isShowing());
    }

    @Test
    public void qqGroupLinkThatNothingOpensIsToldFromTheScriptsThread() throws Exception {
        SdkTestSupport.startGame();
        // Makes startActivity throw when no activity resolves the intent, so the link below has
        // nowhere to go.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Throwable[] thrown = new Throwable[1];
        // The call comes from a plain thread, as it does from the script layer. Any throwable is
        // kept so the main thread can check it.
        Thread script = new Thread(() -> {
            try {
                PlatformFunction.joinQQGroup("mqqapi://card/show_pslcard?uin=1");
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        script.start();
        script.join();
        // Runs whatever the call posted to the main looper, such as the toast, before the toasts
        // are counted.
        SdkTestSupport.idle();
        assertNull(thrown[0]);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /**
     * Clears the active network so that connectivity checks report no connection. It is
     * package-private so CoreRulesTest can reuse it.
     */
    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Writes a real 4x4 PNG under files/pz/loading, the folder whose files are compared against
     * the loading config.
     */
    private static File writeImage(Context context, String name) throws Exception {
        File file = new File(context.getFilesDir(), "pz/loading/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Replaces pz/loading_config.json with a one-entry array that names the image, its MD5, and a
     * start and end time in seconds.
     */
    private static void writeLoadingConfig(Context context, File image, String md5, long start, long end) throws Exception {
        JSONObject item = new JSONObject().put("filePath", image.getPath()).put("imageMd5", md5)
                .put("startTime", start).put("endTime", end);
        write(new File(context.getFilesDir(), "pz/loading_config.json"), new JSONArray().put(item).toString().getBytes("UTF-8"));
    }

    /**
     * Creates the parent folders first, so the write works on a fresh files directory.
     */
    private static void write(File file, byte[] data) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /**
     * A refused cache must be removed entirely: both the image and the config file are gone.
     */
    private static void assertCleared(Context context, File image) {
        assertFalse(image.exists());
        assertFalse(new File(context.getFilesDir(), "pz/loading_config.json").exists());
    }
}
