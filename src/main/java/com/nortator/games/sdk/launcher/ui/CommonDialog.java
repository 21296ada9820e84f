/*
 * Launcher dialog with content text, a positive button, an optional negative button and an
 * optional close button, built through Builder. onCreate fills the layout from values fixed at
 * construction. Each button dismisses the dialog before calling the listener, while the close
 * button only dismisses it. Subclasses pass content as a CharSequence so clickable spans survive;
 * Builder accepts only plain strings.
 */
package com.nortator.games.sdk.launcher.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.nortator.games.sdk.launcher.R;

/**
 * 启动模块的通用弹窗：内容、确定按钮、可隐藏的取消按钮和关闭按钮
 */
public class CommonDialog extends Dialog {
    /**
     * A CharSequence rather than a String, so spans such as links are kept when the text is set on
     * the view.
     */
    private final CharSequence content;
    private final String positiveText;
    private final String negativeText;
    private final boolean isShowClose;
    private final OnCommonClickListener listener;

    /**
     * Protected, so dialogs are created through Builder or a subclass. listener may be null, in
     * which case the buttons only dismiss the dialog.
     */
    protected CommonDialog(Activity activity, CharSequence content, String positiveText, String negativeText,
                           boolean isShowClose, OnCommonClickListener listener) {
        super(activity, R.style.dl_sdk_launcher_dialog_style);
        this.content = content;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.isShowClose = isShowClose;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_sdk_launcher_common_dialog);
        TextView contentView = findViewById(R.id.dl_sdk_launcher_common_content);
        contentView.setText(content);
        // 内容中的协议链接可点击
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        TextView positive = findViewById(R.id.dl_sdk_launcher_common_positive);
        positive.setText(positiveText);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In both buttons the dialog is dismissed before the listener is called.
                dismiss();
                if (listener != null) {
                    listener.onClickPositionBtn();
                }
            }
        });

        TextView negative = findViewById(R.id.dl_sdk_launcher_common_negative);
        // 取消按钮文字为空时只显示一个按钮
        if (TextUtils.isEmpty(negativeText)) {
            negative.setVisibility(View.GONE);
        } else {
            negative.setText(negativeText);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onClickNegativeBtn();
                    }
                }
            });
        }

        View close = findViewById(R.id.dl_sdk_launcher_common_close);
        close.setVisibility(isShowClose ? View.VISIBLE : View.GONE);
        // The handler is attached even when the button is hidden, but a GONE view cannot be
        // clicked. Closing calls neither listener method.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Callbacks for the two buttons; the close button has no callback.
     */
    public interface OnCommonClickListener {
        void onClickPositionBtn();

        void onClickNegativeBtn();
    }

    /**
     * Collects the dialog settings. Unset fields stay null or false, so without setNegativeText
     * only the positive button shows, and without setIsShowClose the close button stays hidden.
     */
    public static class Builder {
        private final Activity activity;
        private String content;
        private String positiveText;
        private String negativeText;
        private boolean isShowClose;
        private OnCommonClickListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setIsShowClose(boolean isShowClose) {
            this.isShowClose = isShowClose;
            return this;
        }

        public Builder setOnClickListener(OnCommonClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call creates a new dialog from the current values, so the builder can be reused.
         */
        public CommonDialog build() {
            return new CommonDialog(activity, content, positiveText, negativeText, isShowClose, listener);
        }
    }
}
