/*
 * Plays one live camera video, chosen by the entity passed in the starting intent, with either of
 * two players, beside an advert and a three-tab pager. initData reads the entity, fills in a
 * default type code and action ID, picks the stream type and the player, then starts the advert
 * countdown. onResume starts playback and onPause stops it. play clears the load flags, and the
 * callbacks in OnFinishListener set them again on success or on final failure; refreshData
 * switches video only once such a load has ended. Play-time statistics are sent on stop for the
 * new player, on final failure, and on finish for the old player, while a countdown thread posts
 * to a Handler that hides the advert and may then show the title bar.
 */
package cn.welravia.external.tourism.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.external.tourism.R;
import cn.welravia.external.tourism.adapter.PlayViewPagerAdapter;
import cn.welravia.external.tourism.advert.AdvertTool;
import cn.welravia.external.tourism.widget.OldPlayer;
import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.StringUtil;

import com.welravia.surfingscene.entity.GeyeType;
import com.welravia.surfingscene.entity.GlobalEyeEntity;
import com.welravia.surfingscene.function.SurfingScenePlayer;
import com.welravia.surfingscene.function.onPlayListener;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;
import com.kj.guradc.VideoActivity;

import java.io.Serializable;

/**
 * 视频播放页面, 该页面用于客户端的视频播放
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class PlayActivity extends VideoActivity {

	private Activity mActivity;
	private SurfingScenePlayer surfingplayer;
	private RelativeLayout playLayout;
	private SurfaceView surfaceView;
	private View topLayout;
	private View titleLayout, titleLayout2;
	private ImageView zoomIn;
	private ImageView fullScreen;
	private ViewPager viewPager;
	private TextView synopsis;// 简介
	private TextView comment;// 评论
	private TextView about;// 相关
	private ImageView loadingImage;
	private TextView loadingText;
	/**
	 * True when the entity's player version is "1": playback then goes through the inherited
	 * player on play_videoview instead of SurfingScenePlayer on the old surface.
	 */
	public boolean isNew;
	/**
	 * Both flags are cleared by play and set on success, on final failure or when the RTSP lookup
	 * fails; refreshData waits for videoLoadComplete.
	 */
	public boolean videoLoadComplete = false;
	public boolean videoLoadFail = false;
	private ImageView mAdvertImage;
	private TextView advertTime;
	private View advertLayout;
	/**
	 * Null unless the advert duration was non-empty.
	 */
	private CountDown countDown;
	private String advertUrl;
	private String duration;
	private String tyjxCode;

	private WebView webview;
	/**
	 * Counts attempts per load, not retries: with 2 the new player gets one retry, see onPlayFail.
	 */
	private static final int MAX_RETRY = 2;
	private PlayViewPagerAdapter adapter;
	private int screenWidth;
	/**
	 * Used by setDefaultValue when the entity lacks a type code or has a null or zero action ID.
	 */
	private final String defaultTypeCode = "1025";
	private final String defaultActionId = "712";
	/**
	 * Stream type handed to the player, from getStreamType; 2 until an entity is read.
	 */
	private int stearmType = 2;

	private GlobalEyeEntity entity;
	/**
	 * Set right after each play request; 0 means none was timed, which the reports turn into a
	 * zero-length play.
	 */
	private long startTime;

	@Override
	protected int getMainContentViewId() {
		return R.layout.tourism_act_play;
	}

	@Override
	public int setSurViewId() {
		return R.id.play_videoview;
	}

	// 初始化界面控件，用于绑定控件ID于控件对象
	@Override
	protected void initComponents() {

		mActivity = this;
		loadingImage = (ImageView) findViewById(R.id.loading_image);
		topLayout = findViewById(R.id.top_layout);
		titleLayout = findViewById(R.id.title_layout);
		titleLayout2 = findViewById(R.id.title_layout2);
		playLayout = (RelativeLayout) findViewById(R.id.play_layout);
		synopsis = (TextView) findViewById(R.id.synopsis);
		synopsis.setOnClickListener(new OnTabClickListener(0));
		comment = (TextView) findViewById(R.id.comment);
		comment.setOnClickListener(new OnTabClickListener(1));
		about = (TextView) findViewById(R.id.about);
		about.setOnClickListener(new OnTabClickListener(2));
		loadingText = (TextView) findViewById(R.id.loading_text);

		viewPager = (ViewPager) findViewById(R.id.under_view_pager);
		viewPager.setOnPageChangeListener(new OnPagerChange());
		zoomIn = (ImageView) findViewById(R.id.zoom_in);
		zoomIn.setOnClickListener(zoomInClick);
		fullScreen = (ImageView) findViewById(R.id.full_screen);
		fullScreen.setOnClickListener(fullScreenClick);
		videoTitle = (TextView) findViewById(R.id.video_title);
		videoTitle2 = (TextView) findViewById(R.id.video_title2);
		setReturnButton();

		mAdvertImage = (ImageView) this.findViewById(R.id.advert_image);
		advertTime = (TextView) this.findViewById(R.id.advert_time);
		advertLayout = this.findViewById(R.id.advert_layout);

		// webview
		webview = (WebView) this.findViewById(R.id.ad_WebView);
		// Consumes every move that has left the down point on either axis, so the advert page
		// cannot be scrolled or dragged, while down and up still reach the WebView and taps work.
		// Example: down at (100, 200), move to (100, 203): x delta 0, y delta 3, so true is
		// returned.
		webview.setOnTouchListener(new View.OnTouchListener() {

			float x;
			float y;

			float movtionx;
			float movtiony;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: // 触摸屏幕时刻
					x = event.getX();// 取出当前位置的横坐标
					y = event.getY();// 获取当前位置的纵坐标

					Log.i("MotionEvent", "tourism x>" + x);
					Log.i("MotionEvent", "tourism y>" + y);

					break;
				case MotionEvent.ACTION_MOVE: // 触摸并移动时刻

					movtionx = event.getX() - x;
					Log.i("MotionEvent", "tourism movtionx>" + movtionx);
					if (movtionx < 0 || movtionx > 0) {
						return true;
					}

					movtiony = event.getY() - y;
					Log.i("MotionEvent", "tourism movtiony>" + movtiony);
					if (movtiony < 0 || movtiony > 0) {
						return true;
					}

					break;
				case MotionEvent.ACTION_UP:// 离开屏幕时刻

					break;
				}

				return false;// false事件继续向下传播
			}
		});

		WebSettings webSettings = webview.getSettings();
		// JavaScript is turned on for whichever page initData loads into this view.
		webSettings.setJavaScriptEnabled(true);
	}

	private TextView videoTitle;
	private TextView videoTitle2;

	/**
	 * GONE rather than INVISIBLE, so hidden views give up their layout space.
	 */
	private void HideOrShowView(boolean isShow, View... views) {
		int length = views.length;
		for (int i = 0; i < length; i++) {
			if (isShow) {
				views[i].setVisibility(View.VISIBLE);
			} else {
				views[i].setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Landscape with the player filling its parent; the caller hides topLayout and titleLayout.
	 */
	private void changeFullLayout() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		playLayout.getLayoutParams().width = LayoutParams.MATCH_PARENT;
		playLayout.getLayoutParams().height = LayoutParams.MATCH_PARENT;
	}

	/**
	 * Portrait with a 16:12 box, and only the height is set here. Example: screenWidth 1080 gives
	 * 1080 * 12 / 16 = 810.
	 */
	private void changeWrapLayout() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		playLayout.getLayoutParams().height = (screenWidth * 12) / 16;
	}

	/**
	 * 设置返回按钮
	 */
	private void setReturnButton() {
		TextView tv = (TextView) findViewById(R.id.btn_return);
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The caller may pass a label for the return button; an empty or missing one keeps the
		// layout's text.
		String returnTitle = getIntent().getStringExtra("k_return_title");
		if (!StringUtil.isEmpty(returnTitle))
			tv.setText(returnTitle);
	}

	@Override
	protected void initData() {

		// Starts with the first tab highlighted, matching page 0 of the pager.
		synopsis.setSelected(true);

		// Must be read before changeWrapLayout below, which sizes the player from it.
		screenWidth = AppHelper.getScreenWidth(getApplicationContext());
		Intent intent = getIntent();
		Serializable serializable = intent.getSerializableExtra("k_video_entity");
		if (serializable != null) {
			entity = (GlobalEyeEntity) serializable;
			entity = setDefaultValue(entity);
			// A null high flag counts as 2, which getStreamType maps to stream type 2, the same as
			// flag 0.
			Integer highFlag = entity.getHighflag();
			if (highFlag == null) {
				highFlag = 2;
			}
			stearmType = getStreamType(highFlag);
			// Must run before onResume's play, which relies on isNew and, for the old player, on
			// surfingplayer.
			initVideoPlayer();
			adapter = new PlayViewPagerAdapter(this, entity);
			viewPager.setAdapter(adapter);

			TopUtil.updateTitle(mActivity, R.id.top_title, entity.getPuName());
			videoTitle.setText(entity.getPuName());
			videoTitle2.setText(entity.getPuName());
		} else {
			// Without an entity no player is made and isNew stays false.
			CommonUtils.showToast(this, R.string.tourism_no_entity, Toast.LENGTH_SHORT);
		}

		changeWrapLayout();

		// The advert image URL and its duration in seconds come from AdvertTool for this code; the
		// image view stays hidden and the URL is shown in the WebView instead, or a fixed page
		// when it is empty.
		tyjxCode = AdvertTool.getTyjxCode(mActivity);

		advertUrl = AdvertTool.getAdvertImg(mActivity, tyjxCode);
		duration = AdvertTool.getAdvertDuration(mActivity, tyjxCode);

		mAdvertImage.setVisibility(View.GONE);
		if (!StringUtil.isEmpty(advertUrl)) {
			webview.loadUrl(advertUrl);
		} else {
			webview.loadUrl("http://yixin.im/m/");
		}

		// The advert layout and countdown depend on the duration alone, not on whether an image
		// URL was found. Example: duration "5" gives a 5000 ms countdown stepping every 1000 ms.
		if (!StringUtil.isEmpty(duration)) {

			isAdExisted = true;

			advertLayout.setVisibility(View.VISIBLE);

			int total = Integer.parseInt(duration) * 1000;
			countDown = new CountDown(total, 1000);
			countDown.start();
		} else {
			isAdExisted = false;
			advertLayout.setVisibility(View.GONE);
		}

		// Unregistered in onDestroy; carries buffering progress into loadingText.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.welravia.qqy.msg");
		registerReceiver(receiver, filter);

	}

	/**
	 * Switches to another video picked from the pager pages. An equal ID, whether both are null,
	 * the same object or equal values, only shows a toast. A switch needs the new player and a
	 * finished load, so it is refused while a load is pending; the adapter's related and comment
	 * pages are refreshed before the player is stopped and restarted.
	 */
	public void refreshData(GlobalEyeEntity entity) {
		if (entity.getGeyeId() == this.entity.getGeyeId()
				|| (entity.getGeyeId() != null && entity.getGeyeId().equals(this.entity.getGeyeId()))) {
			CommonUtils.showToast(mActivity, R.string.tourism_common_video, Toast.LENGTH_SHORT);
			return;
		}
		if (isNew) {
			if (videoLoadComplete) {
				if (adapter != null) {
					adapter.refreshAbout(entity);
					adapter.refreshComment(entity, true);
				}
				stopPlay();
				changeData(entity);
				play();
			} else {
				CommonUtils.showToast(mActivity, R.string.tourism_please_wait_loading, Toast.LENGTH_SHORT);
			}
		} else {
			CommonUtils.showToast(mActivity, R.string.tourism_old_player_no_use, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Replaces the field before defaults are filled in; setDefaultValue changes that same object,
	 * so the field gets them too.
	 */
	private void changeData(GlobalEyeEntity entity) {
		this.entity = entity;
		entity = setDefaultValue(entity);
		// A missing high flag is treated as 2, as in initData.
		stearmType = getStreamType(entity.getHighflag() == null ? 2 : entity.getHighflag());
		TopUtil.updateTitle(mActivity, R.id.top_title, entity.getPuName());
		videoTitle.setText(entity.getPuName());
		videoTitle2.setText(entity.getPuName());
	}

	/**
	 * The old player draws through SurfingScenePlayer into the OldPlayer view and writes its own
	 * progress into loadingText; the new one uses the inherited player. Both report to
	 * OnFinishListener.
	 */
	private void initVideoPlayer() {
		String videoUIType = entity.getVlcplayerversion();// 播放器类型，1：新播放器；其他：老播放器
		if ("1".equals(videoUIType)) {
			isNew = true;
			surfaceView = (SurfaceView) findViewById(R.id.play_videoview);
			surfaceView.setVisibility(View.VISIBLE);
			setPlayListener(new OnFinishListener());
		} else {
			isNew = false;
			surfaceView = (SurfaceView) findViewById(R.id.old_play_videoview);
			surfaceView.setVisibility(View.VISIBLE);

			surfingplayer = new SurfingScenePlayer(this);
			surfingplayer.init((OldPlayer) surfaceView);
			surfingplayer.setprogress(loadingText);
			surfingplayer.setSreen_Nochange();// 固定屏幕大小
			surfingplayer.setPlayListener(new OnFinishListener());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the foreground starts a fresh load with a full retry budget.
		retryCount = 0;
		play();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the new player is stopped here; see stopPlay.
		stopPlay();
	}

	@Override
	protected void onDestroy() {

		// Pairs with registerReceiver in initData.
		unregisterReceiver(receiver);

		super.onDestroy();
	}

	@Override
	public void finish() {
		if (countDown != null) {
			countDown.cancel();
			advertLayout.setVisibility(View.GONE);
		}
		super.finish();
		// The old player has no stopPlay path, so its statistics are reported and playback ended
		// here. Without a video entity no player was made.
		if (!isNew && surfingplayer != null) {
			upLoadReport();
			surfingplayer.playEnd();
		}
	}

	/**
	 * 开始播放视频
	 */
	private void play() {
		// A stored RTSP address is played directly with the fixed arguments 3 and 1; otherwise a
		// non-zero camera ID is used, through the old player's own lookup or through getRtsp for
		// the new one. With neither, nothing starts and the load flags stay false.
		try {
			videoLoadFail = false;
			videoLoadComplete = false;
			loadingText.setVisibility(View.VISIBLE);
			loadingText.bringToFront();
			Log.i("retryTest", "tourism-play retryCount-" + retryCount);

			if (!isNew) {
				if (!StringUtil.isEmpty(entity.getRtspAddr())) {
					surfingplayer.playVideo(entity.getRtspAddr(), 3, 1);
					startTime = System.currentTimeMillis();
				} else if (entity.getGeyeId() != 0) {
					// A fresh timestamp ID per request, reused by upLoadReport and onPlayFail for
					// the old player's statistics.
					mTimestampId = System.currentTimeMillis();
					surfingplayer.playerVideo(mTimestampId, entity.getGeyeId(), stearmType, 1,
							entity.getGeyeType().getTypeCode(), String.valueOf(entity.getActionId()));
					startTime = System.currentTimeMillis();
				}
			} else {
				if (!StringUtil.isEmpty(entity.getRtspAddr())) {
					mplayer(entity.getRtspAddr(), 3, 1);
					startTime = System.currentTimeMillis();
				} else if (entity.getGeyeId() != 0) {
					// 获取rtsp地址然后播放
					getRtsp(entity.getGeyeId(), stearmType, 1, new HttpCallBack<BaseResponse>() {
						@Override
						public void callBack(BaseResponse resp, String msg) {
							// Only return code "1" counts as success. The returned entity's
							// address, net type and link type are used. The local variable shadows
							// the field, which keeps its own RTSP address. Any other code, a network
							// error's included, ends the load as failed, so another video can be picked.
							if ("1".equals(resp.getReturnCode())) {
								GlobalEyeEntity entity = resp.getGeye();
								mplayer(entity.getRtspAddr(), entity.getNetType(), entity.getLinkType());
								startTime = System.currentTimeMillis();
							} else {
								videoLoadFail = true;
								videoLoadComplete = true;
								CommonUtils.showToast(PlayActivity.this, R.string.tourism_get_rtsp_fail, Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onNetWorkError() {
						}
					}, entity.getGeyeType().getTypeCode(), String.valueOf(entity.getActionId()));
				}
			}
		} catch (Exception e) {
			// Errors are only logged, and the load flags stay as cleared above.
			cn.welravia.wisdom.tools.Log.e(e.getMessage(), e);
		}
	}

	/**
	 * Does nothing for the old player, whose report and end happen in finish. For the new player
	 * it hides whichever title bar is showing, puts the loading image back, reports the play time,
	 * then stops the RTSP client.
	 */
	public void stopPlay() {
		try {
			if (isNew) {
				if (!isFullScreen) {
					titleLayout.setVisibility(View.GONE);
				} else {
					titleLayout2.setVisibility(View.GONE);
				}
				loadingImage.setVisibility(View.VISIBLE);
				upLoadReport();
				RTSPClientStop();
			}
		} catch (Exception e) {
			cn.welravia.wisdom.tools.Log.e(e.getMessage(), e);
		}
	}

	/**
	 * 为缺少类型和行为ID的数据设置默认值
	 */
	private GlobalEyeEntity setDefaultValue(GlobalEyeEntity entity) {
		// Mutates and returns the same entity. Example: an entity with no type and action ID 0
		// leaves with type code "1025" and action ID 712.
		if (entity.getGeyeType() == null || StringUtil.isEmpty(entity.getGeyeType().getTypeCode())) {
			GeyeType type = new GeyeType();
			type.setTypeCode(defaultTypeCode);
			entity.setGeyeType(type);
		}
		if (entity.getActionId() == null || entity.getActionId() == 0) {
			entity.setActionId(Long.parseLong(defaultActionId));
		}
		return entity;
	}

	/**
	 * Flag 0 gives 2, flag 1 gives 3, and any other value gives 2.
	 */
	private int getStreamType(int highFlag) {
		int returnInt = 2;
		switch (highFlag) {
		case 0:
			returnInt = 2;
			break;
		case 1:
			returnInt = 3;
			break;
		}
		return returnInt;
	}

	/**
	 * Shared by both players; the retry and report branches check isNew.
	 */
	class OnFinishListener implements onPlayListener {

		@Override
		public void onPlayFail(int value, String errorMsg) {// 这里根据不同状态进行适当的操作

			Log.i("retryTest", "tourism retryCount>" + retryCount);
			Log.i("retryTest", "tourism isNew>" + isNew);
			Log.i("retryTest", "tourism errorInfo>" + value + errorMsg);

			// For the new player: onResume resets the count to 0, the first failure makes it 1,
			// below 2, so play runs again, and the second makes it 2, so the load ends as failed.
			// The old player never retries.
			retryCount++;
			if (isNew && retryCount < MAX_RETRY) {
				play();
			} else {
				Log.i("retryTest", "错误日志如下：" + "全球眼标识=" + entity.getGeyeId() + "全球眼名称=" + entity.getPuName() + "value=" + value
						+ "errorMsg=" + errorMsg);
				isPlaySuccessed = false;
				videoLoadFail = true;
				videoLoadComplete = true;
				CommonUtils.showToast(PlayActivity.this, errorMsg, Toast.LENGTH_SHORT);

				if (isNew) {
					String callBackError = "value=" + value + "," + errorMsg;

					// With no timed play request the reported length is 0.
					if (0 == startTime) {
						startTime = System.currentTimeMillis();
					}
					Long endtime = System.currentTimeMillis();
					long playLongTime = endtime - startTime;
					int playSubStatus;
					if (playStatus == 0) { // 如果播放状态还未收到回调，应该不是播放成功，属于播放失败
						playSubStatus = 3;
					} else {
						playSubStatus = 1;
					}
					// The new player's report also carries the failure code and message.
					playStatistics(entity.getGeyeId(), new ReportPlayTimeCallBack(), "/geye/playCallback", playStatus,
							playSubStatus, playLongTime, null, null, 0, callBackError);
					// 停止播放
					RTSPClientStop();
				} else {
					if (0 == startTime) {
						startTime = System.currentTimeMillis();
					}
					Long endtime = System.currentTimeMillis();
					// This local shadows the inherited playStatus; the old player keeps its own
					// status.
					int playStatus = surfingplayer.playStatus;
					int playSubStatus;
					if (playStatus == 0) { // 如果播放状态还未收到回调，应该不是播放成功，属于播放失败
						playSubStatus = 3;
					} else {
						playSubStatus = 1;
					}
					long playLongTime = endtime - startTime;
					surfingplayer.playStatistics(mTimestampId, entity.getGeyeId(), new ReportPlayTimeCallBack(),
							"/geye/playCallback", playStatus, playSubStatus, playLongTime, null, null, 0);
					surfingplayer.playEnd();// 停止播放
				}
			}
		}

		@Override
		public void setOnPlaysuccess() {
			// A success restores the full retry budget for a later failure.
			retryCount = 0;
			Log.i("retryTest", "tourism 播放成功,isNew = " + isNew);
			isPlaySuccessed = true;
			videoLoadComplete = true;
			// While the ad is showing, the title bar is left hidden here. The countdown's end
			// message shows it, if playback has succeeded by then, and ends isAdExisted.
			if (!isAdExisted) {
				if (!isFullScreen) {
					titleLayout.setVisibility(View.VISIBLE);
				} else {
					titleLayout2.setVisibility(View.VISIBLE);
				}
			}
			loadingImage.setVisibility(View.GONE);
			loadingText.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the same statistics as onPlayFail without the error text: play length since startTime,
	 * with sub-status 3 or 1 from the status of whichever player is in use. Example: startTime
	 * 10000 ms ago and status 0 give length 10000 and sub-status 3.
	 */
	private void upLoadReport() {

		if (!isNew) {

			if (0 == startTime) {
				startTime = System.currentTimeMillis();
			}
			Long endtime = System.currentTimeMillis();
			int playStatus = surfingplayer.playStatus;
			int playSubStatus;
			if (playStatus == 0) { // 如果播放状态还未收到回调，应该不是播放成功，属于播放失败
				playSubStatus = 3;
			} else {
				playSubStatus = 1;
			}
			long playLongTime = endtime - startTime;
			surfingplayer.playStatistics(mTimestampId, entity.getGeyeId(), new ReportPlayTimeCallBack(),
					"/geye/playCallback", playStatus, playSubStatus, playLongTime, null, null, 0);

		} else {

			if (0 == startTime) {
				startTime = System.currentTimeMillis();
			}
			Long endtime = System.currentTimeMillis();
			long playLongTime = endtime - startTime;
			int playSubStatus;
			if (playStatus == 0) { // 如果播放状态还未收到回调，应该不是播放成功，属于播放失败
				playSubStatus = 3;
			} else {
				playSubStatus = 1;
			}
			playStatistics(entity.getGeyeId(), new ReportPlayTimeCallBack(), "/geye/playCallback", playStatus,
					playSubStatus, playLongTime, null, null, 0);
		}
	}

	/**
	 * Results of the statistics calls are ignored.
	 */
	class ReportPlayTimeCallBack implements HttpCallBack<BaseResponse> {

		@Override
		public void callBack(BaseResponse resp, String msg) {
		}

		@Override
		public void onNetWorkError() {

		}
	}

	/**
	 * Index 0, 1 or any other value selects the synopsis, comment or related tab and its pager
	 * page.
	 */
	class OnTabClickListener implements View.OnClickListener {
		private int i;

		OnTabClickListener(int i) {
			this.i = i;
		}

		@Override
		public void onClick(View v) {
			v.setSelected(true);
			if (i == 0) {
				about.setSelected(false);
				comment.setSelected(false);
			} else if (i == 1) {
				about.setSelected(false);
				synopsis.setSelected(false);
			} else {
				synopsis.setSelected(false);
				comment.setSelected(false);
			}
			viewPager.setCurrentItem(i);
		}
	}

	class OnPagerChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Swiping clicks the matching tab so the highlight follows the page; that click then
			// sets the pager to the page already shown.
			if (position == 0) {
				synopsis.performClick();
			} else if (position == 1) {
				comment.performClick();
			} else {
				about.performClick();
			}
		}
	}

	class ZoomInClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// isFullScreen decides which title bar stopPlay, a success and the countdown's end act
			// on.
			isFullScreen = false;
			titleLayout2.setVisibility(View.GONE);
			changeWrapLayout();
			HideOrShowView(true, topLayout, titleLayout);
		}
	}

	class FullScreenClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			isFullScreen = true;
			titleLayout2.setVisibility(View.VISIBLE);
			changeFullLayout();
			HideOrShowView(false, topLayout, titleLayout);
		}
	}

	private ZoomInClick zoomInClick = new ZoomInClick();
	private FullScreenClick fullScreenClick = new FullScreenClick();
	private boolean isFullScreen = false;
	/**
	 * isPlaySuccessed is set on success and cleared on final failure; the countdown's end needs it
	 * together with videoLoadComplete to show the title bar.
	 */
	private boolean isPlaySuccessed = false;
	private boolean isAdExisted = false;

	private BroadcastReceiver receiver;

	private long mTimestampId;// 全球眼视频播放地址唯一的时间戳
	/**
	 * Attempts in the current load; reset by onResume and by a success.
	 */
	private int retryCount = 0;

	/**
	 * Runs on its own thread: each step lowers the remaining time by the interval, posts message 0
	 * and sleeps one second, and message 1 follows at the end. Example: 5000 ms shows 4, 3, 2, 1
	 * and 1 about a second apart, then hides the advert.
	 */
	class CountDown implements Runnable {

		private final long mCountdownInterval;
		private long mStopTimeInFuture;
		boolean starting;
		Thread mThread;

		/**
		 * Built with the looper of the thread that constructs the CountDown, the one running
		 * initData, so the view changes below run there and not on the countdown thread.
		 */
		Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
				switch (what) {
				case 0:

					// Shows whole seconds left, never below 1: both 1000 and 0 give "1".
					long tmp = mStopTimeInFuture;
					String s = PlayActivity.this.getString(R.string.glo_advert_time);
					s = String.format(s, (tmp / 1000) < 1 ? "1" : tmp / 1000 + "");

					advertTime.setText(s);

					break;

				case 1:
					// The title bar is shown only when the current load has already succeeded;
					// otherwise setOnPlaysuccess, now seeing isAdExisted false, shows it later.
					advertLayout.setVisibility(View.GONE);
					isAdExisted = false;
					if (videoLoadComplete && isPlaySuccessed) {
						if (!isFullScreen) {
							titleLayout.setVisibility(View.VISIBLE);
						} else {
							titleLayout2.setVisibility(View.VISIBLE);
						}
					}
					break;
				}

			}
		};

		public CountDown(long millisInFuture, long countDownInterval) {

			this.mCountdownInterval = countDownInterval;
			this.mStopTimeInFuture = millisInFuture;

			this.starting = false;
		}

		/**
		 * A second start while running does nothing.
		 */
		public void start() {
			if (!starting) {
				mThread = new Thread(this);
				mThread.start();
				starting = true;
			}
		}

		/**
		 * Stops the loop at its next check; the thread still sends message 1 on its way out, so
		 * the advert is hidden through the handler.
		 */
		public void cancel() {
			if (starting) {
				mThread = null;
				this.mStopTimeInFuture = 0;
				starting = false;
			}
		}

		@Override
		public void run() {
			while (mStopTimeInFuture > 0 && starting) {
				mStopTimeInFuture -= mCountdownInterval;
				mHandler.sendEmptyMessage(0);

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Ticks still queued are dropped once the end message is posted, so none of them runs
			// after the end.
			mHandler.sendEmptyMessage(1);
			mHandler.removeMessages(0);

			starting = false;
		}
	}

	/**
	 * Only a "buffering" cmd, in any letter case, is acted on; progress defaults to 0 when
	 * extra_data is absent.
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String cmd = intent.getStringExtra("cmd");
			if (cmd != null && cmd.equalsIgnoreCase("buffering")) {
				int progress = intent.getIntExtra("extra_data", 0);
				loadingText.setText("视频缓冲进度:" + progress + "%");
			}
		}
	}
}
