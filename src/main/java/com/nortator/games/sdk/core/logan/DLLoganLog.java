/*
 * Writes SDK log lines to one append-only file per day under the app's files directory, and
 * uploads all kept files in one request. initLogan must run first: it creates the directory,
 * deletes files older than seven days and publishes the directory. Before that, w drops its lines
 * and sendByDefault reports false. Writes, the read for an upload and the start of the upload
 * request all run on one background thread, so an upload includes every line queued before it.
 */
package com.nortator.games.sdk.core.logan;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地日志文件（每天一个，保留 7 天）及上传
 */
public class DLLoganLog {
    public static final String LOG_DIR = "dl_sdk_logan";
    public static final String UPLOAD_URL = "/sdk/log/upload";
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, compared against file modification times.
     */
    private static final long KEEP_TIME = 7L * 24 * 60 * 60 * 1000;
    /**
     * A single thread, so appends happen in call order and never interleave within a file.
     */
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();
    /**
     * Volatile so that a directory published by initLogan on one thread is seen by w and
     * sendByDefault on other threads.
     */
    private static volatile File logDir;

    private DLLoganLog() {
    }

    public static DLLoganLog sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static final DLLoganLog INSTANCE = new DLLoganLog();
    }

    /**
     * log文件开始输出，并清理 7 天前的文件
     */
    public void initLogan(Activity activity) {
        File dir = new File(activity.getFilesDir(), LOG_DIR);
        dir.mkdirs();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Age is measured from the last write, so a file last appended to eight days ago
                // is deleted while one written six days ago stays.
                if (System.currentTimeMillis() - file.lastModified() > KEEP_TIME) {
                    file.delete();
                }
            }
        }
        logDir = dir;
    }

    /**
     * 追加一行日志（初始化前不记录）
     */
    public static void w(final String log, final DLLoganType type) {
        final File dir = logDir;
        if (dir == null) {
            return;
        }
        // The timestamp is taken at call time, so a queued line keeps the moment it was logged and
        // lands in that day's file even if it is written after midnight.
        final Date now = new Date();
        WRITER.execute(new Runnable() {
            @Override
            public void run() {
                String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now);
                String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA).format(now);
                // Opened in append mode and closed after every line; each line looks like
                // "HH:mm:ss.SSS [type] text".
                try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, day + ".log"), true), "UTF-8")) {
                    writer.write(time + " [" + type + "] " + log + "\n");
                } catch (Exception ignored) {
                    // 写日志失败不影响业务
                }
            }
        });
    }

    /**
     * 上传全部日志文件，结果在主线程回调
     */
    public void sendByDefault(final Activity activity, final DLLogCallback callback) {
        final File dir = logDir;
        // The directory and base URL are captured at call time; an empty base URL means no request
        // is made.
        final String url = HttpRequest.getInstance().getBaseUrl();
        WRITER.execute(new Runnable() {
            @Override
            public void run() {
                // Runs after any writes already queued on WRITER, so their lines are included.
                String content = dir == null ? "" : readAll(dir);
                if (TextUtils.isEmpty(content) || TextUtils.isEmpty(url)) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(false);
                        }
                    });
                    return;
                }
                HashMap<String, Object> params = new HashMap<>();
                params.put("deviceid", ConfigImpl.getInstance().deviceId());
                params.put("gameid", ConfigImpl.getInstance().gameId());
                params.put("sdktoken", PlatformSharedUtils.getSdkToken(activity));
                params.put("log", content);
                HttpOption option = new HttpOption.Builder().setUrl(url + UPLOAD_URL).build();
                HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
                    // Starts false and is reported by onFinish, so the result depends on onSuccess
                    // or onFailed running first. A response body whose code is not 0, that has no
                    // code (optInt then gives -1), or that is not JSON counts as a failure.
                    private boolean success;

                    @Override
                    public void onSuccess(String result) {
                        try {
                            success = new JSONObject(result).optInt("code", -1) == 0;
                        } catch (Exception e) {
                            success = false;
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        success = false;
                    }

                    @Override
                    public void onFinish() {
                        callback.onResult(success);
                    }
                });
            }
        });
    }

    private static String readAll(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return "";
        }
        // File ordering is by path, so zero-padded year-month-day file names sort oldest first.
        Arrays.sort(files);
        StringBuilder content = new StringBuilder();
        for (File file : files) {
            try (InputStream in = new FileInputStream(file)) {
                // The buffer is sized from the file length when the file is opened. The loop stops
                // when the buffer is full or read returns nothing more, and only the bytes
                // actually read are decoded.
                byte[] data = new byte[(int) file.length()];
                int offset = 0;
                int n;
                while (offset < data.length && (n = in.read(data, offset, data.length - offset)) > 0) {
                    offset += n;
                }
                // Each file's text follows a "==== name" header line, and the files are joined
                // oldest first.
                content.append("==== ").append(file.getName()).append('\n').append(new String(data, 0, offset, "UTF-8"));
            } catch (Exception ignored) {
                // 读不到的文件跳过
            }
        }
        return content.toString();
    }
}
