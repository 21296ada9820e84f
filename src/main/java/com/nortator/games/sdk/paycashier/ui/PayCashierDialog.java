/*
 * Cashier dialog that lets the player pick one of the server's payment methods and confirm the
 * payment. The owner must call setData with the server JSON and the tokens before the dialog is
 * shown, because onCreate runs initView. initView parses that JSON, keeps only types listed by
 * PayPluginsUtils, preselects the first one that remains and fills a PayTypeAdapter list. Confirm
 * passes the adapter's selected type and both tokens to PayNetwork and dismisses. The close and
 * back buttons first ask for confirmation in a CustomDialog, while the hardware back key dismisses
 * at once.
 */
package com.nortator.games.sdk.paycashier.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortator.games.sdk.core.base.BaseDialog;
import com.nortator.games.sdk.core.base.DialogManager;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.ui.CustomDialog;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.paycashier.model.PayResultModel;
import com.nortator.games.sdk.paycashier.model.PayTypeModel;
import com.nortator.games.sdk.paycashier.model.ProductInfoModel;
import com.nortator.games.sdk.paycashier.utils.DLPayLog;
import com.nortator.games.sdk.paycore.network.PayNetwork;
import com.nortator.games.sdk.paycore.plugins.PayPluginsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayCashierDialog extends BaseDialog {

    /**
     * These views are null until onCreate has run initView.
     */
    public TextView tvProductName;
    public TextView tvProductPrice;
    public RecyclerView rvPayType;

    private PayTypeAdapter payTypeAdapter;
    /**
     * The raw counter-info JSON from setData; initView parses it again to build the models.
     */
    private String resultJson;
    // 支付token
    private String payToken;
    private String safetyToken;

    private LinearLayout llPayType;

    public PayCashierDialog(Activity activity) {
        super(activity);
        // Applied here and again in onWindowFocusChanged, so the screen settings return each time
        // the window regains focus.
        PlatformUtils.setScreenSizeAndDesign(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
    }

    public void setData(String data, String token, String safetyToken) {
        this.resultJson = data;
        this.payToken = token;
        this.safetyToken = safetyToken;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        PlatformUtils.setScreenSizeAndDesign(mActivity);

    }

    private void initEvent() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one press dismisses once. Returning true
                // consumes the key, so the dialog's default back handling does not run as well.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    DLPayLog.e("PayCashierDialog-监听到返回键dismiss()");
                    //隐藏支付页面
                    PayCashierDialog.this.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    private void initView() {
        // The layout and view ids are looked up by name through ResourcesUtil, so these strings
        // must match the resource names in the packaged layout.
        setContentView(ResourcesUtil.getLayout(mContext, "dl_sdk_pay_cashier"));
        ImageView ivBaseTitleClose = findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_close"));
        TextView tvBaseTitleText = findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_text"));
        tvProductName = findViewById(ResourcesUtil.getId("dl_sdk_pay_cashier_product_name"));
        tvProductPrice = findViewById(ResourcesUtil.getId("dl_sdk_pay_cashier_product_price"));
        rvPayType = findViewById(ResourcesUtil.getId("dl_sdk_pay_cashier_pay_type"));
        Button buttonConfirmPay = findViewById(ResourcesUtil.getId("dl_sdk_pay_cashier_confirm_pay"));
        llPayType = findViewById(ResourcesUtil.getId("dl_sdk_pay_cashier_ll_pay_type"));

        tvBaseTitleText.setText("支付中心");
        // Both buttons share the inherited customClick listener; the onClick override below tells
        // them apart by view id.
        buttonConfirmPay.setOnClickListener(customClick);
        ivBaseTitleClose.setOnClickListener(customClick);
        // The model starts with an empty list and product. If parsing fails early, the list stays
        // empty and the else branch below disables the confirm button.
        PayResultModel payResultModel = new PayResultModel();
        payResultModel.payTypeModels = new ArrayList<>();
        payResultModel.productInfoModel = new ProductInfoModel();

        DLPayLog.e("收银台数据：" + resultJson);
        try {
            JSONObject resultObj = new JSONObject(resultJson);
            // paytypelist:[{"type":1,"title":...,"iconurl":...}...]
            JSONArray dataArray = resultObj.getJSONArray("paytypelist");
            JSONObject productInfoObject = resultObj.getJSONObject("productinfo");// productinfo:{"name":...,"cost":...}

            // An empty list is only logged; the loop then adds nothing and the same else branch
            // handles it.
            if (dataArray.length() < 1) {
                DLPayLog.e("获取的支付方式列表空");
            }
            // Only the first type whose isShowTag() is true moves to the front; later tagged types
            // keep their place. Input A, B(tag), C(tag) gives B, A, C.
            boolean hasTaggedFirst = false;
            for (int i = 0; i < dataArray.length(); i++) {
                PayTypeModel payTypeModel = new PayTypeModel();
                JSONObject payTypeObject = dataArray.getJSONObject(i);
                // getInt and getString throw on a missing key, which stops the loop in the catch.
                // Types added before that entry are still shown, but the product name and price
                // texts are not set.
                payTypeModel.payType = payTypeObject.getInt("type");
                payTypeModel.payLogo = payTypeObject.getString("iconurl");
                payTypeModel.payName = payTypeObject.getString("title");
                // tag, tagurl and desc are optional and read as "" when missing.
                payTypeModel.tag = payTypeObject.optString("tag");
                payTypeModel.tagUrl = payTypeObject.optString("tagurl");
                payTypeModel.desc = payTypeObject.optString("desc");

                //只显示符合条件的支付方式
                if (!containPayType(payTypeModel)) {
                    continue;
                }
                if (payTypeModel.isShowTag() && !hasTaggedFirst) {
                    payResultModel.payTypeModels.add(0, payTypeModel);
                    hasTaggedFirst = true;
                } else {
                    payResultModel.payTypeModels.add(payTypeModel);
                }
            }
            if (payResultModel.payTypeModels != null && payResultModel.payTypeModels.size() > 0) {
                // The first remaining type is preselected, so getSelectPayType has a choice before
                // the player taps anything.
                payResultModel.payTypeModels.get(0).isSelect = true;
            }
            payResultModel.productInfoModel.productName = productInfoObject.getString("name");
            payResultModel.productInfoModel.productPrice = productInfoObject.getString("cost");

            // The shown product name is the configured app_name, a space, and then the product
            // name.
            String appName = PlatformSdk.config().getConfigStringValue("app_name");
            tvProductName.setText(appName + " " + payResultModel.productInfoModel.productName);
            tvProductPrice.setText(payResultModel.productInfoModel.productPrice);
            // The price string is shown as received, so cost "6.00" gives "确认支付¥6.00".
            buttonConfirmPay.setText("确认支付¥" + payResultModel.productInfoModel.productPrice);
        } catch (JSONException e) {
            DLPayLog.e("解析数据异常" + e);
        }
        if (payResultModel.payTypeModels != null && payResultModel.payTypeModels.size() > 0) {
        rvPayType.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);

            }
        });
        payTypeAdapter = new PayTypeAdapter(mActivity, payResultModel.payTypeModels);
        rvPayType.setLayoutManager(new LinearLayoutManager(mActivity));
        // 如果多余3个，则显示更多，点击后显示全部
        if (payResultModel.payTypeModels.size() > 3) {
            payTypeAdapter.setShowMore(true);
            View moreView= LayoutInflater.from(mActivity).inflate(ResourcesUtil.getLayout(mActivity,"dl_sdk_pay_cashier_more"),null,false);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Debounced per view id, so a quick second tap does not expand the list twice.
                    if (ButtonUtils.isFastDoubleClick(v.getId())) return;
                    payTypeAdapter.setShowMore(false);
                    payTypeAdapter.notifyDataSetChanged();
                    rvPayType.scrollToPosition(payTypeAdapter.getItemCount()-1);
                    // removeViewAt(1) expects the added "more" view at index 1 of llPayType, which
                    // requires the layout to hold exactly one child before it.
                    llPayType.removeViewAt(1);
                }
            });
            llPayType.addView(moreView);
        }
        rvPayType.setAdapter(payTypeAdapter);
            llPayType.setVisibility(View.VISIBLE);
        }else {
            // When no types survive there is nothing to pay with: the confirm button is disabled,
            // and only closing is left.
            llPayType.setVisibility(View.GONE);
            // The adapter is created only in the other branch, so when it is null the confirm
            // button stays disabled and onClick cannot reach it.
            buttonConfirmPay.setEnabled(false);
        }
    }

    //只显示符合条件的支付方式
    private boolean containPayType(PayTypeModel payTypeModel) {
        List<Integer> payTypes = PayPluginsUtils.getPayTypes();
        for (int i = 0; i < payTypes.size(); i++) {
            // payType is an int, so each Integer is unboxed and compared by value, not by
            // reference.
            if (payTypeModel.payType == payTypes.get(i)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored once the dialog has no Activity or Context.
        if (mActivity == null || mContext == null) return;
        // 确认支付
        if (v.getId() == ResourcesUtil.getId("dl_sdk_pay_cashier_confirm_pay")) {
            PayTypeModel payTypeModel = payTypeAdapter.getSelectPayType();
            // The dialog is dismissed right after the request is sent, without waiting for its
            // outcome.
            PayNetwork.getInstance().payRequest(mActivity,  payTypeModel.payType, payToken,safetyToken);
            dismiss();
            return;
        }
        // 关闭按钮
        if (v.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")
                || v.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_back")) {
            // Cancel only closes the prompt and leaves the cashier open; confirm dismisses the
            // cashier.
            CustomDialog dialog = new CustomDialog(mActivity)
                    .setTitle("提示")
                    .setMessage("是否要放弃本次支付？", Gravity.CENTER)
                    .setLeftClickListener("取 消", new CustomDialog.onLeftClickListener() {
                        @Override
                        public void onClick() {
                        }
                    })
                    .setRightClickListener("确 认", new CustomDialog.onRightClickListener() {
                        @Override
                        public void onClick() {
                            PayCashierDialog.this.dismiss();
                        }
                    });
            dialog.setAddAnimation(false);
            DialogManager.Holder.instance.openDialog(dialog);
            return;
        }
    }
}
