/*
 * Base for SDK dialog fragments. onCreate fixes the style and makes the dialog non-cancelable, and
 * onStart centres the window and sizes it to its content. Views wired to customClick send their
 * clicks through CustomClickListener to the subclass's onClick.
 */
package com.nortator.games.sdk.core.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.nortator.games.sdk.core.utils.CustomClickListener;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * SDK 弹窗 Fragment 基类：无标题、不可取消、居中显示（透明背景来自弹窗样式）
 */
public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener {

    /** 防连点的点击监听，转给 onClick */
    protected View.OnClickListener customClick = new CustomClickListener() {
        @Override
        protected void onViewClick(View view) {
            BaseDialogFragment.this.onClick(view);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which is why it is called in
        // onCreate.
        setStyle(STYLE_NO_TITLE, ResourcesUtil.getStyle("dl_sdk_core_dialog_style"));
        setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Covers the case where the fragment has no dialog, or its dialog has no window; nothing
        // is resized then.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        // Runs after super.onStart has shown the dialog, so it replaces the window's size with
        // wrap-content in both directions.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected String getTitle() {
        return "";
    }
}
