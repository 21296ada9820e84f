/*
 * Shows the guest login screen in a host activity. It reuses a fragment already registered under
 * the GUEST_LOGIN tag or creates a new GuestLoginFragment, attaches the caller's handler, and adds
 * the fragment through AccUtils with an argument bundle that is never null.
 */
package com.nortator.games.sdk.guestlogin;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.guestlogin.ui.GuestLoginFragment;

class GuestPlugin {

    private static void login(FragmentActivity activity, Bundle bundle, final FragmentHandleAble handleAble) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment guestLoginFragment = fragmentManager.findFragmentByTag("GUEST_LOGIN");
        // GuestLoginFragment reads getArguments() without null checks, so a missing bundle is
        // replaced by an empty one here.
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (guestLoginFragment == null) {
            guestLoginFragment = new GuestLoginFragment();
        }
        // A fragment found by tag is only typed as Fragment, so the handler is set only when it is
        // a BaseDialogFragment.
        if (guestLoginFragment instanceof BaseDialogFragment) {
            ((BaseDialogFragment) guestLoginFragment).setFragmentHandleAble(handleAble);
        }
        AccUtils.addBeginTransaction(activity, guestLoginFragment, "GUEST_LOGIN", bundle);
    }

}
