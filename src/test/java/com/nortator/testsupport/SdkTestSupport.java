package com.nortator.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebChromeClient;

import com.nortator.paodekuai.AppActivity;
import com.nortator.stub.server.SdkServer;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** What the tests share: the server stand-in, the game activity, the main looper and the script layer. */
public final class SdkTestSupport {
    private SdkTestSupport() {
    }

    /**
     * Any failure to start becomes an unchecked IllegalStateException, so tests need not declare
     * exceptions.
     */
    public static void startServer() {
        try {
            SdkServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the server stand-in and brings the game activity up as the launcher does. */
    public static AppActivity startGame() {
        startServer();
        // setup() takes the activity through create, start and resume; the idle that follows runs
        // what those steps posted to the main looper.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background HTTP work included), or fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        // Wall-clock deadline. The condition is checked after each idle and before the deadline
        // test, so it always gets one last check.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The pause gives background threads time to post their results before the next
                // idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a string to the script layer that contains the text, and returns it. */
    public static String waitForScript(String contains) {
        // One-slot array, so the lambda can hand back the match.
        String[] found = new String[1];
        waitUntil(() -> {
            // Any string recorded since the last clearScripts can match, including ones from
            // before this call. Clear first to wait for a new one.
            for (String s : Cocos2dxJavascriptJavaBridge.EVALUATED) {
                if (s.contains(contains)) {
                    found[0] = s;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public static void clearScripts() {
        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();
    }

    /** What a page's image upload input asks the file chooser for. */
    public static WebChromeClient.FileChooserParams imageChooser() {
        return new WebChromeClient.FileChooserParams() {
            public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            }

            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }
        };
    }
}
