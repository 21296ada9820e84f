/*
 * Static helpers for the launcher screens: starting the game activity and the privacy web page
 * with a shared transition animation, showing the privacy, permission, disauthorize and
 * suitable-age dialogs, clipboard access and orientation changes. setPrivacyVersion tracks the
 * privacy version through LauncherSharedUtils, storing the current version plus a flag that says
 * whether it differs from the one saved before. getClickableSpan turns titles in agreement text
 * into colored links that open policy pages through DLLauncher. Most UI actions post to the
 * activity's UI thread and do nothing on a null activity. Shared static state includes mIntent and
 * SplashActivity.openWebView.
 */
package com.nortator.games.sdk.launcher.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nortator.games.sdk.commonutils.fit.StartActivityManager;
import com.nortator.games.sdk.core.autosize.AutoSizeConfig;
import com.nortator.games.sdk.core.base.DialogManager;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.LinkLineClickSpan;
import com.nortator.games.sdk.core.utils.NotchUtil;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.launcher.DLLauncher;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;
import com.nortator.games.sdk.launcher.config.PrivacyConfig;
import com.nortator.games.sdk.launcher.config.SuitableAgeConfig;
import com.nortator.games.sdk.launcher.interfaces.DLDisauthorizeCallback;
import com.nortator.games.sdk.launcher.interfaces.PrivacyDialogCallback;
import com.nortator.games.sdk.launcher.interfaces.SuitableAgeCallback;
import com.nortator.games.sdk.launcher.ui.PermissionDialog;
import com.nortator.games.sdk.launcher.ui.PrivacyDialog;
import com.nortator.games.sdk.launcher.ui.PrivacyDisauthDialog;
import com.nortator.games.sdk.launcher.ui.PrivacyWebView;
import com.nortator.games.sdk.launcher.ui.SplashActivity;
import com.nortator.games.sdk.launcher.ui.SuitableAgeDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyUtils {
    /**
     * A single shared Intent handed out by getLauncherIntent, so every caller reads and writes
     * extras on the same instance.
     */
    public static Intent mIntent = new Intent();

    public static Intent getLauncherIntent(){
        if (mIntent == null){
            mIntent = new Intent();
        }
        return mIntent;
    }

    /**
     * 获取当前activity
     */
    public static String getTopActivity(Activity activity) {
        // Asks for only the most recent task. When the list is null or empty, it falls back to the
        // name AutoSizeConfig tracked from activity lifecycle callbacks.
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (runningTaskInfos != null && runningTaskInfos.size() >= 1) {
            ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
            if (runningTaskInfo == null) {
                return "";
            }
            if (runningTaskInfo.topActivity == null) {
                return "";
            }
            String className = runningTaskInfo.topActivity.getClassName();
            // Class.forName checks that the class loads in this process; if it does not, the
            // failure is logged and an empty string is returned.
            try {
                Class.forName(className);
            } catch (Exception e) {
                LauncherLog.e("当前className转换异常" + className + "exception: " + e);
                return "";
            }
            return className;
        } else {
            return AutoSizeConfig.getInstance().getTopActivityFromLifecycle();
        }
    }
    /**
     * 设置activity的UI全屏显示
     */
    public static void initActivityUI(Activity thisActivity){
        //去掉标题栏
        thisActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏
        thisActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //隐藏NavigationBar
        NotchUtil.hideBottomUIMenu(thisActivity.getWindow());
        // Both notch helpers act on the window after the fullscreen flag is set. Because
        // requestWindowFeature is called above, this must run before the activity sets its content
        // view.
        NotchUtil.setAndroidP(thisActivity.getWindow());
    }
    /**
     * 富文本处理动态权限
     */
    public static String getRichTextMessage(String strPermission){
        // Splits on commas without trimming, so spaces around names stay in the output. For
        // "A,B,C" the result is A、B和C, with each name colored. Two names get only 和 between them,
        // and one name gets no connector. An empty input still yields one empty colored tag.
        String[] permissions = strPermission.split(",");
        StringBuilder stringBuilder = new StringBuilder();
        try {
            for (int i = 0 ; i < permissions.length ; i ++){
                if (permissions.length == 1){
                    stringBuilder.append( "<font color=\"#d28119\">" + permissions[i].toString() + "</font>");
                }else if (permissions.length == 2){
                    stringBuilder.append("<font color=\"#d28119\">" + permissions[i].toString() + "</font>" +
                            (i == 1 ? "" : "<font>和</font>"));
                } else if (permissions.length >= 3){
                    String text = "";
                    if (i == permissions.length -2){
                        text = "<font>和</font>";
                    } else if (i == permissions.length -1){
                        text = "";
                    } else {
                        text = "<font>、</font>";
                    }
                    stringBuilder.append("<font color=\"#d28119\">" + permissions[i].toString() + "</font>" + text);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return stringBuilder.toString();
    }
    /**
     * 启动游戏
     */
    public static void startAppActivity(final Activity activity, final String appActivityName, final boolean isAppHotStart){
        // Does nothing when the activity is null or the class name is empty. The class name is
        // resolved on the UI thread, and a ClassNotFoundException is only logged, so no activity
        // starts.
        if (activity != null && !TextUtils.isEmpty(appActivityName)){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Intent intent = new Intent(activity, Class.forName(appActivityName));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // A hot start launches the game and finishes the launcher at once.
                        // Otherwise StartActivityManager decides when to launch and calls
                        // onTabPage with the Intent, which then gets the same start, transition
                        // and finish.
                        if (isAppHotStart){
                            activity.startActivity(intent);
                            activity.overridePendingTransition(ResourcesUtil.getAnim("dl_sdk_launcher_anim_in"), ResourcesUtil.getAnim("dl_sdk_launcher_anim_out"));

                            // Finishing after the start takes the launcher off the back stack. The
                            // transition override just above applies to this start.
                            activity.finish();
                        } else {
                            StartActivityManager.getInstance().startActivity(activity, intent, new StartActivityManager.OnTabPageCallback() {
                                @Override
                                public void onTabPage(Intent intent) {
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(ResourcesUtil.getAnim("dl_sdk_launcher_anim_in"), ResourcesUtil.getAnim("dl_sdk_launcher_anim_out"));

                                    activity.finish();
                                }
                            });

                        }

                    } catch (ClassNotFoundException e) {
                        LauncherLog.e("当前appActivityName转换异常" + appActivityName + "exception: " + e);
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * 启动webview，打开用户协议和隐私政策
     */
    public static void startWebView(final Activity activity, final String url){
        if (activity != null && !TextUtils.isEmpty(url)){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The static flag is raised before startActivity, so it is already true when
                    // the web view launch takes effect.
                    SplashActivity.openWebView = true;
                    Intent webViewIntent = new Intent(activity, PrivacyWebView.class);
                    // PrivacyWebView reads the page address from this extra key. This overload
                    // sends no orientation or notch extras.
                    webViewIntent.putExtra("dl_sdk_privacy_url", url);
                    webViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(webViewIntent);
                    activity.overridePendingTransition(ResourcesUtil.getAnim("dl_sdk_launcher_anim_in"), ResourcesUtil.getAnim("dl_sdk_launcher_anim_out"));
                }
            });
        }
    }

    /**
     * 启动webview，打开用户协议和隐私政策
     */
    public static void startWebView(final Activity activity, final String url, final boolean isPort, final boolean isNotchEnable, final int notchColor){
        if (activity != null && !TextUtils.isEmpty(url)){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SplashActivity.openWebView = true;
                    Intent webViewIntent = new Intent(activity, PrivacyWebView.class);
                    webViewIntent.putExtra("dl_sdk_privacy_url", url);
                    // Same launch as the two-argument overload, plus orientation and notch
                    // settings passed as extras for PrivacyWebView.
                    webViewIntent.putExtra("dl_sdk_privacy_orientation", isPort);
                    webViewIntent.putExtra("dl_sdk_privacy_notch_enable", isNotchEnable);
                    webViewIntent.putExtra("dl_sdk_privacy_notch_color", notchColor);

                    webViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(webViewIntent);
                    activity.overridePendingTransition(ResourcesUtil.getAnim("dl_sdk_launcher_anim_in"), ResourcesUtil.getAnim("dl_sdk_launcher_anim_out"));
                }
            });
        }
    }

    /**
     * 显示隐私政策
     */
    public static void showPrivacyDialog(Activity activity, PrivacyDialogCallback privacyDialogCallback){
        if (activity != null && !activity.isFinishing()){
            // PrivacyConfig is initialized lazily with the application context; once isInit is
            // true, later calls skip init. This helper does not post to the UI thread, so callers
            // must already be on it.
            if (!PrivacyConfig.isInit){
                PrivacyConfig.init(activity.getApplicationContext());
            }
            final PrivacyDialog privacyDialog = new PrivacyDialog(activity, privacyDialogCallback);
            if (!privacyDialog.isShowing()) {
                privacyDialog.show();
            }
        }
    }

    /**
     * 显示动态权限
     */
    public static void showPermissionDialog(final Activity activity){
        if (activity != null && !activity.isFinishing()){
           activity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   // DialogManager is cleared first, and the permission dialog is then opened
                   // through it instead of being shown directly.
                   DialogManager.Holder.instance.clearDialog();
                   final PermissionDialog permissionDialog = new PermissionDialog(activity);
                   if (!permissionDialog.isShowing()){
                       DialogManager.Holder.instance.openDialog(permissionDialog);
                   }
               }
           });
        }
    }

    /**
     * 二次弹窗
     */
    public static void showDisauthorizeTip(final Activity activity, final DLDisauthorizeCallback disauthorizeCallback){
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The callback is passed unchanged to the dialog, which is built and shown on
                    // the UI thread.
                    PrivacyDisauthDialog disauthDialog = new PrivacyDisauthDialog(activity, disauthorizeCallback);
                    if (!disauthDialog.isShowing()) {
                        disauthDialog.show();
                    }
                }
            });
        }
    }

    /**
     * 获取剪切板的值
     */
    public static String getClipBoardContent(Activity activity){
        // Only the first item of a plain-text clip is read. An empty string is returned when there
        // is no such clip or when anything throws, for example when the item's text is null.
        String content = "";
        try {
            // 服务获取
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // 判断剪切板是否有纯文本内容
            if (cmb.hasPrimaryClip() && cmb.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                ClipData cdText = cmb.getPrimaryClip();
                ClipData.Item item = cdText.getItemAt(0);
                content = item.getText().toString();
            }
        } catch (Exception e){
            LauncherLog.e("获取剪贴板里的内容异常 " + e);
        }
        return content;
    }

    /**
     * 拷贝内容到剪切板
     */
    public static boolean copyContentToClipBoard(Activity activity, String content){
        try {
            // 服务获取
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label is fixed and the content is stored as plain text. Any exception is
            // logged and reported as false.
            ClipData clipData = ClipData.newPlainText("dl_sdk_content", content);
            cmb.setPrimaryClip(clipData);
            return true;
        } catch (Exception e){
            LauncherLog.e("复制内容到剪切板异常 " + e);
            return false;
        }
    }

    /**
     *  显示适龄提示弹窗
     */
    public static void showSuitableAgeDialog(Activity activity, SuitableAgeCallback suitableAgeCallback){
        if (activity != null && !activity.isFinishing()) {
            // Same lazy-init pattern as showPrivacyDialog, and it likewise runs on the caller's
            // thread.
            if (!SuitableAgeConfig.isInit){
                SuitableAgeConfig.init(activity.getApplicationContext());
            }
            final SuitableAgeDialog dialog = new SuitableAgeDialog(activity, suitableAgeCallback);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }



    /**
     * 检测本地隐私协议的版本号，与当前版本号是否一致
     */
    public static void setPrivacyVersion(Context context, String currentSdkVersion){
        // Example: if nothing was saved, the current version is stored and the update flag set to
        // false (first install). If "1.0" was saved and the current version is "1.1", then 1.1 is
        // stored and the flag set to true. If they are equal, only the flag is reset to false. A
        // null context or empty version leaves both keys untouched.
        if (context != null && !TextUtils.isEmpty(currentSdkVersion)){
            String localPrivacyVersion = LauncherSharedUtils.getPrivacyVersion(context);
            LauncherLog.d("本地保存的隐私协议版本号:" + localPrivacyVersion + ",最新版本号:" + currentSdkVersion);
            if (TextUtils.isEmpty(localPrivacyVersion)){
                //第一次安装版本
                LauncherSharedUtils.setPrivacyVersion(context, currentSdkVersion);
                LauncherSharedUtils.setPrivacyIsUpdate(context, false);
            } else{
                if (!currentSdkVersion.equals(localPrivacyVersion)){
                    //隐私版本有更新
                    LauncherSharedUtils.setPrivacyVersion(context, currentSdkVersion);
                    //缓存一下隐私版本改变了没有
                    LauncherSharedUtils.setPrivacyIsUpdate(context, true);
                } else {
                    //隐私版本相同，不用覆盖本地值
                    LauncherSharedUtils.setPrivacyIsUpdate(context, false);
                }
            }
        }
    }

    /**
     *    1. 遍历字符串，发现书名号，将位置记录在list中
     *    2. list中偶数位是左书名号，奇数位是右书名号
     *    3. 通过位置找到用户协议、隐私政策和儿童个人信息保护政策在字符串中的位置
     *    4. 各自设置点击事件和颜色，第三对书名号不处理
     */
    public static SpannableString getClickableSpan(final Activity activity, final String contentStr, boolean isShowLine) {
        // Records the index of every 《 and 》 in the order they appear. Entries 0–1, 2–3, 4–5 and
        // 6–7 of this list are paired as the first four titles.
        List<Integer> locationList = new ArrayList<>();

        for (int i = 0; i < contentStr.length(); i++) {
            if (contentStr.toCharArray()[i] == '《' || contentStr.toCharArray()[i] == '》') {
                locationList.add(i);
            }
        }
        Collections.sort(locationList);
        LauncherLog.d("书名号《》的个数size=" + locationList.size());

        SpannableString content = new SpannableString(contentStr);
        // Handles pairs 0, 1 and 3 and skips pair 2. With 8 marks, pairs 0, 1 and 3 get spans.
        // With 6 marks, pair 3 needs index 7, so the loop breaks and only pairs 0 and 1 are
        // linked. Marks are paired purely by order, so an unbalanced mark shifts every later pair.
        for (int i = 0 ; locationList.size() > 0 && i < 4; i++) {
            if (i == 2){
                continue;
            }
            // 书名号不足时不再设置
            if (2 * i + 1 >= locationList.size()) {
                break;
            }

            // Copied into a final local because the anonymous span's onClick captures it to choose
            // the page.
            final int finalI = i;

            LinkLineClickSpan clickableSpan = new LinkLineClickSpan(isShowLine) {
                @Override
                public void onClick(View widget) {
                    // Rapid repeat taps are ignored, so a double tap opens only one page.
                    if (ButtonUtils.isFastDoubleClick()) {
                        return;
                    }
                    LauncherLog.d("用户点击了链接" + finalI);
                    if (finalI == 0){
                        //跳转到自己的用户协议
                        DLLauncher.showPage(activity, DLLauncherPageType.POLICY);
                    } else if (finalI == 1){
                        //跳转到自己的隐私政策
                        DLLauncher.showPage(activity, DLLauncherPageType.PRIVACY_GUIDE);
                    } else if (finalI == 3){
                        //跳转到自己的儿童个人信息保护政策
                        DLLauncher.showPage(activity, DLLauncherPageType.PRIVACY_CHILDREN);
                    }
                }
            };
            // The end is one past the closing mark, so both marks fall inside the clickable and
            // colored range. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the
            // span.
            content.setSpan(clickableSpan, locationList.get(2 * i), locationList.get(2 * i + 1) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setSpan(new ForegroundColorSpan(Color.parseColor("#3AC67A")), locationList.get(2 * i), locationList.get(2 * i + 1) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return content;
    }

    /**
     * 动态改变屏幕方向
     */
    public static void changeOrientation(final Activity activity, final int orientation){
        final WindowManager wm = activity.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        if (activity != null){
            // A switch is posted only when the requested orientation differs and width and height
            // differ by more than 300 pixels. For example, 1080x1920 gives 840 and switches, while
            // 1600x1800 gives 200 and keeps the current orientation.
            if (activity.getRequestedOrientation() != orientation){
                //宽高差距不超过300时不切换方向
                if (Math.abs(height - width) > 300){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.setRequestedOrientation(orientation);
                        }
                    });
                }
            }
        }
    }

    /**
     * 反射获取vivo的SDK
     */
    public static Class<?> getVivo() {
        try {
            // Returns the class when it is packaged with the app, and otherwise logs and returns
            // null. resetVivoPrivacyTag uses it only as a presence check.
            return Class.forName("com.nortator.games.sdk.channel.DLVivoSdk");
        } catch (Exception e) {
            LauncherLog.e("Vivo 组件不存在");
            return  null;
        }

    }

    /**
     * 存在Vivo组件时，清除Vivo SDK本地保存的隐私协议同意标记
     */
    public static void resetVivoPrivacyTag(Context context){
        if (getVivo() == null) {
            return;
        }

        if (context == null){
            LauncherLog.e("context为null，请确认调用参数后调用");
            return;
        }
        String vivoPrivacyAgreeKeyPrefix = "prefs.privacyAgree.";
        String vivoPrefsName = "prefs_vivounionsdk";
        // The key is the fixed prefix followed by this app's package name, looked up in the
        // preferences file named above.
        String vivoPrivacyAgreeKey = vivoPrivacyAgreeKeyPrefix + context.getPackageName();
        SharedPreferences prefs = context.getSharedPreferences(vivoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if(prefs.contains(vivoPrivacyAgreeKey)) {
            editor.remove(vivoPrivacyAgreeKey);
        }
        // commit writes synchronously, so the removal is on disk when this method returns. When
        // the key is absent, an empty edit is committed.
        editor.commit();
    }
}
