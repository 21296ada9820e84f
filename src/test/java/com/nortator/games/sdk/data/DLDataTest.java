/*
 * Robolectric tests of the analytics events the SDK records, read back per app id through
 * TDAnalyticsAPI.events. Each test starts the game first, so the main instance named by TD has
 * already logged its start event before the test body runs. The helper last lets queued work run
 * and then returns the newest event for an app id. The tests cover the start event's identity and
 * super properties, the mapping of click and page arguments onto property names, dynamic super
 * properties merged from a JSON string, and a second small-game instance that has its own distinct
 * id.
 */
package com.nortator.games.sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.config.AppConfigParams;
import com.nortator.paodekuai.AppActivity;
import com.nortator.sdk.nortator.NortatorSdkUtil;
import com.nortator.testsupport.SdkTestSupport;

import cn.thinkingdata.analytics.TDAnalyticsAPI;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DLDataTest {
    /**
     * App id of the main instance; the init test checks that getTdAppId returns it, and every call
     * below routes events by this id.
     */
    private static final String TD = "td-local";
    private AppActivity activity;

    @Before
    public void setUp() {
        activity = SdkTestSupport.startGame();
    }

    /**
     * Idles first, so events posted to a looper are recorded before reading; it fails the test
     * instead of returning nothing when the list is empty.
     */
    private static JSONObject last(String appId) {
        SdkTestSupport.idle();
        List<JSONObject> events = TDAnalyticsAPI.events(appId);
        assertFalse(events.isEmpty());
        return events.get(events.size() - 1);
    }

    @Test
    public void dataInit_startsConfiguredInstance_withInstallIdAndSuperProperties() throws Exception {
        // Index 0 is the start event only because setUp has already started the game and nothing
        // else has been sent to TD yet.
        JSONObject start = TDAnalyticsAPI.events(TD).get(0);
        assertEquals("ta_app_start", start.getString("#event_name"));
        // The distinct id is the install id from config, since no account id has been set at this
        // point.
        assertEquals(DLCore.config().installId(activity), start.getString("#distinct_id"));
        JSONObject p = start.getJSONObject("properties");
        assertEquals(1001, p.getInt("gameid"));
        assertEquals("official", p.getString("channel"));
        assertEquals("official", p.getString("channel_group"));
        assertEquals("1.0.0", p.getString("#app_version"));
        // The version code comes out as the string "1", while gameid is read as an int.
        assertEquals("1", p.getString("app_version_code"));
        assertEquals("1.0.0", p.getString("data_sdk_version"));
        assertEquals(TD, NortatorSdkUtil.getTdAppId());
    }

    @Test
    public void setAccountIdAndEvents_carryTheMappedFields() throws Exception {
        NortatorSdkUtil.setAccountId("u-42", TD);
        // The second argument lands in play_seq and evtpos stays empty; an empty third argument
        // leaves out the extra key entirely, as checked a few lines below.
        NortatorSdkUtil.eventClick("lobby_btn", "ad-7", "", TD);
        JSONObject click = last(TD);
        assertEquals("frontendEventClick", click.getString("#event_name"));
        assertEquals("u-42", click.getString("#account_id"));
        JSONObject p = click.getJSONObject("properties");
        assertEquals("lobby_btn", p.getString("evtname"));
        assertEquals("", p.getString("evtpos"));
        assertEquals("ad-7", p.getString("play_seq"));
        assertFalse(p.has("extra"));
        // Expects a four-digit year, two-digit date and time fields, and three-digit milliseconds
        // separated by a dot.
        assertTrue(p.getString("event_time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
        assertEquals(1001, p.getInt("gameid"));

        // The same click with a non-empty third argument puts that value into extra.
        NortatorSdkUtil.eventClick("lobby_btn", "ad-7", "ge-9", TD);
        assertEquals("ge-9", last(TD).getJSONObject("properties").getString("extra"));

        // Argument order maps as hall to last_pagename, shop to pagename, ad-8 to play_seq, 12 to
        // wasttime and buy to extra.
        NortatorSdkUtil.eventPage("hall", "shop", "ad-8", 12, "buy", TD);
        JSONObject page = last(TD);
        assertEquals("frontendEventPage", page.getString("#event_name"));
        p = page.getJSONObject("properties");
        assertEquals("hall", p.getString("last_pagename"));
        assertEquals("shop", p.getString("pagename"));
        assertEquals("ad-8", p.getString("play_seq"));
        assertEquals(12, p.getLong("wasttime"));
        assertEquals("buy", p.getString("extra"));

        // Takes the count first and idles after the call, so an event queued for TD by an empty
        // app id would show up as a larger count.
        int count = TDAnalyticsAPI.events(TD).size();
        NortatorSdkUtil.eventClick("lobby_btn", "ad-7", "", "");
        SdkTestSupport.idle();
        assertEquals(count, TDAnalyticsAPI.events(TD).size());
    }

    @Test
    public void setDynamicSuperProperties_mapsEachValueToItsPropertyName() throws Exception {
        // The third argument 3 is the vip_level default, but the JSON string's vip_level of 9
        // wins; score_balance is not passed and reads 0, and the extra key k is merged in.
        NortatorSdkUtil.setDynamicSuperProperties(16, 2, 3, 500L, 700L, "黄金会员", TD, "{\"vip_level\":9,\"k\":1}");
        NortatorSdkUtil.eventClick("a", "b", "", TD);
        JSONObject p = last(TD).getJSONObject("properties");
        assertEquals(16, p.getInt("cardage"));
        assertEquals(2, p.getInt("vip_type"));
        assertEquals(9, p.getInt("vip_level"));
        assertEquals(500L, p.getLong("dou_balance"));
        assertEquals(700L, p.getLong("coin_balance"));
        assertEquals("黄金会员", p.getString("vip_name"));
        assertEquals(0L, p.getLong("score_balance"));
        assertEquals(1, p.getInt("k"));

        // A game event id that is not a JSON object still leaves the fixed fields.
        NortatorSdkUtil.setDynamicSuperProperties(18, 1, 3, 5L, 7L, "白银", TD, "ev-1");
        NortatorSdkUtil.eventClick("a", "b", "", TD);
        p = last(TD).getJSONObject("properties");
        assertEquals(18, p.getInt("cardage"));
        // Without a JSON object to override it, vip_level falls back to the third argument 3.
        assertEquals(3, p.getInt("vip_level"));
        // The k from the earlier call is gone, so each call replaces the earlier dynamic set
        // instead of adding to it.
        assertFalse(p.has("k"));
    }

    @Test
    public void smallGameDataInit_secondInstanceWithScriptsIdentity() throws Exception {
        // Sets an account id on the main instance so the test can show it does not carry over to
        // the small-game instance.
        NortatorSdkUtil.setAccountId("u-1", TD);
        NortatorSdkUtil.smallGameDataInit("small-1", "http://127.0.0.1:18080/td", "player-9");
        // Unlike the main instance, the small-game init records no event of its own.
        assertTrue(TDAnalyticsAPI.events("small-1").isEmpty());
        NortatorSdkUtil.eventClick("play", "", "", "small-1");
        JSONObject e = last("small-1");
        // The distinct id is the player id passed to init, and the main instance's account id is
        // absent.
        assertEquals("player-9", e.getString("#distinct_id"));
        assertFalse(e.has("#account_id"));
        assertEquals(1001, e.getJSONObject("properties").getInt("gameid"));

        // With an empty server URL the instance records nothing, even after a click and idle.
        NortatorSdkUtil.smallGameDataInit("small-2", "", "player-9");
        NortatorSdkUtil.eventClick("play", "", "", "small-2");
        SdkTestSupport.idle();
        assertTrue(TDAnalyticsAPI.events("small-2").isEmpty());

        // A game id that is not a number goes out as 0.
        Field config = AppConfigParams.class.getDeclaredField("config");
        config.setAccessible(true);
        ((JSONObject) config.get(DLCore.config().getParams(activity))).put("dl_sdk_gameid", "paodekuai");
        // A fresh app id is used because the game id is read when an instance is initialised, not
        // when it sends an event.
        NortatorSdkUtil.smallGameDataInit("small-3", "http://127.0.0.1:18080/td", "player-9");
        NortatorSdkUtil.eventClick("play", "", "", "small-3");
        assertEquals(0, last("small-3").getJSONObject("properties").getInt("gameid"));
    }
}
