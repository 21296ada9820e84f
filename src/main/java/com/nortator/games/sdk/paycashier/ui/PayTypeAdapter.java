/*
 * Shows payment methods as rows in a RecyclerView, each with an icon, a name, an optional tag
 * image, an optional description and a check mark, and tracks which row the user picked. The
 * adapter and its inner view holder share one list. Binding reads each model. A row tap rewrites
 * every model's isSelect flag through setSelectPayType and rebinds all rows, and getSelectPayType
 * reads those flags back. Icon and tag sizes come from the loaded image, halved and then scaled to
 * the screen width.
 */
package com.nortator.games.sdk.paycashier.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortator.games.sdk.core.utils.GlideUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.paycashier.model.PayTypeModel;
import com.nortator.games.sdk.paycore.base.DLPayType;

import java.util.List;

public class PayTypeAdapter extends RecyclerView.Adapter<PayTypeAdapter.ViewHolder> {
    private final Activity mActivity;
    /**
     * Public and assigned straight from the constructor argument, so outside changes to it show on
     * the next rebind, and the selection state lives in its models.
     */
    public List<PayTypeModel> list;

    /**
     * When true and the list holds more than three entries, only the first three are shown. The
     * setter only stores the flag, so set it before layout or call a notify method afterwards.
     */
    private boolean isShowMore;

    public PayTypeAdapter(Activity mActivity, List<PayTypeModel> list) {
        this.mActivity = mActivity;
        this.list = list;
    }

    public void setShowMore(boolean isShowMore) {
        this.isShowMore = isShowMore;
    }

    @Override
    public int getItemCount() {
        // Example: with isShowMore true, a list of five yields 3 rows and a list of two yields 2;
        // with it false, all five show.
        if (isShowMore && list.size() > 3)
            return 3;
        else
            return list.size();
    }

    @Override
    public PayTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The layout is looked up by name at run time. The row is inflated against the parent for
        // its layout params but not attached, as RecyclerView requires.
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(ResourcesUtil.getLayout(mActivity, "dl_sdk_pay_cashier_item"), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PayTypeAdapter.ViewHolder holder, int position) {

        holder.bindView(list.get(position), position);

    }

