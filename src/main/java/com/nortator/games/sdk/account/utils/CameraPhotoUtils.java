/*
 * Lets a player set a custom avatar: it takes a photo from the camera or from a gallery pick,
 * sends it to a cropper, scales the square result to 300 by 300 pixels, encodes it as Base64 JPEG
 * and uploads it. Callers start with openCamera or by launching a picker under REQUEST_PHOTO, and
 * must pass every activity result to onActivityResult, which routes each request code to the next
 * step. The config flag "use_old_image_crop" chooses the system crop intent over UCrop. Paths and
 * the crop Uri live in static fields shared across these calls, so a second flow started before
 * the first returns overwrites them.
 */
package com.nortator.games.sdk.account.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.OnUserInfoRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.FileProviderUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;

public class CameraPhotoUtils {
    /**
     * Target avatar edge in pixels, given to both croppers as output size and used by uploadImage
     * to decide whether to rescale.
     */
    private static int cropWidth = 300;
    private static int cropHeight = 300;
    /**
     * 打开照片
     */
    public static final int REQUEST_PHOTO = 23232;
    /**
     * 打开相机
     */
    private static final int REQUEST_CAMERA = 32323;
    /**
     * 裁剪图片
     */
    private static final int CROP_PHOTO = 22233;

    /**
     * Set by openCamera and read back under REQUEST_CAMERA once the camera returns;
     * deleteCacheImage also removes this file.
     */
    private static String cameraPhotoPath = ""; //拍照图片的临时路径
    /**
     * Written by startCropActivity and read under CROP_PHOTO only below Android 11.
     */
    private static String cropPhotoPath = "";

    /**
     * Assigned by createCorpPhotoFile on Android 11 and up, and by each UCrop result; CROP_PHOTO
     * resolves it to a file through MediaStore.
     */
    private static Uri cropFileUri;//在Android 11中支持裁剪图片的的uri

