/*
 * Opens the customer service page only after the user agrees to a permission notice. A single
 * lazily created instance shows the dialog; on agreement the page URL is read from config and
 * opened in a portrait or landscape SDK web view, matching the configured screen orientation.
 */
package com.nortator.games.sdk.customerservice;

import android.app.Activity;

import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.core.PlatformSdk;

import cn.udesk.permission.XPermissionDialog;

/**
 * 客服: 先征得用户同意, 同意后在SDK网页中打开客服页面(地址取配置 dl_sdk_customer_service_url).
 */
public class DLCustomerService {

    public static DLCustomerService sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Holder class whose instance is created the first time sharedInstance is called.
     */
    private static class SingleHolder {
        private static final DLCustomerService INSTANCE = new DLCustomerService();
    }

    private DLCustomerService() {
        // While the holder is still initializing, INSTANCE is null, so this check passes; any
        // later construction finds the instance and throws.
        if (DLCustomerService.sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 " + DLCustomerService.class.getSimpleName() + " 对象!");
        }
    }

    public void openCustomerService(final Activity activity) {
        new XPermissionDialog(activity)
                .setMessage("联系客服时需要使用您的设备信息、存储和相机权限，用于上传图片和问题反馈。是否同意并进入客服页面？")
                .setCallback(new XPermissionDialog.DismissCallback() {
                    @Override
                    public void onResult(boolean result) {
                        // Declining closes the dialog without opening anything.
                        if (!result) {
                            return;
                        }
                        String url = PlatformSdk.config().getConfigStringValue("dl_sdk_customer_service_url");
                        if (PlatformSdk.config().isVertical()) {
                            AccUtils.startPortWebView(activity, url);
                        } else {
                            AccUtils.startLandWebView(activity, url);
                        }
                    }
                }).show();
    }
}
