/*
 * Connects the Cocos2d-x script layer to the game SDK modules for app lifecycle, login and
 * account, payment, sharing, an in-app web page container and data reporting. Script code calls
 * the static methods, which mostly post their SDK call to the Android UI thread. SDK results go
 * back to script through PlatformFunction.onNativeCall, naming "cc.NortatorSdkUtil" and a method,
 * often posted to the GL thread. onCreate must run first because nearly every method reads the
 * static thisActivity it stores. Requests from the web page arrive in pageCallback, go to script
 * with a callback id, and come back through the on...Complete methods. webViewShareType and
 * webViewShareCallId tie a page's share request to the later share result.
 */
package com.nortator.sdk.nortator;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.udesk.R;

import com.nortator.PlatformFunction;
import com.nortator.games.sdk.account.DLAccount;
import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.interfaces.account.OnAvatarCallback;
import com.nortator.games.sdk.account.interfaces.account.OnGenderCallback;
import com.nortator.games.sdk.account.interfaces.account.OnNickCallback;
import com.nortator.games.sdk.account.interfaces.account.OnSyncWeChatInfoCallback;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.DLAppUpdateCallback;
import com.nortator.games.sdk.core.interfaces.OnExitCallback;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;
import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.customerservice.DLCustomerService;
import com.nortator.games.sdk.data.DLData;
import com.nortator.games.sdk.data.bean.EventModel;
import com.nortator.games.sdk.data.bean.PropertiesModel;
import com.nortator.games.sdk.launcher.DLLauncher;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;
import com.nortator.games.sdk.page.DLPage;
import com.nortator.games.sdk.page.bean.DLCallbackInfo;
import com.nortator.games.sdk.page.callback.DLPageCallback;
import com.nortator.games.sdk.paycore.DLPay;
import com.nortator.games.sdk.paycore.callback.DLPayCallback;
import com.nortator.games.sdk.share.core.DLShare;
import com.nortator.games.sdk.share.core.bean.ShareInfo;
import com.nortator.games.sdk.wechatlogin.DLLoginWeChat;
import com.nortator.paodekuai.AppConfigNative;
import com.nortator.permission.AppPermissionCallback;
import com.nortator.permission.AppPermissionObject;
import com.nortator.permission.AppPermissionUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多乐SDK交互接口
 *
 */
public class NortatorSdkUtil {
	// 回调平台标签
	private static final String JS_CLASS_OBJECT = "cc.NortatorSdkUtil";
	/**
	 * Script-side platform codes: getSharePlatform turns them into the share module's platform
	 * number, and getSupportSocialPlatforms reports both of them to the web page as supported.
	 */
	private static final int SOCIAL_PLATFORM_WECHATSESSION = 0;
	private static final int SOCIAL_PLATFORM_WECHATTIMELINE = 1;

	/**
	 * Used by shareImage to decide whether imgPath goes to ShareInfo.setImagePath or setImageUrl.
	 * Any other type value sets neither.
	 */
	private static final int IMAGE_TYPE_LOCAL = 0;
	private static final int IMAGE_TYPE_URL = 1;

	/**
	 * Tags which kind of web page share is pending, so that onDLShareResult knows whether to
	 * answer DLPage with shareLinkComplete or shareImageComplete. UNDEFINED means no page share is
	 * waiting.
	 */
	private static final int WEBVIEW_SHARE_UNDEFINED = -1;
	private static final int WEBVIEW_SHARE_LINK = 0;
	private static final int WEBVIEW_SHARE_IMAGE = 1;

	/**
	 * Set by onCreate and cleared by destroy. Almost every method below dereferences it without a
	 * null check, so a script call made before onCreate or after destroy throws
	 * NullPointerException.
	 */
	private static Cocos2dxActivity thisActivity = null;
	
	/**
	 * Written by pageCallback.shareImage and shareLink, and reset to WEBVIEW_SHARE_UNDEFINED once
	 * onDLShareResult has answered.
	 */
	private static int webViewShareType = WEBVIEW_SHARE_UNDEFINED;
	/**
	 * Callback id of the pending page share, kept together with webViewShareType. Only one slot
	 * exists, so a second share request from the page replaces the first before its result
	 * arrives.
	 */
	private static String webViewShareCallId = "";

	/**
	 * Initialises the core, login and share modules at application scope, in that order, from the
	 * host Application.
	 */
	public static void onAppCreate(Application application) {
		DLCore.sharedInstance().onAppCreate(application);
		DLLogin.sharedInstance().onAppCreate(application);
		DLShare.sharedInstance().onAppCreate(application);
		System.out.println("Application组件初始化");
	}


	/**
	 * Only the share module receives the base context; the other modules get nothing at this
	 * stage.
	 */
	public static void attachBaseContext(Context base) {
		DLShare.sharedInstance().attachBaseContext(base);
	}

