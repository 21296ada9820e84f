/*
 * Collects a name and ID number, checks them on the device, then sends both AES-encoded through
 * the payment module's authVerify. On success it opens REAL_NAME_RESULT with this page's own
 * arguments and closes itself. The policy text opens in the payment module's portrait web view,
 * and the close button hides the keyboard before dismissing.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.paycore.network.PayNetwork;
import com.nortator.games.sdk.paycore.ui.AuthPayFragment;

/**
 * 补充实名: 姓名和身份证号(与支付实名同一表单和接口), 成功后显示实名结果页.
 */
public class AuthRealNameFragment extends BaseDialogFragment {
    /**
     * Set in onViewCreated; requestAuth reads them, so it can only run once the view exists.
     */
    private EditText userName;
    private EditText userIdNumber;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_auth"), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleUtils.getInstance().init(view, false, false, getTitle(), customClick);
        ((TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_tip_text")))
                .setText("应政策要求，网络游戏用户需填写身份信息完成实名认证。您填写的信息仅用于实名认证以及保障账号安全。");
        userName = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_name"));
        userIdNumber = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_id_number"));
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_commit")).setOnClickListener(customClick);
        // Underlined and routed through customClick so it acts as a link handled in onClick.
        TextView notifyTextView = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_notification"));
        PlatformUtils.setTextViewUnderline(notifyTextView);
        notifyTextView.setOnClickListener(customClick);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourcesUtil.getId("dl_sdk_acc_auth_commit")) {
            requestAuth();
        } else if (view.getId() == ResourcesUtil.getId("dl_sdk_acc_auth_notification")) {
            AuthPayFragment.startPortWebView(getActivity(), "https://policy.gamestudio.example/realnamepolicy");
        } else if (view.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")) {
            // The keyboard is closed first so it does not stay on screen after the dialog goes.
            PlatformUtils.closeInputMethod(getDialog());
            dismissAllowingStateLoss();
        }
    }

    private void requestAuth() {
        // The keyboard is closed before validation, so it is gone whichever toast or result
        // follows.
        PlatformUtils.closeInputMethod(getDialog());
        String name = userName.getText().toString().trim();
        // Upper-cased after trimming, so a lowercase letter typed in the number is both checked
        // and sent as upper case.
        String idNumber = userIdNumber.getText().toString().trim().toUpperCase();
        // Checks run in order and stop at the first failure: empty name, empty number, then the
        // format test of checkIdNumber.
        if (TextUtils.isEmpty(name)) {
            PlatformUtils.showToastOne(getActivity(), "姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(idNumber)) {
            PlatformUtils.showToastOne(getActivity(), "身份证号不能为空");
            return;
        }
        if (!PlatformUtils.checkIdNumber(idNumber)) {
            PlatformUtils.showToastOne(getActivity(), "请输入正确的身份证号");
            return;
        }
        // 实名结果由支付组件的接口保存到账号数据库, 结果页从那里读取
        PayNetwork.getInstance().authVerify(getActivity(), AESUtils.encode(name), AESUtils.encode(idNumber),
                new AuthPayFragment.OnRequestCallback<RealNameInfo>() {
                    @Override
                    public void onRequestSuccess(RealNameInfo result) {
                        // Forwards this page's arguments unchanged, so whatever opened the
                        // real-name flow also reaches the result page.
                        fragmentHandleAble.switchDialog("REAL_NAME_RESULT", getArguments());
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onRequestFailed(int resultCode, String resultMsg) {
                    }
                });
    }

    @Override
    protected String getTitle() {
        return "实名认证";
    }
}
