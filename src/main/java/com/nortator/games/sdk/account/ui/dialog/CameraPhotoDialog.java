/*
 * Shows a two-choice dialog for a new avatar: the camera button hands off to
 * CameraPhotoUtils.openCamera, and the album button starts a system image picker with
 * CameraPhotoUtils.REQUEST_PHOTO. Both are started from the hosting activity, and any click, title
 * bar included, closes the dialog.
 */
package com.nortator.games.sdk.account.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.CameraPhotoUtils;
import com.nortator.games.sdk.core.base.BaseDialog;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 自定义头像: 拍照或从相册选择. 结果回到游戏Activity的onActivityResult, 再由CameraPhotoUtils裁剪并上传.
 */
public class CameraPhotoDialog extends BaseDialog {

    public CameraPhotoDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected String getTitle() {
        return "设置头像";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, ResourcesUtil.getLayout(mContext, "dl_sdk_account_camera_photo"), null);
        setContentView(view);
        // Title bar clicks share customClick, so they reach onClick and fall through to dismiss.
        TitleUtils.getInstance().init(view, false, false, getTitle(), customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_account_camera_photo_camera")).setOnClickListener(customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_account_camera_photo_album")).setOnClickListener(customClick);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourcesUtil.getId("dl_sdk_account_camera_photo_camera")) {
            CameraPhotoUtils.openCamera(mActivity);
        } else if (view.getId() == ResourcesUtil.getId("dl_sdk_account_camera_photo_album")) {
            Intent album = new Intent(Intent.ACTION_PICK);
            // The image type filter on the external media store lets any gallery app answer the
            // pick.
            album.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // 没有相册应用时不打开
            if (album.resolveActivity(mActivity.getPackageManager()) != null) {
                mActivity.startActivityForResult(album, CameraPhotoUtils.REQUEST_PHOTO);
            } else {
                AccLog.e("打开相册->没有可用的相册应用");
            }
        }
        // Runs for every click, after the chosen action has been started.
        dismiss();
    }
}