    @Override
    public int getItemViewType(int position) {

        // Returns the default type, so every row shares one layout and one holder kind.
        return super.getItemViewType(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imgPayType;
        private final TextView tvPayType;
        private final ImageView imgTag;
        private final ImageView imgPayCheck;
        private final LinearLayout llItem;
        private final TextView tvDesc;
        private final View viewDivider;


        /**
         * Views are looked up by resource name once per holder and reused for every model bound to
         * it.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            imgPayType = itemView.findViewById(ResourcesUtil.getId("dl_sdk_pay_img_pay_type"));
            tvPayType = itemView.findViewById(ResourcesUtil.getId("dl_sdk_pay_tv_pay_type"));
            imgTag = itemView.findViewById(ResourcesUtil.getId("dl_sdk_pay_img_tag"));
            imgPayCheck = itemView.findViewById(ResourcesUtil.getId("dl_sdk_pay_img_pay_check"));
            llItem = itemView.findViewById(ResourcesUtil.getId("dl_sdk_pay_cashier_ll_item"));
            tvDesc = itemView.findViewById(ResourcesUtil.getId("dl_sdk_pay_tv_desc"));
            viewDivider = itemView.findViewById(ResourcesUtil.getId("dl_sdk_pay_divider"));
        }

        public void bindView(final PayTypeModel bean, final int pos) {
            // Picks a built-in icon by pay type id, with a common icon for any other type. It
            // serves as the placeholder while the remote logo loads.
            int mipmap = ResourcesUtil.getMipmap("dl_sdk_pay_cashier_common");
            if (bean.payType == DLPayType.WX.getId()) {
                mipmap = ResourcesUtil.getMipmap("dl_sdk_pay_wx");
            } else if (bean.payType == DLPayType.UNION.getId()) {
                mipmap = ResourcesUtil.getMipmap("dl_sdk_pay_union_wx");
            } else if (bean.payType == DLPayType.ALI.getId()) {
                mipmap = ResourcesUtil.getMipmap("dl_sdk_pay_ali");
            } else if (bean.payType == DLPayType.JD.getId()) {
                mipmap = ResourcesUtil.getMipmap("dl_sdk_pay_jd");
            }

            //加载支付方式图标
            GlideUtils.loadImageView(mActivity, bean.payLogo, mipmap, imgPayType);
            final int finalPlaceholder = mipmap;

            //获取资源图片大小
            GlideUtils.loadImageView(mActivity, bean.payLogo, new GlideUtils.OnImageSizeListener() {
                @Override
                public void onImageSize(Bitmap bitmap, int width, int height) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imgPayType.getLayoutParams();
                    // Example: a 200 px wide logo gives 100, which on a 1080 px wide portrait
                    // screen becomes 1080*100/720 = 150 px.
                    layoutParams.width = getActivityScaleSize(mActivity, width / 2);
                    layoutParams.height = getActivityScaleSize(mActivity, height / 2);
                    imgPayType.setLayoutParams(layoutParams);
                    //获取成功后重新加载图片
                    GlideUtils.loadImageView(mActivity, bean.payLogo, finalPlaceholder, imgPayType);
                }
            });

            tvPayType.setText(bean.payName);

            if (bean.isShowTag()) {

                // The tag has no placeholder and reaches its view only inside the size callback,
                // so it stays blank until that load completes, while its visibility is set at once
                // below.
                GlideUtils.loadImageView(mActivity, bean.tagUrl, new GlideUtils.OnImageSizeListener() {
                    @Override
                    public void onImageSize(Bitmap bitmap, int width, int height) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imgTag.getLayoutParams();
                        layoutParams.width = getActivityScaleSize(mActivity, width / 2);
                        layoutParams.height = getActivityScaleSize(mActivity, height / 2);
                        imgTag.setLayoutParams(layoutParams);
                        //获取成功后重新加载图片
                        GlideUtils.loadImageView(mActivity, bean.tagUrl, imgTag);
                    }
                });

                imgTag.setVisibility(View.VISIBLE);
            } else {
                imgTag.setVisibility(View.GONE);
            }

            // Both branches set an image explicitly because the holder is recycled and would
            // otherwise keep the previous row's check mark; the description below is hidden when
            // empty for the same reason.
            if (bean.isSelect) {
                imgPayCheck.setImageResource(ResourcesUtil.getMipmap("dl_sdk_pay_cashier_select"));
            } else {
                imgPayCheck.setImageResource(ResourcesUtil.getMipmap("dl_sdk_pay_cashier_unselect"));
            }

            if (TextUtils.isEmpty(bean.desc)) {
                tvDesc.setVisibility(View.GONE);
            } else {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(bean.desc);
            }

            // The comparison uses the full list size, not getItemCount(), so only the final entry
            // of the whole list hides its divider.
            if (pos == list.size() - 1) {
                viewDivider.setVisibility(View.GONE);
            } else {
                viewDivider.setVisibility(View.VISIBLE);
            }

            //设置item点击事件
            llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured when this row was bound.
                    setSelectPayType(pos);
                }
            });
        }
    }

    /**
     * Sets isSelect true on the entry at pos and false on all others, then rebinds every row so
     * the check marks update. A pos outside the list clears every flag; a null or empty list does
     * nothing.
     */
    public void setSelectPayType(int pos) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                PayTypeModel payTypeModel = list.get(i);
                payTypeModel.isSelect = i == pos;

            }
            notifyDataSetChanged();
        }
    }

    public PayTypeModel getSelectPayType() {

        // Returns the first model flagged as selected. If none is flagged, the first entry serves
        // as the default; null comes back only for a null or empty list.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                PayTypeModel payTypeModel = list.get(i);
                if (payTypeModel.isSelect) {
                    return payTypeModel;
                }
            }

            return list.get(0);
        }

        return null;
    }

    /**
     * 按屏幕宽度缩放尺寸，竖屏以720为基准，横屏以1280为基准
     */
    private int getActivityScaleSize(Activity activity, int width) {
        // Any orientation other than portrait, landscape included, uses the 1280 base.
        boolean isVertical = true;
        if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            isVertical = false;
        }
        final int widthPixels = PlatformUtils.getScreenWidthSize(activity);
        // The product and division are int arithmetic done before the float assignment, so the
        // result is already whole. Example: portrait, 1080 px wide, width 90 gives 1080*90/720 =
        // 135; landscape, 1920 px wide, width 64 gives 1920*64/1280 = 96.
        float scale;
        if (isVertical) {
            scale = widthPixels * width / 720;
        } else {
            scale = widthPixels * width / 1280;
        }
        return (int) scale;
    }

}
