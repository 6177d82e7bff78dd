/*
 * Base Activity that plays an RTSP camera stream through the native rtspclient library, then draws
 * decoded frames and plays PCM audio through static entry points. onCreate calls the subclass
 * hooks in a fixed order: layout, native init, SurfaceView lookup, initComponents, initData,
 * exception registration, then a screen-bright wake lock; onDestroy stops and destroys the native
 * client. RTSPClientNotify turns method/value status pairs into buffering broadcasts, the
 * playStatus flag and handler messages that reach the static onPlayListener. Surface, bitmap,
 * rectangles, audio track, handler and listener are all static, so every instance shares them.
 * getRtsp/getRtsp2 request the stream over HTTP, and mplayer checks the camera's link type against
 * the phone's network before TCPORUDP starts playback.
 */
package com.kj.guradc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import cn.welravia.android.usragent.UsrActionAgent;
import cn.welravia.wisdom.tools.GlobalExceptionHanlder;

import com.welravia.android.api.internal.util.FFCSHashMap;
import com.welravia.android.api.internal.util.StringUtils;
import com.welravia.surfingscene.function.onPlayListener;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;
import com.welravia.surfingscene.task.BaseAsyTask;
import com.welravia.surfingscene.util.DES3;
import com.welravia.surfingscene.util.PublicUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

import vlc.android.LibVLC;

/**
 * Subclasses must make setSurViewId return the id of a SurfaceView inside the layout from
 * getMainContentViewId, because onCreate casts the found view without checking it.
 */
