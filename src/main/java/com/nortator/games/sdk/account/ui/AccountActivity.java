/*
 * Hosts the account pages in a FragmentActivity: it opens the page named in its intent, handles
 * every later page switch in switchDialog, and finishes once no fragment is left. A static count
 * of live hosts lets the last one to be destroyed report a cancelled login if one is still
 * pending. Guest and one-key login go to plugins rather than being shown as pages.
 */
package com.nortator.games.sdk.account.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.plugins.AccountPluginsUtils;
import com.nortator.games.sdk.account.plugins.LoginCommon;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;

import java.lang.reflect.Method;

/**
 * 账号页面的宿主(透明): 按标签显示页面, 页面都关闭后结束;
 * 最后一个宿主结束时登录页面还没有结果, 告诉游戏取消了登录.
 */
public class AccountActivity extends FragmentActivity implements FragmentHandleAble {
    public static final String PAGE_TAG = "ACCOUNT_PAGE_TAG";
    public static final String PAGE_BUNDLE = "ACCOUNT_PAGE_BUNDLE";
    /**
     * Counted across all instances: onCreate adds one and onDestroy removes one.
     */
    private static int hosts;
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hosts++;
        // Registered non-recursively, so only top-level pages count toward closing the host.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                if (fm.getFragments().isEmpty() && !isFinishing()) {
                    finish();
                }
            }
        }, false);
        // On recreation the fragment manager restores the pages itself.
        if (savedInstanceState == null) {
            switchDialog(getIntent().getStringExtra(PAGE_TAG), getIntent().getBundleExtra(PAGE_BUNDLE));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 一键登录授权页等外部页面关闭回来, 已经没有页面时结束
        if (paused && getSupportFragmentManager().getFragments().isEmpty()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the last host reports, so moving between hosts does not cancel the login.
        if (--hosts == 0 && AccUtils.isLoginPending()) {
            AccUtils.loginCancel();
        }
    }

    @Override
    public void switchDialog(String tag, Bundle bundle) {
        AccLog.d("账号页面: " + tag);
        // A flag still set when the last host is destroyed becomes a cancel in onDestroy.
        if (AccountPageHandler.LOGIN_PAGES.contains(tag)) {
            AccUtils.setLoginPending();
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        try {
            if ("GUEST_LOGIN".equals(tag) || "CHANNEL_GUEST_LOGIN".equals(tag)) {
                // Guest login lives in a plugin class, so its static login(FragmentActivity,
                // Bundle, FragmentHandleAble) is called by reflection, with this host as both
                // activity and handler.
                Method login = AccountPluginsUtils.getGuest().getDeclaredMethod("login", FragmentActivity.class, Bundle.class,
                        FragmentHandleAble.class);
                login.setAccessible(true);
                login.invoke(null, this, bundle, this);
            } else if ("ONE_KEY_LOGIN".equals(tag)) {
                LoginCommon.getInstance().openOneKeyLogin(this, this);
            } else {
                // 已显示的页面不再加一个, 只更新参数
                Fragment page = getSupportFragmentManager().findFragmentByTag(tag);
                if (page == null) {
                    // Created through the no-argument constructor of the class named in PAGES; an
                    // unknown tag gives a null name and lands in the catch.
                    page = (Fragment) Class.forName(AccountPageHandler.PAGES.get(tag)).newInstance();
                    ((BaseDialogFragment) page).setFragmentHandleAble(this);
                }
                AccUtils.addBeginTransaction(this, page, tag, bundle);
            }
        } catch (Exception e) {
            AccLog.e("账号页面不存在: " + tag + " " + e);
            // A failed switch from a host with no pages closes it rather than leave it open with
            // nothing on it.
            if (getSupportFragmentManager().getFragments().isEmpty()) {
                finish();
            }
        }
    }

    @Override
    public FragmentActivity getHostActivity() {
        return this;
    }
}
