/*
 * Shows the current pass account and bound phone number in a read-only dialog. Data comes from the
 * local safety table for the logged-in uid, or from AccUtils when that table has no row. Any
 * click, close button included, dismisses it.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 账号安全: 当前通行证账号和绑定的手机号.
 */
public class AccountSafetyFragment extends BaseDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_account_safety"), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleUtils.getInstance().init(view, false, false, getTitle(), customClick);
        AccountSafetyInfo info = SqliteUtils.getInstance().getAccSafetyInfo(getContext());
        // The fallback is used only when the database has no row for the login uid.
        if (info == null) {
            info = AccUtils.getAccountSafetyInfo(getContext());
        }
        ((TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_account_safety_account"))).setText("通行证账号：" + info.getAccount());
        // A null or empty phone shows as unbound.
        String phone = TextUtils.isEmpty(info.getPhone()) ? "未绑定" : info.getPhone();
        ((TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_account_safety_phone"))).setText("绑定手机：" + phone);
    }

    @Override
    public void onClick(View view) {
        // The page has no action, so every click just closes it.
        dismissAllowingStateLoss();
    }

    @Override
    protected String getTitle() {
        return "账号安全";
    }
}
