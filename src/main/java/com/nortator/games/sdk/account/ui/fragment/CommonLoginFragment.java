/*
 * Reads an account and password and sends them to the register or the login endpoint, chosen by
 * which button was pressed. Both buttons and the close button share onClick. The password is
 * AES-encoded and flagged with the encode header, and the request gets this fragment, the host
 * handler and the page's arguments.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import java.util.HashMap;

/**
 * 通行证登录: 账号和密码登录, 或用它们注册新账号; 失败时提示服务器的message.
 */
public class CommonLoginFragment extends BaseDialogFragment {
    private EditText account;
    private EditText password;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_account_common_login"), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleUtils.getInstance().init(view, false, false, getTitle(), customClick);
        account = view.findViewById(ResourcesUtil.getId("dl_sdk_account_common_login_account"));
        password = view.findViewById(ResourcesUtil.getId("dl_sdk_account_common_login_password"));
        // Prefilled from LOGIN_ACCOUNT; a missing key leaves the field blank.
        account.setText(getArguments().getString("LOGIN_ACCOUNT", ""));
        view.findViewById(ResourcesUtil.getId("dl_sdk_account_common_login_commit")).setOnClickListener(customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_account_common_login_register")).setOnClickListener(customClick);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourcesUtil.getId("dl_sdk_core_base_title_close")) {
            dismissAllowingStateLoss();
            return;
        }
        String name = account.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces are part of it, unlike the
        // account.
        String pwd = password.getText().toString();
        // Both fields must be non-empty; an account of only spaces counts as empty after trimming.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
            PlatformUtils.showToast(getContext(), "请输入账号和密码");
            return;
        }
        // Type 1 is also what the landing page sets for pass and one-key login.
        AccConfig.nowLoginType = 1;
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", name);
        params.put("password", AESUtils.encode(pwd));
        // Any click other than close is a submit: the register button goes to COMMON_REGISTER,
        // every other id, the commit button included, to COMMON_LOGIN.
        String path = id == ResourcesUtil.getId("dl_sdk_account_common_login_register") ? AccountNetwork.COMMON_REGISTER
                : AccountNetwork.COMMON_LOGIN;
        AccountNetwork.getInstance().login(getActivity(), path, params, HttpUtils.setEncodeHeaders("password"), getArguments(),
                this, fragmentHandleAble, new OnRequestCallback<LoginBean>() {
                    @Override
                    public void onRequestSuccess(LoginBean result, Bundle bundle) {
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errorMsg) {
                    }
                });
    }

    @Override
    protected String getTitle() {
        return "通行证登录";
    }
}
