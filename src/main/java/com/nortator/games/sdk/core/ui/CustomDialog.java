/*
 * Generic prompt dialog whose setters only record title, message, gravity, button texts and
 * listeners; onCreate reads these fields when the dialog is first shown, so values set after that
 * are not applied to its views. A button with empty text is hidden and gets no click listener, and
 * an empty title hides the title bar. onClick tells the two buttons apart by resource id,
 * dismissing before or, for the right button optionally, without closing, then calling the
 * listener.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.nortator.games.sdk.core.base.BaseDialog;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 通用提示弹窗：标题、消息、左右两个按钮；没有文字的按钮不显示，没有标题时不显示标题栏
 */
public class CustomDialog extends BaseDialog {

    /**
     * Empty rather than null, so a dialog without setTitle hides the title bar and shows an empty
     * message.
     */
    private String title = "";
    private String message = "";
    /**
     * The default places the message at the start edge, vertically centred; setMessage(message,
     * gravity) overrides it.
     */
    private int messageGravity = Gravity.START | Gravity.CENTER_VERTICAL;
    private String leftText;
    private String rightText;
    private onLeftClickListener leftClickListener;
    private onRightClickListener rightClickListener;
    /**
     * Defaults to true, so the two-argument setRightClickListener closes the dialog on click.
     */
    private boolean rightDismiss = true;
    /**
     * Read only in onCreate, so setAddAnimation must be called before the dialog is first shown.
     */
    private boolean addAnimation = true;

    public CustomDialog(Activity activity) {
        super(activity);
    }

    public interface onLeftClickListener {
        void onClick();
    }

    public interface onRightClickListener {
        void onClick();
    }

    public CustomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CustomDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CustomDialog setMessage(String message, int gravity) {
        this.message = message;
        this.messageGravity = gravity;
        return this;
    }

    /**
     * 左按钮：先关闭弹窗再回调
     */
    public CustomDialog setLeftClickListener(String text, onLeftClickListener listener) {
        this.leftText = text;
        this.leftClickListener = listener;
        return this;
    }

    public CustomDialog setRightClickListener(String text, onRightClickListener listener) {
        return setRightClickListener(text, listener, true);
    }

    /**
     * @param dismissOnClick false 时点击右按钮弹窗保持显示，由调用方关闭
     */
    public CustomDialog setRightClickListener(String text, onRightClickListener listener, boolean dismissOnClick) {
        this.rightText = text;
        this.rightClickListener = listener;
        this.rightDismiss = dismissOnClick;
        return this;
    }

    /**
     * 是否播放弹窗显示/关闭动画
     */
    public void setAddAnimation(boolean addAnimation) {
        this.addAnimation = addAnimation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, ResourcesUtil.getLayout(mContext, "dl_sdk_core_custom_dialog"), null);
        setContentView(view);
        // Neither Back nor an outside touch closes the dialog, so the user has to press a button.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            // 0 turns window animations off; otherwise the platform Animation_Dialog style is
            // used.
            getWindow().setWindowAnimations(addAnimation ? android.R.style.Animation_Dialog : 0);
        }

        // Back and close buttons are hidden (showBack false, hideClose true); the title text is
        // set even when empty.
        TitleUtils.getInstance().init(view, false, true, title, customClick);
        // TextUtils.isEmpty covers both null and '', so either one hides the whole title bar
        // layout.
        if (TextUtils.isEmpty(title)) {
            view.findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_layout")).setVisibility(View.GONE);
        }
        TextView messageView = view.findViewById(ResourcesUtil.getId("dl_sdk_core_custom_dialog_message"));
        messageView.setText(message);
        messageView.setGravity(messageGravity);
        initButton(view.findViewById(ResourcesUtil.getId("dl_sdk_core_custom_dialog_left")), leftText);
        initButton(view.findViewById(ResourcesUtil.getId("dl_sdk_core_custom_dialog_right")), rightText);
    }

    /**
     * Null or empty text hides the button without a listener; e.g. no left text leaves only the
     * right button visible.
     */
    private void initButton(TextView button, String text) {
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(customClick);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by resource name on each click; any other id, such as a title bar
        // view's, matches neither branch and does nothing.
        if (v.getId() == ResourcesUtil.getId("dl_sdk_core_custom_dialog_left")) {
            // Left always dismisses first, so its listener runs after the dialog has closed and
            // may open another one.
            dismiss();
            if (leftClickListener != null) {
                leftClickListener.onClick();
            }
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_core_custom_dialog_right")) {
            // With dismissOnClick false the dialog stays up, and the listener or caller must close
            // it.
            if (rightDismiss) {
                dismiss();
            }
            if (rightClickListener != null) {
                rightClickListener.onClick();
            }
        }
    }
}
