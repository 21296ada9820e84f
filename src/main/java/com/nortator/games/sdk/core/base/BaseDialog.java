/*
 * Base for SDK dialogs, built on an Activity with the dl_sdk_core_dialog_style style. onCreate
 * configures the window before any subclass adds content. Views that a subclass wires to
 * customClick reach its onClick through CustomClickListener. mActivity and mContext both hold the
 * same activity passed in.
 */
package com.nortator.games.sdk.core.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nortator.games.sdk.core.utils.CustomClickListener;
import com.nortator.games.sdk.core.utils.NotchUtil;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * SDK 弹窗基类：无标题、透明背景、全屏并隐藏导航栏
 */
public abstract class BaseDialog extends android.app.Dialog implements View.OnClickListener {

    protected Activity mActivity;
    protected Context mContext;

    /** 防连点的点击监听，转给 onClick */
    protected View.OnClickListener customClick = new CustomClickListener() {
        @Override
        protected void onViewClick(View view) {
            BaseDialog.this.onClick(view);
        }
    };

    public BaseDialog(Activity activity) {
        super(activity, ResourcesUtil.getStyle("dl_sdk_core_dialog_style"));
        mActivity = activity;
        mContext = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call comes before
        // super.onCreate and before any setContentView in a subclass.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // getWindow can return null; in that case all window setup is skipped.
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            NotchUtil.hideBottomUIMenu(window);
            NotchUtil.setAndroidP(window);
        }
    }

    protected String getTitle() {
        return "";
    }
}
