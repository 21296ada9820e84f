/*
 * Shows only a progress spinner while it logs in without user input, choosing the request from its
 * fragment tag and arguments. The parameters go to AccountNetwork.login together with this
 * fragment and the host handler; here only a failure is handled, by switching to the landing page
 * and closing. The WeChat path first checks that the WeChat app is installed, then gets an
 * authorization code from the share component and logs in with it, while a user cancel just closes
 * the page.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.core.interfaces.share.OnWeChatLoginCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.share.core.DLShare;

import java.util.HashMap;

/**
 * 不用输入的登录(只显示进度): 快速登录token、sdkToken、保存的通行证账号、微信授权.
 * 失败时回到着陆页.
 */
public class AutoLoginFragment extends BaseDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new ProgressBar(getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A restored fragment does not log in again, so recreation sends no second request.
        if (savedInstanceState != null) {
            return;
        }
        String tag = getTag();
        Bundle arguments = getArguments();
        // The empty default means the quick-login test below always gets a string.
        String password = arguments.getString("PASSWORD", "");
        HashMap<String, Object> params = new HashMap<>();
        if ("WECHAT_LOGIN".equals(tag) || "WECHAT_AUTO_LOGIN".equals(tag)) {
            weChatLogin();
        } else if ("AUTO_LOGIN".equals(tag)) {
            params.put("sdktoken", AccSharedUtils.getSdkToken(getContext()));
            login(AccountNetwork.AUTO_LOGIN, params);
        } else if ("QUICK_LOGIN".equals(tag) || PlatformUtils.isQuickLoginPwd(password)) {
            // A PASSWORD argument, even an empty one, takes precedence over the stored quick
            // token.
            params.put("quicktoken", arguments.containsKey("PASSWORD") ? password : PlatformSharedUtils.getQuickToken(getContext()));
            login(AccountNetwork.QUICK_LOGIN, params);
        } else {
            // 保存的通行证账号, 密码已加密
            params.put("account", arguments.getString("LOGIN_ACCOUNT", ""));
            params.put("password", password);
            login(AccountNetwork.COMMON_LOGIN, params);
        }
    }

    private void weChatLogin() {
        // Set before the install check, so the type is WeChat even when the flow falls back to
        // landing.
        AccConfig.nowLoginType = 2;
        try {
            // Throws when the package is absent, which is the install test.
            getContext().getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException e) {
            PlatformUtils.showToast(getContext(), "检测到您当前还未安装微信，请先安装！");
            toLanding();
            return;
        }
        DLShare.sharedInstance().authorizeWeChatLogin(new OnWeChatLoginCallback() {
            @Override
            public void onSuccess(String code) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("code", code);
                login(AccountNetwork.WECHAT_LOGIN, params);
            }

            @Override
            public void onFailed() {
                PlatformUtils.showToast(getActivity(), "微信授权失败");
                toLanding();
            }

            @Override
            public void onCancel() {
                dismissAllowingStateLoss();
            }
        });
    }

    private void login(String path, HashMap<String, Object> params) {
        // The encode header for password is added only when a password is sent, as on the
        // saved-account path.
        AccountNetwork.getInstance().login(getActivity(), path, params,
                params.containsKey("password") ? HttpUtils.setEncodeHeaders("password") : null, getArguments(), this,
                fragmentHandleAble, new OnRequestCallback<LoginBean>() {
                    @Override
                    public void onRequestSuccess(LoginBean result, Bundle bundle) {
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errorMsg) {
                        AccLog.e("自动登录失败 " + getTag() + " code: " + errorCode + " message: " + errorMsg);
                        toLanding();
                    }
                });
    }

    private void toLanding() {
        fragmentHandleAble.switchDialog("LANDING", null);
        dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
    }
}
