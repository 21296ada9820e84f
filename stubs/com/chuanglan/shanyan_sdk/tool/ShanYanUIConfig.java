/*
 * Stand-in for the ShanYan one-key login SDK's auth screen settings (see OneKeyLoginManager). The
 * settings the stand-in's plain screen shows are kept; layout fine-tuning it does not do is accepted
 * and dropped.
 */
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.List;

public class ShanYanUIConfig {
    public int dialogWidth;
    public int dialogHeight;
    public Drawable background;
    public final List<View> customViews = new ArrayList<>();
    public final List<ShanYanCustomInterface> customListeners = new ArrayList<>();
    public boolean privacyState;
    public int numberOffsetY;
    public boolean numberBold;
    public int numberSize;
    public Toast privacyToast;
    public int loginButtonOffsetY;
    public int loginButtonWidth;
    public int loginButtonHeight;
    public String loginButtonText;
    public int loginButtonTextSize;
    public Drawable loginButtonBackground;
    public Drawable checkedImage;
    public Drawable uncheckedImage;
    public int checkBoxWidth;
    public int checkBoxHeight;
    public int privacyOffsetBottomY;
    public int privacyTextSize;
    public boolean privacyBracketsHidden;
    public int privacyColor;
    public int privacyNameColor;
    public String[] privacyText = new String[5];
    public final String[] privacyNames = new String[3];

    public static class Builder {
        private final ShanYanUIConfig config = new ShanYanUIConfig();

        /**
         * The offsets and the bottom flag are ignored and only the size is kept, or zero when not
         * a dialog; the ShanYan SDK also places the dialog by them.
         */
        public Builder setDialogTheme(boolean isDialog, int width, int height, int offsetX, int offsetY, boolean isBottom) {
            config.dialogWidth = isDialog ? width : 0;
            config.dialogHeight = isDialog ? height : 0;
            return this;
        }

        public Builder setAuthBGImgPath(Drawable drawable) {
            config.background = drawable;
            return this;
        }

        /**
         * isFinish and type are dropped, so a click on the view never closes the auth screen here,
         * unlike the ShanYan SDK, where isFinish does.
         */
        public Builder addCustomView(View view, boolean isFinish, boolean type, ShanYanCustomInterface listener) {
            config.customViews.add(view);
            config.customListeners.add(listener);
            return this;
        }

        /**
         * This setter and the other empty ones below keep nothing, while the ShanYan SDK applies
         * each of them to its auth screen.
         */
        public Builder setAuthNavHidden(boolean hidden) {
            return this;
        }

        public Builder setPrivacyActivityEnabled(boolean enabled) {
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            config.privacyState = checked;
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            config.numberOffsetY = offsetY;
            return this;
        }

        public Builder setNumberBold(boolean bold) {
            config.numberBold = bold;
            return this;
        }

        public Builder setNumberSize(int size) {
            config.numberSize = size;
            return this;
        }

        public Builder setSloganOffsetY(int offsetY) {
            return this;
        }

        public Builder setSloganTextSize(int size) {
            return this;
        }

        public Builder setPrivacyCustomToast(Toast toast) {
            config.privacyToast = toast;
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            config.loginButtonOffsetY = offsetY;
            return this;
        }

        public Builder setTextSizeIsdp(boolean isDp) {
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            config.loginButtonWidth = width;
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            config.loginButtonHeight = height;
            return this;
        }

        public Builder setLoadingView(View view) {
            return this;
        }

        public Builder setLogBtnText(String text) {
            config.loginButtonText = text;
            return this;
        }

        public Builder setLogBtnTextSize(int size) {
            config.loginButtonTextSize = size;
            return this;
        }

        public Builder setLogBtnImgPath(Drawable drawable) {
            config.loginButtonBackground = drawable;
            return this;
        }

        public Builder setCheckedImgPath(Drawable drawable) {
            config.checkedImage = drawable;
            return this;
        }

        public Builder setUncheckedImgPath(Drawable drawable) {
            config.uncheckedImage = drawable;
            return this;
        }

        public Builder setCheckBoxWH(int width, int height) {
            config.checkBoxWidth = width;
            config.checkBoxHeight = height;
            return this;
        }

        public Builder setCheckBoxMargin(int left, int top, int right, int bottom) {
            return this;
        }

        public Builder setPrivacyOffsetX(int offsetX) {
            return this;
        }

        public Builder setcheckBoxOffsetXY(int offsetX, int offsetY) {
            return this;
        }

        public Builder setPrivacyOffsetBottomY(int offsetY) {
            config.privacyOffsetBottomY = offsetY;
            return this;
        }

        public Builder setPrivacyOffsetGravityLeft(boolean left) {
            return this;
        }

        public Builder setPrivacyTextSize(int size) {
            config.privacyTextSize = size;
            return this;
        }

        public Builder setPrivacySmhHidden(boolean hidden) {
            config.privacyBracketsHidden = hidden;
            return this;
        }

        public Builder setOperatorPrivacyAtLast(boolean atLast) {
            return this;
        }

        public Builder setAppPrivacyColor(int textColor, int nameColor) {
            config.privacyColor = textColor;
            config.privacyNameColor = nameColor;
            return this;
        }

        public Builder setPrivacyText(String start, String first, String second, String third, String end) {
            config.privacyText = new String[]{start, first, second, third, end};
            return this;
        }

        /**
         * The url is dropped, so only the name is kept; the ShanYan SDK opens this url when the
         * name is tapped.
         */
        public Builder setAppPrivacyOne(String name, String url) {
            config.privacyNames[0] = name;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            config.privacyNames[1] = name;
            return this;
        }

        public Builder setAppPrivacyThree(String name, String url) {
            config.privacyNames[2] = name;
            return this;
        }

        public ShanYanUIConfig build() {
            return config;
        }
    }
}
