/*
 * Plays one road camera. initData reads the camera id, action id and type code from the intent
 * with defaults, sizes the player area and registers a receiver for buffering progress. Each
 * onResume resets the retry count and calls play. play fetches the stream address through getRtsp
 * on a new thread and starts mplayer. onPause stops the stream and reports play statistics.
 * OnFinishListener retries a failed play once and otherwise reports the failure. playStatus and
 * startTime feed the reported sub-status and play duration.
 */
package cn.welravia.surfingscene.road;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.utils.CityImageLoader;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.StringUtil;

import com.kj.guradc.VideoActivity;
import com.welravia.surfingscene.entity.GlobalEyeEntity;
import com.welravia.surfingscene.function.onPlayListener;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;

/**
 * 路况视频播放：按摄像头编号取rtsp地址并播放，加载时显示摄像头截图与缓冲进度
 */
public class RoadPlayActivity extends VideoActivity {

	/**
	 * retryCount is incremented before it is compared with this limit, so the value 2 allows
	 * exactly one extra play() after the first failure.
	 */
	private static final int MAX_RETRY = 2;
	/**
	 * Used when the intent carries no k_glo_type.
	 */
	private static final String DEFAULT_TYPE_CODE = "1025";
	/**
	 * Used when k_action_id is empty or "0".
	 */
	private static final String DEFAULT_ACTION_ID = "712";

	private RelativeLayout playerLayout;
	private ImageView loadingImage;
	private TextView loadingText;

	private int geyeId;
	private String actionId;
	private String typeCode;
	private int streamType = 2;

	private int retryCount = 0;
	/**
	 * Set when the stream address arrives. Zero means play never got that far; getPlayLongTime
	 * handles that case.
	 */
	private long startTime;

	private BroadcastReceiver receiver;

	@Override
	protected int getMainContentViewId() {
		return R.layout.glo_road_playvideo;
	}

	@Override
	public int setSurViewId() {
		return R.id.glo_player_surfaceview;
	}

	@Override
	protected void initComponents() {
		playerLayout = (RelativeLayout) findViewById(R.id.glo_player_layout);
		loadingImage = (ImageView) findViewById(R.id.loading_img);
		loadingText = (TextView) findViewById(R.id.glo_player_progress);

		TextView returnView = (TextView) findViewById(R.id.btn_return);
		returnView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		String returnTitle = getIntent().getStringExtra("k_return_title");
		if (!StringUtil.isEmpty(returnTitle)) {
			returnView.setText(returnTitle);
		}
		setPlayListener(new OnFinishListener());
	}

	@Override
	protected void initData() {
		geyeId = getIntent().getIntExtra("k_eye_id", 0);
		actionId = getIntent().getStringExtra("k_action_id");
		// RoadMainActivity sends an empty string for a missing action id, so both that case and
		// "0" fall back to the default.
		if (StringUtil.isEmpty(actionId) || "0".equals(actionId)) {
			actionId = DEFAULT_ACTION_ID;
		}
		typeCode = getIntent().getStringExtra("k_glo_type");
		if (StringUtil.isEmpty(typeCode)) {
			typeCode = DEFAULT_TYPE_CODE;
		}
		String title = getIntent().getStringExtra("k_eye_title");
		if (!StringUtil.isEmpty(title)) {
			TopUtil.updateTitle(this, R.id.top_title, title);
		}
		((TextView) findViewById(R.id.geye_name)).setText(getIntent().getStringExtra("k_eye_name"));

		// 摄像头截图作加载图
		CityImageLoader loader = new CityImageLoader(getApplicationContext());
		loader.setDefaultFailImage(R.drawable.glo_loading_image);
		String adImage = getIntent().getStringExtra("k_ad_image");
		if (!StringUtil.isEmpty(adImage)) {
			loader.loadUrl(loadingImage, adImage);
		}

		// 视频区域 4:3
		int screenWidth = AppHelper.getScreenWidth(getApplicationContext());
		// The height is three quarters of the width; for example, 1080 px wide gives 810 px.
		playerLayout.getLayoutParams().height = screenWidth * 3 / 4;

		receiver = new ProgressReceiver();
		// Paired with unregisterReceiver in onDestroy, which needs the receiver to have been
		// registered here first.
		registerReceiver(receiver, new IntentFilter("com.welravia.qqy.msg"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the foreground starts with the full retry budget.
		retryCount = 0;
		play();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback stops on every pause, so resume always fetches a new stream address.
		stopPlay();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void play() {
		// A missing k_eye_id arrives as 0. The user then sees an error toast and nothing is
		// requested.
		if (geyeId == 0) {
			CommonUtils.showToast(this, R.string.glo_rtsp_play_error, Toast.LENGTH_SHORT);
			return;
		}
		loadingImage.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.VISIBLE);
		playStatus = 0; // 静态的播放状态留着上一次播放的成功，每次播放从未成功算起
		// getRtsp is called from a new background thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getRtsp(geyeId, streamType, 1, new HttpCallBack<BaseResponse>() {

					@Override
					public void callBack(BaseResponse resp, String methodName) {
						if ("1".equals(resp.getReturnCode()) && resp.getGeye() != null) {
							GlobalEyeEntity entity = resp.getGeye();
							if (entity.getNetType() != null && entity.getLinkType() != null) {
								mplayer(entity.getRtspAddr(), entity.getNetType(), entity.getLinkType());
							} else {
								// When the reply lacks a network or link type, the fixed values 3
								// and 0 are passed instead.
								mplayer(entity.getRtspAddr(), 3, 0);
							}
							// Timing starts when the address is handed to mplayer, not when the
							// picture appears.
							startTime = System.currentTimeMillis();
						} else {
							CommonUtils.showToast(RoadPlayActivity.this, R.string.glo_rtsp_play_error, Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onNetWorkError() {
					}
				}, typeCode, actionId);
			}
		}).start();
	}

