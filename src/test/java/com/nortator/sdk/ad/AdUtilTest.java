/*
 * Tests that AdUtil's reward-video entry point sends the right script calls to the game's
 * JavaScript layer, with the game started and old scripts cleared before each test. A request with
 * the third argument false that plays through reports two calls. A request with the third argument
 * true, or a request followed by a timeout, reports nothing, and the next plain request still
 * shows. An empty slot name sends a single failure call only when the third argument is false.
 */
package com.nortator.sdk.ad;

import static org.junit.Assert.assertEquals;

import com.nortator.testsupport.SdkTestSupport;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdUtilTest {
    @Before
    public void setUp() {
        SdkTestSupport.startGame();
        // EVALUATED only grows, so clearing it here keeps scripts from an earlier test out of this
        // test's asserts.
        SdkTestSupport.clearScripts();
    }

    private static List<String> adScripts() {
        // Idling first runs the work AdUtil posted, so its script calls are recorded before the
        // list is read; only calls starting with cc.JavaCallJS. are kept, in the order they were
        // evaluated.
        SdkTestSupport.idle();
        List<String> found = new ArrayList<>();
        for (String s : Cocos2dxJavascriptJavaBridge.EVALUATED) {
            if (s.startsWith("cc.JavaCallJS.")) {
                found.add(s);
            }
        }
        return found;
    }

    @Test
    public void showRewardVideoAd_playsToTheEnd_andScriptGetsTheReward() {
        AdUtil.showRewardVideoAd("reward-slot", 1, false);
        assertEquals(Arrays.asList("cc.JavaCallJS.onShowAdSucc(6)", "cc.JavaCallJS.onPlayRewardAdSucc(0)"),
                adScripts());
    }

    @Test
    public void preloadAndTimedOutRequests_showNothing_nextRequestShows() {
        AdUtil.showRewardVideoAd("reward-slot", 1, true);
        assertEquals(Collections.emptyList(), adScripts());

        AdUtil.showRewardVideoAd("reward-slot", 1, false);
        // The timeout names the same slot and number as the request just made, and together they
        // leave no script call behind.
        AdUtil.onRewardVideoAdTimeOut("reward-slot", 1, 0);
        assertEquals(Collections.emptyList(), adScripts());

        AdUtil.showRewardVideoAd("reward-slot", 1, false);
        assertEquals(Arrays.asList("cc.JavaCallJS.onShowAdSucc(6)", "cc.JavaCallJS.onPlayRewardAdSucc(0)"),
                adScripts());
    }

    @Test
    public void failedLoad_tellsScriptOnlyForARealRequest() {
        AdUtil.showRewardVideoAd("", 1, true);
        assertEquals(Collections.emptyList(), adScripts());
        AdUtil.showRewardVideoAd("", 1, false);
        assertEquals(Collections.singletonList("cc.JavaCallJS.onPlayRewardAdSucc(1)"), adScripts());
    }
}
