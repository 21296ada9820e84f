/*
 * Lays a full-screen image over the game activity until it is removed. The image is the cached
 * launch background when one exists, otherwise a bundled drawable. showShadeImageView creates the
 * view and keeps it in a field, and removeShadeImageView detaches it and clears that field.
 */
package com.nortator.games.sdk.launcher.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 游戏界面上的全屏遮罩图，启动页显示前盖住游戏界面
 */
public class ShadeViewUtils {
    /**
     * Only the most recently shown view is held; removal acts on this reference.
     */
    private ImageView shadeView;

    public void showShadeImageView(Activity activity) {
        shadeView = new ImageView(activity);
        shadeView.setScaleType(ImageView.ScaleType.FIT_XY);
        // 有缓存的启动背景图时用它，否则用默认遮罩图
        Bitmap background = PlatformUtils.getBackgroundBitmap();
        if (background != null) {
            shadeView.setImageBitmap(background);
        } else {
            shadeView.setImageResource(ResourcesUtil.getDrawable("dl_sdk_launcher_shade_bg"));
        }
        // 拦截点击，遮罩下的游戏界面不响应
        shadeView.setClickable(true);
        // addContentView places the image above the existing content, and MATCH_PARENT in both
        // directions makes it cover the whole window.
        activity.addContentView(shadeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeShadeImageView() {
        // Does nothing when no view was shown or it is already detached, and the field is cleared
        // either way.
        if (shadeView != null && shadeView.getParent() != null) {
            ((ViewGroup) shadeView.getParent()).removeView(shadeView);
        }
        shadeView = null;
    }
}