public abstract class VideoActivity extends Activity implements
		SurfaceHolder.Callback {

	/**
	 * 播放视频功能中的CreateBitmap/DestroyBitmap/DrawBitmap为通用方法
	 */

	public native long RTSPClientInit(Object activity);

	public native long RTSPClientPlay(String url, int linkType);

	public native void RTSPClientFastPlay(float f);

	public native void RTSPClientReplay();

	public native void RTSPClientStop();

	public native void RTSPClientPause();

	public native void RTSPClientSnap(String path);

	public native void RTSPClientStartRecord(String path);

	public native void RTSPClientStopRecord();

	public native long RTSPClientDestroy();

	private native void RTSPClientSetupAudio(int type);

	public native void RTSPClientPlayURLs(String p1, String p2, String p3,
			String p4, int count);

	public native void RTSPClientSetRequestTimeout(int p);

	public native void RTSPClientPlayFile(String path);

	public native void RTSPClientStopPlayFile();

	/**
	 * Set in onCreate and read by the static drawing and notify methods, so onCreate must run
	 * before any frame or status arrives.
	 */
	public static SurfaceHolder _surfaceHolder;
	public static SurfaceView _vdoView;
	public static Bitmap _bitmap = null;

	/**
	 * srcRect takes the frame size from CreateBitmap and dstRect takes the surface size from
	 * surfaceChanged; DrawBitmap scales one onto the other, e.g. a 352x288 frame stretched over a
	 * 1080x810 surface.
	 */
	private static Rect srcRect = new Rect();
	private static Rect dstRect = new Rect();

	private static float screenwidth = 0;
	private static float screenheight = 0;

	private static AudioTrack audiotrack = null;

	/**
	 * Only written here, set to 1 when a PLAY notification arrives.
	 */
	public static int playStatus = 0;

	static {
		// Runs at class initialisation, so the library is loaded before any native method of this
		// class can be called.
		System.loadLibrary("rtspclient");
		// what 1 means playback succeeded and what 2 means failure; case 2 reads the bundle keys
		// that sendMsg writes.
		hand = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					Boolean isplay = (Boolean) msg.obj;
					System.out.println("isplay=" + isplay);
					if (isplay) {
						if (listener != null) {
							listener.setOnPlaysuccess();
							System.out.println("回调成功。。。。。");
						}
					}
					break;
				case 2:
					Bundle bundle = msg.getData();
					int result = bundle.getInt("play_fail_value", 0);
					String failMsg = bundle.getString("play_fail_msg");
					// A zero code is dropped; sendMsg is only reached with the non-zero codes
					// chosen in RTSPClientNotify (700, 100 and 400–499).
					if (result != 0) {
						if (listener != null) {
							listener.onPlayFail(result, failMsg);
						}
					}
					break;
				default:
					break;
				}
			}
		};
	}
	private Context mContext;
	/**
	 * 初始化方法抽象,必须实现
	 */
	protected abstract int getMainContentViewId();// 1

	protected abstract void initComponents();// 2

	protected abstract void initData();// 3

	public abstract int setSurViewId();// 4

	Toast toast;
	private static Handler hand;
	private Boolean isplay = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A zero id lets the subclass skip the layout here, but setSurViewId must still find a
		// SurfaceView in whatever content view exists.
		if (getMainContentViewId() != 0) {
			setContentView(getMainContentViewId());
		}
		// 1.初始化rtspclient
		RTSPClientInit(VideoActivity.this);
		// 2.找到surfaceView
		_vdoView = (SurfaceView) findViewById(setSurViewId());
		_surfaceHolder = _vdoView.getHolder();
		// Registering the callback is what makes surfaceChanged fill dstRect; without it
		// DrawBitmap would draw into an empty rectangle.
		_surfaceHolder.addCallback(this);
		// 3.初始化组件
		mContext=getApplicationContext();
		initComponents();
		// 4.初始化数据
		initData();
		// 6.HTTP异常捕获
		registerException();
		// 7.保持屏幕常亮
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Tagged with the subclass's class name; it stays held until onDestroy calls
		// releaseWakeLock.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, this
				.getClass().getCanonicalName());
		mWakeLock.acquire();
	}

	@Override
	protected void onDestroy() {
		// Stop comes before Destroy so the native client is torn down only after playback has
		// ended.
		RTSPClientStop();
		RTSPClientDestroy();
		releaseWakeLock();
		super.onDestroy();
	}

	/**
	 * HTTP全局异常捕获
	 */
	private void registerException() {
		GlobalExceptionHanlder.getInstance().register(this);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		dstRect.top = 0;
		dstRect.left = 0;
		dstRect.right = width;
		dstRect.bottom = height;
		System.out.println("w=" + width + "h=" + height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/**
	 * Progress is sent as buffering percentages: DESCRIBE gives 25, SETUP 50 and PLAY 51–99. Every
	 * method then falls through to the value checks below. Example: SETUP with value 200
	 * broadcasts 50, then value < 400 matches none of the listed names, so errorMsg stays "SETUP"
	 * and is only logged.
	 */
	public static void RTSPClientNotify(String method, int value) {
		System.out.println(method + ":" + value);
		String errorMsg = "";
		if(method.equals("DESCRIBE")) {
			errorMsg = "DESCRIBE";
			// Each broadcast goes out on its own new thread through the SurfaceView's context, so
			// _vdoView must already be set.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent("com.welravia.qqy.msg");     
			    	intent.putExtra("cmd", "buffering");     
			    	intent.putExtra("extra_data", 25);
			    	_vdoView.getContext().sendBroadcast(intent);
				}
			}).start();
			
			Log.i("retryTest", "DESCRIBE-成功="+ value);
		} else if(method.equals("SETUP")) {
			errorMsg = "SETUP";
			new Thread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent("com.welravia.qqy.msg");     
			    	intent.putExtra("cmd", "buffering");     
			    	intent.putExtra("extra_data", 50);
			    	_vdoView.getContext().sendBroadcast(intent);
				}
			}).start();
			
			Log.i("retryTest", "SETUP value="+ value);
			
		} else if(method.equals("PLAY")) {
			errorMsg = "PLAY";
			// Starts one thread per percentage, 49 in total, so receivers can see the values 51–99
			// in any order.
			for(int i=51; i <100; i++) {
				final int buffer = i;
				new Thread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent("com.welravia.qqy.msg");     
				    	intent.putExtra("cmd", "buffering");     
				    	intent.putExtra("extra_data", buffer);
				    	_vdoView.getContext().sendBroadcast(intent);
					}
				}).start();
			}
			Log.i("retryTest", "PLAY value="+value);
			
			//播放成功
			playStatus = 1;
			
		} else if(method.equals("PLAYPOS")) {
			errorMsg = "PLAYPOS";
			Log.i("retryTest", "PLAYPOS value="+value);
			// PLAYPOS is the one case that posts success (what 1) to the handler.
			Message msg = hand.obtainMessage(1);
			msg.obj = true;
			hand.sendMessage(msg);
		}
		
		// For SYSTEM, only 700 and 100 become failures; -1 and any other value are only logged.
		if (method.equals("SYSTEM")) {
			if (700 == value) {
				errorMsg = "网络不稳定";
				sendMsg(value, errorMsg);
			} else if (100 == value) {
				errorMsg = "对方挂断";
				sendMsg(value, errorMsg);
			} else if (-1 == value) {
				errorMsg = "摄像头挂断";
			}
		} else {
			// Any method other than SYSTEM is graded by value: below 400 only sets a log label;
			// 400–499 always reports failure, with specific text for 400, 406, 408 and 418 and
			// generic text otherwise; 500 and above is only logged.
			if (value < 400) {
				if (method.equals("StartRecord"))
					errorMsg = "StartRecord";
				if (method.equals("rtsp_Init"))
					errorMsg = "rtsp_Init";
				else if (method.equals("rtsp_Playing"))
					errorMsg = "rtsp_Playing";
				else if (method.equals("rtsp_Recording"))
					errorMsg = "rtsp_Recording";
			} else if (value < 500) {
				if (408 == value) {
					errorMsg = "请求超时";
					sendMsg(value, errorMsg);
				} else if (418 == value) {
					errorMsg = "消息格式错误";
					sendMsg(value, errorMsg);
				} else if (406 == value) {
					errorMsg = "该设备不解释访问";
					sendMsg(value, errorMsg);

				} else if (400 == value) {
					errorMsg = "错误的请求";
					sendMsg(value, errorMsg);
				} else {
					errorMsg = "连接错误...";
					sendMsg(value, errorMsg);
				}

			} else {
				errorMsg = "服务器端错误";
			}

		}

		Log.i("retryTest", "method=" + method + ",errorMsg=" + errorMsg 
				+",value=" + value);
	}

	/**
	 * An empty message is replaced with a default text before posting what 2 with the bundle keys
	 * that the handler reads.
	 */
	private static void sendMsg(int result, String errorMsg) {
		errorMsg = StringUtils.isEmpty(errorMsg) ? "播放视频失败" : errorMsg;
		Message msg = hand.obtainMessage(2);
		Bundle mBundle = new Bundle();
		mBundle.putInt("play_fail_value", result);
		mBundle.putString("play_fail_msg", errorMsg);
		msg.setData(mBundle);
		hand.sendMessage(msg);
	}

	/**
	 * Static, so the handler reaches whichever listener was set last, whatever the instance.
	 */
	private static onPlayListener listener;

	/**
	 * Raises the calling thread to display priority only when no bitmap exists yet, but rebuilds
	 * the bitmap on every call. RGB_565 uses 2 bytes per pixel, so a 640x480 frame needs a
	 * 614400-byte buffer in DrawBitmap. Returns 0 even when creation fails, leaving _bitmap null.
	 */
	public static int CreateBitmap(int width, int height) {
		if (_bitmap == null)
			try {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
			} catch (Exception e) {
				Log.e("ERROR", "CreateBitmap error");
			}
		try {
			_bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		} catch (Exception e) {
			_bitmap = null;
			Log.e("ERROR", "CreateBitmap error 2");
		}
		srcRect.top = 0;
		srcRect.left = 0;
		srcRect.right = width;
		srcRect.bottom = height;
		return 0;
	}

	public static void DestroyBitmap() {
		_bitmap = null;
	}

	public static void DrawBitmap(ByteBuffer _byteBuffer) {

		if (_bitmap != null && _byteBuffer != null) {

			// Rewinding makes the copy start at byte 0 whatever position earlier reads left in the
			// buffer.
			_byteBuffer.rewind();
			_bitmap.copyPixelsFromBuffer(_byteBuffer);

			// lockCanvas can return null while the surface is not ready; the frame is then dropped
			// without posting.
			Canvas canvas = _surfaceHolder.lockCanvas();

			if (canvas != null) {
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
						Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				canvas.drawBitmap(_bitmap, srcRect, dstRect, null);
				_surfaceHolder.unlockCanvasAndPost(canvas);
			}

		} else {
			Log.e("ERROR", "bitmap or buffer is NULL");
		}
	}

	/**
	 * 声音播放管理器
	 */

	public static int CreateAudio(int channels, int samples, int bitspersample) {
		// Any depth other than 8 is treated as 16-bit PCM; the track is always set up as mono.
		int format = bitspersample == 8 ? AudioFormat.ENCODING_PCM_8BIT
				: AudioFormat.ENCODING_PCM_16BIT;
		int bufsize = AudioTrack.getMinBufferSize(samples,
				AudioFormat.CHANNEL_OUT_MONO, format);

		// A track that is currently playing is kept unchanged even if the new parameters differ;
		// otherwise the old track is released and rebuilt.
		if (audiotrack == null) {
			audiotrack = new AudioTrack(AudioManager.STREAM_MUSIC, samples,
					AudioFormat.CHANNEL_OUT_MONO, format, bufsize,
					AudioTrack.MODE_STREAM);
		} else if (audiotrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
			audiotrack.release();
			audiotrack = new AudioTrack(AudioManager.STREAM_MUSIC, samples,
					AudioFormat.CHANNEL_OUT_MONO, format, bufsize,
					AudioTrack.MODE_STREAM);
		}

		return 0;
	}

	public static int WriteAudio(ByteBuffer data, int len) {
		if (audiotrack == null) {
			return -1;
		}
		// Playback starts lazily on the first write after the track is created.
		if (audiotrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
			audiotrack.play();
		}

		// Copies exactly len bytes from the start of the buffer; a buffer shorter than len makes
		// ByteBuffer.get throw BufferUnderflowException.
		byte[] da = new byte[len];

		data.rewind();
		data.get(da);
		audiotrack.write(da, 0, len);

		return 0;
	}

	/**
	 * Nulling the field makes a repeated call do nothing and lets WriteAudio return -1 until
	 * CreateAudio runs again.
	 */
	public static void DestroyAudio() {
		if (audiotrack != null) {
			audiotrack.stop();
			audiotrack.release();
			audiotrack = null;
		}
	}

	/**
	 * Returns the first non-loopback IPv4 address in interface enumeration order, or null when
	 * there is none or enumeration throws SocketException.
	 */
	public String getLocalIPAddress() {
		try {
			for (Enumeration<NetworkInterface> mEnumeration = NetworkInterface
					.getNetworkInterfaces(); mEnumeration.hasMoreElements();) {
				NetworkInterface intf = mEnumeration.nextElement();
				for (Enumeration<InetAddress> enumIPAddr = intf
						.getInetAddresses(); enumIPAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIPAddr.nextElement();

					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(inetAddress
									.getHostAddress())) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
		}
		return null;
	}

	private Long timestampId;

	/**
	 * 用于获取视频流URL
	 */
	public void getRtsp(int geyeId, int streamType, int plid,
			HttpCallBack<BaseResponse> callback, String typeCode,
			String actionId) {

		// Stored so that playStatistics sends the same id, which ties statistics to the latest
		// getRtsp/getRtsp2 request; it is null if neither has run.
		timestampId = System.currentTimeMillis();
		// 组装额外参数
		FFCSHashMap ffcsmap = new FFCSHashMap();
		ffcsmap.put("geyeId", geyeId);
		// Sent here as the string "1", whereas getRtsp2 sends the caller's int.
		ffcsmap.put("reqFlag", "1");
		ffcsmap.put("actionId", actionId);
		ffcsmap.put("typeCode", typeCode);
		ffcsmap.put("timestampId", timestampId);
		ffcsmap.put("streamingType", streamType);
		ffcsmap.put("plid", plid);
		ffcsmap.put("deviceType", 1);
		ffcsmap.put("netType", PublicUtils.netType(getApplication()));
		ffcsmap.put("imsi", PublicUtils.getmisi(getApplication()));
		ffcsmap.put("imei", PublicUtils.getimei(getApplication()));
		ffcsmap.put("vPlayer", 1);
		System.out.println("netType===" + PublicUtils.netType(getApplication()));
		BaseAsyTask rtsptask = new BaseAsyTask(getApplication(), callback,
				"/geye/play", ffcsmap);

		// The result arrives through callback; the calling thread does not wait for it.
		rtsptask.execute(0);

	}

	/**
	 * 用于获取视频流URL，imsi和imei经DES3加密后上传
	 */
	public void getRtsp2(int geyeId, int reqFlag, int streamType, int plid,
			HttpCallBack<BaseResponse> callback, String typeCode,
			String actionId, int timestampType, Integer apiversion) {
		timestampId = System.currentTimeMillis();
		// 组装额外参数
		FFCSHashMap ffcsmap = new FFCSHashMap();
		ffcsmap.put("geyeId", geyeId);
		ffcsmap.put("reqFlag", reqFlag);
		ffcsmap.put("actionId", actionId);
		ffcsmap.put("typeCode", typeCode);
		ffcsmap.put("timestampId", timestampId);
		ffcsmap.put("streamingType", streamType);
		ffcsmap.put("plid", plid);
		ffcsmap.put("deviceType", 1);
		ffcsmap.put("netType", PublicUtils.netType(getApplication()));
		// Both puts share one try, so if encoding fails, imei (and possibly imsi) is left out and
		// the request is still sent.
		try {
			ffcsmap.put("imsi",
					DES3.encode(PublicUtils.getmisi(getApplication())));
			ffcsmap.put("imei",
					DES3.encode(PublicUtils.getimei(getApplication())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ffcsmap.put("vPlayer", 1);
		// Only the /geye/play2 request carries timestampType and apiversion.
		ffcsmap.put("timestampType", timestampType);
		ffcsmap.put("apiversion", apiversion);

		BaseAsyTask rtsptask = new BaseAsyTask(getApplication(), callback,
				"/geye/play2", ffcsmap);
		rtsptask.execute(0);

	}

	/**
	 * 设置播放监听器
	 * 
	 * @param listener
	 */
	public void setPlayListener(onPlayListener listener) {
		VideoActivity.listener = listener;
	}

	/**
	 * TCP, UDP and TCP_UDP are the NetType codes that TCPORUDP compares against.
	 */
	private int mNetType;
	private int TCP = 1;
	private int UDP = 2;
	private int TCP_UDP = 3;
	public int failresult = 0;

	/**
	 * 首先判断网络，和固件类型。在TCP，UDP中选择
	 */
	public void mplayer(String url, int NetType, int LinkType) {
		// From the messages, mNetType 0, 1 and 2 stand for net, wap and wifi. LinkType 0 plays on
		// any network; 4, 5 and 6 each exclude one network; 1–3 require the network with code
		// LinkType-1. Example: LinkType 2 with mNetType 1 gives 2-1 == 1 and plays.
		mNetType = PublicUtils.netType(this);
		System.out.println("mNetType=" + mNetType + "NetType=" + LinkType);
		if (LinkType == 0) {
			TCPORUDP(url, NetType);
		} else if(LinkType == 4) {
			if(mNetType != 2) {
				TCPORUDP(url, NetType);
			} else {
				toast = Toast.makeText(this, "该摄像头只支持net或者wap网络,请尝试切换到其中一种网络", Toast.LENGTH_SHORT);
				toast.show();
			}
		} else if(LinkType == 5){
			if(mNetType != 1) {
				TCPORUDP(url, NetType);
			} else {
				toast = Toast.makeText(this, "该摄像头只支持:net或者wifi网络,请尝试切换到其中一种网络", Toast.LENGTH_SHORT);
				toast.show();
			}
		} else if(LinkType == 6) {
			if(mNetType != 0) {
				TCPORUDP(url, NetType);
			} else {
				toast = Toast.makeText(this, "该摄像头只支持wap或者wifi网络,请尝试切换到其中一种网络", Toast.LENGTH_SHORT);
				toast.show();
			}
		} else if (LinkType - 1 == mNetType){
			TCPORUDP(url, NetType);
		} else {
			switch (LinkType) {
			case 1:
				toast = Toast.makeText(this, "该摄像头只支持net网络,请尝试切换到net网络", Toast.LENGTH_SHORT);
				toast.show();
				break;
			case 2:
				toast = Toast.makeText(this, "该摄像头只支持wap网络,请尝试切换到wap网络", Toast.LENGTH_SHORT);
				toast.show();
				break;
			case 3:
				toast = Toast.makeText(this, "该摄像头只支持wifi网络,请尝试切换到wifi网络", Toast.LENGTH_SHORT);
				toast.show();
				break;
			default:
				toast = Toast.makeText(this, "摄像头不支持该你的手机网络,请尝试切换其他网络", Toast.LENGTH_SHORT);
				toast.show();
				break;
			}
		}
	}

	/**
	 * 选择TCP和UDP
	 */
	public void TCPORUDP(String url, int NetType) {
		// TCP and TCP_UDP both pass 1 as the link type and UDP passes 0; any other NetType starts
		// nothing.
		if (NetType == TCP) {

			System.out.println("正在用tcp播放。。。。");
			RTSPClientPlay(url, TCP);
		} else if (NetType == UDP) {
			System.out.println("正在用udp播放。。。。");
			RTSPClientPlay(url, 0);
		} else if (NetType == TCP_UDP) {

			System.out.println(">>>3=" + NetType);
			RTSPClientPlay(url, TCP);
		}
	}

	/**
	 * 播放统计方法
	 */
	public void playStatistics(int geyeId, HttpCallBack<BaseResponse> callback,
			String MethodName, int playStatus, int playSubStatus,
			long playLongTime, String cityId, String midImgUrl,
			long midShowtime) {
		// MethodName becomes the request path. This overload sends LibVLC.returnCode as
		// callBackError, while the overload below takes that value from the caller.
		FFCSHashMap myMap = new FFCSHashMap();
		myMap.put("geyeId", geyeId);
		myMap.put("timestampId", timestampId);
		myMap.put("playStatus", playStatus);
		myMap.put("playSubStatus", playSubStatus);
		myMap.put("playLongTime", playLongTime);
		myMap.put("callBackError", LibVLC.returnCode);
		myMap.put("cityId", cityId);
		myMap.put("midImgUrl", midImgUrl);
		myMap.put("midShowtime", midShowtime);

		BaseAsyTask playstatistics = new BaseAsyTask(this, callback,
				MethodName, myMap);
		playstatistics.execute(0);
	}

	public void playStatistics(int geyeId, HttpCallBack<BaseResponse> callback,
			String MethodName, int playStatus, int playSubStatus,
			long playLongTime, String cityId, String midImgUrl,
			long midShowtime, String callBackError) {
		FFCSHashMap myMap = new FFCSHashMap();
		myMap.put("geyeId", geyeId);
		myMap.put("timestampId", timestampId);
		myMap.put("playStatus", playStatus);
		myMap.put("playSubStatus", playSubStatus);
		myMap.put("playLongTime", playLongTime);
		myMap.put("callBackError", callBackError);
		myMap.put("cityId", cityId);
		myMap.put("midImgUrl", midImgUrl);
		myMap.put("midShowtime", midShowtime);

		BaseAsyTask playstatistics = new BaseAsyTask(this, callback,
				MethodName, myMap);
		playstatistics.execute(0);
	}

	private PowerManager.WakeLock mWakeLock;


	/**
	 * 释放屏幕常亮
	 */
	private void releaseWakeLock() {
		// Releases only a held lock; clearing the field makes later calls do nothing.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Uses the application context saved in onCreate rather than the activity.
		UsrActionAgent.onPause(mContext);
		Log.i("UsrActionAgent", "onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		UsrActionAgent.onResume(mContext);
		Log.i("UsrActionAgent", "onResume");
	}
}
