/*
 * Public and SDK-internal entry points of the launcher module. They open policy and other web
 * pages, the permission list and the revoke-authorization tip, and they read and write the
 * clipboard behind a stored clipboard permission. They also set the privacy checkbox state, show a
 * shade overlay and check permissions by type. Each page-opening method first initialises
 * PrivacyConfig lazily from the application context. Clipboard calls check the permission from
 * PlatformSharedUtils and, unless silent, post a dialog on the UI thread that leads to the
 * permission list. One static field holds the shade overlay between showShadeImageView and
 * removeShadeImageView.
 */
package com.nortator.games.sdk.launcher;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.launcher.R;
import com.nortator.games.sdk.launcher.config.DLAuthorizeType;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;
import com.nortator.games.sdk.launcher.config.PrivacyConfig;
import com.nortator.games.sdk.launcher.interfaces.DLDisauthorizeCallback;
import com.nortator.games.sdk.launcher.network.LauncherNetwork;
import com.nortator.games.sdk.launcher.ui.CommonDialog;
import com.nortator.games.sdk.launcher.utils.LauncherSharedUtils;
import com.nortator.games.sdk.launcher.utils.MyUtils;
import com.nortator.games.sdk.launcher.utils.PermissionUtils;
import com.nortator.games.sdk.launcher.utils.ShadeViewUtils;

public class DLLauncher {

    /**
     * Only the most recent ShadeViewUtils is kept; removeShadeImageView removes that one and
     * resets the field to null.
     */
    private static ShadeViewUtils shadeViewUtils;

    /**
     * 显示隐私协议页面
     */
    private static void showPrivacyAgreement(Activity activity) {
        if(!PrivacyConfig.isInit){
            PrivacyConfig.init(activity.getApplicationContext());
        }
        // A configured policy URL takes priority; a null or empty one falls back to the default
        // URL of the POLICY page type.
        String url = TextUtils.isEmpty(PrivacyConfig.policyUrl) ? DLLauncherPageType.POLICY.getUrl() : PrivacyConfig.policyUrl;
        MyUtils.startWebView(activity, url);
    }

    /**
     * 显示隐私指引
     */
    private static void showPrivacyGuide(Activity activity) {
        if(!PrivacyConfig.isInit){
            PrivacyConfig.init(activity.getApplicationContext());
        }
        // This uses the same fallback rule as the policy page, with the PRIVACY_GUIDE default.
        String url = TextUtils.isEmpty(PrivacyConfig.privacyGuideUrl) ? DLLauncherPageType.PRIVACY_GUIDE.getUrl() : PrivacyConfig.privacyGuideUrl;
        MyUtils.startWebView(activity, url);
    }

    /**
     * 显示儿童隐私指引
     */
    private static void showPrivacyGuideChildren(Activity activity) {
        if(!PrivacyConfig.isInit){
            PrivacyConfig.init(activity.getApplicationContext());
        }
        // This uses the same fallback rule, with the PRIVACY_CHILDREN default.
        String url = TextUtils.isEmpty(PrivacyConfig.privacyGuideChildrenUrl) ? DLLauncherPageType.PRIVACY_CHILDREN.getUrl() : PrivacyConfig.privacyGuideChildrenUrl;
        MyUtils.startWebView(activity, url);
    }

    /**
     * 显示webview界面
     * @param activity 当前activity上下文
     * @param webPageType 页面类型 {@link DLLauncherPageType}
     */
    public static void showPage(Activity activity, DLLauncherPageType webPageType){
        if(!PrivacyConfig.isInit){
            PrivacyConfig.init(activity.getApplicationContext());
        }
        // Page types are compared by id. ICP opens a web view with two true flags and the ICP
        // colour, and INFORMATION_COLLECTION asks LauncherNetwork to fetch its URL instead of
        // opening one directly. Every other type opens its own URL.
        if(webPageType.getId() == DLLauncherPageType.ICP.getId()){
            // 显示icp
            MyUtils.startWebView(activity, webPageType.getUrl(), true, true, R.color.dl_sdk_launcher_icp_color);
        }else if(webPageType.getId() == DLLauncherPageType.INFORMATION_COLLECTION.getId()){
            // 显示收集个人信息清单
            LauncherNetwork.getInstance().getPrivacyUrl(activity);
        }else{
            // 其他页面
            MyUtils.startWebView(activity, webPageType.getUrl());
        }
    }

    /**
     * 显示权限列表
     * @param activity 当前activity上下文
     */
    public static void showPermissionView(Activity activity){
        MyUtils.showPermissionDialog(activity);
    }

    /**
     * 取消授权
     * @param activity 当前activity上下文
     */
    public static void disauthorize(Activity activity){
        // This overload passes a null callback to the same tip as the overload below.
        MyUtils.showDisauthorizeTip(activity, null);
    }

    /**
     * 取消授权
     * @param activity 当前activity上下文
     * @param callback 监听器 {@link DLDisauthorizeCallback}
     */
    public static void disauthorize(Activity activity, DLDisauthorizeCallback callback){
        MyUtils.showDisauthorizeTip(activity, callback);
    }

