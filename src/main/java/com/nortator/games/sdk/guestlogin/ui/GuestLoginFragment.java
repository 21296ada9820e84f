/*
 * A disclaimer dialog shown before guest login. When the view is created, it reads the previous
 * page tag from the arguments, sets up the title bar, and labels the alternate-login button by
 * that tag. It then fills a scrollable HTML warning text. onClick dispatches by view id: the guest
 * link calls GuestNetwork.guestLogin, the alternate button either reopens one-key login or
 * switches to common login, and the title close button dismisses the dialog. initViewAndData must
 * run before initEvent, because it assigns the views that initEvent wires to customClick.
 */
package com.nortator.games.sdk.guestlogin.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.guestlogin.network.GuestNetwork;

public class GuestLoginFragment extends BaseDialogFragment {
    private TextView guestLogin;
    private Button otherLogin;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_guest_login"), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewAndData(view);
        initEvent();
    }

    @Override
    public void onClick(View view) {
        // View ids are looked up by resource name at runtime through ResourcesUtil, so each branch
        // compares against a looked-up id rather than an R constant.
        if(view.getId() == ResourcesUtil.getId("dl_sdk_acc_to_guest_login")){
            // The callback bodies are empty; everything done after the request happens inside
            // GuestNetwork and AccountNetwork.createLoginResult.
            GuestNetwork.guestLogin(getActivity(), this, getArguments(), fragmentHandleAble, new OnRequestCallback() {
                @Override
                public void onRequestFailed(int code, String message) {

                }

                @Override
                public void onRequestSuccess(Object result, Bundle arguments) {

                }
            });
        }else if(view.getId() == ResourcesUtil.getId("dl_sdk_acc_guest_login_other_login")){
            // lastPageTag is set in initViewAndData. For ONE_KEY_LOGIN, the button starts the
            // account activity on that page again and dismisses this dialog after 500 ms.
            if("ONE_KEY_LOGIN".equals(lastPageTag)){
                AccUtils.startAccountActivity(getActivity(), "ONE_KEY_LOGIN", null);
                AccUtils.delayedDismiss(GuestLoginFragment.this, 500);
            }else{
                // Any other tag sets the login type to 1, marks the existing argument bundle with
                // LOGIN_PAGE=COMMON_LOGIN and hands it to the common login switch. This relies on
                // the non-null bundle that GuestPlugin.login supplies.
                AccConfig.nowLoginType = 1;
                Bundle arguments = getArguments();
                arguments.putString("LOGIN_PAGE", "COMMON_LOGIN");
                AccUtils.switchCommonLogin(fragmentHandleAble, arguments);
                AccUtils.delayedDismiss(GuestLoginFragment.this);
            }
        }else if(view.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")){
            // dismissAllowingStateLoss lets the close button work even after the activity's state
            // has been saved.
            dismissAllowingStateLoss();
        }
    }

    private void initEvent() {
        guestLogin.setOnClickListener(customClick);
        otherLogin.setOnClickListener(customClick);
    }

    private void initViewAndData(View view) {
        // An absent tag becomes an empty string, which selects the passport-login label below.
        lastPageTag = getArguments().getString("LOGIN_LAST_PAGE_TAG", "");
        TitleUtils.getInstance().init(view, false, false, getTitle(), customClick);

        otherLogin = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_guest_login_other_login"));
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        if(!AccConfig.commonExists()){
            otherLogin.setVisibility(View.INVISIBLE);
        }
        if("ONE_KEY_LOGIN".equals(lastPageTag)){
            otherLogin.setText("其他登录方式");
            // Passing four zeros removes every compound drawable, so only the passport variant
            // shows a logo on the left.
            otherLogin.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }else{
            otherLogin.setText("通行证登录");
            otherLogin.setCompoundDrawablesWithIntrinsicBounds(ResourcesUtil.getMipmap("dl_sdk_acc_common_login_logo"),0,0,0);
        }

        guestLogin = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_to_guest_login"));
        PlatformUtils.setTextViewUnderline(guestLogin);

        TextView loginTip = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_guest_login_tip_text"));
        // ScrollingMovementMethod lets the tip scroll when the notice is taller than the TextView.
        loginTip.setMovementMethod(ScrollingMovementMethod.getInstance());
        String text = "　　亲爱的用户，您正在选择游客模式登录游戏。该模式下游戏数据在更换设备后无法转移！<font color='#D28119'>对此造成的损失，星河游戏团队将不承担任何责任。</font>\n" +
                "　　为了您的账号和虚拟财产安全，我们强烈建议您使用微信或者星河通行证登录，或者在登录后将游客账号升级为星河通行证。";
        // Html.fromHtml treats a newline as plain whitespace, so it is replaced by a br tag to
        // keep the two paragraphs on separate lines.
        text = text.replace("\n", "<br />");
        loginTip.setText(Html.fromHtml(text));
    }

    @Override
    protected String getTitle() {
        return "免责声明";
    }
}
