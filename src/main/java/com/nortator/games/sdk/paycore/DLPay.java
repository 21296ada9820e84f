/*
 * Drives one payment from an activity. payInit stores the activity and callback and initialises
 * the pay plugins. pay checks the token and real-name status on the UI thread, then doPayNext asks
 * the server whether face verification is needed. checkPayComplete hands off to the cashier desk
 * plugin or sends a pay request for the first supported pay type. The single shared instance keeps
 * the token and safety token between these steps, a sync listener can re-enter checkPayComplete
 * later, and failures report through payComplete(false) on the stored callback.
 */
package com.nortator.games.sdk.paycore;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.nortator.games.sdk.commonutils.manager.SyncObserver;
import com.nortator.games.sdk.core.autosize.AutoSizeConfig;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;
import com.nortator.games.sdk.core.ui.fragment.TipFragment;
import com.nortator.games.sdk.core.utils.JsonParseUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.WebViewUtils;
import com.nortator.games.sdk.paycore.callback.DLPayCallback;
import com.nortator.games.sdk.paycore.network.PayNetwork;
import com.nortator.games.sdk.paycore.plugins.ChanelPlugin;
import com.nortator.games.sdk.paycore.plugins.DLDeskPlugin;
import com.nortator.games.sdk.paycore.plugins.PayPluginsUtils;
import com.nortator.games.sdk.paycore.ui.AuthPayFragment;
import com.nortator.games.sdk.paycore.ui.FaceVerifyFragment;

import org.json.JSONObject;

public class DLPay {
    private Activity mActivity;
    private String token;
    private OnRealNameCallback realNameCallback;
    private DLPayCallback payCallback;
    private String safetyToken;

    /**
     * Stays false until PayPluginsUtils.init reports success; pay, doPayNext and restore refuse to
     * run while it is false.
     */
    private boolean isInit = false;

    /**
     * The holder creates the instance while its class is still initialising, so the nested
     * sharedInstance() call returns null and the check passes. Any later construction, such as by
     * reflection, finds the instance and throws.
     */
    private DLPay() {
        if (DLPay.sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DLPay 对象!");
        }
    }

    public void payInit(final Activity activity, DLPayCallback payCallback) {
        this.mActivity = activity;
        this.payCallback = payCallback;

        // Each call registers another listener. A sync of type 3 resumes the payment with whatever
        // safety token the latest server reply stored.
        SyncObserver.getInstance().registerSyncListener(new SyncObserver.OnSyncListener() {
            @Override
            public void onSyncUpdate(int type, Object object) {
                PlatformLog.d("onSyncUpdate type: " + type + " object: " + object);
                if (type == 3) {
                    checkPayComplete(safetyToken);
                }
            }
        }, 2);

        // Plugin init is retried on every payInit until it succeeds once, then skipped.
        if (!isInit) {
            isInit = PayPluginsUtils.init(activity);
        }

    }

