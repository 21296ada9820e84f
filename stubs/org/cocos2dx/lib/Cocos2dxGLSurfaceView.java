/*
 * Stand-in for the Cocos2d-x engine's GL view (the engine cannot be had here): a plain
 * GLSurfaceView that remembers the last one made, so focus can be given back to it.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static Cocos2dxGLSurfaceView sInstance;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        sInstance = this;
        setFocusableInTouchMode(true);
    }

    public static void requestGLSurfaceViewFocus() {
        if (sInstance != null) {
            sInstance.requestFocus();
        }
    }
}
