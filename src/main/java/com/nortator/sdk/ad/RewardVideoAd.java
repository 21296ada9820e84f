/*
 * Loads and plays reward videos from the ad SDK and reports the outcome to the game's JavaScript
 * layer. show builds a slot on the UI thread and requests a video. When the video loads, the ad
 * object is stored in a shared static field and given play and download listeners. Once it is
 * cached, it is shown unless the request was a preload or has timed out. Results reach JavaScript
 * on the GL thread: onPlayRewardAdSucc(0) after a full watch, onPlayRewardAdSucc(1) on a load
 * error or an early skip, and onShowAdSucc(6) once playback is started; a preload sends none of
 * these.
 */
package com.nortator.sdk.ad;

import android.app.Activity;
import android.util.Log;

import com.bykv.vk.openvk.TTAppDownloadListener;
import com.bykv.vk.openvk.TTRdVideoObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.VfSlot;
import com.nortator.util.SysUtil;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class RewardVideoAd {
	private static TTVfNative mTTVfNative;
	private static Activity _activity;
	private static TTRdVideoObject mttRewardVideoAd;
	public static Cocos2dxActivity mThis;
	/**
	 * Set by AdUtil.onRewardVideoAdTimeOut and cleared at the start of each show, so a video
	 * cached after a timeout is skipped.
	 */
	private static boolean videoAdTimeOut;
	/**
	 * Records whether the current video played to the end. onShow resets it, onVideoComplete sets
	 * it, and onSkippedVideo reads it so that a skip after completion does not report failure.
	 */
	private static boolean bWatchVideo;
	/**
	 * Keeps the "downloading" message to once per active download; it is cleared when the download
	 * goes idle.
	 */
	private static boolean mHasShowDownloadActive;
	public static void init(Activity activity, Cocos2dxActivity mThis)
	{
		_activity = activity;
		RewardVideoAd.mThis = mThis;
		// Requires AdUtil's SDK setup to have run first, since get() throws otherwise.
		mTTVfNative = AdUtil.get().createVfNative(_activity);
	}
	public static void setVideoAdTimeOut(boolean timeOut)
	{
		videoAdTimeOut = timeOut;
	}
	public static void show(String rewardVideoAd, int screen, boolean preload)
	{
		// Cleared before the asynchronous load starts, so an earlier timeout does not block this
		// request.
		videoAdTimeOut = false;
		mThis.runOnUiThread(new Runnable()
		{
			public void run()
			{
				VfSlot adSlot = new VfSlot.Builder().setCodeId(rewardVideoAd).setImageAcceptedSize(500, 500).setExpressViewAcceptedSize(500, 500).setSupportDeepLink(true).setOrientation(2).setAdCount(2).setRewardName("金币").setRewardAmount(3).setUserID("").setMediaExtra("media_extra").build();
				mTTVfNative.loadRdVideoVr(adSlot, new TTVfNative.RdVideoVfListener()
				{
					public void onError(int code, String message)
					{
						System.out.println("rewardVideoAd onError code = " + code + " message = " + message);
						SysUtil.reportPageEvent("激励视频播放失败");
						SysUtil.reportPageEvent("激励视频播放失败-通用包 code = " + code + " message = " + message);
						mThis.runOnGLThread(new Runnable()
						{
							public void run()
							{
								// A failed load tells the game the reward was not earned, with
								// code 1, except for preloads, which stay silent.
								if(! preload)
								{
									Cocos2dxJavascriptJavaBridge.evalString("cc.JavaCallJS.onPlayRewardAdSucc(1)");
								}
							}
						});
					}
					public void onRdVideoCached()
					{
						System.out.println("rewardVideoAd video cached");
						// A cached video is not shown once the request has timed out, nor for a
						// preload; in both cases the game gets no callback here.
						if(videoAdTimeOut)
						{
							return;
						}
						if(preload)
						{
							return;
						}
						if(mttRewardVideoAd != null)
						{
							mttRewardVideoAd.showRdVideoVr(_activity);
							// Cleared after showing, so a later cache callback cannot show the
							// same ad object twice.
							mttRewardVideoAd = null;
							mThis.runOnGLThread(new Runnable()
							{
								public void run()
								{
									System.out.println("rewardVideoAd success ");
									if(! preload)
									{
										Cocos2dxJavascriptJavaBridge.evalString("cc.JavaCallJS.onShowAdSucc(6)");
									}
								}
							});
						}
					}
					public void onRdVideoVrLoad(TTRdVideoObject ad)
					{
						// Stored in the shared field that onRdVideoCached reads; each new load
						// replaces the previous ad.
						mttRewardVideoAd = ad;
						mttRewardVideoAd.setRdVrInteractionListener(new TTRdVideoObject.RdVrInteractionListener()
						{
							public void onShow()
							{
								System.out.println("rewardVideoAd show");
								bWatchVideo = false;
							}
							public void onVideoBarClick()
							{
								System.out.println("rewardVideoAd bar click");
							}
							public void onClose()
							{
								System.out.println("rewardVideoAd close");
							}
							public void onVideoComplete()
							{
								System.out.println("rewardVideoAd complete");
								bWatchVideo = true;
								mThis.runOnGLThread(new Runnable()
								{
									public void run()
									{
										if(! preload)
										{
											Cocos2dxJavascriptJavaBridge.evalString("cc.JavaCallJS.onPlayRewardAdSucc(0)");
										}
									}
								});
							}
							public void onVideoError()
							{
								System.out.println("rewardVideoAd error");
								SysUtil.reportPageEvent("激励视频播放失败");
							}
							public void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName)
							{
								System.out.println("verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);
							}
							public void onSkippedVideo()
							{
								System.out.println("rewardVideoAd has onSkippedVideo");
								// A skip that comes after onVideoComplete has already reported
								// success is ignored; otherwise the game gets failure code 1.
								if(bWatchVideo)
								{
									return;
								}
								mThis.runOnGLThread(new Runnable()
								{
									public void run()
									{
										if(! preload)
										{
											Cocos2dxJavascriptJavaBridge.evalString("cc.JavaCallJS.onPlayRewardAdSucc(1)");
										}
									}
								});
							}
						});
						mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener()
						{
							public void onIdle()
							{
								mHasShowDownloadActive = false;
							}
							public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName)
							{
								Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
								if(!mHasShowDownloadActive)
								{
									mHasShowDownloadActive = true;
									System.out.println("下载中，点击下载区域暂停");
								}
							}
							public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName)
							{
								Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
								System.out.println("下载暂停，点击下载区域继续");
							}
							public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName)
							{
								Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
								System.out.println("下载失败，点击下载区域重新下载");
							}
							public void onDownloadFinished(long totalBytes, String fileName, String appName)
							{
								Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
								System.out.println("onDownloadFinished 下载完成，点击下载区域重新下载");
							}
							public void onInstalled(String fileName, String appName)
							{
								Log.d("DML", "onInstalled==,fileName=" + fileName + ",appName=" + appName);
								System.out.println("onInstalled 安装完成，点击下载区域打开");
							}
						});
					}
					
				});
				
			}
		});
	}
	public static void destroy()
	{
		
	}
}
