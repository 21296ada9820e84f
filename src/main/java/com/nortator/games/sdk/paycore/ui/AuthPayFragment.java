/*
 * Runs a real-name verification dialog that gates a payment. It collects a name and an
 * 18-character ID number, checks them locally, encodes both with AESUtils and sends them through
 * PayNetwork.authVerify. On success the registered real-name callback gets the result first. An
 * adult result then resumes payment through DLPay.doPayNext, while any other result shows a notice
 * and reports payComplete(false). The close button and the back key both go through closeAuth,
 * whose outcome depends on the REAL_NAME_LEVEL argument.
 */
package com.nortator.games.sdk.paycore.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.nortator.games.sdk.core.autosize.AutoSizeConfig;
import com.nortator.games.sdk.core.base.BaseDialogFragment;
import com.nortator.games.sdk.core.base.WebViewActivityPort;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.ui.fragment.TipFragment;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.paycore.DLPay;
import com.nortator.games.sdk.paycore.network.PayNetwork;

/**
 * Also listens for editor actions, so the keyboard's Next key on the name field moves focus to the
 * ID field.
 */
public class AuthPayFragment extends BaseDialogFragment implements TextView.OnEditorActionListener {

  /**
   * Bound in initView and null before onViewCreated; requestAuth and the listeners read them
   * afterwards.
   */
  private EditText userName, userIdNumber;
  private TextView tipTextView;

