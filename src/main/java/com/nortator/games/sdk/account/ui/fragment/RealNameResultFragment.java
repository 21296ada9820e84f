/*
 * Dialog page that shows the current account's real-name record: name, ID number and status text.
 * The record comes from SqliteUtils, or from JsonParseUtils when the database returns none. It is
 * passed once to the OnRealNameCallback held by AccountPageHandler. Every click, whether on the
 * title close or on the commit button, dismisses the dialog.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.ui.AccountPageHandler;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.JsonParseUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 实名结果: 显示当前账号的实名信息, 并回报给补充实名的调用方.
 */
public class RealNameResultFragment extends BaseDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_account_real_name_result"), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleUtils.getInstance().init(view, false, false, getTitle(), customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_account_real_name_result_commit")).setOnClickListener(customClick);
        // The database copy wins; JsonParseUtils is consulted only when this returns null.
        RealNameInfo info = SqliteUtils.getInstance().getRealNameInfo(getContext());
        if (info == null) {
            info = JsonParseUtils.getRealNameInfo(getContext());
        }
        ((TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_account_real_name_result_name"))).setText("姓名：" + info.getName());
        ((TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_account_real_name_result_id"))).setText("身份证号：" + info.getIdNumber());
        ((TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_account_real_name_result_desc"))).setText("认证状态：" + info.getDesc());
        OnRealNameCallback callback = AccountPageHandler.getOnRealNameCallback();
        // A null savedInstanceState means first creation. On a recreation the result was already
        // reported, so the callback is not fired again.
        if (savedInstanceState == null && callback != null) {
            callback.onResult(info);
        }
    }

    /**
     * Any click closes the page, so close and commit need no id check.
     */
    @Override
    public void onClick(View view) {
        dismissAllowingStateLoss();
    }

    @Override
    protected String getTitle() {
        return "实名信息";
    }
}
