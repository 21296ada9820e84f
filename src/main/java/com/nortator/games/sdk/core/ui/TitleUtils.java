/*
 * Stateless singleton that fills in a shared title bar layout by setting the title text and
 * showing or hiding the back and close buttons. Each view is looked up by resource name and
 * skipped when the layout lacks it, so a layout with only some of these views still works.
 */
package com.nortator.games.sdk.core.ui;

import android.view.View;
import android.widget.TextView;

import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 弹窗标题栏（dl_sdk_core_base_title）的统一设置
 */
public class TitleUtils {

    private TitleUtils() {
    }

    public static TitleUtils getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static final TitleUtils INSTANCE = new TitleUtils();
    }

    /**
     * @param root      包含标题栏的布局
     * @param showBack  是否显示返回按钮
     * @param hideClose 是否隐藏关闭按钮
     * @param title     标题
     * @param listener  返回、关闭按钮的点击监听
     */
    public void init(View root, boolean showBack, boolean hideClose, String title, View.OnClickListener listener) {
        TextView titleText = root.findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_text"));
        if (titleText != null) {
            titleText.setText(title);
        }
        View back = root.findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_back"));
        if (back != null) {
            back.setVisibility(showBack ? View.VISIBLE : View.GONE);
            // The listener is attached even when the button is hidden; one listener serves both
            // buttons, so it must tell them apart by view id.
            back.setOnClickListener(listener);
        }
        View close = root.findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_close"));
        if (close != null) {
            // The flag is inverted here: hideClose true means GONE, unlike showBack above.
            close.setVisibility(hideClose ? View.GONE : View.VISIBLE);
            close.setOnClickListener(listener);
        }
    }
}
