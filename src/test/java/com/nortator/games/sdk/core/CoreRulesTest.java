/*
 * Checks the lower-level rules that the core's features depend on: the HTTP client's callback
 * contract, click debouncing, device id encryption, and the queuing of activity starts and code
 * while the game is in the background. The HTTP tests send requests to handlers registered on the
 * stub SdkServer and count SdkServer.REQUESTS to see what left the device. Timing rules are driven
 * by advancing the Robolectric main-looper clock. Because the debounce table is process-wide, its
 * test first moves the clock far past the clicks of earlier tests.
 */
package com.nortator.games.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.nortator.games.sdk.commonutils.fit.StartActivityManager;
import com.nortator.games.sdk.core.code.Code;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.CustomClickListener;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.paodekuai.AppActivity;
import com.nortator.stub.server.CoreEndpoints;
import com.nortator.stub.server.SdkServer;
import com.nortator.testsupport.SdkTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The rules the core's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /**
     * Collects the callback calls as strings and notes whether any of them ran off the main
     * looper. The |= makes that flag sticky once set.
     */
    private static class Recorder implements HttpRequestCallback {
        final List<String> calls = new ArrayList<>();
        boolean offMain;

        private void record(String call) {
            offMain |= Looper.myLooper() != Looper.getMainLooper();
            calls.add(call);
        }

        @Override
        public void onSuccess(String result) {
            record("success:" + result);
        }

        @Override
        public void onFailed(int code, String message) {
            record("failed:" + code + ":" + message);
        }

        @Override
        public void onFinish() {
            record("finish");
        }
    }

    /**
     * Sends one request with encode headers naming deviceid and device_id, then waits for
     * onFinish. It requires exactly two calls, both on the main thread: one result, success or
     * failure, followed by finish.
     */
    private static Recorder post(String url, HashMap<String, Object> params) {
        Recorder recorder = new Recorder();
        HttpOption option = new HttpOption.Builder().setUrl(url).setHeaders(HttpUtils.setEncodeHeaders("deviceid", "device_id")).build();
        HttpRequest.getInstance().request(option, params, recorder);
        SdkTestSupport.waitUntil(() -> recorder.calls.contains("finish"));
        assertFalse("callbacks run on the main thread", recorder.offMain);
        assertEquals(2, recorder.calls.size());
        return recorder;
    }

    @Test
    public void httpDeliversRawBodyOrReadableFailureThenFinishOnMainThread() throws Exception {
        SdkTestSupport.startGame();
        // The echo handler returns the received params plus the encode-fields and device_id
        // headers, so the test can see exactly what the client sent.
        SdkServer.on("/test/core/echo", (params, headers) -> new JSONObject(params)
                .put("encoded", headers.get("encode-fields")).put("device", headers.get("device_id")).toString());
        HashMap<String, Object> params = new HashMap<>();
        params.put("text", "a&b=c 中文");
        params.put("count", 3);
        String base = HttpRequest.getInstance().getBaseUrl();
        Recorder ok = post(base + "/test/core/echo", params);
        JSONObject echoed = new JSONObject(ok.calls.get(0).substring("success:".length()));
        assertEquals("a&b=c 中文", echoed.getString("text"));
        // The integer 3 comes back as the string "3", so the params reach the server as text.
        assertEquals("3", echoed.getString("count"));
        assertEquals("deviceid,device_id", echoed.getString("encoded"));
        // The client fills device_id with the stored, encrypted id from config.
        assertEquals(DLCore.config().deviceId(), echoed.getString("device"));

        // A 404 from the server and a refused connection to port 1 map to different codes, 404 and
        // -1, each with its own readable message.
        assertEquals("failed:404:数据异常，请稍后重试", post(base + "/test/core/none", params).calls.get(0));
        assertEquals("failed:-1:网络异常，请检查网络后重试", post("http://127.0.0.1:1/x", params).calls.get(0));

        // Offline, the client fails with -1 without sending anything, so the server's request
        // count stays the same.
        int requests = SdkServer.REQUESTS.size();
        CoreJobsTest.offline();
        assertEquals("failed:-1:网络异常，请检查网络后重试", post(base + "/test/core/echo", params).calls.get(0));
        assertEquals("offline requests never leave the device", requests, SdkServer.REQUESTS.size());
    }

    @Test
    public void debounceIsPerIdAndCoreIdsLeaveAccountIdsAlone() {
        SdkTestSupport.startServer();
        int core = Code.ID_1.getId();
        idleFor(600_000); // past the clicks of earlier tests: the table is process-wide
        // A first click at time t; a second click on the same id 100 ms later counts as a fast
        // double click.
        ButtonUtils.isFastDoubleClick(core);
        idleFor(100);
        assertTrue(ButtonUtils.isFastDoubleClick(core));
        // The account module's id is tracked separately, so the core click does not block it.
        assertFalse(ButtonUtils.isFastDoubleClick(com.nortator.games.sdk.account.code.Code.ID_1.getId()));
        // After 600 ms the core id is clickable again.
        idleFor(600);
        assertFalse(ButtonUtils.isFastDoubleClick(core));

        int[] clicks = new int[1];
        // CustomClickListener applies the same window: a click 100 ms after the first is dropped,
        // and one 600 ms later goes through.
        CustomClickListener listener = new CustomClickListener() {
            @Override
            protected void onViewClick(View view) {
                clicks[0]++;
            }
        };
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(listener);
        view.performClick();
        idleFor(100);
        view.performClick();
        assertEquals(1, clicks[0]);
        idleFor(600);
        view.performClick();
        assertEquals(2, clicks[0]);
    }

    @Test
    public void plainDeviceIdIsEncryptedOnceAndBackupIdIsKeptAsGiven() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // A plain id stored before startup is encrypted in place during start, and the history
        // flag records that this was done.
        PlatformSharedUtils.putAndApply(context, PlatformSharedUtils.DEVICE_ID, "plain-device-7");
        AppActivity activity = SdkTestSupport.startGame();
        String stored = DLCore.config().deviceId();
        assertEquals("plain-device-7", AESUtils.decode(stored));
        assertEquals("plain-device-7", CoreEndpoints.decode(stored));
        assertTrue(PlatformSharedUtils.getEncryptHistoryData(context));

        // The clock is advanced 600 ms before coreInit runs again, and the id must stay exactly as
        // stored.
        idleFor(600);
        DLCore.sharedInstance().coreInit(activity, null);
        assertEquals("no second encryption", stored, DLCore.config().deviceId());

        // syncDeviceId stores a given id unchanged, while an empty id leaves the current one in
        // place.
        String backup = AESUtils.encode("backup-device-9");
        DLCore.config().syncDeviceId(backup);
        assertEquals(backup, DLCore.config().deviceId());
        DLCore.config().syncDeviceId("");
        assertEquals(backup, DLCore.config().deviceId());
    }

    @Test
    public void inTheBackgroundJumpsAndCodeWaitForTheForegroundAndACancelledJumpLeavesTheRest() {
        SdkTestSupport.startServer();
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = game.get();
        // Pausing and stopping put the game in the background, where the manager queues jumps and
        // code instead of running them.
        game.pause().stop();
        List<String> ran = new ArrayList<>();
        StartActivityManager manager = StartActivityManager.getInstance();
        manager.startActivity(activity, new Intent(activity, AppActivity.class), intent -> ran.add("game"));
        manager.execBackgroundCode(activity, () -> ran.add("code"));
        // Removing AppActivity drops the queued jump to it, while the queued code and the later
        // link stay.
        manager.removeToActivity(AppActivity.class.getName());
        manager.startActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("https://127.0.0.1/page")), intent -> ran.add("link"));
        assertTrue(ran.isEmpty());

        // The first start runs the queue in order. Stopping and starting again runs nothing more,
        // so each entry runs once.
        game.start();
        game.stop().start();
        assertEquals(Arrays.asList("code", "link"), ran);
    }

    /**
     * Advances the main looper's clock and runs the tasks that fall due within that span.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
