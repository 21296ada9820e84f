/*
 * Single-method callback through which a payment flow reports only whether it succeeded.
 */
package com.nortator.games.sdk.paycore.callback;

/**
 * 支付结果回调
 */
public interface DLPayCallback {
    void payComplete(boolean isSuccess);
}
