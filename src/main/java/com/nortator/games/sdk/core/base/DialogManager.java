/*
 * Singleton registry of dialogs opened through openDialog, reached through Holder.instance.
 * Entries that are no longer showing are pruned on every open, and clearDialog dismisses and
 * forgets all of them.
 */
package com.nortator.games.sdk.core.base;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹窗管理：记录通过它打开的弹窗，可一次全部关闭
 */
public class DialogManager {

    private final List<Dialog> dialogs = new ArrayList<>();

    private DialogManager() {
    }

    public static class Holder {
        public static final DialogManager instance = new DialogManager();
    }

    /**
     * 关闭所有仍在显示的弹窗
     */
    public void clearDialog() {
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialogs.clear();
    }

    /**
     * 显示弹窗并记录；已关闭的弹窗不再记录
     */
    public void openDialog(Dialog dialog) {
        // Walks backwards so that removing index i does not shift entries still to be checked; for
        // example, [d1 showing, d2 dismissed] becomes [d1] before the new dialog is added.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (!dialogs.get(i).isShowing()) {
                dialogs.remove(i);
            }
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        if (!dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }
}
