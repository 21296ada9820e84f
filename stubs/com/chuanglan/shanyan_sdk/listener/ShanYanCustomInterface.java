/*
 * Stand-in for a listener of the ShanYan one-key login SDK (see OneKeyLoginManager): a click on a custom view of the auth screen.
 */
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
