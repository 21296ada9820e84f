/*
 * Shows a face-verification prompt with a message from the arguments and cancel and confirm
 * buttons. Confirm notifies the listener given to setOnVerifyListener, if any, and then dismisses.
 * Cancel, the title close button and the back key only dismiss, without notifying. The listener is
 * a plain field, so a recreated fragment has none until it is set again.
 */
package com.nortator.games.sdk.paycore.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.games.sdk.core.base.BaseDialogFragment;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.paycore.PayLog;

public class FaceVerifyFragment extends BaseDialogFragment {

  /** 提示信息 */
  public static final String FACE_VERIFY_MESSAGE = "face_verify_message";

  /** 面部识别监听 */
  private OnVerifyListener verifyListener;

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    // The layout is resolved by resource name at runtime.
    return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_pay_face_verify"), container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // initView runs before initEvent, as in the other dialog.
    initView(view);
    initEvent();
  }

  /**
   * 设置验证监听
   */
  public void setOnVerifyListener(OnVerifyListener verifyListener) {
    // May be null; confirm then only dismisses.
    this.verifyListener = verifyListener;
  }

  @Override
  public void onClick(View v) {
    // Cancel and title close dismiss the same way, without a callback.
    if (v.getId() == ResourcesUtil.getId("dl_sdk_core_custom_dialog_left")) {
      dismissAllowingStateLoss();
    } else if (v.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")) {
      dismissAllowingStateLoss();
    } else if (v.getId() == ResourcesUtil.getId("dl_sdk_core_custom_dialog_right")) {
      // The listener runs before the dismiss.
      if (verifyListener != null) {
        verifyListener.onVerifyClick();
      }
      dismissAllowingStateLoss();
    }
  }

  private void initEvent() {
    // Back is consumed on ACTION_DOWN and dismisses like cancel; other keys return false.
    getDialog()
        .setOnKeyListener(
            new DialogInterface.OnKeyListener() {
              @Override
              public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                  PayLog.e("FaceVerifyFragment-监听到返回键");
                  dismissAllowingStateLoss();
                  return true;
                }
                return false;
              }
            });
  }

  private void initView(View view) {
    // 弹窗标题
    TitleUtils.getInstance().init(view, false, true, this.getTitle(), customClick);
    // 显示消息
    TextView tipTextView = view.findViewById(ResourcesUtil.getId("dl_sdk_core_custom_dialog_message"));
    tipTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
    // Uses an empty string when FACE_VERIFY_MESSAGE is absent, but getArguments itself must be
    // non-null.
    tipTextView.setText(getArguments().getString(FACE_VERIFY_MESSAGE, ""));
    // 按钮取消
    view.findViewById(ResourcesUtil.getId("dl_sdk_core_custom_dialog_left")).setOnClickListener(customClick);
    // 按钮确认
    view.findViewById(ResourcesUtil.getId("dl_sdk_core_custom_dialog_right")).setOnClickListener(customClick);
  }

  @Override
  protected String getTitle() {
    return "提示";
  }

  /** 面部识别监听 */
  public interface OnVerifyListener {
    /** 验证 */
    void onVerifyClick();
  }
}