	/**
	 * The activity is stored before anything else because the steps below, and every later static
	 * call, read thisActivity. The modules are then started in a fixed order: lifecycle onCreate,
	 * core init, launcher shade, login, pay, data, and finally deep-link data.
	 */
	public static void onCreate(final Cocos2dxActivity thisActivity, Bundle savedInstanceState) {
		NortatorSdkUtil.thisActivity = thisActivity;
		
		DLCore.lifecycle().onCreate(NortatorSdkUtil.thisActivity, savedInstanceState);

		// When the core module reports an exit, this callback ends the whole process through
		// PlatformFunction.terminateProcess instead of only finishing the activity.
		DLCore.sharedInstance().coreInit(thisActivity, new OnExitCallback() {
			@Override
			public void onExit() {
				PlatformFunction.terminateProcess();
			}
		});

		// The shade view is added on the UI thread. It stays up until script calls
		// removeLaunchView.
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLLauncher.showShadeImageView(NortatorSdkUtil.thisActivity);
			}
		});

		DLLogin.sharedInstance().loginInit(NortatorSdkUtil.thisActivity);

		// Registered once here. Every login path (login(), login(int) and reLogin) reports back
		// through dlLoginCallback.
		DLLogin.sharedInstance().setCallback(dlLoginCallback);
		
		// Only a successful payment reaches script, as a call to onPayComplete on "cc.Payment"
		// with no arguments. A failed payment produces no script call from here.
		DLPay.sharedInstance().payInit(NortatorSdkUtil.thisActivity, new DLPayCallback() {
			@Override
			public void payComplete(boolean isSuccess) {
				if (isSuccess)
					PlatformFunction.onNativeCallWithoutParams("cc.Payment","onPayComplete");
			}
		});
		
		DLData.sharedInstance().dataInit(NortatorSdkUtil.thisActivity);

		System.out.println("AppActivity组件初始化");
		// Reads deep-link data from the launcher intent on a cold start; onNewIntent repeats this
		// for later launches.
		onSaveSchemesData();
	}
	
	/**
	 * This method and the lifecycle methods below forward unchanged to the core module's lifecycle
	 * handler. The host activity must call each of them from its matching Android callback.
	 */
	public static void onResume() {
		DLCore.lifecycle().onResume();
	}
	
	public static void onPause() {
		DLCore.lifecycle().onPause();

	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		DLCore.lifecycle().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public static void onDestroy() {
		DLCore.lifecycle().onDestroy();
	}

	/**
	 * Only drops the activity reference and does not call onDestroy on any module. After this,
	 * every method that touches thisActivity throws.
	 */
	public static void destroy() {
		NortatorSdkUtil.thisActivity = null;
	}

	/**
	 * Each result goes to the core lifecycle first and then to the page container, so both see
	 * every request code.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		DLCore.lifecycle().onActivityResult(requestCode, resultCode, data);
		DLPage.sharedInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Scheme data is saved before the lifecycle forward. It is read from
	 * DLLauncher.getLauncherIntent(), not from the intent passed in.
	 */
	public static void onNewIntent(Intent intent) {
		onSaveSchemesData();
		DLCore.lifecycle().onNewIntent(intent);
	}

	public static void onStart() {
		DLCore.lifecycle().onStart();
	}

	public static void onRestart() {
		DLCore.lifecycle().onRestart();
	}

	public static void onStop() {
		DLCore.lifecycle().onStop();
	}

	public static void onConfigurationChanged(Configuration newConfig) {
		DLCore.lifecycle().onConfigurationChanged(newConfig);
	}

	public static void onRestoreInstanceState(Bundle savedInstanceState) {
		DLCore.lifecycle().onRestoreInstanceState(savedInstanceState);
	}

	public static void onSaveInstanceState(Bundle outState) {
		DLCore.lifecycle().onSaveInstanceState(outState);
	}

	/**
	 * 处理广播跳转的数据
	 */
	private static void onSaveSchemesData() {
		// The launcher intent is used without a null check. Only its data URI is tested, and an
		// intent with no data URI saves nothing.
		Intent intent = DLLauncher.getLauncherIntent();
		Uri uri = intent.getData();
		if (uri != null) {
			// Path and raw query are passed through unparsed. For example, a URI ending in
			// "/room?id=5&x=1" gives key "/room" and query "id=5&x=1".
			String key = uri.getPath();
			String query = uri.getQuery();

			PlatformFunction.saveSchemesData(key, query);
		}
	}
	
	// ------------- 多乐SDK【基础SDK】 ---------------

	/**
	 * 获取device_id【用于创建账号】
	 * 
	 * @return device_id
	 */
	public static String getDeviceId() {
		// Returns the device id held in the core config, the same value sent to the web page in
		// onGetDeviceInfoComplete.
		return DLCore.config().deviceId();
	}

	/**
	 * 判断设备类型【手机或模拟器】
	 * 
	 * @return 设备类型
	 */
	public static boolean isEmulator() {
		// Uses the application context rather than the activity itself, unlike
		// onGetDeviceInfoComplete, which passes thisActivity.
		return DLCore.config().isEmulator(thisActivity.getApplicationContext());
	}

	/**
	 * 【启动页】获取背景图片地址
	 * 
	 * @return 背景图片地址
	 */
	public static String getBackgroundImagePath() {
		return DLCore.sharedInstance().getBackgroundImagePath(thisActivity);
	}

	/**
	 * 开始应用更新检查
	 */
	public static void doCheckUpdate() {
		// Each of the three outcomes calls a method with no arguments on "cc.AppResConfig". The
		// update log, version name and download URL given to onCheckUpdateResultWithUpdate are not
		// passed on.
		DLCore.sharedInstance().checkUpdate(thisActivity, new DLAppUpdateCallback() {

			// 有更新
			public void onCheckUpdateResultWithUpdate(String updateLog, String versionName, String url) {
				PlatformFunction.onNativeCallWithoutParams("cc.AppResConfig","onCheckUpdateResultWithUpdate");
			}

			// 无更新
			public void onCheckUpdateResultWithoutUpdate() {
				PlatformFunction.onNativeCallWithoutParams("cc.AppResConfig","onCheckUpdateResultWithoutUpdate");
			}

			// 取消更新
			public void onClose() {
				PlatformFunction.onNativeCallWithoutParams("cc.AppResConfig","onUpdateClose");
			}
		});
	}

	/**
	 * 关闭【启动页】方法
	 */
	public static void removeLaunchView() {
		// 主线程执行动作
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Removes the shade added during onCreate. Calling this before onCreate fails on
				// thisActivity.
				DLLauncher.removeShadeImageView();
			}
		});
	}

	/**
	 * 【启动页】显示用户服务协议
	 */
	public static void showContract() {
		// 主线程执行动作
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This method and the ones that follow differ only in the DLLauncherPageType they
				// pass to DLLauncher.showPage.
				DLLauncher.showPage(thisActivity, DLLauncherPageType.POLICY);
			}
		});
	}

	/**
	 * 【启动页】显示隐私政策
	 */
	public static void showPrivacyPolicy() {
		// 主线程执行动作
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLLauncher.showPage(thisActivity, DLLauncherPageType.PRIVACY_GUIDE);
			}
		});
	}

	/**
	 * 【启动页】显示儿童隐私政策
	 */
	public static void showChildPrivacyPolicy() {
		// 主线程执行动作
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLLauncher.showPage(thisActivity, DLLauncherPageType.PRIVACY_CHILDREN);
			}
		});
	}

	// 显示隐私政策摘要
	public static void showPrivacySummary() {
		// 主线程执行动作
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLLauncher.showPage(thisActivity, DLLauncherPageType.PRIVACY_SUMMARY);
			}
		});
	}

	/**
	 * 【启动页】显示个人信息收集清单
	 */
	public static void showInformationCollection() {
		// 主线程执行动作
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLLauncher.showPage(thisActivity, DLLauncherPageType.INFORMATION_COLLECTION);
			}
		});
	}

	/**
	 * 【启动页】显示个人信息共享访问应用
	 */
	public static void showInformationSharing() {
		// 主线程执行动作
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLLauncher.showPage(thisActivity, DLLauncherPageType.INFORMATION_SHARING);
			}
		});
	}

	/**
	 * 显示备案信息
	 */
	public static void showInformationICP() {
		// Unlike the other page methods, this calls showPage directly on the caller's thread
		// instead of posting it to the UI thread.
		DLLauncher.showPage(thisActivity, DLLauncherPageType.ICP);
	}

	/**
	 * 【启动页】显示权限提示界面
	 */
	public static void showPermissionView() {
		// 主线程执行动作
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLLauncher.showPermissionView(thisActivity);
			}
		});
	}

	/**
	 * 【启动页】拒绝权限后点击退出
	 */
	public static void disauthorize() {
		// Runs on the caller's thread, not posted to the UI thread.
		DLLauncher.disauthorize(thisActivity);
	}

	// ------------- 多乐SDK【原登录SDK】 ---------------

	/**
	 * 多乐SDK同步联网历史账号信息、最后一次的账号、设备唯一标识符
	 * 
	 * @param history        联网历史账号信息
	 * @param lastUserType   最后一次使用的账号
	 * @param backupDeviceId 设备唯一标识符
	 */
	public static void syncRecordInfo(final String history, final int lastUserType, final String backupDeviceId) {
		// 主线程执行动作
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// 格式化账号动作
					JSONArray accountsJSON = new JSONArray(history);
					ArrayList<AccountInfo> accountInfoArray = new ArrayList<>();

					for (int index = 0; index < accountsJSON.length(); index++) {
						JSONObject innerJSON = accountsJSON.getJSONObject(index);
						String config_account = innerJSON.getString("account");
						String config_password = innerJSON.getString("password");
						String config_userId = innerJSON.getString("userId");
						String config_nick = innerJSON.getString("nick");
						String config_avatar = innerJSON.getString("avatar");

						AccountInfo mAccountInfo = new AccountInfo(config_account, config_password, config_userId,
								config_nick, config_avatar);

						accountInfoArray.add(mAccountInfo);
					}
					// 同步动作
					DLLogin.sharedInstance().syncRecordInfo(accountInfoArray, lastUserType);
					DLCore.config().syncDeviceId(backupDeviceId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 请求联网登录方法
	 */
	public static void login() {
		// The login request is posted to the UI thread, and its result arrives asynchronously in
		// dlLoginCallback.
		try {
			thisActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 调用登录方法
					DLLogin.sharedInstance().login();
				}
			});
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 第三方登录时调用
	 * 
	 * @param loginType 登录类型
	 */
	public static void login(final int loginType) {
		// loginType is passed as is to the login module; the same value comes back as the first
		// argument of onLoginSuccess or onLoginFailed.
		try {
			thisActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 调用登录方法
					DLLogin.sharedInstance().login(loginType);
				}
			});
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重新切换账号方法
	 */
	public static void reLogin() {
		try {
			thisActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 调用切换账号方法
					DLLogin.sharedInstance().reLogin();
				}
			});
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示登陆面板
	 * 
	 * @param isLoggined 是否已登录
	 * @param hintText   提示信息
	 */
	public static void showLoginPanel(final boolean isLoggined, final String hintText) {
		// 主线程执行动作
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The third argument is always false from this method.
				DLLogin.sharedInstance().showLoginPanel(isLoggined, hintText, false);
			}
		});
	}

	/**
	 * 显示游客升级方法
	 */
	public static void upgradeGuest() {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLAccount.sharedInstance().upgradeGuest();
			}
		});
	}

	/**
	 * 打开账号安全页面
	 */
	public static void openAccountSafety() {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLAccount.sharedInstance().openAccountSafety();
			}
		});
	}

	/**
	 * 账号实名认证方法
	 */
	public static void authRealName() {
		//主线程执行动作
		thisActivity.runOnUiThread(new Runnable() {
			// The result comes back through dlRealNameCallback, which sends onUpdateRealNameInfo
			// to script.
			@Override
			public void run() {
				// 调用实名方法
				DLAccount.sharedInstance().authRealName(dlRealNameCallback);
			}
		});
	}

	/**
	 * Carries one partial user update to script. Each callback fills only the fields it knows, so
	 * the fields it leaves alone reach script as "-1" or an empty string.
	 */
	public static class UserInfo {
		// 性别
		public Number gender = -1;
		
		// 昵称
		public String nick = "";
		
		// 余额
		public Number coin = -1;
		
		// 头像地址
		public String avatarUrl = "";
		
		// 头像标识
		public String avatar = "";
		
		// 改名次数
		public Number time = -1;
		
		// 改名花费
		public Number cost = -1;
	}

	// 更新页面上用户信息
	public static void updateUserInfo(UserInfo dlUserInfo) {
		// Seven strings in a fixed order: gender, nick, coin, avatarUrl, avatar, time, cost.
		// Number fields go through String.valueOf, so an unset gender is sent as "-1" and a
		// change-name count of 3 is sent as "3". The script side must read the same positions.
		PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "onUpdateUserInfo", 
			new String[]{ String.valueOf(dlUserInfo.gender),
						  dlUserInfo.nick,
					      String.valueOf(dlUserInfo.coin),
					      dlUserInfo.avatarUrl,
					      dlUserInfo.avatar,
					      String.valueOf(dlUserInfo.time),
					      String.valueOf(dlUserInfo.cost)
								});
	}

	/**
	 * 修改默认系统头像
	 * @param avatar 头像标识
	 */
	public static void modifySystemAvatar(final String avatar) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// On success only avatar and avatarUrl are filled; the other five fields go to
				// script as their defaults.
				DLAccount.sharedInstance().modifySystemAvatar(avatar, new OnAvatarCallback() {
					@Override
					public void onResult(String headPicId, String headPicURL) {
						PlatformLog.e("回调:上传头像成功 : " + headPicId + "");
						// 创建对象
						UserInfo dlUserInfo = new UserInfo();
						dlUserInfo.avatar = headPicId;
						dlUserInfo.avatarUrl = headPicURL;
						updateUserInfo(dlUserInfo);
					}
				});
			}
		});
	}

	/**
	 * 修改自定义数字头像
	 */
	public static void modifyCustomAvatar() {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLAccount.sharedInstance().modifyCustomAvatar(new OnAvatarCallback() {
					@Override
					public void onResult(String headPicId, String headPicURL) {
						PlatformLog.e("回调:自定义头像上传成功 : " + headPicId + "");
						// 创建对象
						UserInfo dlUserInfo = new UserInfo();
						dlUserInfo.avatar = headPicId;
						dlUserInfo.avatarUrl = headPicURL;
						updateUserInfo(dlUserInfo);
					}
				});
			}
		});
	}


	/**
	 * 修改性别方法
	 * @param gender 性别
	 */
	public static void modifyUserGender(final int gender) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The gender written is the one the SDK returns in the callback, not the argument
				// passed in.
				DLAccount.sharedInstance().modifyUserGender(gender, new OnGenderCallback() {
					@Override
					public void onResult(int gender) {
						PlatformLog.e("回调:修改性别 gender = " + gender);
						// 创建对象
						UserInfo dlUserInfo = new UserInfo();
						dlUserInfo.gender = gender;
						updateUserInfo(dlUserInfo);
					}
				});
			}
		});
	}


	/**
	 * 调用修改用户昵称方法
	 * @param isJudgeCanChangeName 是否可编辑
	 */
	public static void modifyUserNick(final boolean isJudgeCanChangeName) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The nick callback fills nick, time, cost and coin. The long values are autoboxed
				// into the Number fields, so String.valueOf later prints them without a decimal
				// part.
				DLAccount.sharedInstance().modifyUserNick(isJudgeCanChangeName, new OnNickCallback() {
					@Override
					public void onResult(String nick, long mChangeNameTimes, long mChangeNameCost, long mDouBalance) {
						Log.i("ghome", "回调----->修改个人信息结果--->" + nick);
						// 创建对象
						UserInfo dlUserInfo = new UserInfo();
						dlUserInfo.nick = nick;
						dlUserInfo.time = mChangeNameTimes;
						dlUserInfo.cost = mChangeNameCost;
						dlUserInfo.coin = mDouBalance;
						updateUserInfo(dlUserInfo);
					}
				});
			}
		});
	}

	/**
	 * 打开客服方法
	 */
	public static void openCustomerService() {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLCustomerService.sharedInstance().openCustomerService(thisActivity);
			}
		});
		
	}

	/**
	 * 注销账号
	 */
	public static void unregisterAccount() {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLAccount.sharedInstance().unregister();
			}
		});
	}

	/**
	 * 同步微信信息
	 */
	public static void syncWeChatInfo() {
		// Called directly on the caller's thread, not posted. The callback fills gender, nick,
		// avatar and avatarUrl, leaving coin, time and cost at their defaults.
		DLLoginWeChat.sharedInstance().syncWeChatInfo(thisActivity, new OnSyncWeChatInfoCallback() {
			@Override
			public void onResult(int gender, String nickName, String headPic, String headPicURL) {
				// 创建对象
				UserInfo dlUserInfo = new UserInfo();
				dlUserInfo.gender = gender;
				dlUserInfo.nick = nickName;
				dlUserInfo.avatar = headPic;
				dlUserInfo.avatarUrl = headPicURL;
				updateUserInfo(dlUserInfo);
			}
		});
	}

	/**
	 * 反馈
	 */
	public static void feedback() {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLAccount.sharedInstance().feedback();
			}
		});
	}

	/**
	 * 退出游戏方法
	 */
	public static void exit() {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLCore.sharedInstance().exit(thisActivity);
			}
		});
	}

	/**
	 * Maps the login result code to a script call. 0 sends onLoginSuccess with the login type and
	 * verify token. 1 sends onLoginFailed with the login type, error code and message. 2 sends
	 * onLoginCancel. Any other code sends nothing. A login type of 3 is sent as the string "3".
	 */
	static private OnLoginCallback dlLoginCallback = new OnLoginCallback() {

		@Override
		public void onResult(LoginResultInfo loginResultInfo) {
			int resultCode = loginResultInfo.getResultCode();
			String loginType = String.valueOf(loginResultInfo.getLoginType());

			// 业务操作
			if (resultCode == 0) {
				PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "onLoginSuccess", new String[]{loginType,loginResultInfo.getVerifyToken()});
			} else if (1 == resultCode) {
				PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "onLoginFailed", new String[]{loginType,String.valueOf(loginResultInfo.getCode()),loginResultInfo.getMessage()});
			} else if (2 == resultCode) {
				PlatformFunction.onNativeCallWithoutParams(JS_CLASS_OBJECT, "onLoginCancel");
			}
		}
	};

	/**
	 * Sends six strings: id number, name, status, date, description, and the adult flag as "1" or
	 * "0". doSdkPay passes this same callback, so real-name results raised during payment also
	 * arrive as onUpdateRealNameInfo.
	 */
	static private OnRealNameCallback dlRealNameCallback = new OnRealNameCallback() {

		// 获取实名动作
		@Override
		public void onResult(RealNameInfo realNameInfo) {
			String status = String.valueOf(realNameInfo.getStatus());
			String adult = realNameInfo.getAdult() ? "1" : "0";
			// 编辑动作
			PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "onUpdateRealNameInfo", new String[]{
					realNameInfo.getIdNumber(), realNameInfo.getName(), status, realNameInfo.getDate(),
					realNameInfo.getDesc(), adult });
			}
	};

	/**
	 * Status 0 counts as success, and 1, 2 and 3 count as failure. Any other status value calls
	 * nothing, so neither the page nor script hears about that share.
	 */
	static private OnShareCallback dlShareCallback = new OnShareCallback() {

		// 分享结果
		@Override
		public void onResult(int shareStatusCode) {
			if (0 == shareStatusCode) {
				NortatorSdkUtil.onDLShareResult(true);
			} else if (2 == shareStatusCode) {
				NortatorSdkUtil.onDLShareResult(false);
			} else if (1 == shareStatusCode) {
				NortatorSdkUtil.onDLShareResult(false);
			} else if (3 == shareStatusCode) {
				NortatorSdkUtil.onDLShareResult(false);
			}
		}
	};

	/**
	 * Handed to DLPage.openPage, it receives the web page's requests. Most of them are forwarded
	 * to script on the GL thread together with their callbackId, and script later answers through
	 * one of the on...Complete methods, which post to the UI thread and call DLPage. doInit,
	 * getSharingPlatform and canOpenApp are answered here, and reportEvent is answered here as
	 * well as forwarded.
	 */
	private static DLPageCallback pageCallback = new DLPageCallback() {

		@Override
		public void shareImage(final int platform, final int isLocalImg, final String imgPath, final String callbackId) {
			// The pending share is recorded before it is forwarded, so the share result that comes
			// back later can be answered with the same callbackId.
			webViewShareType = WEBVIEW_SHARE_IMAGE;
			webViewShareCallId = callbackId;

			// Script handlers run on the GL thread, so the call into script is posted there
			// instead of being made on the thread the page called from.
			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "onPageShareImage", new String[]{ String.valueOf(platform), String.valueOf(isLocalImg), imgPath, callbackId });
				}
			});
		}

		@Override
		public void shareLink(final int platform, final String url, final String title, final String summary, final String imgUrl, final String callbackId) {
			webViewShareType = WEBVIEW_SHARE_LINK;
			webViewShareCallId = callbackId;

			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "onPageShareLink", new String[]{ String.valueOf(platform), url, title, summary, imgUrl, callbackId });
				}
			});
		}

		// No callback id is carried. Script answers through onWebViewGetMusicSwitchResult, and the
		// sound-effect request below through onWebViewGetSoundEffectSwitchResult.
		@Override
		public void getIsMusicOn() {
			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					PlatformFunction.onNativeCallWithoutParams(JS_CLASS_OBJECT, "getIsMusicOn" );
				}
			});
		}

		@Override
		public void getIsEffectMusicOn() {
			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					PlatformFunction.onNativeCallWithoutParams(JS_CLASS_OBJECT, "getIsEffectMusicOn" );
				}
			});
		}

		@Override
		public void getMainGameInfo(final String callbackId) {
			Log.i("ghome", "_-----getMainGameInfo callId = " + callbackId );

			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "getMainGameInfo", new String[] {callbackId});
				}
			});
		}

		@Override
		public void getDeviceInfo(final String callbackId) {
			Log.i("ghome", "_-----getDeviceInfo " );

			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "getDeviceInfo", new String[] {callbackId});
				}
			});
		}

		@Override
		public void getCoinInfo(final String callbackId) {
			Log.i("ghome", "_-----getCoinInfo " );

			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "getCoinInfo", new String[] {callbackId});
				}
			});
		}

		@Override
		public void getPayInfo(final String callbackId) {
			Log.i("ghome", "_-----getPayInfo " );

			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "getPayInfo", new String[] {callbackId});
				}
			});
		}

		@Override
		public void reportEvent(final String appName, final String channel, final String version, final String eventName, final int type, final String callbackId) {
			// The event is forwarded to script, but the page is told the report succeeded right
			// away, without waiting for the script side to finish.
			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "reportEvent", new String[] {appName,channel,version,eventName,String.valueOf(type),callbackId});
				}
			});

			// 直接返回上报成功
			DLPage.sharedInstance().reportEventComplete(true, callbackId);
		}

		@Override
		public void login(final String callbackId) {
			Log.i("ghome", "_-----login " );
			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					// On the script side this becomes doAttachLogin; its answer comes back through
					// onAttachLoginComplete.
					PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "doAttachLogin", new String[] {callbackId});
				}
			});
		}

		@Override
		public void buyCoin(final int payment, final String goodsId, final int productType, final String callbackId) {
			Log.i("ghome", "_-----buyCoin " );

			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					// The answer comes back through onBuyCoinComplete with the same callbackId.
					PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "buyCoin", new String[] {String.valueOf(payment), goodsId, String.valueOf(productType), callbackId});
				}
			});
		}

		// gameId is not used. The page is always told that init succeeded, on the thread the call
		// came in on.
		@Override
		public void doInit(String gameId, String callbackId) {
			// 直接返回初始化成功
			DLPage.sharedInstance().doInitComplete(true, callbackId);
		}

		@Override
		public void getCopyText(final boolean isAutoPaste) {

			thisActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// A result of "PERMISSION_NOT_ALLOWED" is reported as a failure along with
					// that string. Any other result, including an empty one, is reported as
					// success with the text.
					String  aResult = DLLauncher.getCopyText(thisActivity, isAutoPaste);
					if("PERMISSION_NOT_ALLOWED".equals(aResult)) {
						DLPage.sharedInstance().getCopyTextComplete(false, aResult);
					}
					else if (TextUtils.isEmpty(aResult)){
						DLPage.sharedInstance().getCopyTextComplete(true, aResult);
					}
					else {
						DLPage.sharedInstance().getCopyTextComplete(true, aResult);
					}
				}
			});
		}

		@Override
		public void copyText(final String sCopyText, final boolean isAutoPaste) {

			thisActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The boolean from DLLauncher.copyText goes to the page unchanged.
					boolean aResult =  DLLauncher.copyText(thisActivity, sCopyText, isAutoPaste);
					DLPage.sharedInstance().copyTextComplete(aResult);
				}
			});
		}

		@Override
		public void getSharingPlatform() {
			// Turns the supported codes into strings, giving ["0","1"], and always reports
			// success.
			int[] supports = getSupportSocialPlatforms();
			ArrayList<String> platforms = new ArrayList<String>();
			for (int i = 0; i < supports.length; i++) {
				platforms.add(Integer.toString(supports[i]));
			}

			DLPage.sharedInstance().getSharingPlatformComplete(true, platforms);
		}

		@Override
		public void canOpenApp(String packageName) {
				
			// Answered on the calling thread with no trip through script.
			boolean isAble = PlatformFunction.canOpenApplication(packageName);
			DLPage.sharedInstance().canOpenAppComplete(isAble);
		}

		@Override
		public void openApp(String packageName, String downloadUrl) {
			// No completion is sent back to the page for this request.
			PlatformFunction.openApplication(packageName, downloadUrl);
		}

		@Override
		public void onInterceptURL(final String url) {

			// 将拦截到的URL转交给脚本层
			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					// Each URL the page intercepts is passed to script as the only argument.
					PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "onInterceptURL", new String[] {url});
				}
			});
		}

		@Override
		public void closePage() {

			// Script is told the page closed, and then the same steps as doCloseWebView run here:
			// the orientation flag is set back to non-vertical, the page is closed, and focus is
			// requested for the Cocos2d-x GL view.
			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					PlatformFunction.onNativeCallWithoutParams(JS_CLASS_OBJECT,"onWebViewClosed");
				}
			});

			PlatformSdk.config().setIsVertical(false);
			DLPage.sharedInstance().closePage();
			thisActivity.getGLSurfaceView();
			Cocos2dxGLSurfaceView.requestGLSurfaceViewFocus();
		}

		@Override
		public void gameEventInfo(final String callbackId) {
			Log.d("ghome" , "gameEventInfo - > callId = " + callbackId );
			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					// The answer comes back through onGameEventInfoComplete.
					PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "gameEventInfo", new String[] {callbackId});
				}
			});
			
		}
	};

	/**
	 * Reached from dlShareCallback for every share, whether it started from script or from the web
	 * page. If a page share is pending, DLPage gets the result under the stored id. The slot is
	 * then cleared, so a later share from script does not answer the page a second time.
	 */
	public static void onDLShareResult(final boolean isSuccess) {
		if (WEBVIEW_SHARE_UNDEFINED != webViewShareType) {
			// Example: shareLink with callbackId "c7" and then status 0 leads to
			// shareLinkComplete(true, "c7"), the slot is reset, and onShareFinish sends "1".
			if (webViewShareType == WEBVIEW_SHARE_LINK) {
				// 返回分享链接结果
				DLPage.sharedInstance().shareLinkComplete(isSuccess, webViewShareCallId);
			} else if (WEBVIEW_SHARE_IMAGE == webViewShareType) {
				// 返回分享图片结果
				DLPage.sharedInstance().shareImageComplete(isSuccess, webViewShareCallId);
			}

			webViewShareType = WEBVIEW_SHARE_UNDEFINED;
			webViewShareCallId = "";
		}

		// Script gets onShareFinish whether or not a page share was pending.
		thisActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				onShareFinish(isSuccess);
			}
		});
	}

	/**
	 * 支付方法
	 * @param jsonValue 支付参数
	 */
	public static void doSdkPay(final String jsonValue) {
		// The JSON string is passed through unchanged. A successful payment is reported by the
		// DLPayCallback set up in onCreate, and real-name results by dlRealNameCallback.
		DLPay.sharedInstance().pay(jsonValue, dlRealNameCallback);
	}

	/**
	 * sdk恢复充值
	 */
	public static void doSdkRestore() {
		DLPay.sharedInstance().restore();
	}

	// ------------- 多乐SDK【分享SDK】 ---------------

	/**
	 * 截屏保存方法
	 * 
	 * @param sPath 路径
	 */
	public static void onSaveImage(final String sPath) {
		// With a null or empty path the method returns at once, and script gets no
		// onSaveImageFinish.
		if (TextUtils.isEmpty(sPath))
			return;

		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 检查动作
				AppPermissionUtil.showPermissionTip(
						AppPermissionObject.build(Manifest.permission.WRITE_EXTERNAL_STORAGE,
								"为了提供保存图片功能，请您允许使用存储权限", true),
						new AppPermissionCallback() {
							@Override
							public void onPermissionGranted(boolean isGranted) {
								// If the storage permission is refused, script gets
								// onSaveImageFinish with "0".
								if (!isGranted) {
									// 不允许
									onSaveImageResult(isGranted);
								} else {
									// Decodes the whole source file into memory. The result is
									// null if the file is missing or cannot be decoded.
									Bitmap bitmap = BitmapFactory.decodeFile(sPath);
									if (bitmap == null) {
										// Nothing there, or not an image.
										onSaveImageResult(false);
										return;
									}
									// The copy goes into a "savedimage" folder under the external
									// storage root. The return value of mkdir is not checked; a
									// folder that could not be created shows up later as a failed
									// write.
									File appDir = new File(Environment.getExternalStorageDirectory(), "savedimage");
									if (!appDir.exists()) {
										appDir.mkdir();
									}
									// The file name is the current time in milliseconds followed
									// by ".jpg", so the source image is never overwritten.
									String fileName = System.currentTimeMillis() + ".jpg";
									File file = new File(appDir, fileName);
									boolean isWritten = false;
									// The image is always re-encoded as JPEG at quality 100,
									// whatever the source format. If the file cannot be opened,
									// isWritten stays false.
									try (FileOutputStream outPut = new FileOutputStream(file)) {
										isWritten = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outPut);
										outPut.flush();
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									} catch (IOException e) {
										isWritten = false;
										e.printStackTrace();
									}

									// 通知系统扫描文件
									String path = file.getAbsolutePath();
									Uri uri = Uri.fromFile(new File(path));
									// The media scan broadcast is sent before success is checked,
									// so it also goes out when the write failed.
									thisActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

									boolean isSuccess = false;

									try {
										// Success needs the whole image written and the file
										// there; a write that failed partway counts as failure.
										isSuccess = isWritten && new File(path).exists();
									} catch (Exception e) {

									}

									onSaveImageResult(isSuccess);
								}
							}
						});
			}
		});
	}

	public static void onSaveImageResult(final boolean isSuccess) {
		// Sends "1" for success and "0" for failure as the only argument.
		PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "onSaveImageFinish", new String[] { isSuccess ? "1" : "0"});
	}

	/**
	 * 分享方法
	 * 
	 * @param sdkPlatform 分享平台
	 * @param sContent    分享内容
	 * @param sPictureUrl 缩略图地址
	 * @param sTitle      分享标题
	 * @param sWebUrl     分享链接
	 */
	public static void sharePage(final int sdkPlatform, final String sContent, final String sPictureUrl,
			final String sTitle, final String sWebUrl) {
		// With empty content nothing is shared, and no onShareFinish reaches script.
		if (TextUtils.isEmpty(sContent))
			return;

		// An empty title falls back to the app_name string from the imported R resources. Content
		// type 3 is used here; shareImage uses 2, shareText uses 1 and shareMini uses 4.
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 判断分享标题
				String aShareTitle = TextUtils.isEmpty(sTitle) ? thisActivity.getString(R.string.app_name) : sTitle;
				// 创建实例
				ShareInfo shareInfo = new ShareInfo();
				shareInfo.setTitle(aShareTitle);
				shareInfo.setText(sContent);
				shareInfo.setUrl(sWebUrl);
				shareInfo.setImageUrl(sPictureUrl);
				shareInfo.setShareContentType(3);
				// 分享
				DLShare.sharedInstance().share(thisActivity, getSharePlatform(sdkPlatform), shareInfo, dlShareCallback);
			}
		});
	}

	/**
	 * 分享图片方法
	 * 
	 * @param sdkPlatform 分享平台
	 * @param imgPath     图片路径
	 * @param type        图片类型 【本地图片/网络图片】
	 */
	public static void shareImage(final int sdkPlatform, final String imgPath, final int type) {
		if (TextUtils.isEmpty(imgPath))
			return;

		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 检测权限
				AppPermissionUtil.showPermissionTip(
						AppPermissionObject.build(Manifest.permission.WRITE_EXTERNAL_STORAGE,
								"为了提供分享图片功能，请您允许使用存储权限", true),
						new AppPermissionCallback() {
							@Override
							public void onPermissionGranted(boolean success) {
								// 失败
								if (!success) {
									// If the permission is refused the method returns quietly:
									// script gets no onShareFinish, and any pending page share
									// stays pending.
									return;
								}

								// 创建实例
								ShareInfo shareInfo = new ShareInfo();
								// A type other than IMAGE_TYPE_LOCAL or IMAGE_TYPE_URL sets
								// neither the path nor the URL, and the share still goes ahead.
								if (type == IMAGE_TYPE_LOCAL) {
									shareInfo.setImagePath(imgPath);
								} else if (type == IMAGE_TYPE_URL) {
									shareInfo.setImageUrl(imgPath);
								}

								shareInfo.setShareContentType(2);
								// 分享
								DLShare.sharedInstance().share(thisActivity, getSharePlatform(sdkPlatform), shareInfo,
										dlShareCallback);
							}
						});
			}
		});
	}

	/**
	 * 分享文本方法
	 * 
	 * @param sdkPlatform 分享平台
	 * @param sContent    分享内容
	 */
	public static void shareText(final int sdkPlatform, final String sContent) {
		if (TextUtils.isEmpty(sContent))
			return;

		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 创建实例
				ShareInfo shareInfo = new ShareInfo();
				shareInfo.setText(sContent);
				shareInfo.setShareContentType(1);
				// 分享
				DLShare.sharedInstance().share(thisActivity, getSharePlatform(sdkPlatform), shareInfo, dlShareCallback);
			}
		});
	}

	/**
	 * 小游戏分享方法
	 * 
	 * @param miniId      小游戏ID
	 * @param path        小游戏路径
	 * @param sContent    分享内容
	 * @param sPictureUrl 缩略图地址
	 * @param sWebUrl     分享链接
	 * @param sTitle      分享标题
	 */
	public static void shareMini(final String miniId, final String path, final String sContent, final String sPictureUrl,
			final String sWebUrl, final String sTitle) {

		// Unlike the other share methods there is no empty-content check. The platform is fixed at
		// 0 instead of being passed through getSharePlatform, and the mini program type is 0 with
		// the share ticket requested.
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 创建实例
				ShareInfo shareInfo = new ShareInfo();
				shareInfo.setText(sContent);
				shareInfo.setTitle(sTitle);
				shareInfo.setUrl(sWebUrl);
				shareInfo.setImageUrl(sPictureUrl);
				shareInfo.setShareContentType(4);
				shareInfo.setUserName(miniId);
				shareInfo.setPath(path);
				// 小程序类型
				shareInfo.setMiniProgramType(0);
				// 携带shareTicket
				shareInfo.setWithShareTicket(true);
				// 分享
				DLShare.sharedInstance().share(thisActivity, 0, shareInfo, dlShareCallback);
			}
		});
	}

	/**
	 * The Boolean is unboxed for the ternary, giving "1" or "0".
	 */
	private static void onShareFinish(final Boolean isSuccess) {
		PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "onShareFinish", new String[] { isSuccess ? "1" : "0"});
	}

	/**
	 * Only SOCIAL_PLATFORM_WECHATTIMELINE maps to 1; every other input, known or not, maps to 0.
	 * For example, 1 gives 1, 0 gives 0 and 5 gives 0.
	 */
	private static int getSharePlatform(int sdkPlatform) {
		int platform = 0;

		switch (sdkPlatform) {
		case SOCIAL_PLATFORM_WECHATTIMELINE:
			platform = 1;
			break;
		}

		return platform;
	}

	// ------------- 多乐SDK【WebView/网页】 ---------------

	/**
	 * Web容器相关参数设置
	 * 
	 * @param loadUrl    链接
	 * @param isLandscape 横屏标识
	 * @param showCustom 页面显示参数
	 */
	public static void openPage(final String loadUrl, final boolean isLandscape, final boolean showCustom) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The orientation flag is set before the page opens: isLandscape true sets
				// vertical to false, and false sets it to true.
				if (isLandscape) {
					PlatformSdk.config().setIsVertical(false);
				} else {
					PlatformSdk.config().setIsVertical(true);
				}
				// pageCallback is registered here, so the page's requests only reach script after
				// openPage has been called.
				DLPage.sharedInstance().openPage(NortatorSdkUtil.thisActivity, loadUrl, isLandscape, showCustom,pageCallback);
			}
		});
	}

	/**
	 * 关闭Web容器方法
	 */
	public static void doCloseWebView() {
		// The same steps as pageCallback.closePage, except that script is not sent
		// onWebViewClosed.
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 关闭页面
				PlatformSdk.config().setIsVertical(false);
				DLPage.sharedInstance().closePage();
				thisActivity.getGLSurfaceView();
				Cocos2dxGLSurfaceView.requestGLSurfaceViewFocus();
			}
		});
	}

	/**
	 * 隐藏关闭按钮，主显示页面使用
	 */
	public static void hideCloseButton() {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLPage.sharedInstance().hideCloseButton();
			}
		});
	}

	/**
	 * 返回背景音乐状态
	 * 
	 * @param isOn 是否开启
	 */
	public static void onWebViewGetMusicSwitchResult(final boolean isOn) {
		// Answers the page's getIsMusicOn request, which carries no callback id.
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLPage.sharedInstance().getIsMusicOnComplete(isOn);
			}
		});
	}

	/**
	 * 返回音效状态
	 * 
	 * @param isOn 是否开启
	 */
	public static void onWebViewGetSoundEffectSwitchResult(final boolean isOn) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLPage.sharedInstance().getIsEffectMusicOnComplete(isOn);
			}
		});
	}

	/**
	 * The page has already been told success by reportEvent, so this sends it a second completion
	 * for the same callbackId.
	 */
	public static void onReportEventComplete(final boolean isSuccess,final String sCallId) {
		Log.i("ghome", "_-----onReportEventComplete " );
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLPage.sharedInstance().reportEventComplete(isSuccess, sCallId);
			}
		});
	}

	/**
	 * Answers doAttachLogin, passing the error reason and access token to the page under sCallId.
	 */
	public static void onAttachLoginComplete(final boolean isSuccess,final String sErrorReason,final String sAccessToken,final String sCallId) {
		Log.i("ghome", "_-----onLoginComplete " );
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLPage.sharedInstance().loginComplete(isSuccess, sErrorReason, sAccessToken, sCallId);
			}
		});
	}

	/**
	 * Only the goods id, payment, coin and coin change are set on the callback info; sMessage is
	 * passed separately.
	 */
	public static void onBuyCoinComplete(final boolean isSuccess,final String sMessage, final String sGoodsId, final int nPayment,final int nCoin,final int nCoinChg,final String sCallId) {
		Log.i("ghome", "_-----onBuyCoinComplete " );
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLCallbackInfo pageInfo = new DLCallbackInfo();
				pageInfo.setGoodsId(sGoodsId);
				pageInfo.setPayment(nPayment);
				pageInfo.setCoin(nCoin);
				pageInfo.setCoinChg(nCoinChg);

				DLPage.sharedInstance().buyCoinComplete(isSuccess, sMessage, pageInfo, sCallId);
			}
		});
	}

	/**
	 * nGameId is turned into a string for setNortatorGameId, so 42 becomes "42".
	 */
	public static void onGetMainGameInfoComplete(final boolean isSuccess, final String sCallId, final String sChannelId, 
												 final String sLogicVersion, final String sClientVersion, final int nGameId, 
												 final String sAppName, final String sReportEventVersion) {

        Log.i("ghome", "_-----onGetMainGameInfoComplete " );
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i("ghome", "_-----onGetMainGameInfoComplete "
						+"    sCallId " + sCallId 
						+" sChannelId " + sChannelId 
						+" sLogicVersion " + sLogicVersion 
						+" sLogicVersion " + sLogicVersion 
						+" nGameId " + nGameId 
						+" sAppName " + sAppName 
						+" sReportEventVersion " + sReportEventVersion);

				DLCallbackInfo pageInfo = new DLCallbackInfo();
				pageInfo.setChannel(sChannelId);
				pageInfo.setLogicVersion(sLogicVersion);
				pageInfo.setClientVersion(sClientVersion);
				pageInfo.setNortatorGameId(String.valueOf(nGameId));
				pageInfo.setAppName(sAppName);
				pageInfo.setReportEventVersion(sReportEventVersion);

				DLPage.sharedInstance().getMainGameInfoComplete(isSuccess, pageInfo, sCallId);
			}
		});
    }

    /**
     * The device id and emulator flag come from the core config, not from the script arguments.
     * systemVersion is turned into a string.
     */
    public static void onGetDeviceInfoComplete(final boolean isSuccess, final String sCallId, 
											   final String model, final String deviceName, final boolean notch, 
											   final int systemVersion, final int deviceWidth , final int deviceHeight, 
											   final int netType, final int batteryLevel, 
											   final String packageName, final String shopPackageName) {

        Log.i("ghome", "_-----onGetDeviceInfoComplete "
						+"    sCallId " + sCallId 
						+" model " + model 
						+" deviceName " + deviceName 
						+" notch " + notch 
						+" systemVersion " + systemVersion 
						+" deviceWidth " + deviceWidth 
						+" deviceHeight " + deviceHeight 
						+" netType " + netType
						+" batteryLevel " + batteryLevel 
						+" packageName " + packageName 
						+" shopPackageName " + shopPackageName);

		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLCallbackInfo pageInfo = new DLCallbackInfo();
				pageInfo.setDevice(DLCore.config().deviceId());
				pageInfo.setModel(model);
				pageInfo.setDeviceName(deviceName);
				pageInfo.setEmulator(DLCore.config().isEmulator(thisActivity));

				pageInfo.setNotch(notch);
				pageInfo.setSystemVersion(String.valueOf(systemVersion));
				pageInfo.setDeviceWidth(deviceWidth);
				pageInfo.setDeviceHeight(deviceHeight);

				pageInfo.setNetType(netType);
				pageInfo.setBatteryLevel(batteryLevel);
				pageInfo.setPackageName(packageName);
				pageInfo.setShopPackageName(shopPackageName);

				DLPage.sharedInstance().getDeviceInfoComplete(isSuccess, pageInfo, sCallId);
			}
		});
    }

	/**
	 * oValues must be a JSON object that has a "list" array. If it does not, getJSONArray throws,
	 * the catch logs the error, and the page never gets an answer for sCallId.
	 */
	public static void onGetCoinInfoComplete(final boolean isSuccess, final String sCallId, final String oValues) {
		Log.i("ghome", "_-----onGetCoinInfoComplete " );
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ArrayList<DLCallbackInfo> gatePay = new ArrayList<DLCallbackInfo>();
				try {
					JSONObject aValue = new JSONObject(oValues);
					JSONArray aListJson = aValue.getJSONArray("list");
					if (aListJson != null && aListJson.length() > 0) {
						JSONObject aObject;
						for (int i = 0; i < aListJson.length(); i++) {
							aObject = aListJson.getJSONObject(i);
							DLCallbackInfo pageInfo = new DLCallbackInfo();
							// Missing keys fall back to "" or 0 through optString and optInt. Note
							// the key is "goodName", not "goodsName". For example,
							// {"goodsId":"g1","price":6,"price_fen":600,"goodName":"x"} fills all
							// four fields.
							pageInfo.setGoodsId(aObject.optString("goodsId"));
							pageInfo.setPrice(aObject.optInt("price"));
							pageInfo.setPriceFen(aObject.optInt("price_fen"));
							pageInfo.setGoodsName(aObject.optString("goodName"));

							gatePay.add(pageInfo);
						}
					}

					DLPage.sharedInstance().getCoinInfoComplete(isSuccess, gatePay, sCallId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The same parsing rules as onGetCoinInfoComplete, but each entry only takes "payment"
	 * (optInt) and "name" (optString).
	 */
	public static void onGetPayInfoComplete(final boolean isSuccess, final String sCallId, final String oValues) {
		Log.i("ghome", "_-----onGetPayInfoComplete " );
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ArrayList<DLCallbackInfo> getPayInfo = new ArrayList<>();
				try {
					JSONObject aValue = new JSONObject(oValues);
					JSONArray aListJson = aValue.getJSONArray("list");
					if (aListJson != null && aListJson.length() > 0) {
						JSONObject aObject;
						for (int i = 0; i < aListJson.length(); i++) {
							aObject = aListJson.getJSONObject(i);
							DLCallbackInfo pageInfo = new DLCallbackInfo();
							pageInfo.setPayment(aObject.optInt("payment"));
							pageInfo.setName(aObject.optString("name"));

							getPayInfo.add(pageInfo);
						}
					}

					DLPage.sharedInstance().getPayInfoComplete(isSuccess, getPayInfo, sCallId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Runs on the caller's thread, unlike the other completions. A missing "list" throws, and the
	 * page gets no answer.
	 */
	public static void onGameEventInfoComplete(final boolean isSuccess, final String sCallId, final String oValues) {
		ArrayList<String> gameEventInfo = new ArrayList<>();
				
		try {
			JSONObject aValue = new JSONObject(oValues);
			JSONArray aListJson = aValue.getJSONArray("list");
			if (aListJson != null && aListJson.length() > 0) {
				for (int i = 0; i < aListJson.length(); i++) {
					// Each element is turned into a string: a number 5 becomes "5" and an object
					// becomes its JSON text.
					gameEventInfo.add(aListJson.get(i).toString());
				}
			}

			DLPage.sharedInstance().gameEventInfoComplete(isSuccess, gameEventInfo, sCallId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 数据上报：关联账号
	public static void setAccountId(String uid, String appID) {
		// Links the user id to the given app id for data reporting.
		DLData.sharedInstance().login(uid,appID);
	}

	public static void eventClick(final String loadCause, final String adID, final String gameEventID, final String appID) {
			// The second EventModel argument is always empty here. The extra is attached only when
			// gameEventID is non-null and non-empty.
			EventModel eventModel = new EventModel(loadCause, "", adID);
			if (gameEventID != null && !gameEventID.equals("")) {
				eventModel.setExtra(gameEventID);
			}
			DLData.sharedInstance().eventClick(eventModel,appID);
	}

	public static void eventPage(final String preLoadCause, final String loadCause, final String adID, final int durationTime, final String selectClick, final String appID) {
			// durationTime is widened to Long. selectClick becomes the extra only when it is
			// non-empty.
			EventModel eventModel = new EventModel(preLoadCause, loadCause, adID, Long.valueOf(durationTime));
			if (selectClick != null && !selectClick.equals("")) {
				eventModel.setExtra(selectClick);
			}
			DLData.sharedInstance().eventPage(eventModel,appID);
	}

	/**
	 * Parameters go to differently named properties: lotteryTicketType to vipType,
	 * lotteryTicketLevel to vipLevel, sealPrize to douBalance, memberPrize to coinBalance,
	 * lotteryTicketDesc to vipName. Unlike eventClick, gameEventID is set as the extra even when
	 * it is empty.
	 */
	public static void setDynamicSuperProperties(final int cardAge, final int lotteryTicketType, final int lotteryTicketLevel, final long sealPrize, final long memberPrize, final String lotteryTicketDesc, final String appID, final String gameEventID) {
			PropertiesModel propertiesModel = new PropertiesModel();
			propertiesModel.setCardAge(cardAge);
			propertiesModel.setVipType(lotteryTicketType);
			propertiesModel.setVipLevel(lotteryTicketLevel);
			propertiesModel.setDouBalance(sealPrize);
			propertiesModel.setCoinBalance(memberPrize);
			propertiesModel.setVipName(lotteryTicketDesc);
			propertiesModel.setExtra(gameEventID);
			DLData.sharedInstance().setDynamicSuperProperties(propertiesModel,appID);
	}

	/**
	 * Read from AppConfigNative; this class adds nothing to it.
	 */
	public static String getTdAppId() {
		return AppConfigNative.getTdAppId();
	}

	/**
	 * Passes thisActivity, so this must be called after onCreate.
	 */
	public static void smallGameDataInit(String appID, String serverUrl, String gameIdentify) {
		DLData.sharedInstance().smallGameDataInit(thisActivity, appID, serverUrl, gameIdentify);
	}

	/**
	 * Returns a new array each call, in the order session then timeline; getSharingPlatform sends
	 * it to the page as strings.
	 */
	public static int[] getSupportSocialPlatforms() {
		return new int[]{ SOCIAL_PLATFORM_WECHATSESSION, SOCIAL_PLATFORM_WECHATTIMELINE };
	}

	public static void authLogin(final String account, final String password) {
	}

}
