package com.nortator.games.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.nortator.games.sdk.account.ui.AccountActivity;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.paodekuai.AppActivity;
import com.nortator.sdk.nortator.NortatorSdkUtil;
import com.nortator.testsupport.SdkTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    private final List<ActivityController<?>> hosts = new ArrayList<>();
    private AppActivity game;

    @Before
    public void setUp() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        SdkTestSupport.clearScripts();
        game = SdkTestSupport.startGame();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> host : hosts) {
            host.pause().stop().destroy();
        }
    }

    @Test
    public void guestLogin() {
        NortatorSdkUtil.login(0);
        SdkTestSupport.idle();
        AccountActivity host = host();
        View page = page(host, "GUEST_LOGIN");
        click(page, "dl_sdk_acc_to_guest_login");
        String js = SdkTestSupport.waitForScript("onLoginSuccess");
        assertTrue(js, js.startsWith("cc.NortatorSdkUtil.onLoginSuccess(\"0\",\"vt"));
        assertTrue(host.isFinishing());
    }

    private AccountActivity host() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class, intent).setup();
        hosts.add(controller);
        SdkTestSupport.idle();
        return controller.get();
    }

    private static View page(AccountActivity host, String tag) {
        return ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    private static void click(View page, String id) {
        page.findViewById(ResourcesUtil.getId(id)).performClick();
        SdkTestSupport.idle();
    }
}
