/*
 * Builds the landing dialog from its arguments and the available login modules: an optional server
 * message, one button per enabled login method, and links to the agreement and privacy guide. The
 * agreement checkbox writes its state to both account and platform preferences, and onClick reads
 * it back before any login button acts. Each login button sets AccConfig.nowLoginType, then opens
 * its flow through the host: one-key and guest by tag, pass login through AccUtils, WeChat through
 * LoginWeChat.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.plugins.LoginCommon;
import com.nortator.games.sdk.account.plugins.LoginWeChat;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 着陆页(切换账号): 已有的登录组件各一个入口, 勾选用户协议后才能登录.
 */
public class LandingFragment extends BaseDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_account_landing"), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        TitleUtils.getInstance().init(view, false, false, getTitle(), customClick);
        String message = arguments.getString("LOGIN_PANEL_MSG");
        if (!TextUtils.isEmpty(message)) {
            // IS_TOAST picks a toast over the inline text; with no message neither is used and the
            // text view keeps its layout visibility.
            if (arguments.getBoolean("IS_TOAST")) {
                PlatformUtils.showToast(getContext(), message);
            } else {
                TextView messageText = view.findViewById(ResourcesUtil.getId("dl_sdk_account_landing_msg"));
                messageText.setText(message);
                messageText.setVisibility(View.VISIBLE);
            }
        }
        // One-key shows by default unless the caller passes IS_SHOW_ONE_KEY_LOGIN as false, and
        // even then only once its plugin is initialised.
        show(view, "dl_sdk_account_landing_one_key",
                arguments.getBoolean("IS_SHOW_ONE_KEY_LOGIN", true) && LoginCommon.getInstance().isOneKeyInit());
        show(view, "dl_sdk_account_landing_common", AccConfig.commonExists());
        show(view, "dl_sdk_account_landing_wechat", AccConfig.wechatExists());
        show(view, "dl_sdk_account_landing_guest", AccConfig.guestExists());
        for (String id : new String[]{"dl_sdk_account_landing_agreement", "dl_sdk_account_landing_privacy"}) {
            view.findViewById(ResourcesUtil.getId(id)).setOnClickListener(customClick);
        }
        CheckBox agree = view.findViewById(ResourcesUtil.getId("dl_sdk_account_landing_agree"));
        // Restores the last saved choice; it is set before the listener is attached, so restoring
        // does not write the preferences again.
        agree.setChecked(AccSharedUtils.isSelectCheckbox(getContext()));
        agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AccSharedUtils.setCheckboxState(getContext(), isChecked);
                // Stored in both places so the platform's privacy flag follows the same checkbox.
                PlatformSharedUtils.setPrivacyIsAgree(getContext(), isChecked);
            }
        });
    }

    private void show(View view, String id, boolean visible) {
        View button = view.findViewById(ResourcesUtil.getId(id));
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Hidden buttons still get the listener; GONE keeps them from being tapped.
        button.setOnClickListener(customClick);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourcesUtil.getId("dl_sdk_core_base_title_close")) {
            dismissAllowingStateLoss();
            return;
        }
        if (id == ResourcesUtil.getId("dl_sdk_account_landing_agreement")) {
            PlatformSdk.launcher().showPrivacyAgreement(getActivity());
            return;
        }
        if (id == ResourcesUtil.getId("dl_sdk_account_landing_privacy")) {
            PlatformSdk.launcher().showPrivacyGuide(getActivity());
            return;
        }
        // The agreement and privacy links are answered above, so they work before agreeing; only
        // the login buttons are blocked.
        if (!AccSharedUtils.isSelectCheckbox(getContext())) {
            PlatformUtils.showToast(getContext(), "请先同意并勾选下方用户协议和指引");
            return;
        }
        Bundle bundle = new Bundle();
        // Passed to pass and guest login; one-key login gets null instead.
        bundle.putString("LOGIN_LAST_PAGE_TAG", "LANDING");
        if (id == ResourcesUtil.getId("dl_sdk_account_landing_one_key")) {
            // Login types used here: 1 for one-key and pass, 2 for WeChat, 0 for guest.
            AccConfig.nowLoginType = 1;
            fragmentHandleAble.switchDialog("ONE_KEY_LOGIN", null);
        } else if (id == ResourcesUtil.getId("dl_sdk_account_landing_common")) {
            AccConfig.nowLoginType = 1;
            bundle.putString("LOGIN_PAGE", "COMMON_LOGIN");
            AccUtils.switchCommonLogin(fragmentHandleAble, bundle);
        } else if (id == ResourcesUtil.getId("dl_sdk_account_landing_wechat")) {
            AccConfig.nowLoginType = 2;
            // Init runs on every tap, just before switching to the WeChat login page.
            LoginWeChat.init(getActivity());
            LoginWeChat.login(getActivity(), fragmentHandleAble);
        } else if (id == ResourcesUtil.getId("dl_sdk_account_landing_guest")) {
            AccConfig.nowLoginType = 0;
            fragmentHandleAble.switchDialog("GUEST_LOGIN", bundle);
        }
    }

    @Override
    protected String getTitle() {
        return "登录";
    }
}
