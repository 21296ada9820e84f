/*
 * Runs the carrier one-key phone login flow. init registers the app with the login manager and
 * then pre-fetches the phone number, and isInit turns true only when both steps report 1022;
 * openLoginAuth refuses to run until then. The single shared instance keeps the activity, the
 * fragment handler, the screen ratio and the retry counter between these calls. Clicks on the auth
 * page go through customClick, which either closes the page or switches to common, WeChat or guest
 * login and then closes it. A successful one-key login passes its token to the real-name
 * verification request, and error codes are sorted into toast messages by handleErrorCode.
 */
package com.nortator.games.sdk.commonlogin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.plugins.LoginWeChat;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.commonlogin.network.CommonNetwork;
import com.nortator.games.sdk.commonutils.manager.AppMonitorManager;
import com.nortator.games.sdk.core.autosize.AutoSizeConfig;
import com.nortator.games.sdk.core.autosize.utils.AutoScreenUtils;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.CustomClickListener;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLogin {
    /**
     * Threshold on the long-side/short-side screen ratio. At or above it the taller dialog sizes
     * and the regular other-login layout are used; below it the compact sizes and the fold layout
     * are used.
     */
    public static final float FOLD_SCALE = 1.4f;
    /**
     * Density the auth page is built with. openLoginAuth forces it to the initial density from
     * AutoSizeConfig.
     */
    private float currentDensity;
    private boolean mIsInit = false;
    private Activity mAppActivity;
    private FragmentHandleAble mFragmentHandleAble;
    /**
     * Ratio of the longer screen side to the shorter one, so it is never below 1 once measured. It
     * is only measured in vertical configuration, so otherwise the last value stays, starting at
     * 1.8.
     */
    private float scale = 1.8f;
    private OneKeyInitCallback mInitCallback;

    /**
     * Counts failed open attempts on the auth page. It is reset to 0 when the page opens or a
     * login succeeds.
     */
    private int failureTime = 0;
    private static class SingleHolder {
        private static OneKeyLogin INSTANCE = new OneKeyLogin();
    }

    /**
     * The lazy holder calls this while its INSTANCE field is still null, so the first construction
     * passes. Any later construction, such as through reflection, finds the existing instance and
     * throws.
     */
    private OneKeyLogin() {
        if (OneKeyLogin.getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 Account 对象!");
        }
    }

    /**
     * The holder class is first initialised on this call, so the instance is created lazily. The
     * class loader serialises that creation.
     */
    public static OneKeyLogin getInstance() {
        return SingleHolder.INSTANCE;
    }


    /**
     * 判断是否初始化成功
     *
     * @return true 初始化成功 false 初始化失败
     */
    public boolean isInit() {
        return mIsInit;
    }

    /**
     * The callback is stored in a field before the manager's init, because both the init listener
     * and the pre-fetch listener report through it asynchronously. A null activity returns without
     * calling either callback method.
     */
    public void init(final Activity activity, final OneKeyInitCallback callback) {
        if (activity == null) {
            AccLog.e("一键登录初始化异常 activity is null");
            return;
        }
        mInitCallback = callback;
        //设置预取号超时时间
        OneKeyLoginManager.getInstance().setTimeOutForPreLogin(6);
        OneKeyLoginManager.getInstance().checkProcessesEnable(false);
        mAppActivity = activity;
        AccLog.d("一键登录初始化开始");
        OneKeyLoginManager.getInstance().init(activity, PlatformSdk.config().getConfigStringValue("dl_sdk_shanyan_appid"),
                new InitListener() {
                    @Override
                    public void getInitStatus(int code, String result) {
                        AccLog.d("一键登录初始化结果 code: " + code + "  result: " + result);
                        // The cached phone-number result is cleared on every init result, so the
                        // following pre-fetch gets a fresh number instead of a stale one.
                        OneKeyLoginManager.getInstance().clearScripCache(activity.getApplicationContext());
                        // Pre-fetching the number happens only after a successful init. A failed
                        // init reports onInitFailure with the manager's own code and message.
                        if (code == INIT_SUCCESS_CODE) {
                            //预加载
                            OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                                @Override
                                public void getPhoneInfoStatus(int code, String result) {
                                    AccLog.d("一键登录预加载 code: " + code + "  result: " + result);
                                    // The pre-fetch also signals success with 1022, the same value
                                    // as INIT_SUCCESS_CODE. Any other code sets mIsInit to false,
                                    // so a later openLoginAuth fails fast with -100.
                                    if (code == 1022) {
                                        mIsInit = true;
                                        if (mInitCallback != null) {
                                            mInitCallback.onInitSuccess();
                                        }
                                    } else {
                                        mIsInit = false;
                                        if (mInitCallback != null) {
                                            mInitCallback.onInitFailure(code, result);
                                        }
                                    }
                                }
                            });
                        } else {
                            mIsInit = false;
                            if (mInitCallback != null) {
                                mInitCallback.onInitFailure(code, result);
                            }
                        }
                    }
                });

    }

    /**
     * AUTH_LOGIN_SUCCESS_CODE and OPEN_AUTH_SUCCESS_CODE are both 1000. They are told apart only
     * by which listener receives them: the login listener or the open-page listener.
     */
    public static final int AUTH_LOGIN_SUCCESS_CODE = 1000; //一键登录成功
    public static final int AUTH_LOGIN_BACK_CODE = 1011;  //授权页点击返回，需关闭一键登录界面
    public static final int INIT_SUCCESS_CODE = 1022;  //初始化成功
    public static final int OPEN_AUTH_ING = 1024;  //授权页打开中
    public static final int OPEN_AUTH_SUCCESS_CODE = 1000;  //授权页状态打开成功
    /**
     * Codes for which handleErrorCode shows the poor-network toast.
     */
    public static final int[] ERROR_CODE_NETWORK_STATUS = {
            1001,
            1002,
            1003,
            1005,
            1007,
            1008,
            1014,
            1023,
            1032,
            2003,
    };

    /**
     * Codes for which handleErrorCode shows nothing. This includes the init-success, back-pressed
     * and page-opening codes, which can reach the error path without being real errors.
     */
    public static final int[] ERROR_CODE_NO_HANDLE = { 1004, 1006, 1016, INIT_SUCCESS_CODE, AUTH_LOGIN_BACK_CODE, OPEN_AUTH_ING};
    public static final int[] ERROR_CODE_OPERATE_FREQUENT = { 1031};

    /**
     * 打开授权页
     */
    public void openLoginAuth(final Activity activity, final FragmentHandleAble fragmentHandleAble, final OneKeyOpenLoginCallback openLoginCallback) {
        // Opening requires a completed init. Otherwise the caller gets onOpenLoginFailure with
        // -100, and nothing on the auth page is touched.
        if (!isInit() || activity == null) {
            AccLog.e("一键登录初始化异常，重新初始化 activity" + activity);
            if (openLoginCallback != null) {
                openLoginCallback.onOpenLoginFailure(-100, "初始化失败");
            }
            return;
        }
        //设置协议栏点击事件监听
        OneKeyLoginManager.getInstance().setActionListener(new ActionListener() {
            @Override
            public void ActionListner(int type, int code, String message) {
                // The listener is registered again on each open, because logoutOneKeyLogin calls
                // removeAllListener when the page closes.
                AccLog.d("点击事件监听 type: " + type + " code: " + code + " message: " + message);
                // Type 2 is a checkbox toggle, where code 1 means ticked. The state is written to
                // the static flag and to both stored preferences, so the login buttons in
                // customClick see the same consent.
                if (type == 2) {  //勾选框状态变化
                    Account.isOneKeyCheckbox = code == 1;
                    AccSharedUtils.setCheckboxState(activity, code == 1);
                    PlatformSharedUtils.setPrivacyIsAgree(activity, code == 1);
                } else if (type == 1) {  //协议点击
                    switch (code) {
                        case 0:
                            //当前点击运营商协议的监听
                            String operatorInfo = OneKeyLoginManager.getInstance().getOperatorInfo(activity.getApplicationContext());
                            try {
                                // A missing or malformed operator info string ends in the
                                // JSONException branch, which only logs it, so no web view opens.
                                JSONObject jsonObject = new JSONObject(operatorInfo);
                                String protocolUrl = jsonObject.optString("protocolUrl");
                                PlatformSdk.launcher().startWebView(AutoSizeConfig.getInstance().getTopActivity(), protocolUrl);
                            } catch (JSONException e) {
                                AccLog.e("解析运营厂商协议异常" + operatorInfo);
                            }
                            break;
                        case 1:  //隐私栏协议一名称
                            PlatformSdk.launcher().showPrivacyAgreement(AutoSizeConfig.getInstance().getTopActivity());
                            break;
                        case 2:  //隐私栏协议二名称
                            PlatformSdk.launcher().showPrivacyGuide(AutoSizeConfig.getInstance().getTopActivity());
                            break;
                        case 3:  //隐私栏协议3名称
                            PlatformSdk.launcher().showPrivacyGuideChildren(AutoSizeConfig.getInstance().getTopActivity());
                            break;
                    }
                }
            }
        });
        // If consent was not given in this process, both stored consent flags are reset to false.
        // setPrivacyState then starts the page unticked even if an earlier run had saved a tick.
        if (!Account.isOneKeyCheckbox) {
            AccSharedUtils.setCheckboxState(activity, false);
            PlatformSharedUtils.setPrivacyIsAgree(activity, false);
        }
        mFragmentHandleAble = fragmentHandleAble;

        // Example: 800 by 360 gives a scale of 2.22. That is at least FOLD_SCALE, so the taller
        // sizes are used. A 600 by 500 screen gives 1.2, which picks the fold layout.
        if (PlatformSdk.config().isVertical()) {
            float widthDp = PlatformUtils.getScreenWidthSize(activity);
            float heightDp = PlatformUtils.getScreenHeightSize(activity);
            if (widthDp > heightDp) { //横屏
                scale = widthDp / heightDp;
            } else {
                scale = heightDp / widthDp;
            }
            AccLog.i("手机屏幕宽高比例 : " + scale + " ,width= " + widthDp + " ,height= " + heightDp);
        }
        currentDensity = activity.getResources().getDisplayMetrics().density;
        // This writes into the activity's shared DisplayMetrics, so the change also affects other
        // views of that activity. It keeps the page's dp sizes consistent with dip2px, which
        // always uses the initial density.
        if (currentDensity != AutoSizeConfig.getInstance().getInitDensity()) {
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            displayMetrics.density = AutoSizeConfig.getInstance().getInitDensity();
            currentDensity = displayMetrics.density;
            AccLog.d("设置后的屏幕密度: " + currentDensity);
        }
        // The theme has to be set before openLoginAuth, because the page is built from it when it
        // opens. getLoginConfig reads scale, so scale must be updated first.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(getLoginConfig(activity, PlatformSdk.config().isVertical()), null);
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                AccLog.d("授权状态 code: " + code + " result: " + result + " failureTime: " + failureTime);
                // 1024 means the page is still opening. It is only logged and does not count as a
                // failure.
                if (code == OPEN_AUTH_SUCCESS_CODE || code == OPEN_AUTH_ING) {
                    if (code == OPEN_AUTH_SUCCESS_CODE) {
                        failureTime = 0;
                        if (openLoginCallback != null) {
                            openLoginCallback.onOpenLoginSuccess();
                        }
                    } else {
                        PlatformLog.i("打开授权页进行中，请稍后重试");
                    }
                } else {
                    // This is a post-increment. Failures with counts 0, 1 and 2 only show a toast
                    // through handleErrorCode. The fourth failure (count 3, then 4) clears mIsInit
                    // and reports onOpenLoginFailure, and every failure after that does the same
                    // until the count is reset.
                    if (failureTime++ >= 3) {
                        mIsInit = false;
                        if (openLoginCallback != null) {
                            openLoginCallback.onOpenLoginFailure(code, result);
                        }
                    } else {
                        handleErrorCode(code, result);
                    }
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(final int code, final String result) {
                try {
                    AccLog.d("一键登录回调 code: " + code + " result: " + result);
                    // Without a network, any login result, success included, only shows the
                    // network toast and leaves the page open.
                    if (!HttpUtils.isNetworkConnected(activity)) {
                        showToast(AutoSizeConfig.getInstance().getTopActivity(), ErrorResult.NETWORK_EXCEPTION.getMessage());
                        return;
                    }
                    if (code == AUTH_LOGIN_SUCCESS_CODE) {
                        try {
                            failureTime = 0;
                            // The result is a JSON string, and its token field is what the server
                            // verifies. A parse failure closes the page without a request.
                            JSONObject contentObject = new JSONObject(result);
                            String token = contentObject.optString("token");
                            // The auth page and its listeners are removed before the verification
                            // request, so the real-name flow takes over the screen.
                            logoutOneKeyLogin();
                            CommonNetwork.getInstance().verifyRealNameStatus(activity, token, fragmentHandleAble, new OnRequestCallback<String>() {
                                @Override
                                public void onRequestSuccess(String openId, Bundle bundle) {
                                }

                                @Override
                                public void onRequestFailed(int errorCode, String message) {

                                }

                            }, new OnRequestCallback<LoginBean>() {
                                @Override
                                public void onRequestSuccess(LoginBean loginUser, Bundle bundle) {

                                }

                                @Override
                                public void onRequestFailed(int errorCode, String message) {
                                    AccLog.d("一键登录 result: " + result);
                                }
                            });
                        } catch (JSONException e) {
                            AccLog.e("一键登录解析token异常： " + e);
                            logoutOneKeyLogin();
                        }
                    } else if (code == AUTH_LOGIN_BACK_CODE) {
                        logoutOneKeyLogin();
                    } else {
                        // Any other code, such as a network error, shows a toast through
                        // handleErrorCode and leaves the page open.
                        handleErrorCode(code, result);
                    }
                } catch (Exception e) {
                    // Exceptions thrown inside the callback, such as from the toast or the
                    // request, are caught here and close the page.
                    AccLog.e("一键登录回调异常： " + e);
                    logoutOneKeyLogin();
                }
            }
        });

    }

    /**
     * The order of the checks decides the message: network codes first, then frequency limits,
     * then codes that are ignored. Anything else reads innerCode from the result JSON. Example: a
     * result of {"innerCode":5} shows the unknown-error text with [5]. A result that is not JSON
     * shows the text without a code.
     */
    private void handleErrorCode(int code, String result) {
        // The activity is used only as a marker here. It stays null until init has run with a
        // non-null activity, and the toasts go to the top activity instead.
        if (mAppActivity == null) {
            AccLog.e("handleErrorCode-> mAppActivity is null");
            return;
        }
        if (containsCode(ERROR_CODE_NETWORK_STATUS, code)) {
            showToast(AutoSizeConfig.getInstance().getTopActivity(), "您当前网络状态不佳，请稍后重试");
        } else if (containsCode(ERROR_CODE_OPERATE_FREQUENT, code)) {
            showToast(AutoSizeConfig.getInstance().getTopActivity(), "操作过于频繁，请稍后再试");
        } else if (containsCode(ERROR_CODE_NO_HANDLE, code)) {
        } else {
            try {
                JSONObject contentObject = new JSONObject(result);
                int innerCode = contentObject.getInt("innerCode");
                showToast(AutoSizeConfig.getInstance().getTopActivity(), "发生未知错误：[" + innerCode + "]，请联系人工客服");
            } catch (JSONException e) {
                AccLog.e("解析innerCode 异常： " + e);
                showToast(AutoSizeConfig.getInstance().getTopActivity(), "发生未知错误，请联系人工客服");
            }
        }
    }

    /**
     * Linear scan. An empty array returns false.
     */
    private boolean containsCode(int[] array, int code) {
        for (int value : array) {
            if (value == code) {
                return true;
            }
        }
        return false;
    }

    /**
     * 关闭一键登录授权页面
     */
    public void logoutOneKeyLogin() {
        // Closes the page and then removes every listener. This is why openLoginAuth registers the
        // action listener again on each open.
        OneKeyLoginManager.getInstance().finishAuthActivity();  //关闭授权页面
        OneKeyLoginManager.getInstance().removeAllListener();  //移除所有监听
    }

    /**
     * Builds the theme from two fixed size sets in dp: taller sizes for vertical screens with
     * scale at least FOLD_SCALE, compact sizes otherwise. Vertical offsets are measured from the
     * dialog top. The phone number sits at headerHeight plus 15, for example 39 + 15 = 54.
     */
    private ShanYanUIConfig getLoginConfig(Activity activity, boolean vertical) {
        int headerHeight, bodyHeight, buttonHeight, contentHeight, privacyBottom, checkTop, buttonTop, otherTop;
        int titleSize, phoneSize, sloganSize, buttonSize;
        int dialogWidth, buttonWidth;

        if (vertical && scale >= FOLD_SCALE) {
            headerHeight = 39;
            bodyHeight = 53;
            buttonHeight = 33;
            contentHeight = 290;

            privacyBottom = 5;
            checkTop = 128;
            buttonTop = 101;
            otherTop = 168;


            titleSize = 18;
            phoneSize = 33;
            sloganSize = 12;
            buttonSize = 16;

            dialogWidth = 320;
            buttonWidth = 220;
        } else {
            headerHeight = 33;
            bodyHeight = 50;
            buttonHeight = 32;
            contentHeight = 266;
            privacyBottom = 0;
            checkTop = 115;
            buttonTop = 90;
            otherTop = 155;

            titleSize = 16;
            phoneSize = 28;
            sloganSize = 11;
            buttonSize = 13;

            dialogWidth = 374;
            buttonWidth = 222;
        }

        final String appPrivacyOne = PlatformSdk.config().getConfigStringValue("service_agreement_message");
        // Configured agreement names fall back to default titles when empty. In both cases the 《
        // and 》 brackets are stripped, leaving only the bare title for the privacy bar.
        final String appPrivacyOneName = (TextUtils.isEmpty(appPrivacyOne) ? "《星辰游戏许可及服务协议》" : appPrivacyOne).replace("《", "").replace("》", "");
        final String appPrivacyTwo = PlatformSdk.config().getConfigStringValue("user_guide_message");
        final String appPrivacyTwoName = (TextUtils.isEmpty(appPrivacyTwo) ? "《星辰游戏隐私保护指引》" : appPrivacyTwo).replace("《", "").replace("》", "");
        final String appPrivacyThree = PlatformSdk.config().getConfigStringValue("user_guide_children_message");
        final String appPrivacyThreeName = (TextUtils.isEmpty(appPrivacyThree) ? "《星辰游戏未成年人隐私保护指引》" : appPrivacyThree).replace("《", "").replace("》", "");

        final String policyStr = PlatformSdk.config().getConfigStringValue("dl_sdk_policy_url");
        // Agreement and children-guide URLs fall back to fixed pages when the config value is
        // empty. The guide URL is passed through as configured.
        final String privacyUrl = TextUtils.isEmpty(policyStr) ? "https://www.games.example/contract.html" : policyStr;
        final String privacyGuideUrl = PlatformSdk.config().getConfigStringValue("dl_sdk_privacy_guide_url");
        final String childrenPrivacyUrl = PlatformSdk.config().getConfigStringValue("dl_sdk_privacy_guide_children_url");
        final String privacyChildrenUrl = TextUtils.isEmpty(childrenPrivacyUrl) ? "https://www.games.example/privacy-guide-children.html" : childrenPrivacyUrl;


        Drawable mainBg = activity.getResources().getDrawable(R.drawable.dl_sdk_core_base_layout_bg);
        // The highlighted button background is used only when the last login type is 1 and it was
        // a one-key login.
        Drawable loginBtn = (AccSharedUtils.getLoginType(activity) == 1) && AccSharedUtils.isOneKeyLogin(activity) ?
                activity.getResources().getDrawable(R.mipmap.dl_sdk_one_key_last_login_bg) : activity.getResources().getDrawable(R.mipmap.dl_sdk_one_key_login_bg);
        //勾选框勾选和未勾选时的图片
        Drawable checkedDrawable = activity.getResources().getDrawable(R.mipmap.dl_sdk_acc_privacy_check);
        Drawable unCheckedDrawable = activity.getResources().getDrawable(R.mipmap.dl_sdk_acc_privacy_uncheck);
        //沉浸式头部布局
        RelativeLayout headerLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.dl_sdk_core_base_title, null);
        // The header is inserted as a custom view and uses the same close listener as the
        // other-login entries. customClick recognises it by its id.
        TextView title = headerLayout.findViewById(R.id.dl_sdk_core_base_title_text);
        title.setText("登 录");
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
        ImageView iv_close = headerLayout.findViewById(R.id.dl_sdk_core_base_title_close);
        iv_close.setOnClickListener(customClick);
        // The header height is converted with dip2px, so it uses the initial density like the rest
        // of the page.
        RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(headerHeight));
        headerLayoutParams.setMargins(0, 0, 0, 0);
        headerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        headerLayout.setLayoutParams(headerLayoutParams);

        //其他登录方式布局
        LinearLayout bodyLayout;
        // Below FOLD_SCALE the fold layout is inflated. The regular one is used otherwise.
        if (scale < FOLD_SCALE) {
            bodyLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.dl_sdk_acc_other_login_fold, null);
        } else {
            bodyLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.dl_sdk_acc_other_login, null);
        }
        setLoginView(activity, bodyLayout);
        RelativeLayout.LayoutParams bodyLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(bodyHeight));
        bodyLayoutParams.setMargins(0, dip2px(otherTop), 0, 0);
        bodyLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bodyLayout.setLayoutParams(bodyLayoutParams);
        // Plain text toast, used if the custom layout cannot be inflated. Otherwise the styled
        // toast below replaces it.
        Toast privacyToast = Toast.makeText(activity, "请先同意并勾选下方用户协议和指引", Toast.LENGTH_SHORT);

        // 使用自定义的Dialog布局和样式
        View toastLayout = View.inflate(activity, R.layout.dl_sdk_core_toast_dialog, null);
        if (toastLayout != null) {
            TextView textView = toastLayout.findViewById(R.id.dl_sdk_core_toast_text);
            Drawable background = textView.getBackground();
            Drawable drawable = background.mutate();
            drawable.setAlpha(180);
            textView.setText("请先同意并勾选下方用户协议和指引");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            privacyToast = Toast.makeText(activity, "请先同意并勾选下方用户协议和指引", Toast.LENGTH_SHORT);
            if (privacyToast != null) {
                int orientation = activity.getResources().getConfiguration().orientation;
                // In landscape the toast moves left by half the status bar height. For example, a
                // 96 px bar gives an x offset of -48. In portrait it is centred with no offset.
                int statusBarHeight = -AutoScreenUtils.getStatusBarHeight() / 2;
                privacyToast.setGravity(Gravity.CENTER, orientation == Configuration.ORIENTATION_LANDSCAPE ? statusBarHeight :
                        0, 0);
                privacyToast.setView(toastLayout);
            }
        }
        // The dialog uses dialogWidth by contentHeight with zero offsets. The loading view is an
        // empty RelativeLayout, so no spinner is shown while logging in.
        ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder()


                //弹窗宽高
                .setDialogTheme(true, dialogWidth, contentHeight, 0, 0, false)
                //授权页背景
                .setAuthBGImgPath(mainBg)
                //授权页沉浸式头布局
                .addCustomView(headerLayout, false, false, null)
                //导航栏隐藏
                .setAuthNavHidden(true)

                //协议项
                .setPrivacyActivityEnabled(false)


                .setPrivacyState(AccSharedUtils.isSelectCheckbox(activity))

                //授权页logo隐藏
                .setLogoHidden(true)

                //授权页手机号码栏Y偏移
                .setNumFieldOffsetY(headerHeight + 15)
                //手机号码字体加粗
                .setNumberBold(true)
                //手机号文字大小
                .setNumberSize(phoneSize)
                //标语栏Y偏移
                .setSloganOffsetY(buttonTop  )
                //标语文字大小
                .setSloganTextSize(sloganSize)

                //协议勾选toast提示
                .setPrivacyCustomToast(privacyToast)

                //一键登录按钮Y偏移
                .setLogBtnOffsetY(checkTop)
                //文字大小单位为dp
                .setTextSizeIsdp(true)
                //按钮宽
                .setLogBtnWidth(buttonWidth)
                //按钮高
                .setLogBtnHeight(buttonHeight)
                //正在loading加载样式
                .setLoadingView(new RelativeLayout(activity))
                //按钮内容
                .setLogBtnText("本机号码登录")
                //按钮文字大小
                .setLogBtnTextSize(buttonSize)
                //按钮背景图
                .setLogBtnImgPath(loginBtn)

                //自定义控件
                .addCustomView(bodyLayout, false, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                        AccLog.e("当前点击的View: " + view.getId());
                    }
                })

                //勾选框勾选时的图标
                .setCheckedImgPath(checkedDrawable)
                //勾选框未勾选时的图标
                .setUncheckedImgPath(unCheckedDrawable)

                ///////////隐私栏布局属性相关/////////////
                //勾选框宽高
                .setCheckBoxWH(17, 17)
                //勾选框边距
                .setCheckBoxMargin(10, 8, 0, 10)
                //协议栏X偏移
                .setPrivacyOffsetX(8)
                //勾选框偏移
                .setcheckBoxOffsetXY(10, 5)
                //底部偏移
                .setPrivacyOffsetBottomY(privacyBottom)
                //协议栏左对齐
                .setPrivacyOffsetGravityLeft(true)
                //协议文字大小
                .setPrivacyTextSize(sloganSize)
                //条款范围书名号是否隐藏
                .setPrivacySmhHidden(false)
                .setOperatorPrivacyAtLast(false)
                //协议文字颜色和协议名称颜色
                .setAppPrivacyColor(Color.parseColor("#464646"), Color.parseColor("#3AC67A"))
                //协议文字
                .setPrivacyText("我已阅读并同意", "、", "、", "和", "")
                //协议名称和路径
                .setAppPrivacyOne(appPrivacyOneName, privacyUrl)
                .setAppPrivacyTwo(appPrivacyTwoName, privacyGuideUrl)
                .setAppPrivacyThree(appPrivacyThreeName, privacyChildrenUrl);
        // The result only takes effect when passed to setAuthThemeConfig before openLoginAuth.
        return builder.build();
    }

    /**
     * The method expects the layout to contain all three entries and their last-login badges. A
     * missing id would throw on setOnClickListener or setVisibility.
     */
    private void setLoginView(Context context, View inflate) {
        RelativeLayout commonLogin = inflate.findViewById(R.id.dl_sdk_acc_common_login);
        RelativeLayout wechatLogin = inflate.findViewById(R.id.dl_sdk_acc_wechat_login);
        RelativeLayout guestLogin = inflate.findViewById(R.id.dl_sdk_acc_guest_login);
        commonLogin.setOnClickListener(customClick);
        wechatLogin.setOnClickListener(customClick);
        guestLogin.setOnClickListener(customClick);
        // Marks the last used method. Type 1 is common login, but only when it was not a one-key
        // login, because that case highlights the one-key button instead. Type 2 is WeChat and
        // type 0 is guest; any other value shows no badge.
        int loginType = AccSharedUtils.getLoginType(context);
        if (loginType == 1 && !AccSharedUtils.isOneKeyLogin(context)) {
            inflate.findViewById(R.id.dl_sdk_acc_common_last_login).setVisibility(View.VISIBLE);
        } else if (loginType == 2) {
            inflate.findViewById(R.id.dl_sdk_acc_wechat_last_login).setVisibility(View.VISIBLE);
        } else if (loginType == 0) {
            inflate.findViewById(R.id.dl_sdk_acc_guest_last_login).setVisibility(View.VISIBLE);
        }
        // When account login is enabled, entries for methods not present in AccConfig are hidden.
        // When it is not enabled, all three entries stay visible and only an error is logged.
        if (PlatformSdk.config().isAccountEnable()) {
            if (!AccConfig.guestExists()) {
                guestLogin.setVisibility(View.GONE);
            }
            if (!AccConfig.commonExists()) {
                commonLogin.setVisibility(View.GONE);
            }
            if (!AccConfig.wechatExists()) {
                wechatLogin.setVisibility(View.GONE);
            }
        } else {
            AccLog.e("配置信息异常，请检查登录组件配置");
        }
    }

    /**
     * Shared by the header close button and the three login entries on the auth page.
     */
    protected CustomClickListener customClick = new CustomClickListener() {
        @Override
        public void onViewClick(View view) {
            // The network and fragment-handler checks come before the close check. So with no
            // network, or before any openLoginAuth, even the close button does nothing.
            if (!HttpUtils.isNetworkConnected(view.getContext())) {
                showToast(AutoSizeConfig.getInstance().getTopActivity(), ErrorResult.NETWORK_EXCEPTION.getMessage());
                return;
            }
            if (mFragmentHandleAble == null) {
                AccLog.i("fragmentHandleAble 为null, 不能点击");
                return;
            }
            if (view.getId() == R.id.dl_sdk_core_base_title_close) {
                logoutOneKeyLogin();
                return;
            }
            // Closing needs no consent, but every login switch does. The stored checkbox flag kept
            // by the action listener is what is checked.
            if (!AccSharedUtils.isSelectCheckbox(view.getContext())) {
                showToast(AutoSizeConfig.getInstance().getTopActivity(), "请先同意并勾选下方用户协议和指引");
                return;
            }
            Bundle bundle = new Bundle();
            // Each branch sets AccConfig.nowLoginType to 1, 2 or 0 and switches to the chosen flow
            // before closing the one-key page. The bundle tells the next page that it came from
            // ONE_KEY_LOGIN.
            if (view.getId() == R.id.dl_sdk_acc_common_login) {
                AccConfig.nowLoginType = 1;
                bundle.putString("LOGIN_PAGE", "COMMON_LOGIN");
                bundle.putString("LOGIN_LAST_PAGE_TAG", "ONE_KEY_LOGIN");
                bundle.putInt("LOGIN_FROM_PAGE_TYPE", 1);
                AccUtils.switchCommonLogin(mFragmentHandleAble, bundle);
                logoutOneKeyLogin();
            } else if (view.getId() == R.id.dl_sdk_acc_wechat_login) {
                // WeChat login uses the activity saved by init rather than the clicked view's
                // context.
                LoginWeChat.init(mAppActivity);
                AccConfig.nowLoginType = 2;
                LoginWeChat.login(mAppActivity, mFragmentHandleAble);
                logoutOneKeyLogin();
            } else if (view.getId() == R.id.dl_sdk_acc_guest_login) {
                AccConfig.nowLoginType = 0;
                bundle.putString("LOGIN_LAST_PAGE_TAG", "ONE_KEY_LOGIN");
                bundle.putInt("LOGIN_FROM_PAGE_TYPE", 1);
                mFragmentHandleAble.switchDialog("GUEST_LOGIN", bundle);
                logoutOneKeyLogin();
            }
        }
    };


    /**
     * Runs on the UI thread of the given activity, so it can be called from SDK callbacks. A null
     * activity, such as when there is no top activity, throws.
     */
    private static void showToast(final Activity context, final String message) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformUtils.setScreenSizeAndDesign(context);
                // From Android 11 on, apps in the background cannot show toasts with custom views,
                // so a plain text toast is used there. Everywhere else the styled layout with a
                // 180-alpha background is shown.
                if (AppMonitorManager.getInstance().isAppBackground() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                } else {
                    Context applicationContext = context.getApplicationContext();
                    View toastLayout = View.inflate(applicationContext, R.layout.dl_sdk_core_toast_dialog, null);
                    if (toastLayout != null) {
                        TextView textView = toastLayout.findViewById(R.id.dl_sdk_core_toast_text);
                        Drawable background = textView.getBackground();
                        Drawable drawable = background.mutate();
                        drawable.setAlpha(180);
                        textView.setText(message);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        Toast toast = Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT);
                        if (toast != null) {
                            int orientation = applicationContext.getResources().getConfiguration().orientation;
                            // Same centring rule as the consent toast. In landscape the x offset
                            // is minus half the status bar height.
                            int statusBarHeight = -AutoScreenUtils.getStatusBarHeight() / 2;
                            toast.setGravity(Gravity.CENTER, orientation == Configuration.ORIENTATION_LANDSCAPE ? statusBarHeight : 0
                                    , 0);
                            toast.setView(toastLayout);
                            toast.show();
                        }
                    }
                }
            }
        });
    }

    private int dip2px(int dp) {
        // Rounds to the nearest pixel using the initial density, not the current one. For example,
        // 39 dp at density 2.75 gives 107.25 + 0.5, which truncates to 107.
        return (int) (dp * AutoSizeConfig.getInstance().getInitDensity() + 0.5f);
    }
}
