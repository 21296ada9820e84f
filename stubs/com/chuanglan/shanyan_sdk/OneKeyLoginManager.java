/*
 * Stand-in for the ShanYan one-key login SDK (operator phone-number login), which cannot be had here.
 * Init succeeds when an app id is given; the phone pre-fetch succeeds with the device's own number when
 * it can be read. openLoginAuth shows a plain screen (OneKeyAuthActivity) holding what ShanYanUIConfig
 * carries; its login button answers with a token made from the app id and the number on the screen.
 */
package com.chuanglan.shanyan_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private Context context;
    private String appId;
    private String phone;
    private ActionListener actionListener;
    private OpenLoginAuthListener openListener;
    private OneKeyLoginListener loginListener;
    private ShanYanUIConfig portraitConfig;
    private ShanYanUIConfig landscapeConfig;
    private Activity authActivity;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * This stub ignores the timeout. The real SDK applies it to the pre-fetch request.
     */
    public void setTimeOutForPreLogin(int seconds) {
    }

    public void checkProcessesEnable(boolean enable) {
    }

    public void init(Context context, String appId, InitListener listener) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        boolean ok = appId != null && !appId.isEmpty();
        listener.getInitStatus(ok ? 1022 : 1002, answer(ok ? "初始化成功" : "appId为空"));
    }

    public void clearScripCache(Context context) {
        phone = null;
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        if (appId == null || appId.isEmpty()) {
            listener.getPhoneInfoStatus(1023, answer("未初始化"));
            return;
        }
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The number is the device's own line number, or null if reading it is refused. The
            // real SDK gets it from the mobile operator over the network, and the pre-fetch still
            // reports 1022 even when no number is read.
            phone = telephony.getLine1Number();
        } catch (SecurityException e) {
            phone = null;
        }
        listener.getPhoneInfoStatus(1022, answer("预取号成功"));
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    /** The SIM operator the device reports. */
    public String getOperatorInfo(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return new JSONObject().put("operatorName", telephony.getSimOperatorName()).toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        portraitConfig = portrait;
        landscapeConfig = landscape;
    }

    public void openLoginAuth(boolean isFinish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        this.openListener = openListener;
        this.loginListener = loginListener;
        if (appId == null || appId.isEmpty() || portraitConfig == null) {
            openListener.getOpenLoginAuthStatus(1023, answer("未初始化"));
            return;
        }
        context.startActivity(new Intent(context, OneKeyAuthActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void finishAuthActivity() {
        if (authActivity != null) {
            authActivity.finish();
        }
    }

    public void removeAllListener() {
        actionListener = null;
        openListener = null;
        loginListener = null;
    }

    ShanYanUIConfig config(boolean landscape) {
        return landscape && landscapeConfig != null ? landscapeConfig : portraitConfig;
    }

    String phone() {
        return phone;
    }

    void onAuthShown(Activity activity) {
        authActivity = activity;
        if (openListener != null) {
            openListener.getOpenLoginAuthStatus(1000, answer("授权页拉起成功"));
        }
    }

    void onAuthClosed(Activity activity) {
        if (authActivity == activity) {
            authActivity = null;
        }
    }

    void action(int type, int code, String message) {
        if (actionListener != null) {
            actionListener.ActionListner(type, code, message);
        }
    }

    /** The login button: a token made from the app id and the number, for the app's server to check. */
    void login(String number) {
        if (loginListener == null) {
            return;
        }
        // The token here is just the app id and the number, joined by a colon and Base64-encoded,
        // so anyone can build it. The real SDK returns a token issued by the operator service.
        String token = Base64.encodeToString((appId + ":" + number).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
        loginListener.getOneKeyLoginStatus(1000, "{\"token\":" + JSONObject.quote(token) + "}");
    }

    void back() {
        if (loginListener != null) {
            loginListener.getOneKeyLoginStatus(1011, answer("用户点击返回"));
        }
    }

    private static String answer(String message) {
        return "{\"message\":" + JSONObject.quote(message) + "}";
    }
}
