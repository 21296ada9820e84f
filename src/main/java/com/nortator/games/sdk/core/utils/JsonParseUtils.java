/*
 * Reads and writes two JSON files in the app's internal files directory: a schedule list for
 * loading images and a user info object holding login and real-name data. saveUserInfoData
 * replaces the user file as a whole, updateRealNameData reads, merges and rewrites it, and
 * getRealNameInfo and parseUserInfoData only read it. A read failure becomes an empty list or an
 * empty object, so missing keys fall back to the opt defaults of 0, false or an empty string.
 */
package com.nortator.games.sdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.nortator.games.sdk.core.bean.loading.LoadingInfo;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 本地 JSON 文件：启动背景图配置、登录用户信息（含实名信息）
 */
public class JsonParseUtils {
    public static final String LOADING_IMAGE_DIR = "pz/loading";
    public static final String LOADING_CONFIG_FILE = "pz/loading_config.json";
    private static final String USER_INFO_FILE = "dl_sdk_user_info.json";

    /**
     * 启动背景图配置：[{"filePath","imageMd5","startTime","endTime"}]，没有时为空列表
     */
    public static ArrayList<LoadingInfo> getLoadingPzInfo(Context context) {
        ArrayList<LoadingInfo> list = new ArrayList<>();
        try {
            // A missing or unreadable file throws and leaves the list empty; if one array item is
            // not an object, the items before it are kept.
            JSONArray array = new JSONArray(read(new File(context.getFilesDir(), LOADING_CONFIG_FILE)));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                list.add(new LoadingInfo(item.optString("filePath"), item.optString("imageMd5"),
                        item.optLong("startTime"), item.optLong("endTime")));
            }
        } catch (Exception e) {
            PlatformLog.d("没有启动背景图配置:" + e);
        }
        return list;
    }

    /**
     * 登录结果保存为用户信息（账号模块登录成功时调用）
     */
    public static void saveUserInfoData(Context context, String loginResult) {
        try {
            // Parsing before writing means a result that is not a JSON object throws before the
            // file is opened, so the previous file is kept.
            write(new File(context.getFilesDir(), USER_INFO_FILE), new JSONObject(loginResult).toString());
        } catch (Exception e) {
            PlatformLog.e("保存用户信息失败:" + e);
        }
    }

    /**
     * 本地实名信息，没有时返回未实名（status 0）
     */
    public static RealNameInfo getRealNameInfo(Context context) {
        JSONObject user = readUserInfo(context);
        JSONObject anti;
        try {
            // 防沉迷信息可能是对象，也可能是 JSON 字符串
            anti = new JSONObject(user.optString("antiindulgenceinfo"));
        } catch (Exception e) {
            anti = new JSONObject();
        }
        return new RealNameInfo(user.optString("id"), user.optString("name"), user.optString("freshtime"),
                user.optInt("status"), user.optString("desc"), user.optInt("times"), user.optBoolean("adult"),
                anti.optInt("status"), anti.optInt("interval"), anti.optInt("lefttime"), anti.optString("desc"));
    }

    /**
     * 实名认证成功后更新本地用户信息
     */
    public static void updateRealNameData(Activity activity, RealNameInfo info) {
        try {
            // Starting from the current file keeps fields not listed here, such as realnamelevel,
            // through the rewrite; the nested anti-addiction object is replaced as a whole.
            JSONObject user = readUserInfo(activity);
            user.put("id", info.getIdNumber());
            user.put("name", info.getName());
            user.put("freshtime", info.getDate());
            user.put("status", info.getStatus());
            user.put("desc", info.getDesc());
            user.put("times", info.getTimes());
            user.put("adult", info.getAdult());
            JSONObject anti = new JSONObject();
            anti.put("status", info.getAntiStatus());
            anti.put("interval", info.getAntiInterval());
            anti.put("lefttime", info.getAntiLefttime());
            anti.put("desc", info.getAntiDesc());
            user.put("antiindulgenceinfo", anti);
            write(new File(activity.getFilesDir(), USER_INFO_FILE), user.toString());
        } catch (Exception e) {
            PlatformLog.e("更新实名信息失败:" + e);
        }
    }

    /**
     * 实名等级、实名状态、是否成年，没有数据时为 0、0、false
     */
    public static void parseUserInfoData(Activity activity, Bundle bundle) {
        JSONObject user = readUserInfo(activity);
        // realnamelevel is not set by updateRealNameData, so it keeps whatever the saved login
        // result held.
        bundle.putLong("REAL_NAME_LEVEL", user.optLong("realnamelevel"));
        bundle.putLong("STATUS", user.optLong("status"));
        bundle.putBoolean("ADULT", user.optBoolean("adult"));
    }

    private static JSONObject readUserInfo(Context context) {
        try {
            return new JSONObject(read(new File(context.getFilesDir(), USER_INFO_FILE)));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static String read(File file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            // Reads up to the file length taken before reading, looping because read may return
            // fewer bytes, and decodes only the offset bytes actually read.
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            int n;
            while (offset < data.length && (n = in.read(data, offset, data.length - offset)) > 0) {
                offset += n;
            }
            return new String(data, 0, offset, "UTF-8");
        }
    }

    private static void write(File file, String content) throws Exception {
        // Creates the pz directory or any other missing parent first; FileOutputStream truncates
        // an existing file, so the new content replaces it.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
    }
}