	/**
	 * 停止播放并上报播放统计
	 */
	private void stopPlay() {
		try {
			loadingImage.setVisibility(View.VISIBLE);
			if (geyeId != 0) {
				// Statistics are sent only for a real camera id, with the current status, the
				// sub-status and the elapsed time.
				playStatistics(geyeId, new ReportPlayTimeCallBack(), "/geye/playCallback", playStatus,
						getPlaySubStatus(), getPlayLongTime(), null, null, 0);
			}
			RTSPClientStop();
		} catch (Exception e) {
			Log.e(e.getMessage(), e);
		}
	}

	/**
	 * 还未收到播放成功的回调属于播放失败(3)，否则为1
	 */
	private int getPlaySubStatus() {
		return playStatus == 0 ? 3 : 1;
	}

	private long getPlayLongTime() {
		// If the address never arrived, startTime is set now, so the reported duration is 0
		// instead of the time since the epoch.
		if (0 == startTime) {
			startTime = System.currentTimeMillis();
		}
		return System.currentTimeMillis() - startTime;
	}

	class OnFinishListener implements onPlayListener {

		@Override
		public void onPlayFail(int value, String errorMsg) {
			// 失败重试一次
			retryCount++;
			// On the first failure retryCount becomes 1, which is below 2, so play() runs again.
			// On the second failure it becomes 2, and the error is shown and reported.
			if (retryCount < MAX_RETRY) {
				play();
				return;
			}
			CommonUtils.showToast(RoadPlayActivity.this, errorMsg, Toast.LENGTH_SHORT);
			loadingText.setVisibility(View.GONE);
			String callBackError = "value=" + value + "," + errorMsg;
			// The failure report carries an extra string of the form value=<code>,<message>.
			playStatistics(geyeId, new ReportPlayTimeCallBack(), "/geye/playCallback", playStatus,
					getPlaySubStatus(), getPlayLongTime(), null, null, 0, callBackError);
			RTSPClientStop();
		}

		@Override
		public void setOnPlaysuccess() {
			// A success resets the counter, so a later failure gets its own retry.
			retryCount = 0;
			loadingImage.setVisibility(View.GONE);
			loadingText.setVisibility(View.GONE);
		}
	}

	/**
	 * Replies to play statistics reports are ignored.
	 */
	class ReportPlayTimeCallBack implements HttpCallBack<BaseResponse> {

		@Override
		public void callBack(BaseResponse resp, String methodName) {
		}

		@Override
		public void onNetWorkError() {
		}
	}

	/**
	 * 缓冲进度
	 */
	class ProgressReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String cmd = intent.getStringExtra("cmd");
			// Only buffering commands update the text. extra_data is the percentage, so 45 shows
			// 视频缓冲进度:45%.
			if ("buffering".equalsIgnoreCase(cmd)) {
				int progress = intent.getIntExtra("extra_data", 0);
				loadingText.setText("视频缓冲进度:" + progress + "%");
			}
		}
	}

}
