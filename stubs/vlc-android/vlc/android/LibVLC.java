/*
 * Stand-in for the VLC player library (vlc.android, a LibVLC port for Android). The player is not
 * rebuilt: no media is decoded and no picture is drawn. init always succeeds; readMedia opens
 * a TCP connection to the host and port of the RTSP address and reports the outcome the way the real
 * library does, through the broadcast "com.welravia.qqy.msg": cmd "buffering" with extra_data rising
 * to 100 once the connection is accepted, otherwise cmd "error". destroy closes the connection and
 * stops the reports. See README, "Stand-ins".
 */
package vlc.android;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

public class LibVLC {

	/** 最近一次播放的错误编码："0"没有错误，"1"连不上视频地址 */
	public static String returnCode = "0";

	private static final String TAG = "LibVLC";
	private static final String ACTION_MSG = "com.welravia.qqy.msg";
	private static final int RTSP_DEFAULT_PORT = 554;
	private static final int CONNECT_TIMEOUT = 5000;
	/** 缓冲进度每一步的间隔 */
	private static final int BUFFERING_STEP_MS = 200;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mRtspOverTcp = false;
	private volatile boolean mDestroyed = false;
	/** 当前这次播放的序号，换一次播放，旧的连接不再报告 */
	private volatile int mPlayId = 0;
	private Socket mSocket;

	public LibVLC(GLSurfaceView surface, Vout vout) {
		mContext = surface.getContext();
	}

	public void init() throws LibVlcException {
		mDestroyed = false;
	}

	/** true：RTSP走TCP（interleaved），false：RTP走UDP */
	public void setRtspOverTcp(boolean overTcp) {
		mRtspOverTcp = overTcp;
	}

	/**
	 * 打开视频地址，结果以广播报告
	 *
	 * @return 1 已开始打开，0 已销毁
	 */
	public int readMedia(final String mrl) {
		if (mDestroyed) {
			return 0;
		}
		closeSocket();
		final int playId = ++mPlayId;
		Log.i(TAG, "readMedia " + mrl + (mRtspOverTcp ? " (tcp)" : " (udp)"));
		new Thread(new Runnable() {
			@Override
			public void run() {
				open(playId, mrl);
			}
		}, "LibVLC-readMedia").start();
		return 1;
	}

	private void open(int playId, String mrl) {
		Socket socket = new Socket();
		try {
			URI uri = new URI(mrl);
			if (uri.getHost() == null) {
				throw new IOException("no host in " + mrl);
			}
			int port = uri.getPort() == -1 ? RTSP_DEFAULT_PORT : uri.getPort();
			send(playId, "buffering", 0);
			socket.connect(new InetSocketAddress(uri.getHost(), port), CONNECT_TIMEOUT);
			synchronized (this) {
				if (mDestroyed || playId != mPlayId) {
					socket.close();
					return;
				}
				mSocket = socket;
			}
			returnCode = "0";
			for (int progress = 25; progress <= 100; progress += 25) {
				Thread.sleep(BUFFERING_STEP_MS);
				send(playId, "buffering", progress);
			}
		} catch (InterruptedException e) {
			closeSocket();
		} catch (Exception e) {
			Log.e(TAG, "cannot open " + mrl + ": " + e);
			try {
				socket.close();
			} catch (IOException ignored) {
				// 忽略
			}
			if (!mDestroyed && playId == mPlayId) {
				returnCode = "1";
				send(playId, "error", 0);
			}
		}
	}

	/**
	 * 在主线程发出播放消息；销毁后或换了播放后不再发
	 */
	private void send(final int playId, final String cmd, final int extraData) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mDestroyed || playId != mPlayId) {
					return;
				}
				Intent intent = new Intent(ACTION_MSG);
				intent.setPackage(mContext.getPackageName());
				intent.putExtra("cmd", cmd);
				intent.putExtra("extra_data", extraData);
				mContext.sendBroadcast(intent);
			}
		});
	}

	private synchronized void closeSocket() {
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException ignored) {
				// 忽略
			}
			mSocket = null;
		}
	}

	/** 停止播放，关闭连接 */
	public void destroy() {
		mDestroyed = true;
		closeSocket();
	}
}
