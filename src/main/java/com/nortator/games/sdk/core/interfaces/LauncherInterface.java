/*
 * Operations on the launcher component. PlatformSdk.launcher() supplies an implementation that
 * calls the component by reflection and only logs when a call fails.
 */
package com.nortator.games.sdk.core.interfaces;

import android.app.Activity;

/**
 * 启动页组件的代理
 */
public interface LauncherInterface {

    void startWebView(Activity activity, String url);

    void showPrivacyAgreement(Activity activity);

    void showPrivacyGuide(Activity activity);

    void showPrivacyGuideChildren(Activity activity);
}