    /**
     * 打开相机拍照
     */
    public static void openCamera(final Activity activity) {
        // If no app resolves ACTION_IMAGE_CAPTURE the method returns without launching and without
        // an error toast.
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断是否有相机
        if (camera.resolveActivity(activity.getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createPhotoFile(activity);
                if(photoFile==null){
                    AccLog.e("打开照相机->创建照片临时路径时,SD未挂载或不存在");
                    return;
                }
                //记录临时图片路径
                cameraPhotoPath=photoFile.getAbsolutePath();
                AccLog.i("打开照相机->图片预设位置:"+cameraPhotoPath);
                if (photoFile != null) {
                    // The camera app writes into the FileProvider Uri, so it needs both read and
                    // write grants; the file itself is not created here, the camera app fills it.
                    camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtils.getUriForFile(activity, photoFile));
                    activity.startActivityForResult(camera, REQUEST_CAMERA);
                }
            } catch (Exception e) {
                // Any failure while building the file or Uri is only logged; the user sees no
                // toast.
                AccLog.e("打开照相机->异常:" + e.toString());
            }
        }
    }

    /**
     * Each image passes through here twice: a gallery or camera result launches a cropper, and the
     * crop result triggers the upload. Result codes other than RESULT_OK and UCrop.RESULT_ERROR,
     * such as a cancel, are ignored.
     */
    public static void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode==UCrop.REQUEST_CROP){
                // UCrop writes to the cache file chosen in startCustomCropActivity, and getPath on
                // that Uri is the path handed to uploadImage.
                final Uri resultUri = UCrop.getOutput(data);
                cropFileUri=resultUri;
                String corpPath=resultUri.getPath();
                if(!TextUtils.isEmpty(corpPath)){
                    AccLog.i("裁剪完的图片路径:"+corpPath);
                    uploadImage(activity,corpPath);
                }else{
                    AccLog.e("裁剪完的图片路径为空");
                    uploadImageError(activity);
                }

            }else{
                switch (requestCode) {
                    //系统裁剪返回的图片
                    case CROP_PHOTO: {
                        String cropPath = "";
                        // On Android 11 and up the system cropper wrote into the MediaStore entry
                        // made by createCorpPhotoFile, so the path is looked up from that Uri;
                        // older versions wrote straight to the file at cropPhotoPath.
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R && cropFileUri!=null){
                            File cropFile = getCropFile(activity, cropFileUri);
                            if(cropFile!=null){
                                cropPath = cropFile.getAbsolutePath();
                            }
                        }else if(Build.VERSION.SDK_INT<Build.VERSION_CODES.R && !TextUtils.isEmpty(cropPhotoPath)){
                            cropPath = cropPhotoPath;
                        }
                        if(!TextUtils.isEmpty(cropPath)){
                            AccLog.i("裁剪完的图片路径:"+cropPath);
                            uploadImage(activity,cropPath);
                        }else{
                            AccLog.e("裁剪完的图片路径为空");
                            uploadImageError(activity);
                        }
                        break;
                    }
                    //本地图库文件
                    case REQUEST_PHOTO:
                        if(data!=null&&data.getData()!=null){
                            AccLog.i("相册选择图片返回信息:"+data.getData());
                            // A picked image goes to the system cropper when the flag is set,
                            // otherwise to UCrop with an empty camera path.
                            if(PlatformSdk.config().getConfigBoolValue("use_old_image_crop")){
                                startCropActivity(activity,data.getData());
                            }else{
                                startCustomCropActivity(activity,data.getData(),"");
                            }
                        }else{
                            AccLog.e("相册选择图片返回信息为空");
                            uploadImageError(activity);
                        }

                        break;
                    //相机文件
                    case REQUEST_CAMERA:
                        if(!TextUtils.isEmpty(cameraPhotoPath)){
                            // Rebuilds the FileProvider Uri for the file the camera wrote; UCrop
                            // also receives the raw camera path.
                            Uri uri = FileProviderUtils.getUriForFile(activity, new File(cameraPhotoPath));
                            if(uri!=null){
                                AccLog.i("拍照返回的图片路径:"+uri.getPath());
                                if(PlatformSdk.config().getConfigBoolValue("use_old_image_crop")){
                                    startCropActivity(activity,uri);
                                }else{
                                    startCustomCropActivity(activity,uri,cameraPhotoPath);
                                }

                                return;
                            }
                        }
                        // Reached when no camera path was recorded or no Uri could be built.
                        uploadImageError(activity);

                        break;

                    default:
                        break;
                }
            }

        }else if(resultCode==UCrop.RESULT_ERROR){
            // UCrop reports its failure as a serializable extra under this key.
            PlatformLog.e("选择图片异常： "+data.getSerializableExtra("com.nortator.games.sdk.ucrop.Error"));
            uploadImageError(activity);
        }
    }

    /**
     * 将Uri转为文件
     */
    public static File getCropFile(Context context, Uri uri) {
        // Reads the DATA column of the first row as a file path; returns null when the query gives
        // no cursor or no rows, and getColumnIndexOrThrow throws if the provider lacks that
        // column.
        File file = null;
        String[] dataName = {MediaStore.MediaColumns.DATA};
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(uri, dataName, null, null, null);
        if(cursor != null) {
            if(cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(dataName[0]);
                String path = cursor.getString(index);
                file = new File(path);
            }
            // The cursor is closed whether or not a row was found.
            if(!cursor.isClosed()){
                cursor.close();
            }
        }
        return file;
    }

    /**
     * Builds and starts UCrop on a new thread, with the result coming back as UCrop.REQUEST_CROP.
     * The destination name is fixed, so each crop overwrites the previous one in the app cache
     * directory; cameraPath is empty for gallery picks.
     */
    public static void startCustomCropActivity(final Activity activity,final Uri sourceUri, final String cameraPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String destinationFileName = "nortator_cache_ucrop.jpg";
                UCrop uCrop = UCrop.of(sourceUri, Uri.fromFile(new File(activity.getCacheDir(), destinationFileName)), cameraPath);
                UCrop.Options options = new UCrop.Options();
                options.setHideBottomControls(true);
                // Square ratio and a cap of cropWidth by cropHeight, so uploadImage usually skips
                // rescaling.
                uCrop.withAspectRatio(1, 1).withMaxResultSize(cropWidth,cropHeight).withOptions(options).start(activity);
                PlatformUtils.startAnim(activity);
            }
        }).start();
    }

    /**
     * 开始裁切图片
     */
    public static void startCropActivity(final Activity activity, final Uri uri) {
        // Builds the system crop intent on a new thread; its result returns as CROP_PHOTO.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "image/*");//设置Uri及类型
                intent.putExtra("crop", true);
                intent.putExtra("aspectX", 1);//设置宽高比例
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", cropWidth);//设置裁切图片宽高
                intent.putExtra("outputY", cropHeight);
                intent.putExtra("scale", true);
                // With return-data false the cropper writes to the EXTRA_OUTPUT target instead of
                // putting a bitmap in the result Intent.
                intent.putExtra("return-data", false);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                // Must run before the check below: on Android 11 and up it inserts a MediaStore
                // row and overwrites cropFileUri, to null if the insert fails, so the check sees
                // this call's Uri and not one left by an earlier UCrop result.
                File file = createCorpPhotoFile(activity);
                cropPhotoPath = file.getAbsolutePath();
                //系统是Android 11及以上的话,从cropFileUri获取路径,否则取临时文件路径
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R && cropFileUri!=null){
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cropFileUri);
                }else {
                    if(Build.VERSION.SDK_INT<Build.VERSION_CODES.R && file!=null){
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    }else{
                        // Reached on Android 11 and up when the insert gave no Uri; the crop is
                        // abandoned with the error toast.
                        uploadImageError(activity);
                        return;
                    }
                }
                activity.startActivityForResult(intent, CROP_PHOTO);
                PlatformUtils.startAnim(activity);
            }
        }).start();

    }


    /**
     * Decodes the cropped file, brings it to 300 by 300, encodes it and sends it through
     * modifyCustomAvatar; a file that cannot be decoded ends in the error toast with no request.
     */
    private static void uploadImage(final Activity activity, String photoPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
        if (null != bitmap) {
            AccLog.i("裁剪图片尺寸："+bitmap.getWidth()+","+bitmap.getHeight());
            String imgBase64 = null;
            // Only an exact 300 by 300 bitmap skips scaling; UCrop caps size at 300 by 300 but may
            // return less, for example 200 by 200, which scaleBitmap enlarges by 1.5 to 300 by
            // 300.
            if (bitmap.getWidth()==cropWidth&&bitmap.getHeight()==cropHeight){
                imgBase64 = imageToBase64(bitmap);
            } else {
                Bitmap scaledBitmap = scaleBitmap(bitmap, cropWidth, cropHeight);
                AccLog.i("缩放后图片尺寸："+scaledBitmap.getWidth()+","+scaledBitmap.getHeight());
                imgBase64 = imageToBase64(scaledBitmap);
            }

            AccountNetwork.getInstance().modifyCustomAvatar(activity,
                    imgBase64,
                    new OnUserInfoRequestCallback() {
                        @Override
                        public void onRequestSuccess(Map<String, Object> response, Bundle params) {
                            PlatformUtils.showToast(activity, "修改成功");
                            // String.valueOf turns a missing key into the text "null", so the
                            // callback always gets strings; with no callback or no response only a
                            // log line is written.
                            if(Account.avatarCallback!=null&&response!=null){
                                Account.avatarCallback.onResult(String.valueOf(response.get("avatar")), String.valueOf(response.get("avatarurl")));
                            }else{
                                AccLog.e("自定义头像上传成功,但回调接口为空");
                            }
                        }

                        @Override
                        public void onRequestFailed(int errorCode, String message) {

                        }
                    });
        }else{
            AccLog.e("上传图片的 Bitmap 图片为空,上传失败");
            uploadImageError(activity);
        }
    }

    /**
     * Scales uniformly by the smaller ratio so the result fits inside the target box with aspect
     * ratio kept: 600 by 400 into 300 by 300 gives factors 0.5 and 0.75, uses 0.5, and yields 300
     * by 200. Any exception returns the source bitmap unscaled.
     */
    public static Bitmap scaleBitmap(Bitmap sourceBitmap, int targetWidth, int targetHeight) {
        try{
            int sourceWidth = sourceBitmap.getWidth();
            int sourceHeight = sourceBitmap.getHeight();

            float widthScaleFactor = (float) targetWidth / sourceWidth;
            float heightScaleFactor = (float) targetHeight / sourceHeight;
            float scaleFactor = Math.min(widthScaleFactor, heightScaleFactor);

            Matrix matrix = new Matrix();
            matrix.postScale(scaleFactor, scaleFactor);

            // Passing true filters the pixels while scaling, giving a smoother result than
            // nearest-neighbour sampling.
            return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceWidth, sourceHeight, matrix, true);
        }catch (Exception e){
            return sourceBitmap;
        }

    }

    /**
     * 缓存图片上传失败
     */
    private static void uploadImageError(Activity activity) {
        // Only shows a toast; nothing is retried or cleaned up.
        PlatformUtils.showToast(activity, "头像设置失败");
    }

    /**
     * 图片转换成base64编码
     */
    public static String imageToBase64(Bitmap bitmap) {
        // 压缩图片
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes at JPEG quality 75 into memory, so byte size depends on image content and not
        // just on dimensions.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
        try {
            // Flush and close on a ByteArrayOutputStream have no effect, so toByteArray below
            // still returns every byte; the catch exists because close declares IOException.
            out.flush();
            out.close();
        } catch (IOException e) {
            AccLog.e("CameraPhotoUtils -> imageToBase64 异常："+e);
            e.printStackTrace();
        }
        byte[] imgBytes = out.toByteArray();
        // NO_WRAP keeps the Base64 text on one line with no line breaks, so it travels as a single
        // request value.
        return Base64.encodeToString(imgBytes, Base64.NO_WRAP|Base64.NO_CLOSE);
    }

    /**
     * On Android 11 and up, names a file in the public Pictures folder after the current
     * millisecond and registers it in MediaStore, storing the new Uri in cropFileUri; older
     * versions use createPhotoFile. In both cases the returned File is only a path and is not
     * created on disk.
     */
    public static File createCorpPhotoFile(Context context) {
        File tempFile;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
            String fileName=System.currentTimeMillis() + ".jpg";
            tempFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + fileName);
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DATA, tempFile.getAbsolutePath());
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
            // insert returns null when the row cannot be created, leaving cropFileUri null.
            cropFileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,contentValues);
            AccLog.i("createCorpPhotoFile()-cropFileUri= "+cropFileUri);
        }else{
            tempFile=createPhotoFile(context);
        }
        return tempFile;
    }


    /**
     * 创建用于拍照的图片文件
     */
    public static File createPhotoFile(Context context) {
        // Ensures the root folder exists, then names the file after the current millisecond; two
        // calls in the same millisecond get the same name, and the File is not created here.
        File parentFile = PlatformUtils.getRootFile(context);
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        String name=System.currentTimeMillis() + ".jpg";
        return new File(parentFile, name);
    }
    /**
     * 删除缓存目录下的文件
     */
    private static void deleteCacheImage(final String photoPath) {
        // Deletes both the given path and the last camera photo; each step is skipped when its
        // path is empty or the file is missing, and the delete result is only logged.
        if(!TextUtils.isEmpty(photoPath)){
            AccLog.i("自定义头像上传完成,photoPath= "+photoPath);
            File file = new File(photoPath);
            if (file.exists()) {
                AccLog.i("自定义头像上传完成,裁剪照片删除: " + file.delete());
            }
        }
        if(!TextUtils.isEmpty(cameraPhotoPath)){
            File file = new File(cameraPhotoPath);
            if (file.exists()) {
                AccLog.i("自定义头像上传完成,拍照的照片删除: " + file.delete());
            }
        }

    }


}
