/*
 * Asks the server whether a newer app build exists and reports the answer through
 * DLAppUpdateCallback on the main thread. doCheckUpdate posts game id, channel, version code and
 * device id to the base URL plus UPDATE_URL. onSuccess parses the reply; a code other than 0, a
 * false hasupdate or unparsable JSON counts as no update, as does any request failure. When there
 * is an update, the dialog is shown if allowed, and the callback gets the details at once, before
 * the user answers.
 */
package com.nortator.games.sdk.core.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.interfaces.DLAppUpdateCallback;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.ui.CustomDialog;
import com.nortator.games.sdk.core.utils.PlatformLog;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 应用更新检查：有更新时弹窗（appUpdateNoDialog 时不弹），网络或数据异常按无更新处理
 */
public class AppUpdateUtil {
    /**
     * Appended to HttpRequest's base URL, which has its trailing slashes removed, so the two join
     * with a single '/'.
     */
    public static final String UPDATE_URL = "/sdk/app/update";

    /**
     * Static and public, so a change affects every later check; its value is captured when a check
     * starts.
     */
    public static boolean appUpdateNoDialog = false;

    public static void doCheckUpdate(final Activity activity, final DLAppUpdateCallback callback) {
        ConfigImpl config = ConfigImpl.getInstance();
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameid", config.gameId());
        params.put("channel", config.getConfigStringValue("channel"));
        params.put("app_version_code", config.getConfigStringValue("app_version_code"));
        params.put("deviceid", config.deviceId());
        HttpOption option = new HttpOption.Builder().setUrl(HttpRequest.getInstance().getBaseUrl() + UPDATE_URL).build();
        // Captured now, so changing appUpdateNoDialog while the request is in flight does not
        // affect this check.
        final boolean noDialog = appUpdateNoDialog;
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jo;
                try {
                    // A reply that is not JSON becomes an empty object, whose missing code
                    // defaults to -1 and takes the no-update path.
                    jo = new JSONObject(result);
                } catch (Exception e) {
                    jo = new JSONObject();
                }
                // Example: {"code":0,"hasupdate":true} proceeds; {"code":0} alone has hasupdate
                // false; {"code":1,"hasupdate":true} is still treated as no update.
                if (jo.optInt("code", -1) != 0 || !jo.optBoolean("hasupdate")) {
                    PlatformLog.i("检查更新:无更新 " + result);
                    withoutUpdate(callback);
                    return;
                }
                // optString gives '' for missing keys, so the dialog and callback can receive an
                // empty version, log or url.
                String versionName = jo.optString("versionname");
                String updateLog = jo.optString("updatelog");
                String url = jo.optString("url");
                PlatformLog.i("检查更新:有新版本 " + versionName);
                // The dialog is skipped when the Activity is null or finishing, since showing one
                // needs a live window.
                if (!noDialog && activity != null && !activity.isFinishing()) {
                    showUpdateDialog(activity, versionName, updateLog, url, callback);
                }
                if (callback != null) {
                    // Called whether or not the dialog was shown, so the caller learns of the
                    // update without waiting for the user's choice.
                    callback.onCheckUpdateResultWithUpdate(updateLog, versionName, url);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                PlatformLog.e("检查更新失败:" + code + " " + message);
                withoutUpdate(callback);
            }

            // Nothing to do here; results have already been reported in onSuccess or onFailed.
            @Override
            public void onFinish() {
            }
        });
    }

    private static void withoutUpdate(DLAppUpdateCallback callback) {
        if (callback != null) {
            callback.onCheckUpdateResultWithoutUpdate();
        }
    }

    private static void showUpdateDialog(final Activity activity, String versionName, String updateLog, final String url,
                                         final DLAppUpdateCallback callback) {
        // Both buttons use the default dismiss-on-click, so either one closes the dialog; cancel
        // also reports onClose, while update only opens the URL.
        new CustomDialog(activity)
                .setTitle("发现新版本 " + versionName)
                .setMessage(updateLog)
                .setLeftClickListener("取消", new CustomDialog.onLeftClickListener() {
                    @Override
                    public void onClick() {
                        if (callback != null) {
                            callback.onClose();
                        }
                    }
                })
                .setRightClickListener("更新", new CustomDialog.onRightClickListener() {
                    @Override
                    public void onClick() {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // NEW_TASK lets the viewer start as its own task; if no app can handle
                            // the URL, startActivity throws, and the exception is caught and only
                            // logged.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            PlatformLog.e("打开更新地址失败:" + e);
                        }
                    }
                })
                .show();
    }
}
