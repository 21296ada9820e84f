/*
 * Prompt shown before a guest uses passport features. The commit button starts the same
 * guest-upgrade entry that games call through Account. Any click, including the title close, then
 * dismisses the prompt.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 游客使用通行证功能前的提示: 去升级, 或关闭.
 */
public class UpgradeGuestTipFragment extends BaseDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_account_upgrade_tip"), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleUtils.getInstance().init(view, false, false, getTitle(), customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_account_upgrade_tip_commit")).setOnClickListener(customClick);
    }

    @Override
    public void onClick(View view) {
        // Only the commit id triggers the upgrade; close and any other click fall through to
        // dismiss.
        if (view.getId() == ResourcesUtil.getId("dl_sdk_account_upgrade_tip_commit")) {
            // 升级入口的规则(账号体系、游客和通行证组件)与游戏调用的一致
            Account.getInstance().upgradeGuest();
        }
        // Runs after upgradeGuest was called, so the tip closes whether or not the user chose to
        // upgrade.
        dismissAllowingStateLoss();
    }

    @Override
    protected String getTitle() {
        return "温馨提示";
    }
}
