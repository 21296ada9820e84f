/*
 * The game's Cocos activity, which forwards each lifecycle, permission, result and intent callback
 * to NortatorSdkUtil. In onCreate it also starts the system, platform, permission and ad helpers,
 * and destroy() later tears down the system, platform and SDK helpers. It keeps a copy of the
 * starting configuration as a baseline that is reset after large same-orientation size changes. It
 * turns off the base key handling by reporting every key event as unhandled.
 */
package com.nortator.paodekuai;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.nortator.PlatformFunction;
import com.nortator.games.sdk.core.ui.DLCocosActivity;
import com.nortator.permission.AppPermissionUtil;
import com.nortator.sdk.ad.AdUtil;
import com.nortator.sdk.nortator.NortatorSdkUtil;
import com.nortator.util.SysUtil;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends DLCocosActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static AppActivity thisActivity = null;
    private Configuration mInitConfiguration = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // webview关闭按钮设置
        setWebViewButtonClose(getDrawable(R.drawable.btn_close));

        // The keep-screen-on flag and the webview close drawable are set before the base
        // activity's onCreate runs.
        super.onCreate(savedInstanceState);


        NortatorSdkUtil.onCreate(this, savedInstanceState);
        thisActivity = this;
        // The configuration is copied, so later changes to the live configuration object do not
        // alter the baseline.
        mInitConfiguration = new Configuration(getResources().getConfiguration());

        // 设备功能初始化
        SysUtil.getInstance().init(this);
        PlatformFunction.init(this);
        AppPermissionUtil.init(this);
        AdUtil.init(this, this);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // This asks for RGB 5-6-5 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    protected void onResume() {
        super.onResume();

        NortatorSdkUtil.onResume();
        getGLSurfaceView();
        Cocos2dxGLSurfaceView.requestGLSurfaceViewFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();

        NortatorSdkUtil.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both handlers get every result, with the app permission helper first, so each can act on
        // its own request codes.
        AppPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        NortatorSdkUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        /********************SDK********************/
        NortatorSdkUtil.onDestroy();
    }

    @Override
    public void destroy() {
        SysUtil.getInstance().destroy();
        PlatformFunction.destroy();
        NortatorSdkUtil.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NortatorSdkUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NortatorSdkUtil.onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        NortatorSdkUtil.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        NortatorSdkUtil.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        NortatorSdkUtil.onConfigurationChanged(newConfig);


        // A rotation never resets the baseline, so only in-place resizes such as window or
        // split-screen changes are measured.
        if (newConfig.orientation == mInitConfiguration.orientation)//横竖屏未变化时才处理
        {
            // The change is measured as a fraction of the baseline. For example, a width going
            // from 400dp to 520dp gives 120/400 = 0.3.
            float diffW = (float) Math.abs(newConfig.screenWidthDp - mInitConfiguration.screenWidthDp) / mInitConfiguration.screenWidthDp;
            float diffH = (float) Math.abs(newConfig.screenHeightDp - mInitConfiguration.screenHeightDp) / mInitConfiguration.screenHeightDp;

            //宽高变化超过25%时更新初始配置
            if (diffW > 0.25f || diffH > 0.25f) {
                // The new baseline is taken from the current resources rather than from newConfig.
                mInitConfiguration = new Configuration(getResources().getConfiguration());
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        NortatorSdkUtil.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        NortatorSdkUtil.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        NortatorSdkUtil.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false marks every key press as unhandled and skips the superclass's key
        // handling.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}
