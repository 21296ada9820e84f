/*
 * Robolectric tests of the web page the SDK opens over the game and of the DLPage script bridge
 * between that page and the game script. A page request is forwarded to the game script through
 * Cocos2dxJavascriptJavaBridge, and the game's reply is evaluated back in the web view as
 * DLPageResult.<name>("callId", json). setUp starts the game and clears the recorded scripts, so
 * scriptGot only sees calls made by the current test. The helper page calls a bridge method by
 * reflection as the page would, and answer checks and parses the last script evaluated in a given
 * web view. The tests cover opening and closing with orientation restore, forwarding of requests
 * and answers, dropping answers for a page that is closed, URL interception and the file chooser.
 */
package com.nortator.games.sdk.page;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.paodekuai.AppActivity;
import com.nortator.paodekuai.R;
import com.nortator.sdk.nortator.NortatorSdkUtil;
import com.nortator.testsupport.SdkTestSupport;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class DLPageTest {
    private static final String URL = "http://127.0.0.1:18080/page/activity";
    private AppActivity activity;

    @Before
    public void setUp() {
        activity = SdkTestSupport.startGame();
        SdkTestSupport.clearScripts();
    }

    /**
     * Returns null once the page has been closed, which the close tests rely on.
     */
    private WebView webView() {
        return activity.findViewById(R.id.dl_sdk_core_webview);
    }

    private void open(boolean isLandscape) {
        // isLandscape false asks for a portrait page; the first test checks that the activity
        // switches orientation for it.
        NortatorSdkUtil.openPage(URL, isLandscape, false);
        SdkTestSupport.idle();
        assertNotNull(webView());
    }

    /** Calls window.DLPage.<name>(args) as the page's script does. */
    private void page(String name, Object... args) throws Exception {
        // The bridge is the object the web view registered under the name DLPage.
        Object bridge = shadowOf(webView()).getJavascriptInterface("DLPage");
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            // Methods are matched by name and argument count only, and the first match is used;
            // invoke unboxes the Integer arguments for int parameters.
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                SdkTestSupport.idle();
                return;
            }
        }
        // Fails instead of silently doing nothing when the bridge has no such method.
        throw new AssertionError("no page request " + name);
    }

    private String lastJs(WebView view) {
        // null when nothing has been evaluated in this web view, which the closed-page check
        // relies on.
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    /** Checks DLPageResult.<name>("<callId>", {...}) and returns the result object. */
    private JSONObject answer(WebView view, String name, String callId) throws Exception {
        String js = lastJs(view);
        // For example DLPageResult.getCoinInfoComplete("c1",{...}); the head runs up to the comma,
        // and dropping the final ")" leaves the JSON object.
        String head = "DLPageResult." + name + "(\"" + callId + "\",";
        assertTrue(js, js != null && js.startsWith(head) && js.endsWith(")"));
        return new JSONObject(js.substring(head.length(), js.length() - 1));
    }

    private boolean scriptGot(String text) {
        for (String s : Cocos2dxJavascriptJavaBridge.EVALUATED) {
            // Matches by substring, so a check can name just the call without its full arguments.
            if (s.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void openPage_portraitPageOverGame_doCloseWebViewRestoresGame() {
        // Kept so the test can check that closing restores the game's original orientation.
        int before = activity.getRequestedOrientation();
        open(false);
        WebView view = webView();
        assertEquals(URL, shadowOf(view).getLastLoadedUrl());
        // The web view's user agent ends with a core SDK suffix and version.
        assertTrue(view.getSettings().getUserAgentString().endsWith("/NortatorCore/1.0.0"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The web view's parent is the topmost child of the content view, so the page covers the
        // game.
        assertSame(view.getParent(), content.getChildAt(content.getChildCount() - 1));
        // A portrait page switches the activity to sensor portrait and marks the config as
        // vertical until it closes.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(PlatformSdk.config().isVertical());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dl_sdk_core_webveiw_close).getVisibility());

        // doCloseWebView removes and destroys the view, restores orientation and focus, but unlike
        // the close button it does not tell the script.
        NortatorSdkUtil.doCloseWebView();
        SdkTestSupport.idle();
        assertNull(webView());
        assertTrue(shadowOf(view).wasDestroyCalled());
        assertEquals(before, activity.getRequestedOrientation());
        assertFalse(PlatformSdk.config().isVertical());
        assertTrue(activity.getGLSurfaceView().isFocused());
        assertFalse(scriptGot("onWebViewClosed"));
    }

    @Test
    public void closeButtonAndPageClose_closeAndTellScript_hideCloseButtonHidesIt() throws Exception {
        int before = activity.getRequestedOrientation();
        open(true);
        // A landscape page leaves the orientation alone.
        assertEquals(before, activity.getRequestedOrientation());
        // The close button closes the page and calls onWebViewClosed in the game script.
        activity.findViewById(R.id.dl_sdk_core_webveiw_close).performClick();
        SdkTestSupport.idle();
        assertNull(webView());
        assertTrue(scriptGot("cc.NortatorSdkUtil.onWebViewClosed()"));
        assertTrue(activity.getGLSurfaceView().isFocused());

        SdkTestSupport.clearScripts();
        open(false);
        // Hiding the close button does not stop the page from closing itself through closePage.
        NortatorSdkUtil.hideCloseButton();
        SdkTestSupport.idle();
        assertEquals(View.GONE, activity.findViewById(R.id.dl_sdk_core_webveiw_close).getVisibility());
        page("closePage");
        assertNull(webView());
        assertTrue(scriptGot("cc.NortatorSdkUtil.onWebViewClosed()"));
        assertFalse(PlatformSdk.config().isVertical());
        assertEquals(before, activity.getRequestedOrientation());
    }

    @Test
    public void pageRequests_reachScript_andAnswersComeBackWithTheirCallId() throws Exception {
        open(true);
        WebView view = webView();
        // The call id goes to the script quoted; in the answer price_fen becomes priceFen and
        // goodName becomes goodsName.
        page("getCoinInfo", "c1");
        SdkTestSupport.waitForScript("cc.NortatorSdkUtil.getCoinInfo(\"c1\")");
        NortatorSdkUtil.onGetCoinInfoComplete(true, "c1", "{\"list\":[{\"goodsId\":\"g1\",\"price\":6,\"price_fen\":600,\"goodName\":\"60金币\"}]}");
        SdkTestSupport.idle();
        JSONObject coin = answer(view, "getCoinInfoComplete", "c1").getJSONArray("list").getJSONObject(0);
        assertEquals("g1", coin.getString("goodsId"));
        assertEquals(600, coin.getInt("priceFen"));
        assertEquals("60金币", coin.getString("goodsName"));

        // The int arguments 2 and 1 reach the script as the strings "2" and "1".
        page("buyCoin", 2, "g1", 1, "b1");
        SdkTestSupport.waitForScript("cc.NortatorSdkUtil.buyCoin(\"2\",\"g1\",\"1\",\"b1\")");
        NortatorSdkUtil.onBuyCoinComplete(true, "ok", "g1", 2, 60, 60, "b1");
        SdkTestSupport.idle();
        JSONObject buy = answer(view, "buyCoinComplete", "b1");
        assertTrue(buy.getBoolean("success"));
        assertEquals(60, buy.getInt("coin"));
        assertEquals("ok", buy.getString("message"));

        page("getIsMusicOn", "m1");
        // The music request reaches the script without its call id; the answer still carries m1.
        SdkTestSupport.waitForScript("cc.NortatorSdkUtil.getIsMusicOn()");
        NortatorSdkUtil.onWebViewGetMusicSwitchResult(false);
        SdkTestSupport.idle();
        assertFalse(answer(view, "getIsMusicOnComplete", "m1").getBoolean("isOn"));

        // doInit and getSharingPlatform are answered at once, without a script round trip.
        page("doInit", "1001", "i1");
        assertTrue(answer(view, "doInitComplete", "i1").getBoolean("success"));
        page("getSharingPlatform", "p1");
        assertEquals(new JSONArray("[\"0\",\"1\"]").toString(),
                answer(view, "getSharingPlatformComplete", "p1").getJSONArray("platforms").toString());

        page("shareLink", 0, "http://127.0.0.1:18080/share", "标题", "摘要", "http://127.0.0.1:18080/a.png", "l1");
        // The URLs are quoted with JSONObject.quote so the expected text matches how the bridge
        // quotes them.
        SdkTestSupport.waitForScript("cc.NortatorSdkUtil.onPageShareLink(\"0\"," + JSONObject.quote("http://127.0.0.1:18080/share") + ",\"标题\",\"摘要\"," + JSONObject.quote("http://127.0.0.1:18080/a.png") + ",\"l1\")");
        NortatorSdkUtil.onDLShareResult(true);
        SdkTestSupport.idle();
        assertTrue(answer(view, "shareLinkComplete", "l1").getBoolean("success"));

        // http and https links load in the web view, while any other scheme is held back and
        // passed to the script.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://127.0.0.1/next"));
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "game://room/7"));
        SdkTestSupport.waitForScript("cc.NortatorSdkUtil.onInterceptURL(" + JSONObject.quote("game://room/7") + ")");
    }

    @Test
    public void answers_reachOnlyTheOpenPageOnce() throws Exception {
        open(true);
        WebView first = webView();
        // reportEvent is answered with success right away; the later false result for r1 and an
        // answer for a call id never asked about change nothing, so each call is answered once.
        page("reportEvent", "跑得快", "official", "1.0.0", "click", 1, "r1");
        SdkTestSupport.waitForScript("cc.NortatorSdkUtil.reportEvent(\"跑得快\",\"official\",\"1.0.0\",\"click\",\"1\",\"r1\")");
        assertTrue(answer(first, "reportEventComplete", "r1").getBoolean("success"));
        NortatorSdkUtil.onReportEventComplete(false, "r1");
        NortatorSdkUtil.onGetPayInfoComplete(false, "never-asked", "{\"list\":[]}");
        SdkTestSupport.idle();
        assertTrue(answer(first, "reportEventComplete", "r1").getBoolean("success"));

        // The request is pending when the page closes; its answer after reopening must not reach
        // the new page, which has evaluated no script at all.
        page("getDeviceInfo", "d1");
        SdkTestSupport.waitForScript("cc.NortatorSdkUtil.getDeviceInfo(\"d1\")");
        NortatorSdkUtil.doCloseWebView();
        SdkTestSupport.idle();
        open(true);
        WebView second = webView();
        NortatorSdkUtil.onGetDeviceInfoComplete(true, "d1", "m", "n", false, 35, 1920, 1080, 1, 90, "p", "s");
        SdkTestSupport.idle();
        assertNull(lastJs(second));

        page("gameEventInfo", "e1");
        SdkTestSupport.waitForScript("cc.NortatorSdkUtil.gameEventInfo(\"e1\")");
        // List entries pass through as they are, whether objects or plain strings.
        NortatorSdkUtil.onGameEventInfoComplete(true, "e1", "{\"list\":[{\"id\":3},\"two words\"]}");
        SdkTestSupport.idle();
        JSONArray list = answer(second, "gameEventInfoComplete", "e1").getJSONArray("list");
        assertEquals(3, list.getJSONObject(0).getInt("id"));
        assertEquals("two words", list.getString(1));
    }

    @Test
    public void fileChooser_gameActivityResultAnswersThePage() {
        open(true);
        WebView view = webView();
        Uri[][] chosen = new Uri[1][];
        // The chrome client accepts the chooser and starts an activity for result with request
        // code 60001; the result delivered to the game activity reaches the callback.
        assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> chosen[0] = uris, SdkTestSupport.imageChooser()));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(60001, started.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, chosen[0]);
    }
}
