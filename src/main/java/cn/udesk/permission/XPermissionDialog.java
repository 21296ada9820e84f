/*
 * Shows a non-cancelable dialog with a message and agree or disagree buttons, and reports the
 * choice through DismissCallback. Callers chain setMessage and setCallback and then call show. The
 * first show runs onCreate, which inflates the layout by resource name and reads the stored
 * message once. show then sizes and centres the window.
 */
package cn.udesk.permission;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.udesk.R;
import cn.udesk.UdeskUtil;

import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 授权弹窗
 */
public class XPermissionDialog extends Dialog {

    /**
     * Each dialog keeps its own activity, message and callback, and lets them go with itself.
     */
    private Activity mActivity;
    /**
     * Starts empty, so the layout's own text stays unless setMessage supplied one. Only onCreate
     * reads it, so setMessage after the first show has no effect.
     */
    private String tipText ="";
    private DismissCallback callback;
    private TextView messageTV;

    public XPermissionDialog(Activity activity) {
        super(activity, R.style.dl_sdk_service_dialog_style);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before content is set, and fullscreen is flagged
        // before super.onCreate so the window starts without the status bar.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (this.getWindow() != null) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);

        if (this.getWindow() != null) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            UdeskUtil.hideBottomUIMenu(this.getWindow());
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // With both cancel paths off, back presses and outside taps do nothing. Only the two
        // buttons close it with a callback.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(View.inflate(mActivity, ResourcesUtil.getLayout(mActivity, "dl_sdk_service_dialog"), null));
        messageTV = findViewById(ResourcesUtil.getId("dl_service_dialog_message"));
        if (!TextUtils.isEmpty(tipText)) {
            messageTV.setText(tipText);
        }
        findViewById(ResourcesUtil.getId("dl_sdk_service_dialog_disagree"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is already dismissed when the callback runs.
                        dismiss();
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                });

        findViewById(ResourcesUtil.getId("dl_sdk_service_dialog_agree"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }
                });
    }

    @Override
    public void show() {
        // Sizes are set after super.show because the first show builds the content: 380 by 270 dp
        // on tablets, 300 by 242 dp on phones.
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                if (UdeskUtil.isPad(getContext())) {
                    layoutParams.width = (int) UdeskUtil.dip2px(getContext(), 380);
                    layoutParams.height = (int) UdeskUtil.dip2px(getContext(), 270);
                } else {
                    layoutParams.width = (int) UdeskUtil.dip2px(getContext(), 300);
                    layoutParams.height = (int) UdeskUtil.dip2px(getContext(), 242);
                }
                layoutParams.gravity = Gravity.CENTER;
                window.setAttributes(layoutParams);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        UdeskUtil.setAndroidP(getWindow());
    }

    /**
     * Null or empty input is stored as an empty string; returns this for chaining.
     */
    public XPermissionDialog setMessage(String message) {
        tipText = message;
        if (TextUtils.isEmpty(tipText))
            tipText ="";
        return this;
    }

    public XPermissionDialog setCallback(DismissCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * onResult gets true for agree and false for disagree.
     */
    public interface DismissCallback {
        void onResult(boolean result);
    }
}
