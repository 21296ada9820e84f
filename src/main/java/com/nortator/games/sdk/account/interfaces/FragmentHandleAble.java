/*
 * LoginCommon calls switchDialog with the tag LANDING and a null bundle when one-key login fails.
 */
package com.nortator.games.sdk.account.interfaces;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * 账号页面的宿主: 按标签切换页面.
 */
public interface FragmentHandleAble {

    void switchDialog(String tag, Bundle bundle);

    FragmentActivity getHostActivity();
}