  /** 身份证号位数 */
  public static final int ID_NUMBER_LENGTH = 18;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The layout is looked up by its resource name at runtime, so renaming the resource breaks
    // inflation.
    return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_auth"), container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // initView must run first, because initData and initEvent use the views it assigns.
    initView(view);
    initData();
    initEvent();
  }

  @Override
  public void onClick(View v) {
    // View ids are resolved by name on each click; the title close button shares closeAuth with
    // the back key.
    if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_auth_commit")) {
      requestAuth();
    } else if (v.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")) {
      closeAuth();
    } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_auth_notification")) {
      String url = "https://policy.gamestudio.example/realnamepolicy";
      startPortWebView(getActivity(), url);
    }
  }

  /**
   * 实名认证隐私协议
   */
  public static void startPortWebView(Activity activity, String url) {
    // The URL travels under the extra key exactly as spelled here, and the platform transition
    // animation runs after the launch.
    Intent intent = new Intent(activity, WebViewActivityPort.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("CORE_WEBVIEW_UEL", url);
    activity.startActivity(intent);
    PlatformUtils.startAnim(activity);
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Only the Next action is consumed: from the focused name field it moves focus to the ID
    // field, and other actions return false so default handling applies.
    if (EditorInfo.IME_ACTION_NEXT == actionId) {
      if (v.getId() == userName.getId() && userName.hasFocus()) {
        userIdNumber.requestFocus();
      }
      return true;
    }
    return false;
  }

  /** 请求实名认证 */
  private void requestAuth() {
    // 关闭输入法
    PlatformUtils.closeInputMethod(getDialog());
    // Checks run in order (empty name, empty ID, length exactly 18, checkIdNumber), and the first
    // failure shows a toast and sends nothing; a 17-character ID stops at the length check, and a
    // name of only spaces is not empty here.
    String userNameStr = userName.getText().toString();
    // 判空
    if (TextUtils.isEmpty(userNameStr)) {
      PlatformUtils.showToastOne(getActivity(), "姓名不能为空");
      return;
    }
    String userIdNumberStr = userIdNumber.getText().toString();
    if (TextUtils.isEmpty(userIdNumberStr)) {
      PlatformUtils.showToastOne(getActivity(), "身份证号不能为空");
      return;
    }
    // 判断输入身份证长度
    if (userIdNumberStr.length() != ID_NUMBER_LENGTH) {
      PlatformUtils.showToastOne(getActivity(), "身份证号长度不正确");
      return;
    }
    // 判断是否有效
    if (!PlatformUtils.checkIdNumber(userIdNumberStr)) {
      PlatformUtils.showToastOne(getActivity(), "请输入正确的身份证号");
      return;
    }
    // Only the encoded forms of both values reach the network call.
    userNameStr = AESUtils.encode(userNameStr);
    userIdNumberStr = AESUtils.encode(userIdNumberStr);
    // Captured for logging inside the callback.
    Bundle bundle = getArguments();
    PlatformLog.e("AuthPayFragment->请求实名认证"+bundle);
    PayNetwork.getInstance()
        .authVerify(
            getActivity(),
            userNameStr,
            userIdNumberStr,
            new OnRequestCallback<RealNameInfo>() {
              @Override
              public void onRequestSuccess(RealNameInfo result) {
                PlatformLog.e("AuthPayFragment->实名成功:" + bundle.toString() + ",result=" + result.toString());
                // The real-name callback is notified before the payment branch, and only when one
                // is registered.
                OnRealNameCallback realNameCallback = DLPay.sharedInstance().getRealNameCallback();
                if (realNameCallback != null) {
                  realNameCallback.onResult(result);
                }
                // An adult result continues the payment; otherwise a notice is shown on the top
                // activity and the payment is reported as failed, and either way the dialog closes
                // with dismissAllowingStateLoss, since the response can arrive after state is
                // saved.
                if (result.getAdult()){
                  // 继续支付流程
                  DLPay.sharedInstance().doPayNext();
                } else {
                  // 未成年人弹出提示
                  TipFragment tipFragment = new TipFragment(AutoSizeConfig.getInstance().getTopActivity());
                  tipFragment.setTitle("温馨提示")
                      .setMessage("为保护未成年人身心健康，未成年用户无法在本游戏使用充值服务，感谢您的理解。")
                      .show();
                  //支付回调
                  DLPay.sharedInstance().getPayCallback().payComplete(false);
                }
                // 关闭输入法
                PlatformUtils.closeInputMethod(getDialog());
                dismissAllowingStateLoss();
              }

              @Override
              public void onRequestFailed(int resultCode, String resultMsg) {
                // 失败说明
                PlatformLog.e("登录或外放实名," + ":" + resultMsg);
              }
            });
  }

  /**
   * 关闭实名认证界面
   */
  private void closeAuth() {
    // The level decides the close: 2 lets the payment go on, 3 or 4 report it as failed, and any
    // other value, including 0 when the key is missing, leaves the dialog open; arguments must be
    // non-null.
    Bundle bundle = getArguments();
    PlatformLog.e("AuthPayFragment-closeAuth()->bundle"+bundle.toString());
    // 流程控制
    long level = bundle.getLong("REAL_NAME_LEVEL");
    if (level == 2) {
      // 继续支付流程
      DLPay.sharedInstance().doPayNext();
      // 关闭输入法
      PlatformUtils.closeInputMethod(getDialog());
      dismissAllowingStateLoss();
    } else if (level == 3 || level == 4) {
      // 支付回调
      DLPay.sharedInstance().getPayCallback().payComplete(false);
      // 关闭输入法
      PlatformUtils.closeInputMethod(getDialog());
      dismissAllowingStateLoss();
    }
  }

  private void initEvent() {
    userName.setOnEditorActionListener(this);
    //监听实名身份号码x大小写
    userIdNumber.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s,int start,int count,int after){}

      @Override
      public void onTextChanged(CharSequence s,int start,int before,int count){
        // Turns a lowercase x into X as the user types, for example "12x" becomes "12X". setText
        // fires this method again, but that pass finds no x and stops, and the cursor is moved
        // back to the end.
        if(s != null && s.length()>0){
          String userIdNumberStr = userIdNumber.getText().toString();
          if(!TextUtils.isEmpty(userIdNumberStr)){
            if(userIdNumberStr.contains("x")){
              userIdNumberStr = userIdNumberStr.replace("x","X");
              userIdNumber.setText(userIdNumberStr);
              userIdNumber.setSelection(userIdNumberStr.length());
            }
          }
        }
      }

      @Override
      public void afterTextChanged(Editable s){}
    });

    getDialog()
        .setOnKeyListener(
            new DialogInterface.OnKeyListener() {
              @Override
              public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is handled on ACTION_DOWN only and returns true, so the dialog's
                // own cancel does not run; other keys and ACTION_UP return false.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                  PlatformLog.e("AuthPayFragment-监听到返回键");
                  closeAuth();
                  return true;
                }
                return false;
              }
            });
  }

  private void initData() {
    // Newlines become <br /> because Html.fromHtml ignores raw line breaks, and the colored font
    // spans highlight key phrases.
    if (tipTextView != null) {
      tipTextView.setText(Html.fromHtml(("应政策要求，网络游戏用户游戏前均需填写身份信息，\n"
          + "您的信息<font color='#FF5416'>未填写</font>或<font color='#FF5416'>未通过审核</font>"
          + "，请您完成<font color='#FF5416'>实名认证</font>。\n" + "<font color='#D28119'>*冒用他人身份信息属于违法行为，该账号不受官方保护。"
          + "\n*您填写的信息将用于实名认证以及保障账号安全。</font>").replace("\n", "<br />")));
    }
    // The fragment must be created with arguments; this line, closeAuth and the success callback
    // all dereference them.
    PlatformLog.e("AuthPayFragment->initData()->"+getArguments().toString());
  }

  private void initView(View view) {
    TitleUtils.getInstance().init(view, false, false, this.getTitle(), customClick);
    // 提示文本
    tipTextView = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_tip_text"));
    // Lets long tip text scroll inside its own view.
    tipTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
    // 编辑输入框
    userName = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_name"));
    userIdNumber = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_id_number"));
    // 提交按钮
    view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_commit")).setOnClickListener(customClick);
    // 协议文本
    TextView notifyTextView = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_notification"));
    // Underlined and clickable; onClick matches its id and opens the policy page.
    PlatformUtils.setTextViewUnderline(notifyTextView);
    notifyTextView.setOnClickListener(customClick);
  }

  @Override
  protected String getTitle() {
    return "实名认证";
  }

  /**
   * 实名网络请求
   */
  public interface OnRequestCallback<T> {
    /** 请求成功 */
    void onRequestSuccess(T result);

    /** 请求失败 */
    void onRequestFailed(int resultCode, String resultMsg);
  }
}
