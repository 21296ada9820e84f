/*
 * Abstract clickable span whose underline is fixed per instance; subclasses implement onClick.
 */
package com.nortator.games.sdk.core.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 可点击文字，是否带下划线由构造参数决定，颜色由调用方另设
 */
public abstract class LinkLineClickSpan extends ClickableSpan {
    private final boolean isShowLine;

    public LinkLineClickSpan(boolean isShowLine) {
        this.isShowLine = isShowLine;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(isShowLine);
    }
}
