/*
 * CustomDialog whose constructor adds only a right button with no listener, so tapping it just
 * dismisses the dialog.
 */
package com.nortator.games.sdk.core.ui.fragment;

import android.app.Activity;

import com.nortator.games.sdk.core.ui.CustomDialog;

/**
 * 提示弹窗：标题、消息和一个“确定”按钮
 */
public class TipFragment extends CustomDialog {

    public TipFragment(Activity activity) {
        super(activity);
        setRightClickListener("确定", null);
    }

    @Override
    public TipFragment setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    /**
     * Returns TipFragment, so setTitle(...).setMessage(...) chains keep the subtype.
     */
    @Override
    public TipFragment setMessage(String message) {
        super.setMessage(message);
        return this;
    }
}
