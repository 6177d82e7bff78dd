/*
 * Plays RTSP camera streams with LibVLC, drawing frames through a Vout renderer on a
 * GLSurfaceView. Call init first: it takes a screen wake lock and creates the Vout and LibVLC
 * objects that every later call uses. A stream address comes either directly through playVideo or
 * from an asynchronous "/geye/play" request whose callback picks TCP or UDP in processNet and then
 * calls readMedia. setprogress registers a broadcast receiver that handles retry,
 * buffering-progress and error messages for the current address in rtspUrl. playEnd destroys the
 * player and releases the wake lock.
 */
package com.welravia.surfingscene.function;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.welravia.android.api.internal.util.FFCSHashMap;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;
import com.welravia.surfingscene.task.BaseAsyTask;
import com.welravia.surfingscene.util.NetworkHttpManager;
import com.welravia.surfingscene.util.PublicUtils;
import com.welravia.surfingscene.util.SurfingRam;

import vlc.android.LibVLC;
import vlc.android.LibVlcException;
import vlc.android.Vout;

/**
 * 视频播放器
 */
public class SurfingScenePlayer {

	public static boolean isPlayingBack = false;
	/**
	 * Static, so it is shared by every player instance: true while buffering is below 100, false
	 * once buffering reaches 100 or the error dialog is dismissed.
	 */
	public static boolean isLoading = false;
	private static final String TAG = "SurfingScenePlayer";
	private IntentFilter filter;

	private Activity mcontext;
	public LibVLC mLibVlc;
	public Vout mVout;
	public boolean isVideoLoading = true;
	// 是否播放成功
	public int playStatus = 0;
	/**
	 * Selects the error dialog text; the handled values 0 and 1 both produce the same message.
	 */
	private int showPlayErrorFlag = 1;
	/**
	 * Last address given to playVideo or returned by the server, reused when a "retry" broadcast
	 * arrives.
	 */
	private String rtspUrl;
	// 能否链接netType
	private static final int LINK_NET_ALL = 0;
	private static final int LINK_NET_NET = 1;
	private static final int LINK_NET_NET_AND_WAP = 4;
	// STREAMING_TYPE(取流方式参数 1：tcp方式;2:udp方式;3：TCP和UDP兼有)
	private static final int TCP = 1;
	private static final int UDP = 2;
	private static final int TCP_AND_UDP = 3;
	private StringBuilder errorMessage = new StringBuilder(
			"视频访问人数过多，请稍后再试");
	private BroadcastReceiver receiver;
	/**
	 * Returned by playerVideo and playerVideoByPuId before their callbacks run, so a first call
	 * returns 3.
	 */
	private int result = 3;
	private int progress = 0;

	public SurfingScenePlayer(Activity mcontext) {
		this.mcontext = mcontext;
	}

	/**
	 * Acquired in init without a timeout and held until releaseWakeLock.
	 */
	private PowerManager.WakeLock mWakeLock;

