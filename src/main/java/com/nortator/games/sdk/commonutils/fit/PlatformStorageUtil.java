/*
 * Checks external storage state, moves app data between folders, and finds or creates MediaStore
 * entries for images, video and audio. Media lookups first query MediaStore for a row with the
 * given display name. Without one, Android 10 and later insert a row with a relative path under
 * the public Pictures, Movies or Music folder. Older versions instead build an absolute path under
 * those folders, correct the extension from the MIME type, and insert a row holding that path.
 * Callers then write content through getOutputStreamByUri. Moves use Files.move or renameTo and
 * fall back to FileUtils.copy in the cases moveData handles.
 */
package com.nortator.games.sdk.commonutils.fit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import com.nortator.games.sdk.commonutils.CommonUtilsLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class PlatformStorageUtil {

    /**
     * 图片类型根目录
     */
    public static final int FILE_TYPE_IMAGES = 10010;

    /**
     * 视频类型根目录
     */
    public static final int FILE_TYPE_VIDEO = 10011;

    /**
     * 音频类型根目录
     */
    public static final int FILE_TYPE_AUDIO = 10012;


    /**
     * 检测外部存储器是否可读写
     *
     * @return 结果
     */
    public static boolean isExternalStorageWritable() {
        // Only MEDIA_MOUNTED counts, so a read-only mount reports false here.
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * 检测外部存储器是否可读
     *
     * @return 结果
     */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // Unlike the write check, a read-only mount also counts.
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }


    /**
     * 迁移数据
     *
     * @param activity Activity
     * @param fromList 原文件列表
     * @param toList   目标文件列表
     * @return 结果
     */
    public static boolean moveDataList(Activity activity, List<String> fromList, List<String> toList) {
        // Paths are paired by index, with fromList[i] going to toList[i]. Both lists must
        // therefore be non-null and equal in size, and the first must be non-empty.
        if (fromList == null || fromList.size() == 0 || toList == null || fromList.size() != toList.size()) {
            CommonUtilsLog.e("迁移数据失败，文件不存在或原文件和目标文件不匹配");
            return false;
        }
        if (!isExternalStorageWritable()) {
            CommonUtilsLog.e("迁移数据失败，外部存储空间不可用");
            return false;
        }
        // Without a granted WRITE_EXTERNAL_STORAGE permission, nothing is moved.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            CommonUtilsLog.e("迁移数据失败，没有读写权限");
            return false;
        }
        for (int i = 0; i < fromList.size(); i++) {
            File from;
            File to;
            // new File throws only for a null path; such a pair is logged and skipped while the
            // remaining pairs still move.
            try {
                from = new File(fromList.get(i));
                to = new File(toList.get(i));
            } catch (Exception e) {
                CommonUtilsLog.e("迁移数据失败，部分文件路径不存在目标：" + fromList.get(i));
                continue;
            }
            // moveData's result is not collected, so once the checks above pass, true comes back
            // whatever each move returned.
            moveData(from, to);
        }
        return true;
    }


    /**
     * 移动数据
     *
     * @param from 原文件
     * @param to   目标文件
     * @return 结果
     */
    public static boolean moveData(File from, File to) {
        long start = System.currentTimeMillis();
        boolean result;

        // An empty target directory is removed so the move or rename below can create it; a
        // non-empty one stays and forces a copy into it. list() is null when the folder cannot be
        // read, which also counts as empty here.
        if (to != null && to.exists() && to.isDirectory() && (to.list() == null || to.list().length == 0)) {
            to.delete();
        }

        // The source is compared as an exact absolute path string, so only that storage root
        // itself is refused, not its subfolders.
        if ("/storage/emulated/0".equals(from.getAbsolutePath())) {
            CommonUtilsLog.e("旧文件数据不可以是手机根目录，请选择精确目录迁移数据");
            return false;
        }
        // java.nio.file is available from API 26 (Android 8.0); older versions use File.renameTo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Path fromPath = from.toPath();
            Path toPath = to.toPath();
            //如果to存在,则直接走coping逻辑
            if (to.exists()) {
                // When the target exists, the source contents are merged into it by copying, and
                // the source is left where it was.
                result = FileUtils.copy(from.getAbsolutePath(), to.getAbsolutePath());
                CommonUtilsLog.i("moveData copyDir");
            } else {
                try {
                    // Files.move without options renames in place. When that throws, as it can for
                    // a non-empty directory on another file system, the copy below runs and the
                    // source stays.
                    Files.move(fromPath, toPath);
                    result = true;
                    CommonUtilsLog.i("moveData Files.move success");
                } catch (IOException e) {
                    e.printStackTrace();
                    CommonUtilsLog.i("moveData Files.move failed：" + e);
                    //如果上面的方式失败，改用复制方式再试一次
                    result = FileUtils.copy(from.getAbsolutePath(), to.getAbsolutePath());
                    CommonUtilsLog.e("moveData move fail, use copyDir");
                }
            }
        } else {
            if (to.exists()) {
                result = FileUtils.copy(from.getAbsolutePath(), to.getAbsolutePath());
                CommonUtilsLog.i("moveData copyDir");
            } else {
                // Before API 26 a failed rename has no copy fallback; the data stays at the source
                // and false is returned.
                result = from.renameTo(to);
                CommonUtilsLog.i("moveData renameTo result " + result);
            }
        }

        CommonUtilsLog.i("moveData migrate data take time " + (System.currentTimeMillis() - start)
                + " from " + from.getAbsolutePath() + " to " + to.getAbsolutePath());
        return result;
    }


    /**
     * 通过文件名得到uri
     *
     * @param context  Context
     * @param fileName 文件名
     * @param mimeType 文件类型
     * @return 结果
     */
    public static Uri getImageUriByName(Context context, String fileName, String mimeType) {
        try {
            // Finds or creates an image entry; null comes back both for the declared
            // FileNotFoundException and when MediaStore rejects the insert.
            return getMediaFileUriByName(context, fileName, mimeType, FILE_TYPE_IMAGES);
        } catch (FileNotFoundException e) {
            return null;
        }
    }


    /**
     * 通过文件名得到uri
     *
     * @param context  Context
     * @param fileName 文件名
     * @param mimeType 文件类型
     * @return 结果
     */
    public static Uri getVideoUriByName(Context context, String fileName, String mimeType) {
        try {
            // Same lookup for video, placed under the public Movies folder when a new entry is
            // made.
            return getMediaFileUriByName(context, fileName, mimeType, FILE_TYPE_VIDEO);
        } catch (FileNotFoundException e) {
            return null;
        }
    }


    /**
     * 通过文件名得到uri
     *
     * @param context  Context
     * @param fileName 文件名
     * @param mimeType 文件类型
     * @return 结果
     */
    public static Uri getAudioUriByName(Context context, String fileName, String mimeType) {
        try {
            // Same lookup for audio, placed under the public Music folder when a new entry is
            // made.
            return getMediaFileUriByName(context, fileName, mimeType, FILE_TYPE_AUDIO);
        } catch (FileNotFoundException e) {
            return null;
        }
    }


    /**
     * 使用文件名获取媒体文件的路径
     *
     * @param context   Context
     * @param fileName  文件名
     * @param mimeType  mimeType
     * @param mediaType 媒体类型
     * @return uri
     * @throws FileNotFoundException 文件未找到异常
     */
    private static Uri getMediaFileUriByName(Context context, String fileName,
                                             String mimeType, int mediaType) throws FileNotFoundException {

        // A row with the same display name is reused, so repeated calls with one name return the
        // same uri instead of adding entries. The name is matched before any extension correction
        // below.
        Uri fileUri = PlatformStorageUtil.queryFileUriByName(context, fileName, mediaType);

        if (fileUri != null) {
            return fileUri;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android 10 and later, the name and MIME type go in unchanged, and the empty
            // subfolder places the entry directly under the type's public folder.
            return PlatformStorageUtil.getMediaFileUri(context, fileName, mimeType, "", mediaType);
        } else {

            if (TextUtils.isEmpty(fileName)) {
                // An empty name becomes the current time in milliseconds, written as digits.
                fileName = String.valueOf(System.currentTimeMillis());
            }

            //如果mimeType不为空，需要修正fileName的类型
            if (!TextUtils.isEmpty(mimeType)) {
                // Example: mimeType "image/png" maps to "png", so both "shot.jpeg" and "shot"
                // become "shot.png". A MIME type that MimeTypeMap does not know gives the
                // extension "jpg".
                String type = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                if (type == null) {
                    type = "jpg";
                }
                if (fileName.contains(".")) {
                    // Only the text after the last dot is replaced, so "a.b.c" becomes "a.b.png".
                    fileName = fileName.substring(0, fileName.lastIndexOf(".")) + "." + type;
                } else {
                    fileName = fileName + "." + type;
                }

            }

            // An empty child name gives the base public folder itself, created if missing.
            String mediaFilePath = PlatformStorageUtil.getMediaFilePath(mediaType, "");

            // Joins folder and name with exactly one separator, whether or not the folder path
            // already ends in one.
            if (mediaFilePath.endsWith(File.separator)) {
                mediaFilePath += fileName;
            } else {
                mediaFilePath += (File.separator + fileName);
            }

            // Before Android 10 the row records the absolute path in its DATA column; a null
            // insert result is passed on as null.
            Uri registerUri = PlatformStorageUtil.getMediaFileUriRegisterData(context,
                    fileName, mimeType, mediaFilePath, mediaType);
            if (registerUri == null) {
                return null;
            }
            CommonUtilsLog.e("Android 10 以下的uri信息：" + registerUri.toString());
            return registerUri;

        }
    }


    /**
     * 根据Uri获取FileOutputStream
     *
     * @param context Context
     * @param uri     存储路径
     * @return 结果
     * @throws FileNotFoundException 文件未找到异常
     */
    public static FileOutputStream getOutputStreamByUri(Context context, Uri uri) throws FileNotFoundException {
        ContentResolver contentResolver = context.getContentResolver();
        // The descriptor is opened for writing only; FileNotFoundException passes to the caller
        // when the uri cannot be opened. Closing the stream closes the descriptor too.
        ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(uri, "w");
        return new ParcelFileDescriptor.AutoCloseOutputStream(descriptor);
    }


    /**
     * Android 10 新的存储方式，插入相册库
     *
     * @param context              Context
     * @param fileName             文件名
     * @param mimeType             mimeType
     * @param subdirectoryRootPath 子目录根路径
     * @param mediaType            媒体类型
     * @return uri
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private static Uri getMediaFileUri(Context context, String fileName,
                                       String mimeType, String subdirectoryRootPath, int mediaType) {
        Uri uri;
        ContentValues values;
        // The default label shares the image case, so an unknown mediaType inserts into the images
        // table.
        switch (mediaType) {
            case FILE_TYPE_VIDEO:

                values = new ContentValues();
                values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
                // DATE_MODIFIED is stored in seconds, hence the division; for example, 12,345 ms
                // becomes 12.
                values.put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // RELATIVE_PATH exists from API 29. With the empty subfolder this class
                    // passes, the value is just "Movies".
                    values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + subdirectoryRootPath);
                }
                // insert returns null when the provider does not accept the row, and that null is
                // returned to the caller unchanged.
                uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                break;
            case FILE_TYPE_AUDIO:
                values = new ContentValues();
                values.put(MediaStore.Audio.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Audio.Media.MIME_TYPE, mimeType);
                values.put(MediaStore.Audio.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_MUSIC + subdirectoryRootPath);
                }
                uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                break;
            default:
            case FILE_TYPE_IMAGES:
                values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
                values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + subdirectoryRootPath);
                }
                uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                break;
        }
        CommonUtilsLog.e("使用新的存储方式存储视频数据subDir: " +subdirectoryRootPath +"videoName: " +fileName );
        return uri;
    }


    /**
     * Android 10 以前注册路径
     *
     * @param context   Context
     * @param fileName  文件名
     * @param mimeType  mimeType
     * @param mediaType 媒体类型
     * @return uri
     */
    private static Uri getMediaFileUriRegisterData(Context context, String fileName,
                                                   String mimeType, String path, int mediaType) {

        Uri uri;
        ContentValues values;

        // As in getMediaFileUri, the default label shares the image case.
        switch (mediaType) {
            case FILE_TYPE_VIDEO:
                values = new ContentValues();
                values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
                // path is the full file path built by getMediaFileUriByName, including the file
                // name.
                values.put(MediaStore.Video.Media.DATA, path);
                values.put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
                uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                break;
            case FILE_TYPE_AUDIO:
                values = new ContentValues();
                values.put(MediaStore.Audio.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Audio.Media.MIME_TYPE, mimeType);
                values.put(MediaStore.Audio.Media.DATA, path);
                values.put(MediaStore.Audio.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
                uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                break;
            default:
            case FILE_TYPE_IMAGES:
                values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
                values.put(MediaStore.Images.Media.DATA, path);
                values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
                uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                break;
        }
        return uri;
    }

    /**
     * 使用文件名，在媒体库（MediaStore）查询指定的文件是否存在。
     *
     * @param context      Context
     * @param fileFullName 文件名
     * @param mediaType    媒体类型
     * @return uri
     */
    public static Uri queryFileUriByName(Context context, String fileFullName, int mediaType) {
        // The table, name column and id column are picked by mediaType; any code other than video
        // or audio queries images.
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        if (FILE_TYPE_VIDEO == mediaType) {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (FILE_TYPE_AUDIO == mediaType) {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }

        ContentResolver resolver = context.getContentResolver();

        String colName = MediaStore.Images.Media.DISPLAY_NAME;
        if (FILE_TYPE_VIDEO == mediaType) {
            colName = MediaStore.Video.Media.DISPLAY_NAME;
        } else if (FILE_TYPE_AUDIO == mediaType) {
            colName = MediaStore.Audio.Media.DISPLAY_NAME;
        }

        String idName = MediaStore.Images.Media._ID;
        if (FILE_TYPE_VIDEO == mediaType) {
            idName = MediaStore.Video.Media._ID;
        } else if (FILE_TYPE_AUDIO == mediaType) {
            idName = MediaStore.Audio.Media._ID;
        }


        // The display name is passed as a bound selection argument and matched exactly. Rows come
        // highest id first, so among duplicate names the highest id wins. Only the id column is
        // fetched.
        @SuppressLint("Recycle") Cursor cursor = resolver.query(uri,
                new String[]{idName},
                colName + " = ? ",
                new String[]{fileFullName},
                idName + " DESC");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The id column is in the projection, so getColumnIndex finds it.
                long id = cursor.getLong(cursor.getColumnIndex(idName));
                // withAppendedId yields the table uri with the id appended, so the first row read
                // is returned and the cursor closed before leaving.
                Uri contentUri = ContentUris.withAppendedId(uri, id);
                if (contentUri != null) {
                    cursor.close();
                    return contentUri;
                }
            }
            // No matching row gives null, which makes getMediaFileUriByName create a new entry.
            cursor.close();
            return null;
        }
        return null;
    }


    /**
     * 获取媒体文件的路径
     *
     * @param mediaType  媒体类型
     * @param childPathName 子目录名
     * @return path
     */
    public static String getMediaFilePath(int mediaType, String childPathName) {
        File file;
        // Video maps to Movies, audio to Music and any other code to Pictures, all in public
        // external storage.
        if (FILE_TYPE_VIDEO == mediaType) {
            file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        } else if (FILE_TYPE_AUDIO == mediaType) {
            file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        } else {
            file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }

        if (!file.exists()) {
            // mkdirs results are not checked; the path is returned even if the folder could not be
            // created.
            file.mkdirs();
        }

        String path = file.getAbsolutePath();

        if (!TextUtils.isEmpty(childPathName)) {
            // Example: childPathName "shots" for images gives the Pictures path plus "/shots",
            // created below if missing.
            path = file.getAbsolutePath() + File.separator + childPathName;
        }

        File dir = new File(path);
        if (!dir.exists()) {
            //文件夹是否创建成功
            dir.mkdirs();
        }

        return path;
    }

}
