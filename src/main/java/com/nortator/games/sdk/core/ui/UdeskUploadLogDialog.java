/*
 * CustomDialog subclass that only narrows setter return types, so chained calls keep this type; it
 * adds no behaviour of its own.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;

/**
 * 客服页面的上传日志弹窗：与 CustomDialog 相同，但不带标题栏
 */
public class UdeskUploadLogDialog extends CustomDialog {

    public UdeskUploadLogDialog(Activity activity) {
        super(activity);
    }

    @Override
    public UdeskUploadLogDialog setMessage(String message) {
        super.setMessage(message);
        return this;
    }

    @Override
    public UdeskUploadLogDialog setLeftClickListener(String text, onLeftClickListener listener) {
        super.setLeftClickListener(text, listener);
        return this;
    }

    /**
     * The two-argument setRightClickListener and setTitle are not overridden, so chaining through
     * them returns CustomDialog.
     */
    @Override
    public UdeskUploadLogDialog setRightClickListener(String text, onRightClickListener listener, boolean dismissOnClick) {
        super.setRightClickListener(text, listener, dismissOnClick);
        return this;
    }
}
