/*
 * Sets up the ad SDK once and passes reward-video requests on to RewardVideoAd. init must run
 * first: it stores both activities, initializes the SDK through doInit, and then lets
 * RewardVideoAd get its loader from get(), which works only after the SDK flag is set.
 */
package com.nortator.sdk.ad;

import android.app.Activity;
import android.content.Context;

import com.bykv.vk.openvk.TTVfConfig;
import com.bykv.vk.openvk.TTVfManager;
import com.bykv.vk.openvk.TTVfSdk;
import com.nortator.paodekuai.AppConfigNative;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdUtil {
	/**
	 * Set once the SDK has been initialized, so repeat init calls skip SDK setup and get() throws
	 * before setup.
	 */
	private	static boolean sInit;
	private static Activity _activity;
	private static Cocos2dxActivity mThis;
	public static void init(Activity activity, Cocos2dxActivity mThis)
	{
		_activity = activity;
		AdUtil.mThis = mThis;
		doInit(_activity.getApplicationContext());
		// Must follow doInit, because RewardVideoAd.init calls get(), which throws while sInit is
		// false.
		RewardVideoAd.init(_activity, AdUtil.mThis);
	}
	public static void destroy()
	{
		RewardVideoAd.destroy();
	}
	private static void doInit(Context context) {
		if (!sInit) {
			TTVfSdk.init(context, buildConfig(context));
			sInit = true;
		}
	}
	private static TTVfConfig buildConfig(Context context) {
		return new TTVfConfig.Builder().appId(AppConfigNative.getConfigStringValue("dl_sdk_ad_appid")).useTextureView(false).appName("APP测试媒体").titleBarTheme(1).allowShowNotify(true).allowShowPageWhenScreenLock(true).debug(false).directDownloadNetworkType(4, 3).supportMultiProcess(false).build();
	}
	public static TTVfManager get()
	{
		if(!sInit)
		{
			throw new RuntimeException("TTVfSdk is not init, please check.");
		}
		return TTVfSdk.getVfManager();
	}
	public static void showRewardVideoAd(String rewardVideoAd, int screen, boolean preload)
	{
		System.out.println("rewardVideoAd ID = " + rewardVideoAd + " nScreen = " + screen + " preload = " + preload);
		RewardVideoAd.show(rewardVideoAd, screen, preload);
	}
	public static void onRewardVideoAdTimeOut(String rewardVideoAd, int location, int event)
	{
		System.out.println("onRewardVideoAdTimeOut");
		// Marks the pending request as timed out, so a video that finishes caching later is not
		// shown.
		RewardVideoAd.setVideoAdTimeOut(true);
	}
}