	/**
	 * Must run before any play, screen or statistics call, because it creates mVout and mLibVlc;
	 * if the native library fails to load, System.exit ends the whole process.
	 */
	@SuppressLint("Wakelock")
	public void init(GLSurfaceView mSurface) {
		final PowerManager pm = (PowerManager) mcontext
				.getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass()
				.getCanonicalName());
		mWakeLock.acquire();
		mVout = new Vout(mcontext);
		mSurface.setRenderer(mVout);
		mSurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);// 当数据有变化时才去绘制
		mLibVlc = new LibVLC(mSurface, mVout);
		try {
			mLibVlc.init();
		} catch (LibVlcException lve) {

			Log.e(TAG, "Could not load underlying libvlc library: " + lve);
			mLibVlc = null;
			System.exit(1);
		}

	}

	
	/**
	 * Returns 0 when init failed, playback failed or playEnd already ran. Otherwise it returns the
	 * readMedia result for rtspAddr.
	 */
	public int playVideo(String rtspAddr, int NetType, int LinkType) {
		rtspUrl = rtspAddr;
		if (mLibVlc != null) {
			// Runs before readMedia so the chosen transport applies to this stream; if processNet
			// finishes the activity, readMedia still runs afterwards.
			processNet(NetType, LinkType);
			result = retry(rtspAddr);
		} else {
			result = 0;
		}

		return result;
	}

	/**
	 * Builds the request with reqFlag "1", which identifies the camera by geyeId, and adds network
	 * type, IMSI and IMEI from the device.
	 */
	public void getRtsp(long mTimestampId, int geyeId, int streamType,
			int plid, HttpCallBack<BaseResponse> callback, String typeCode,
			String actionId) {
		FFCSHashMap ffcsmap = new FFCSHashMap();
		ffcsmap.put("geyeId", geyeId);
		ffcsmap.put("reqFlag", "1");
		ffcsmap.put("actionId", actionId);// 动作ID
		ffcsmap.put("typeCode", typeCode);// 空间类型代码
		ffcsmap.put("timestampId", mTimestampId);
		ffcsmap.put("streamingType", streamType);
		ffcsmap.put("plid", plid);
		ffcsmap.put("deviceType", 1);// 设备类型
		ffcsmap.put("netType", PublicUtils.netType(mcontext));
		ffcsmap.put("imsi", PublicUtils.getmisi(mcontext));
		ffcsmap.put("imei", PublicUtils.getimei(mcontext));
		ffcsmap.put("vPlayer", 1);
		// Posts the parameters to the "/geye/play" path.
		BaseAsyTask rtsptask = new BaseAsyTask(mcontext, callback, "/geye/play",
				ffcsmap);

		// The answer comes through callback; the calling thread does not wait for it.
		rtsptask.execute(0);

	}

	/**
	 * Same request as getRtsp but with reqFlag "2", naming the camera by puidAndChannelno;
	 * areaCode fills both userCityId and areaCode, and the province is fixed.
	 */
	public void getRtspByPuId(long mTimestampId, String puidAndChannelno,
			int streamType, String areaCode, int plid, Integer loginFlag,
			String userId, Integer ptzlag,
			HttpCallBack<BaseResponse> callback) {
		FFCSHashMap ffcsmap = new FFCSHashMap();
		ffcsmap.put("puidAndChannelno", puidAndChannelno);
		ffcsmap.put("reqFlag", "2");
		ffcsmap.put("userProvinceId", "350000");
		ffcsmap.put("userCityId", areaCode);
		ffcsmap.put("areaCode", areaCode);
		ffcsmap.put("timestampId", mTimestampId);
		ffcsmap.put("streamingType", streamType);
		ffcsmap.put("plid", plid);
		ffcsmap.put("loginFlag", loginFlag);
		ffcsmap.put("userId", userId);
		ffcsmap.put("ptzlag", ptzlag);
		ffcsmap.put("deviceType", 1);// 设备类型
		ffcsmap.put("netType", PublicUtils.netType(mcontext));
		ffcsmap.put("imsi", PublicUtils.getmisi(mcontext));
		ffcsmap.put("imei", PublicUtils.getimei(mcontext));
		ffcsmap.put("vPlayer", 1);
		BaseAsyTask rtsptask = new BaseAsyTask(mcontext, callback, "/geye/play",
				ffcsmap);
		rtsptask.execute(0);

	}

	/**
	 * Returns result at once, before the callback has run, so the value comes from an earlier
	 * playback or is 3 on the first call.
	 */
	public int playerVideoByPuId(long mTimestampId, String puidAndChannelno,
			int streamType, String areaCode, int plid, Integer loginFlag,
			String userId, Integer ptzlag) {
		getRtspByPuId(mTimestampId, puidAndChannelno, streamType, areaCode,
				plid, loginFlag, userId, ptzlag,
				new HttpCallBack<BaseResponse>() {
					@Override
					public void onNetWorkError() {

					}

					@Override
					public void callBack(BaseResponse response,
							String MethodName) {
						try {
							// A missing geye or address throws into the catch below and shows the
							// same failure toast.
							if ("1".equals(response.getReturnCode())) {
								rtspUrl = response.getGeye()
										.getRtspAddr();
								if (mLibVlc != null) {
									processNet(
											response.getGeye()
													.getNetType(),
											response.getGeye()
													.getLinkType());
									result = retry(response.getGeye()
											.getRtspAddr());
								} else {
									result = 0;
								}
							} else {
								Toast.makeText(mcontext, "请求播放失败",
										Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							Toast.makeText(mcontext, "请求播放失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		return result;
	}

	/**
	 * Same flow as playerVideoByPuId but requests the address by geyeId through getRtsp.
	 */
	public int playerVideo(long mTimestampId, int geyeId, int streamType,
			int plid, String typeCode, String actionId) {
		getRtsp(mTimestampId, geyeId, streamType, plid,
				new HttpCallBack<BaseResponse>() {
					@Override
					public void onNetWorkError() {

					}

					@Override
					public void callBack(BaseResponse response,
							String MethodName) {
						try {
							if ("1".equals(response.getReturnCode())) {
								rtspUrl = response.getGeye()
										.getRtspAddr();
								if (mLibVlc != null) {
									processNet(
											response.getGeye()
													.getNetType(),
											response.getGeye()
													.getLinkType());
									result = retry(response.getGeye()
											.getRtspAddr());
								} else {
									result = 0;
								}
							} else {
								Toast.makeText(mcontext, "请求播放失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(mcontext, "请求播放失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, typeCode, actionId);
		return result;
	}

	/**
	 * callBackError is taken from the static LibVLC.returnCode at the moment of the call;
	 * MethodName is the request path.
	 */
	public void playStatistics(long mTimestampId, int geyeId,
			HttpCallBack<BaseResponse> callback, String MethodName,
			int playStatus, int playSubStatus, long playLongTime,
			String cityId, String midImgUrl, long midShowtime) {
		FFCSHashMap myMap = new FFCSHashMap();
		myMap.put("geyeId", geyeId);
		myMap.put("timestampId", mTimestampId);
		myMap.put("playStatus", playStatus);
		myMap.put("playSubStatus", playSubStatus);
		myMap.put("playLongTime", playLongTime);
		myMap.put("callBackError", LibVLC.returnCode);// 错误编码
		myMap.put("cityId", cityId);// 剪图地市
		myMap.put("midImgUrl", midImgUrl);// 场景中心截图URL
		myMap.put("midShowtime", midShowtime);// 场景中心到画面截图时间
		BaseAsyTask playstatistics = new BaseAsyTask(mcontext, callback,
				MethodName, myMap);
		playstatistics.execute(0);
	}

	/**
	 * Same as the overload above, but the caller supplies the error code.
	 */
	public void playStatistics(long mTimestampId, int geyeId,
			HttpCallBack<BaseResponse> callback, String MethodName,
			int playStatus, int playSubStatus, long playLongTime,
			String cityId, String midImgUrl, long midShowtime,
			String callBackError) {
		FFCSHashMap myMap = new FFCSHashMap();
		myMap.put("geyeId", geyeId);
		myMap.put("timestampId", mTimestampId);
		myMap.put("playStatus", playStatus);
		myMap.put("playSubStatus", playSubStatus);
		myMap.put("playLongTime", playLongTime);
		myMap.put("callBackError", callBackError);// 错误编码
		myMap.put("cityId", cityId);// 剪图地市
		myMap.put("midImgUrl", midImgUrl);// 场景中心截图URL
		myMap.put("midShowtime", midShowtime);// 场景中心到画面截图时间
		BaseAsyTask playstatistics = new BaseAsyTask(mcontext, callback,
				MethodName, myMap);
		playstatistics.execute(0);
	}

	/**
	 * Portrait mode stores false in SurfingRam.fullScreen and passes the same value to
	 * setFullScreen.
	 */
	public void changetoNfullScreen() {
		SurfingRam.fullScreen = false;
		mVout.setFullScreen(SurfingRam.fullScreen);
		mcontext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Stores true in SurfingRam.fullScreen, passes it to the Vout and switches to landscape.
	 */
	public void changetofullScreen() {
		SurfingRam.fullScreen = true;
		mVout.setFullScreen(SurfingRam.fullScreen);
		/* 设置屏幕全屏 */
		mcontext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	/** 销毁 */
	public void playEnd() {
		// The wake lock is released even when mLibVlc is already null, for example after the error
		// branch of the receiver destroyed it.
		try {
			if (mLibVlc != null) {

				mLibVlc.destroy();
				mLibVlc = null;
				mVout = null;
			}
			releaseWakeLock();

		} catch (Exception e) {
			System.out
					.println("SurfingScenePlayer.java-playEnd翼景象已停止运行");

			Log.v(TAG, "" + e);
		}

	}

	/**
	 * Callers must check mLibVlc for null first; the value from readMedia is what playVideo
	 * returns.
	 */
	private int retry(String rtsp) {

		return mLibVlc.readMedia(rtsp);
	}

	/**
	 * 设置屏幕缓冲进度
	 */

	public void setprogress(final TextView textview) {
		// Each call creates and registers a new receiver and overwrites the field; only the
		// buffering-complete path unregisters it.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				final String cmd = intent.getStringExtra("cmd");
				Log.e(TAG, "OnReceiver? " + cmd);
				Log.i("retryTest", "OnReceiver?" + cmd);
				// 条件一 重试
				if (cmd != null && cmd.equalsIgnoreCase("retry")) {
					Log.i("retryTest", "重新请求地址：" + rtspUrl);
					if (mLibVlc != null) {
						retry(rtspUrl);
					}
					// 条件二 刷新进度
				} else if (cmd != null && cmd.equalsIgnoreCase("buffering")) {
					// A missing extra reads as 0.
					progress = intent.getIntExtra("extra_data", 0);
					Log.i("retryTest", "progress-" + progress);
					// Only exactly 100 counts as done; for example 60 shows "视频缓冲进度:60%" and sets
					// isLoading to true.
					if (progress == 100) {
						textview.setText("");
						if (null != listener) {
							listener.setOnPlaysuccess();

						}
						// After this, retry and error broadcasts no longer reach the player.
						mcontext.unregisterReceiver(receiver);
						playStatus = 1;
						isLoading = false;
					} else {
						isLoading = true;
						textview.setText("视频缓冲进度:" + progress + "%");
					}
					// 条件三 其他情况弹出对话框
				} else {

					// The player is destroyed and its reference cleared, so neither playEnd nor a
					// retry reaches it again.
					if (mLibVlc != null) {

						mLibVlc.destroy();
						mLibVlc = null;

					}

					if (showPlayErrorFlag == 0) {
						errorMessage.replace(0, errorMessage.length(),
								"视频访问人数过多，请稍后再试。");

					} else if (showPlayErrorFlag == 1) {
						errorMessage.replace(0, errorMessage.length(),
								"视频访问人数过多，请稍后再试。");
					}
					// The dialog cannot be cancelled, so only its button closes it, which also
					// finishes the activity.
					new AlertDialog.Builder(context)
							.setTitle("播放提示")
							.setCancelable(false)
							.setMessage(errorMessage.toString())
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												final DialogInterface dialog,
												final int which) {
											isLoading = false;

											dialog.dismiss();
											mcontext.finish();
										}
									}).show();
				}
			}
		};
		filter = new IntentFilter();
		filter.addAction("com.welravia.qqy.msg");
		// On Android 13 and later, a registration must say whether the receiver is exported;
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mcontext.registerReceiver(receiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			mcontext.registerReceiver(receiver, filter);
		}

	}

	/**
	 * 根据(能否链接netType)和(STREAMING_TYPE(取流方式参数 1：tcp方式;2:udp方式;3：TCP和UDP兼有))
	 * 检测此时网络是否适合播放视频,如果不适合，并给出相应的提示
	 **/
	private void processNet(int netType, int linkType) {
		// netType values other than 1, 2 and 3 leave the transport unchanged. For UDP, a linkType
		// of 1 or 4 is checked against the WiFi and WAP state. For example, netType 2 and linkType
		// 4 on WiFi that is not China Net WiFi, with isWap false, shows the toast and finishes the
		// activity.
		System.out.println("netType:" + netType + "linkType:" + linkType);
		switch (netType) {
		case TCP:
			mLibVlc.setRtspOverTcp(true);
			break;
		case UDP:
			if (linkType == LINK_NET_NET) {
				// 判断是否是中国电信的Wifi
				if (NetworkHttpManager.isWiFiActive(mcontext)
						&& NetworkHttpManager.isChinaNetWifi(mcontext)) {
					mLibVlc.setRtspOverTcp(false);
				} else if (!NetworkHttpManager.isWiFiActive(mcontext)
						&& !NetworkHttpManager.isWap()) { // 非Wifi且网络类型为cnet，则可以播放
					mLibVlc.setRtspOverTcp(false);
				} else {
					Toast.makeText(mcontext, "您当前的网络设置无法访问全球眼视频，请您将网络切换到CTNET后进行重试。",
							Toast.LENGTH_LONG).show();
					// finish does not stop the caller, which returns here and still calls
					// readMedia.
					mcontext.finish();
				}
			} else if (linkType == LINK_NET_NET_AND_WAP) {
				// 判断是否是中国电信的Wifi
				if (NetworkHttpManager.isWiFiActive(mcontext)
						&& NetworkHttpManager.isChinaNetWifi(mcontext)) {
					mLibVlc.setRtspOverTcp(false);
				} else if (NetworkHttpManager.isWiFiActive(mcontext)
						&& !NetworkHttpManager.isWap()) {
					Toast.makeText(mcontext, "您当前的网络设置无法访问全球眼视频，请您将网络切换到CTNET后进行重试。",
							Toast.LENGTH_LONG).show();
					mcontext.finish();
				} else {
					mLibVlc.setRtspOverTcp(false);
				}
			} else if (linkType == LINK_NET_ALL) {
				mLibVlc.setRtspOverTcp(false);
			}
			break;
		// Only linkType 0 is handled: TCP on WiFi or WAP, UDP otherwise.
		case TCP_AND_UDP:
			if (linkType == LINK_NET_ALL) {
				if (NetworkHttpManager.isWiFiActive(mcontext)
						|| NetworkHttpManager.isWap()) {
					mLibVlc.setRtspOverTcp(true);
				} else {
					mLibVlc.setRtspOverTcp(false);
				}
			}
			break;

		}

	}

	public void unReceiver() {

	}

	/**
	 * Sets a static field, so it applies to every Vout.
	 */
	public void setsavepng(boolean is) {
		Vout.savepng = is;
	}

	/**
	 * pw and ph go to the point size and w and h to the screen size; mVout must exist, so call
	 * this after init and before playEnd.
	 */
	public void setSreen(int pw, int ph, int w, int h) {
		mVout.sreenw = w;
		mVout.sreenh = h;
		mVout.pointw = pw;
		mVout.pointh = ph;
	}

	/**
	 * Unlike changetofullScreen, it leaves the orientation and SurfingRam.fullScreen as they are.
	 */
	public void setSreen_Nochange() {
		mVout.setFullScreen(true);

	}

	/**
	 * May be null; here only setOnPlaysuccess is invoked, when buffering reaches 100.
	 */
	private onPlayListener listener;

	public void setPlayListener(onPlayListener listener) {

		this.listener = listener;

	}

	/**
	 * The field is cleared after release, so a second call does nothing.
	 */
	private void releaseWakeLock() {
		// 释放锁
		if (null != mWakeLock && mWakeLock.isHeld()) {

			mWakeLock.release();
			mWakeLock = null;

		}
	}

	public static final Float VERION = 1.01f;
}