    public void pay(final String token, OnRealNameCallback realNameCallback) {
        // Checked before switching to the UI thread, so an uninitialised call returns without
        // touching the callback.
        if (!isInit || mActivity == null) {
            PayLog.e("初始化失败，不允许执行支付");
            return;
        }
        // Stored on the shared instance, so a second pay call replaces the token that
        // checkPayComplete later sends.
        this.token = token;
        this.realNameCallback = realNameCallback;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty token fails at once. A failed real-name check has already either
                // reported failure or shown a form, so this code only returns.
                if (TextUtils.isEmpty(token)) {
                    PayLog.e("支付参数错误，token为空");
                    getPayCallback().payComplete(false);
                    return;
                }
                if (!checkRealNameInfo()) {
                    PayLog.e("实名信息检测未通过");
                    return;
                }
                doPayNext();
            }
        });
    }

    /**
     * 判断当前是否需要实名认证，先从本地获取实名信息
     */
    private boolean checkRealNameInfo() {
        // Missing keys read as 0 and false, so with no local info the level counts as 0 and the
        // check passes.
        Bundle bundle = new Bundle();
        //从本地获取实名认证信息
        JsonParseUtils.parseUserInfoData(mActivity, bundle);
        long realNameLevel = bundle.getLong("REAL_NAME_LEVEL");
        long status = bundle.getLong("STATUS");
        boolean isAdult = bundle.getBoolean("ADULT");

        // The checks run in order: the feature switched off passes, level 0 or 1 passes, status 1
        // or 2 is gated only on adulthood, and any other status asks for real-name details.
        // Example: level 2 with status 0 shows the form and returns false.
        boolean isRealNameEnabled = PlatformSdk.config().isAccountEnable();
        if (!isRealNameEnabled) {
            return true;
        }
        if(realNameLevel == 0 || realNameLevel == 1){
            //实名等级为0或1时无需实名校验
            return true;
        }
        //状态为1或2时不弹实名窗口，只校验是否成年
        if (status == 1 || status == 2) {
            if (!isAdult) {
                PayLog.e("玩家未成年,被限制支付");
                //弹出未成年限制支付的提示
                TipFragment tipsFragment = new TipFragment(AutoSizeConfig.getInstance().getTopActivity());
                tipsFragment
                        .setTitle("温馨提示")
                        .setMessage("为保护未成年人身心健康，未成年用户无法在本游戏使用充值服务，感谢您的理解。")
                        .show();
                getPayCallback().payComplete(false);
                return false;
            }
            return true;
        }else if (mActivity instanceof FragmentActivity) {
            //未实名显示实名弹窗
            AuthPayFragment authPayFragment = new AuthPayFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putLong("REAL_NAME_LEVEL", realNameLevel);
            bundle1.putLong("STATUS", status);
            addBeginTransaction((FragmentActivity) mActivity, authPayFragment, "AuthPayFragment", bundle);
        } else {
            // An activity that is not a FragmentActivity cannot show the form: the payment fails.
            getPayCallback().payComplete(false);
        }
        // false stops the payment in this call; when the form was shown, nothing has been reported
        // to the callback yet.
        return false;
    }

    /**
     * Adds the fragment by tag with no container view, and does nothing if it is null, already
     * added or visible. commitAllowingStateLoss lets the commit go through after the activity has
     * saved its state instead of throwing, though the add can then be lost on restore.
     */
    public static void addBeginTransaction(FragmentActivity activity, Fragment targetFragment, String fragmentTag, Bundle bundle) {
        if (targetFragment == null || targetFragment.isAdded() || targetFragment.isVisible()) {
            return;
        }
        targetFragment.setArguments(bundle);
        if (!targetFragment.isAdded() && !targetFragment.isVisible()) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(targetFragment, fragmentTag);
            transaction.commitAllowingStateLoss();
            PayLog.d(fragmentTag + ",添加显示成功");
        }
    }

    public void doPayNext() {
        if (!isInit || mActivity == null) {
            PayLog.e("初始化失败，不允许执行支付");
            return;
        }
        // The reply is a JSON body. Status 1 means face verification must come first; any other
        // status goes straight to payment. The safetytoken is kept in the field so the sync
        // listener can use it later.
        PayNetwork.getInstance().faceVerify(mActivity, new AuthPayFragment.OnRequestCallback<String>() {

            @Override
            public void onRequestSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.length() > 0) {
                        int status = jsonObject.optInt("status");
                        String message = jsonObject.optString("message");
                        safetyToken = jsonObject.optString("safetytoken");
                        String url = jsonObject.optString("url");
                        if (status == 1) {//需要人脸识别
                            showFaceVerifyTipFragment(url, safetyToken, message);
                        } else {
                            checkPayComplete(safetyToken);
                        }
                    } else {
                        // An empty JSON object, or a body that fails to parse, shows a generic
                        // error and fails the payment.
                        PlatformUtils.showToast(mActivity, ErrorResult.RESULT_ERROR.getMessage());
                        getPayCallback().payComplete(false);
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(mActivity, ErrorResult.RESULT_ERROR.getMessage());
                    getPayCallback().payComplete(false);
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String message) {
                // A failed request shows its message as a toast and fails the payment.
                PlatformUtils.showToast(mActivity, message);
                getPayCallback().payComplete(false);
            }
        });
    }

    private void checkPayComplete(final String safetyToken) {
        // Hops to the UI thread because this is also reached from the sync listener.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When a cashier desk plugin exists, it takes over with both tokens; otherwise the
                // first supported pay type is paid directly. With no pay types this returns
                // without calling the callback.
                if (PayPluginsUtils.getDesk() != null) {
                    PayLog.i("跳转收银台");
                    DLDeskPlugin.pay(mActivity, token, safetyToken);
                } else {
                    PayLog.i("当前支持的支付方式：" + PayPluginsUtils.getPayTypes());
                    if (PayPluginsUtils.getPayTypes().size() < 1) {
                        return;
                    }
                    int payType = PayPluginsUtils.getPayTypes().get(0);
                    PayNetwork.getInstance().payRequest(mActivity, payType, token, safetyToken);
                }
            }
        });
    }


    private void showFaceVerifyTipFragment(final String url, final String safetyToken, String message) {
        PayLog.d(" showFaceVerifyTipFragment " + " url: " + url + " message: " + message);

        FaceVerifyFragment tipFragment = new FaceVerifyFragment();
        // A click only opens the verification web page. No result is read here, and the payment
        // resumes only through the sync listener set up in payInit.
        tipFragment.setOnVerifyListener(new FaceVerifyFragment.OnVerifyListener() {
            @Override
            public void onVerifyClick() {
                WebViewUtils.startFaceVerifyWebView(mActivity, url);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString(FaceVerifyFragment.FACE_VERIFY_MESSAGE, message);

        // Like the real-name form, the tip needs a FragmentActivity; with any other the payment fails.
        if (mActivity instanceof FragmentActivity) {
            addBeginTransaction((FragmentActivity) mActivity, tipFragment, "FaceVerifyFragment", bundle);
        } else {
            getPayCallback().payComplete(false);
        }
    }

    public void restore() {
        // Needs only plugin init, not a pending payment or token.
        if (!isInit) {
            PayLog.e("初始化失败，不允许执行补单");
            return;
        }

        // Restoring orders uses the first supported pay type; with none there is nothing to restore.
        if (PayPluginsUtils.getPayTypes().size() < 1) {
            return;
        }
        int payType = PayPluginsUtils.getPayTypes().get(0);
        ChanelPlugin.restore(payType);
    }

    /**
     * Releases the plugins but leaves isInit, the activity, token and callback as they were, so a
     * later payInit skips plugin init.
     */
    public void destroy() {
        PayPluginsUtils.destroy();
    }

    /**
     * Set by payInit and shared by every step that reports a result.
     */
    public DLPayCallback getPayCallback() {
        return payCallback;
    }

    public OnRealNameCallback getRealNameCallback() {
        return realNameCallback;
    }

    /**
     * 单例管理类实例的获取
     */
    public static DLPay sharedInstance() {
        // The instance is created on the first call, and JVM class initialisation makes that
        // creation happen once across threads.
        return SingleHolder.INSTANCE;
    }

    /**
     * 单例持有类
     */
    private static class SingleHolder {
        private static final DLPay INSTANCE = new DLPay();
    }
}
