/*
 * Stand-in for the ShanYan one-key login SDK's auth screen (see OneKeyLoginManager): a plain screen with
 * the app's background and custom views, the phone number, the login button and the agreement row.
 */
package com.chuanglan.shanyan_sdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyAuthActivity extends Activity {
    private final OneKeyLoginManager manager = OneKeyLoginManager.getInstance();
    private ShanYanUIConfig config;
    private ImageView checkBox;
    private boolean checked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = manager.config(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        RelativeLayout root = new RelativeLayout(this);
        root.setBackground(config.background);
        for (int i = 0; i < config.customViews.size(); i++) {
            View view = config.customViews.get(i);
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            final ShanYanCustomInterface listener = config.customListeners.get(i);
            if (listener != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(OneKeyAuthActivity.this, v);
                    }
                });
            }
            root.addView(view);
        }

        // The number shown is the one the manager read from the device, and the user can edit it.
        // The real ShanYan auth screen instead shows a masked number fetched from the mobile
        // operator, which the user cannot change.
        final EditText number = new EditText(this);
        number.setId(View.generateViewId());
        number.setInputType(InputType.TYPE_CLASS_PHONE);
        number.setHint("手机号");
        number.setContentDescription("手机号");
        number.setText(manager.phone());
        number.setGravity(Gravity.CENTER);
        number.setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.numberSize);
        number.setTypeface(null, config.numberBold ? Typeface.BOLD : Typeface.NORMAL);
        RelativeLayout.LayoutParams numberParams = new RelativeLayout.LayoutParams(dp(config.loginButtonWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
        numberParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        numberParams.topMargin = dp(config.numberOffsetY);
        root.addView(number, numberParams);

        Button login = new Button(this);
        login.setText(config.loginButtonText);
        login.setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.loginButtonTextSize);
        login.setBackground(config.loginButtonBackground);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checked) {
                    if (config.privacyToast != null) {
                        config.privacyToast.show();
                    }
                    return;
                }
                String phone = number.getText().toString().trim();
                if (phone.isEmpty()) {
                    number.setError("请输入手机号");
                    return;
                }
                // No operator check is made here. Whatever the field holds when the box is ticked
                // goes into the token.
                manager.login(phone);
            }
        });
        RelativeLayout.LayoutParams loginParams = new RelativeLayout.LayoutParams(dp(config.loginButtonWidth), dp(config.loginButtonHeight));
        loginParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        loginParams.topMargin = dp(config.loginButtonOffsetY);
        root.addView(login, loginParams);

        LinearLayout privacy = new LinearLayout(this);
        privacy.setGravity(Gravity.CENTER_VERTICAL);
        checkBox = new ImageView(this);
        checkBox.setContentDescription("同意协议");
        checked = config.privacyState;
        checkBox.setImageDrawable(checked ? config.checkedImage : config.uncheckedImage);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checked = !checked;
                checkBox.setImageDrawable(checked ? config.checkedImage : config.uncheckedImage);
                manager.action(2, checked ? 1 : 0, checked ? "选中协议" : "取消选中协议");
            }
        });
        privacy.addView(checkBox, new LinearLayout.LayoutParams(dp(config.checkBoxWidth), dp(config.checkBoxHeight)));
        privacy.addView(privacyText());
        RelativeLayout.LayoutParams privacyParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        privacyParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        privacyParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        privacyParams.bottomMargin = dp(config.privacyOffsetBottomY);
        root.addView(privacy, privacyParams);

        setContentView(root);
        if (config.dialogWidth > 0) {
            getWindow().setLayout(dp(config.dialogWidth), dp(config.dialogHeight));
        }
        manager.onAuthShown(this);
    }

    /** "start 《one》 sep 《two》 sep 《three》 end"; a click on a name reports its number (1-3). */
    private TextView privacyText() {
        SpannableStringBuilder text = new SpannableStringBuilder(config.privacyText[0]);
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                text.append(config.privacyText[i + 1]);
            }
            final int code = i + 1;
            final String name = config.privacyBracketsHidden ? config.privacyNames[i] : "《" + config.privacyNames[i] + "》";
            int start = text.length();
            text.append(name);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    manager.action(1, code, name);
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    paint.setColor(config.privacyNameColor);
                }
            }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text.append(config.privacyText[4]);
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(config.privacyColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.privacyTextSize);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }

    @Override
    public void onBackPressed() {
        manager.back();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        manager.onAuthClosed(this);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
