/*
 * Dialog page for changing the nickname. It shows the current nick, rename count, cost and coin
 * balance parsed from the USER_INFO_RESULT argument. The input and the commit button are enabled
 * only when the CAN_EDIT argument is true. A commit trims the input, rejects an empty value and
 * sends it through AccountNetwork. On success it hands the server's returned nick, count, cost and
 * balance to the callback held by AccountPageHandler, then closes. The title close button and the
 * commit button share one click handler and are told apart by view id.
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
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.interfaces.account.OnNickCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.ui.AccountPageHandler;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import org.json.JSONObject;

/**
 * 修改昵称: 显示当前昵称、改名次数、改名花费和余额(USER_INFO_RESULT), CAN_EDIT为false时不能输入新昵称.
 */
public class ModifyUserInfoFragment extends BaseDialogFragment {
    /**
     * Kept as a field because onClick reads the text after onViewCreated has bound it.
     */
    private EditText nick;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_account_modify_user_info"), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleUtils.getInstance().init(view, false, false, getTitle(), customClick);
        // getBoolean returns false when CAN_EDIT is absent, so the page is read-only unless the
        // caller sets it.
        boolean canEdit = getArguments().getBoolean("CAN_EDIT");
        JSONObject info;
        // A missing argument parses as "{}" and unparseable text falls back to an empty object, so
        // the tip then shows an empty nick and zeros from the optString/optLong defaults.
        try {
            info = new JSONObject(getArguments().getString("USER_INFO_RESULT", "{}"));
        } catch (Exception e) {
            info = new JSONObject();
        }
        TextView tip = view.findViewById(ResourcesUtil.getId("dl_sdk_account_modify_user_info_tip"));
        tip.setText("当前昵称：" + info.optString("nick") + "\n已改名" + info.optLong("renametimes") + "次，本次改名花费"
                + info.optLong("renamecost") + "金豆，余额" + info.optLong("coin") + "金豆");
        nick = view.findViewById(ResourcesUtil.getId("dl_sdk_account_modify_user_info_nick"));
        View commit = view.findViewById(ResourcesUtil.getId("dl_sdk_account_modify_user_info_commit"));
        commit.setOnClickListener(customClick);
        // Both are disabled, so no new nick can be typed or sent.
        nick.setEnabled(canEdit);
        commit.setEnabled(canEdit);
    }

    @Override
    public void onClick(View view) {
        // Close is matched first; every other click that reaches past it is handled as the commit.
        if (view.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")) {
            PlatformUtils.closeInputMethod(getDialog());
            dismissAllowingStateLoss();
            return;
        }
        // Trimmed so input made only of spaces counts as empty: "  " becomes "" and is rejected
        // below.
        String newNick = nick.getText().toString().trim();
        if (TextUtils.isEmpty(newNick)) {
            PlatformUtils.showToastOne(getActivity(), "昵称不能为空");
            return;
        }
        // The keyboard is closed only after validation passed, so it stays up while the user
        // corrects an empty nick.
        PlatformUtils.closeInputMethod(getDialog());
        AccountNetwork.getInstance().modifyUserNick(getActivity(), newNick, new OnRequestCallback<JSONObject>() {
            @Override
            public void onRequestSuccess(JSONObject result, Bundle bundle) {
                PlatformUtils.showToast(getActivity(), "修改成功");
                // The values passed on come from the server response, not from the typed text.
                OnNickCallback callback = AccountPageHandler.getOnUserInfoCallback();
                if (callback != null) {
                    callback.onResult(result.optString("nick"), result.optLong("renametimes"), result.optLong("renamecost"),
                            result.optLong("coin"));
                }
                // Dismissed only on success; on failure the dialog stays open with the typed nick.
                dismissAllowingStateLoss();
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
            }
        });
    }

    @Override
    protected String getTitle() {
        return "修改昵称";
    }
}
