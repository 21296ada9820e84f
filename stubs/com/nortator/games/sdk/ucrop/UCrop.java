/*
 * Stand-in for the repackaged uCrop image cropper (com.nortator.games.sdk.ucrop), which cannot be had
 * here: its crop screen (UCropActivity) writes the chosen image to the destination and answers
 * RESULT_OK with the destination, as the real one answers after a crop.
 */
package com.nortator.games.sdk.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    static final String EXTRA_INPUT_URI = "com.nortator.games.sdk.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.nortator.games.sdk.ucrop.OutputUri";
    static final String EXTRA_ERROR = "com.nortator.games.sdk.ucrop.Error";

    private final Intent cropIntent = new Intent();

    private UCrop(Uri source, Uri destination) {
        cropIntent.putExtra(EXTRA_INPUT_URI, source);
        cropIntent.putExtra(EXTRA_OUTPUT_URI, destination);
    }

    /** The camera path only tells the real cropper where the camera photo lies; the source uri already points at it. */
    public static UCrop of(Uri source, Uri destination, String cameraPath) {
        return new UCrop(source, destination);
    }

    /**
     * Ignored here, as are the size and the options below, while real uCrop applies them to the
     * crop.
     */
    public UCrop withAspectRatio(float x, float y) {
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        return this;
    }

    public UCrop withOptions(Options options) {
        return this;
    }

    public void start(Activity activity) {
        cropIntent.setClass(activity, UCropActivity.class);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static class Options {
        public void setHideBottomControls(boolean hide) {
        }
    }
}
