/*
 * Base activity that sets no-title and fullscreen on its window and runs the NotchUtil window
 * helpers, all before super.onCreate. Subclasses therefore get an already configured window when
 * they set their content.
 */
package com.nortator.games.sdk.core.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.nortator.games.sdk.core.utils.NotchUtil;

/**
 * SDK 页面基类：无标题、全屏、隐藏导航栏；方向由 manifest 指定
 */
public class BaseLandActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        NotchUtil.hideBottomUIMenu(getWindow());
        NotchUtil.setAndroidP(getWindow());
        super.onCreate(savedInstanceState);
    }
}
