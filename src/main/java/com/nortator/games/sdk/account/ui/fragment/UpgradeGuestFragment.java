/*
 * Dialog page that turns the current guest account into a passport account. The user enters an
 * account name and a password, and both must be non-empty. The password is AES-encoded through
 * AESUtils and sent with the name to AccountNetwork.upgradeGuest. On success it records login type
 * 1 and saves account safety info plus a saved-account entry under the returned uid. It then shows
 * a toast and closes.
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
import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import org.json.JSONObject;

/**
 * 游客升级: 给当前游客账号绑定通行证账号和密码, 成功后按通行证账号记录.
 */
public class UpgradeGuestFragment extends BaseDialogFragment {
    /**
     * Both fields are bound in onViewCreated and read in onClick.
     */
    private EditText account;
    private EditText password;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_account_upgrade_guest"), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleUtils.getInstance().init(view, false, false, getTitle(), customClick);
        account = view.findViewById(ResourcesUtil.getId("dl_sdk_account_upgrade_guest_account"));
        password = view.findViewById(ResourcesUtil.getId("dl_sdk_account_upgrade_guest_password"));
        view.findViewById(ResourcesUtil.getId("dl_sdk_account_upgrade_guest_commit")).setOnClickListener(customClick);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")) {
            dismissAllowingStateLoss();
            return;
        }
        // The name is trimmed but the password is not, so spaces in a password are kept as typed.
        final String name = account.getText().toString().trim();
        String pwd = password.getText().toString();
        // If either field is empty, processing stops here with a toast and no request is sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
            PlatformUtils.showToast(getContext(), "请输入账号和密码");
            return;
        }
        AccountNetwork.getInstance().upgradeGuest(getActivity(), name, AESUtils.encode(pwd), new OnRequestCallback<JSONObject>() {
            @Override
            public void onRequestSuccess(JSONObject result, Bundle bundle) {
                // 升级后是通行证账号: 账号安全、修改昵称不再提示升级
                AccSharedUtils.setLoginType(getContext(), 1);
                // The third field is left empty, so the record holds only the returned uid and the
                // new account name.
                SqliteUtils.getInstance().saveAccSafetyInfo(new AccountSafetyInfo(result.optString("uid"), name, ""));
                // 与通行证登录一样记住账号和快速登录token, 重新登录时按uid找到它
                SqliteUtils.getInstance().saveCommonAccount(new AccountInfo(name, PlatformSharedUtils.getQuickToken(getContext()),
                        result.optString("uid"), result.optString("nick"), result.optString("avatar")));
                PlatformUtils.showToast(getContext(), "升级成功");
                // Dismissed only after the local records are written; a failed request leaves the
                // dialog open.
                dismissAllowingStateLoss();
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
            }
        });
    }

    @Override
    protected String getTitle() {
        return "游客升级";
    }
}
