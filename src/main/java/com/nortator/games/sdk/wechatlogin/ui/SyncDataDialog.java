/*
 * A confirmation dialog for syncing WeChat data, whose layout is loaded by resource name. Tapping
 * the commit button runs the caller's listener, if one is set, and then dismisses the dialog. The
 * title bar's close button only dismisses it.
 */
package com.nortator.games.sdk.wechatlogin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.nortator.games.sdk.core.base.BaseDialog;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class SyncDataDialog extends BaseDialog {
    private onSyncClickListener syncClickListener;

    public SyncDataDialog(Activity context) {
        super(context);
    }

    @Override
    protected String getTitle() {
        return "同步微信信息";
    }

    public interface onSyncClickListener {
        void onClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resources are looked up by name at runtime, so the layout and ids must exist under
        // exactly these names in the app package.
        View view = View.inflate(mContext, ResourcesUtil.getLayout(mContext, "dl_sdk_wechat_sync_data"), null);
        setContentView(view);
        // The title bar and the commit button share the inherited customClick handler, so both
        // taps reach the same click routing.
        TitleUtils.getInstance().init(view, false, false, "提示", customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_wechat_sync_data_commit")).setOnClickListener(customClick);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourcesUtil.getId("dl_sdk_wechat_sync_data_commit")) {
            // The listener is optional; with none set, commit just closes the dialog.
            if (syncClickListener != null) {
                syncClickListener.onClick();
            }
            dismiss();
        } else if (view.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")) {
            dismiss();
        }
    }

    /**
     * Returns this so creation and listener setup can be chained.
     */
    public SyncDataDialog setSyncClickListener(onSyncClickListener listener) {
        this.syncClickListener = listener;
        return this;
    }
}