    /**
     * 获取剪切板内容
     * @param activity 当前activity上下文
     * @param silent 是否静默（为false时，如果获取不到剪切板权限，弹出提示权限弹窗）
     * @return 剪切板内容，无权限时返回PERMISSION_NOT_ALLOWED
     */
    public static String getCopyText(Activity activity, boolean silent){
        // This stored flag comes from PlatformSharedUtils; it is not checked through
        // PermissionUtils like the runtime permissions below.
        boolean hasClipBoardPermission = PlatformSharedUtils.getClipBoardPermission(activity);
        if(!hasClipBoardPermission){
            if(!silent){
                showClipBoardCloseTipDialog(activity);
            }
            // The dialog is posted asynchronously, so this value returns at once in both silent
            // and non-silent modes.
            return "PERMISSION_NOT_ALLOWED";
        }
        return MyUtils.getClipBoardContent(activity);
    }

    /**
     * 设置剪切板内容
     * @param activity 当前activity上下文
     * @param msg 要复制到剪切板的内容
     * @param silent 是否静默（为false时，如果获取不到剪切板权限，弹出提示权限弹窗）
     * @return 返回值结果是否成功
     */
    public static boolean copyText(Activity activity, String msg, boolean silent){
        boolean hasClipBoardPermission = PlatformSharedUtils.getClipBoardPermission(activity);
        if(!hasClipBoardPermission){
            if(!silent){
                showClipBoardCloseTipDialog(activity);
            }
            // The caller gets false for a missing permission as well as for a failed copy below,
            // and cannot tell the two apart.
            return false;
        }
        return MyUtils.copyContentToClipBoard(activity, msg);
    }

    /**
     * 设置启动页隐私协议复选框状态
     *
     * @param activity 当前activity上下文
     * @param nFlag      0 false, 非0 为 true
     */
    public static void setPrivacyCheckBox(Activity activity, final int nFlag)
    {
        // Any non-zero value counts as agreement (for example 1 or -1 stores true), and only 0
        // stores false.
        boolean isChecked = false;
        if (nFlag != 0)
        {
            isChecked = true;
        }
        LauncherSharedUtils.setPrivacyIsAgree(activity, isChecked);
    }
    /*********************************************************************/
    // 下面为sdk内部调用使用的api
    /*********************************************************************/
    public static Intent getLauncherIntent() {
        return MyUtils.getLauncherIntent();
    }

    public static void showShadeImageView(Activity activity) {
        // ResourcesUtil is initialised with this activity first; then a new ShadeViewUtils
        // replaces any earlier one in the static field.
        ResourcesUtil.init(activity);
        shadeViewUtils = new ShadeViewUtils();
        shadeViewUtils.showShadeImageView(activity);
    }


    public static void removeShadeImageView() {
        // A second call finds the field null and does nothing.
        if (shadeViewUtils != null){
            shadeViewUtils.removeShadeImageView();
            shadeViewUtils = null;
        }
    }

    // 显示一个提示弹窗，提示用户去开启权限
    private static void showClipBoardCloseTipDialog(final Activity activity) {
        // The dialog is posted through runOnUiThread, so getCopyText and copyText can be called
        // off the UI thread and still show it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new CommonDialog.Builder(activity).setContent("当前剪切板权限处于关闭状态，无法获取剪切板内容，请先打开相应权限。")
                        .setNegativeText("")
                        .setIsShowClose(true).setPositiveText("前往打开")
                        .setOnClickListener(new CommonDialog.OnCommonClickListener() {
                            @Override
                            public void onClickPositionBtn() {
                                // The positive button opens the same permission list as
                                // showPermissionView.
                                MyUtils.showPermissionDialog(activity);
                            }

                            @Override
                            public void onClickNegativeBtn() {

                            }
                        }).build().show();
            }
        });
    }

    /**
     * 是否有权限
     * @param context 安卓上下文
     * @param type 权限类型
     * @return 是否有权限
     */
    public static boolean isPermissionAuthorized(Context context, DLAuthorizeType type){
        // Cases are matched on the type's numeric id. 1 needs both storage write and read, and 3
        // reads the stored clipboard flag. 4 asks PermissionUtils about notifications, and 5 needs
        // both fine and coarse location. Any other id checks the single permission that the type
        // names.
        switch (type.getId()){
            case 1:
                // 存储读写权限
                return PermissionUtils.isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && PermissionUtils.isPermissionGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            case 3:
                return PlatformSharedUtils.getClipBoardPermission(context);
            case 4:
                return PermissionUtils.hasNotificationPermission(context);
            case 5:
                // 定位权限
                return PermissionUtils.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        && PermissionUtils.isPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
            default:
                // Every id not listed above must map to a valid Android permission name through
                // getPermissionName.
                return PermissionUtils.isPermissionGranted(context, type.getPermissionName());
        }
    }
}
