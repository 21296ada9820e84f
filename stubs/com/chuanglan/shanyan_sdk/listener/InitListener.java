/*
 * Stand-in for a listener of the ShanYan one-key login SDK (see OneKeyLoginManager).
 */
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
