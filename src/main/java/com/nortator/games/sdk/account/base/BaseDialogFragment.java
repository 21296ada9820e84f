/*
 * The host is null until setFragmentHandleAble is called after creation. lastPageTag has no setter
 * here, so subclasses assign it themselves.
 */
package com.nortator.games.sdk.account.base;

import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;

/**
 * 账号页面基类: 在核心弹窗基类上加宿主和上一个页面的标签.
 */
public abstract class BaseDialogFragment extends com.nortator.games.sdk.core.base.BaseDialogFragment {
    protected FragmentHandleAble fragmentHandleAble;
    protected String lastPageTag;

    public void setFragmentHandleAble(FragmentHandleAble handleAble) {
        this.fragmentHandleAble = handleAble;
    }
}
