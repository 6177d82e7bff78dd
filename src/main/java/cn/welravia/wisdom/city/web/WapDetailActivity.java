/*
 * Hosts a live camera stream above an embedded web page. initComponents wires the views, the
 * return button, the web view listeners and the play listener, and initData then reads the Intent
 * and registers two broadcast receivers. onResume starts playback on a worker thread: it plays a
 * direct RTSP address if one is given, otherwise it asks getRtsp2 for the address of geyeId.
 * Playback failures go to OnFinishListener, which retries once and then reports. stopPlay (on
 * pause, or when a switch broadcast arrives) reports the play time through playStatistics and
 * stops the client. A history-time popup lets the user pick an hour and minute no later than now.
 */
package cn.welravia.wisdom.city.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.surfingscene.advert.AdvertMgr;
import cn.welravia.ui.tools.TopUtil;
import cn.welravia.widget.NumberPicker;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.web.view.IcityWebView;
import cn.welravia.wisdom.city.web.view.WebChromeListener;
import cn.welravia.wisdom.city.web.view.WebClientListener;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.StringUtil;
import cn.welravia.wisdom.tools.TimeUitls;

import com.welravia.surfingscene.entity.GlobalEyeEntity;
import com.welravia.surfingscene.function.onPlayListener;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;
import com.kj.guradc.VideoActivity;

/**
 * 自定义web页面
 */
public class WapDetailActivity extends VideoActivity {

    private Activity mActivity;

    private Context mContext;

    /**
     * 视频画面和title栏 所在 布局
     */
    private RelativeLayout videoLayout;
    /**
     * 显示加载图
     */
    private ImageView loadingImage;

    /**
     * 显示缓冲进度
     */
    private TextView loadingText;

    /**
     * 标题栏
     */
    private LinearLayout mTitleLayout;
    /**
     * 标题
     */
    private TextView mVideoTitle;
    /**
     * 刷新按钮
     */
    private ImageView mRefreshIV;
    /**
     * 历史时间图标
     */
    private ImageView mHistoryIV;
    /**
     * 视频画面
     */
    private SurfaceView surfaceview;

    /**
     * Camera id; 0 means none, so play falls back to it only when rtsp is empty and this is
     * nonzero.
     */
    private int geyeId = 0;

    /**
     * Direct stream address; when non-empty, play uses it and never calls getRtsp2.
     */
    private String rtsp;

    /**
     * Shown in the title bar and returned to the web view by getReturnTitle; it falls back to 明厨亮灶
     * when null.
     */
    private String title;

    /**
     * Screen width in pixels, set in initData; the video height and the popup width are both
     * derived from it.
     */
    private int screenWidth;

    /**
     * Passed to getRtsp2; getIntentData and MyReceiver put back "1025" whenever the incoming value
     * is empty.
     */
    private String gloType = "1025";
    /**
     * Passed to getRtsp2; an empty value or "0" is replaced by "712".
     */
    private String actionId = "712";
    /**
     * Request flag for getRtsp2; MyReceiver resets it to 1 on every camera switch.
     */
    private int reqFlag = 1;
    /**
     * Timestamp type for getRtsp2; MyReceiver resets it to 0 on every camera switch.
     */
    private int timestampType = 0;
    // 0：高清，1：标清
    private int highFlag = 0;
    /**
     * Derived from highFlag by getStreamType; it is never read from the Intent directly.
     */
    private int streamType = 2;
    /**
     * 历史时间选择
     */
    private NumberPicker mHourNPicker;
    private NumberPicker mMinuteNPicker;
    private TextView mCurrentDateTV;
    private Button mCancleBtn;
    private Button mSureBtn;
    /**
     * Non-null only while the popup is open; the dismiss listener clears it.
     */
    private PopupWindow mTimerWindow;

    /**
     * PopupWindow显示时的背景
     */
    private ImageView mCoverBgImgIV;


    /**
     * 广告信息：tyjxCode，广告URL，广告时长
     */
    private String tyjxCode;
    private String advertUrl;
    /**
     * Ad duration as a string; the statistics calls parse it as a long and use "0" when it is
     * empty.
     */
    private String duration;

    /**
     * One shared listener instance; the player reports every success and failure to it, including
     * those of retries.
     */
    private OnFinishListener onFinishListener = new OnFinishListener();
    /**
     * Passed to playStatistics; its callbacks ignore the server response.
     */
    private ReportPlayTimeCallBack reportPlayTimeCallBack = new ReportPlayTimeCallBack();

    private LayoutInflater inflater = null;

    /** 广播接收者 */
    private BroadcastReceiver receiver;
    /**
     * Receives buffering progress; registered in initData and unregistered in onDestroy.
     */
    private BroadcastReceiver receiverPross;

    /**
     * Web页面
     */
    private IcityWebView mBrowserWV;
    /**
     * Page to show under the video; when it is empty the web view is hidden.
     */
    private String wapUrl;

    /**
     * Runs before initData, which uses the views looked up here (videoLayout, surfaceview,
     * mBrowserWV, mVideoTitle).
     */
    @Override
    protected void initComponents() {
        mActivity = this;
        mContext = getApplicationContext();

        // Kept so getTimerPick can inflate a fresh popup layout each time the history button is
        // tapped.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mCoverBgImgIV = (ImageView) findViewById(R.id.cover_bg_img);

        videoLayout = (RelativeLayout) findViewById(R.id.video_layout);
        loadingImage = (ImageView) findViewById(R.id.loading_image);
        loadingText = (TextView) findViewById(R.id.play_press);
        mTitleLayout = (LinearLayout) findViewById(R.id.title_layout);
        mVideoTitle = (TextView) findViewById(R.id.video_title);
        mRefreshIV = (ImageView) findViewById(R.id.btn_refresh);
        mRefreshIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                CommonUtils.showToast(mActivity, "刷新", Toast.LENGTH_SHORT);
            }
        });
        mHistoryIV = (ImageView) findViewById(R.id.btn_history_time);
        // Each tap inflates a new picker view and builds a new PopupWindow around it.
        mHistoryIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showPopwindow(getTimerPick());
            }
        });

        // Web 初始化
        mBrowserWV = (IcityWebView) findViewById(R.id.browser_view);
        // init must get the activity before the listeners are set, and before initData calls
        // loadUrl.
        mBrowserWV.init(mActivity);
        mBrowserWV.setWebClientListener(webClientListener);
        mBrowserWV.setWebChromeListener(webChromeListener);

        setReturnButton();
        // Registers onFinishListener as the play listener, so playback outcomes go to it.
        initVideoPlayer();
    }

    /**
     * 显示PopupWindow
     */
    private void showPopwindow(View contentView) {
        // 1.根据试图构建对应的PopUpWindow
        this.mTimerWindow = new PopupWindow(contentView, this.screenWidth * 3 / 4,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 2.设置每一项的焦点
        mTimerWindow.setFocusable(true);

        // Shows the dimmed cover before the popup opens; the dismiss listener hides it again.
        showBg();
        // 3.相对于视频区域显示PopUpWindow(水平居中)
        mTimerWindow.showAtLocation(videoLayout, Gravity.CENTER_HORIZONTAL, 0, 0);

        // 添加退出监听
        mTimerWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                hideBg();
                // Cleared so the stale popup is not dismissed again; the Cancel and OK buttons
                // expect a live window while it is open.
                mTimerWindow = null;
            }
        });
    }

    /**
     * 设置窗口透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // lp.alpha applies to the whole activity window, from 0 (transparent) to 1 (opaque).
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        this.getWindow().setAttributes(lp);
    }

    /**
     * PopUpWindow背景图显示
     */
    public void showBg() {
        // 1.背景图显示
        mCoverBgImgIV.setVisibility(View.VISIBLE);
        // 2.设置背景图透明度为50%
        mCoverBgImgIV.setBackgroundResource(R.drawable.black_50);

    }

    /**
     * 隐藏PopUpWindow背景图
     */
    public void hideBg() {
        // The background is also cleared, so the 50% black drawable does not stay on the hidden
        // view.
        mCoverBgImgIV.setVisibility(View.GONE);
        mCoverBgImgIV.setBackgroundDrawable(null);
    }

    /**
     * 取得时分选择器
     */
    protected View getTimerPick() {
        // Inflated without a parent because the view becomes the PopupWindow content.
        View view = inflater.inflate(R.layout.widget_history_time_dialog, null);
        mHourNPicker = (NumberPicker) view.findViewById(R.id.hour);
        mMinuteNPicker = (NumberPicker) view.findViewById(R.id.minute);
        mCurrentDateTV = (TextView) view.findViewById(R.id.current_date);
        // The hour range is 0 to the current hour, and the minute range depends on the chosen
        // hour, so no future time can be picked.
        mCurrentDateTV.setText(TimeUitls.getCurrentDate());

        // Hour
        mHourNPicker.setMaxValue(Integer.parseInt(TimeUitls.getCurrentDateOfHour()));
        mHourNPicker.setMinValue(0);
        mHourNPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal
                    , EditText editText) {
                // At 14:30, picking hour 14 limits minutes to 0–30, while picking 13 allows 0–59.
                if (Integer.parseInt(TimeUitls.getCurrentDateOfHour())
                        == mHourNPicker.getValue()) {
                    mMinuteNPicker.setMaxValue(Integer.parseInt(TimeUitls.getCurrentDateOfMinute()));
                    mMinuteNPicker.setMinValue(0);
                } else {
                    mMinuteNPicker.setMaxValue(59);
                    mMinuteNPicker.setMinValue(0);
                }
            }
        });

        // Minute
        mMinuteNPicker.setMaxValue(Integer.parseInt(TimeUitls.getCurrentDateOfMinute()));
        // Starts with the current-hour minute bound, matching the initial hour value set below.
        mMinuteNPicker.setMinValue(0);
        mMinuteNPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal
                    , EditText editText) {
            }
        });
        mHourNPicker.setLabel(" 时");
        // Starts at the current hour and minute, the latest time allowed.
        mHourNPicker.setValue(Integer.parseInt(TimeUitls.getCurrentDateOfHour()));
        mMinuteNPicker.setLabel(" 分");
        mMinuteNPicker.setValue(Integer.parseInt(TimeUitls.getCurrentDateOfMinute()));

        // 取消
        mCancleBtn = (Button) view.findViewById(R.id.btn_cancle);
        mCancleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Relies on mTimerWindow having been set by showPopwindow before the buttons can
                // be tapped.
                mTimerWindow.dismiss();
            }
        });
        // 确定
        mSureBtn = (Button) view.findViewById(R.id.btn_sure);
        mSureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mTimerWindow.dismiss();
            }
        });
        return view;
    }

    private void setReturnButton() {
        TextView tv = (TextView) this.findViewById(R.id.btn_return);
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The return text stays at its layout default unless the Intent carries a non-empty
        // k_return_title.
        String returnTitle = getIntent().getStringExtra("k_return_title");
        if (!StringUtil.isEmpty(returnTitle)) {
            tv.setText(returnTitle);
        }
    }

    private String videoUIType;

    private void initVideoPlayer() {
        // Read here but not used elsewhere in this class.
        videoUIType = getIntent().getStringExtra("k_video_type");

        surfaceview = (SurfaceView) findViewById(R.id.new_surface_view);
        surfaceview.setVisibility(View.VISIBLE);

        // setPlayListener comes from the VideoActivity base class.
        setPlayListener(onFinishListener);
    }

    @Override
    protected void initData() {

        // 广告分发
        tyjxCode = AdvertMgr.getInstance().getTyjxCode(mContext);
        // The ad code, image and duration are kept only so they can be passed to playStatistics.
        advertUrl = AdvertMgr.getInstance().getAdvertImg(mContext, tyjxCode);
        duration = AdvertMgr.getInstance().getAdvertDuration(mContext, tyjxCode);

        // Must be set before changeWrapLayout, which scales the video height from it.
        screenWidth = AppHelper.getScreenWidth(mContext);
        getIntentData();

        // Runs after getIntentData, so the title is already set when the layout is resized.
        changeWrapLayout();

        if (!StringUtil.isEmpty(wapUrl)) {
            mBrowserWV.loadUrl(wapUrl);
        } else {
            mBrowserWV.setVisibility(View.GONE);
        }

        // 获取加载进度的广播
        receiverPross = new MyReceiverPross();
        // Registered without an export flag on all API levels.
        IntentFilter dynamic_filter2 = new IntentFilter();
        dynamic_filter2.addAction("com.welravia.qqy.msg");
        registerReceiver(receiverPross, dynamic_filter2);

        // 注册广播接收者 重要！！！！
        receiver = new MyReceiver();
        IntentFilter dynamic_filter = new IntentFilter();
        dynamic_filter.addAction("com.welravia.eyemsg");
        // 切换摄像头的广播只收本应用发的（API 33起可指明）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Limits the switch broadcast to senders in this app where the platform supports the
            // flag.
            registerReceiver(receiver, dynamic_filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, dynamic_filter);
        }


    }

    /**
     * Counts consecutive failures since the last success or the last onResume.
     */
    private int retryCount = 0;
    /**
     * With a limit of 2, the first failure (count 1) replays and the second (count 2) shows the
     * error and reports.
     */
    private final static int MAX_RETRY = 2;

    @Override
    protected void onResume() {
        // Each return to the foreground gets a full retry budget again.
        retryCount = 0;
        play();
        super.onResume();
    }

    /**
     * Set when a play request is issued; 0 means none was issued, so the reported duration becomes
     * 0.
     */
    private long startTime;

    /**
     * Shows the buffering text, then issues the request off the UI thread; the success listener
     * hides the text again.
     */
    private void play() {
        android.util.Log.i("retryTest", "play retryCount-" + retryCount);
        loadingText.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // A direct address takes priority; if both it and geyeId are empty or zero,
                // nothing is played and the loading text stays visible.
                if (!StringUtil.isEmpty(rtsp)) {
                    mplayer(rtsp, 3, 1);
                    startTime = System.currentTimeMillis();
                } else if (geyeId != 0) {
                    getRtsp2(geyeId, reqFlag, streamType, 1, new HttpCallBack<BaseResponse>() {

                        @Override
                        public void onNetWorkError() {
                        }

                        @Override
                        public void callBack(BaseResponse resp, String message) {
                            // Only return code "1" carries a usable entity; any other code shows a
                            // toast and does not start playback.
                            if ("1".equals(resp.getReturnCode())) {
                                GlobalEyeEntity entity = resp.getGeye();
                                // 播放
                                if (entity.getNetType() != null && entity.getLinkType() != null) {
                                    // The entity's network and link types are used only when both
                                    // are non-null; otherwise 3 and 0 are used.
                                    mplayer(entity.getRtspAddr(), entity.getNetType(),
                                            entity.getLinkType());
                                } else {
                                    mplayer(entity.getRtspAddr(), 3, 0);
                                }
                                startTime = System.currentTimeMillis();
                            } else {
                                CommonUtils.showToast(mActivity, R.string.glo_get_rtsp_error, Toast.LENGTH_SHORT);
                            }
                        }

                    }, gloType, actionId, timestampType, 4);
                }
            }
        }).start();
    }

    /**
     * The play time is reported and the client stopped every time the activity leaves the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopPlay();
    }

    /**
     * Also called by MyReceiver before a switch, so the old stream's time is reported before its
     * fields are replaced.
     */
    public void stopPlay() {
        try {
            loadingImage.setVisibility(View.VISIBLE);
            mTitleLayout.setVisibility(View.GONE);

            // If no play was ever requested, startTime becomes now, so the reported duration is 0
            // rather than the time since the epoch.
            if (0l == startTime) {
                startTime = System.currentTimeMillis();
            }

            Long endtime = System.currentTimeMillis();
            long playLongTime = endtime - startTime;
            int playSubStatus;
            // playStatus comes from the base class; 0 maps to sub-status 3 and any other value
            // maps to 1.
            if (playStatus == 0) {
                playSubStatus = 3;
            } else {
                playSubStatus = 1;
            }

            // 调用统计
            playStatistics(geyeId, reportPlayTimeCallBack, "/geye/playCallback", playStatus,
                    playSubStatus, playLongTime, tyjxCode, advertUrl, Long.parseLong(StringUtil
                            .isEmpty(duration) ? "0" : duration));
            // Any exception thrown above, including a non-numeric duration, is logged, and the
            // stop call is then skipped.
            RTSPClientStop();
        } catch (Exception e) {
            Log.e(e.getMessage(), e);
        }

    }

    /**
     * 取Intent的值
     */
    private void getIntentData() {
        // Called from initData after the screen width is known; it overwrites every stream field
        // and restores the defaults.
        geyeId = getIntent().getIntExtra("k_eye_id", 0);
        reqFlag = getIntent().getIntExtra("k_req_flag", 1);
        timestampType = getIntent().getIntExtra("k_timestamp_type", 0);
        title = getIntent().getStringExtra("k_eye_title");
        rtsp = getIntent().getStringExtra("k_rtsp_address");
        gloType = getIntent().getStringExtra("k_glo_type");
        actionId = getIntent().getStringExtra("k_action_id");
        wapUrl = getIntent().getStringExtra("k_wap_url");


        // The Intent can overwrite the field defaults with null, so the defaults are checked and
        // reapplied here.
        if (StringUtil.isEmpty(actionId) || actionId.equals("0")) {
            actionId = "712";
        }
        if (StringUtil.isEmpty(gloType)) {
            gloType = "1025";
        }

        highFlag = getIntent().getIntExtra("high_flag", 0);
        // highFlag 0 (HD) gives stream type 2, and 1 (SD) gives 3.
        streamType = getStreamType(highFlag);

        // The page title comes from k_eye_in when present; otherwise the fixed text is used.
        String eye_in = getIntent().getStringExtra("k_eye_in");
        if (eye_in != null) {
            TopUtil.updateTitle(mActivity, R.id.top_title, eye_in);
        } else {
            TopUtil.updateTitle(mActivity, R.id.top_title, "明厨亮灶");
        }
        if (title != null) {
            mVideoTitle.setText(title);
        } else {
            mVideoTitle.setText("明厨亮灶");
        }
    }

    /**
     * 返回streamType
     */
    private int getStreamType(int highflag) {
        // Any highflag other than 0 or 1 also yields 2, the same as HD.
        int i = 2;
        switch (highflag) {
            case 0:
                // 高清
                i = 2;
                break;
            case 1:
                // 标清
                i = 3;
                break;
            default:
                break;
        }
        return i;
    }

    /**
     * 视频区域高宽比5:8
     */
    private void changeWrapLayout() {
        // The 5:8 ratio keeps the video area proportional: a 1080-pixel-wide screen gives a height
        // of 675.
        videoLayout.getLayoutParams().height = this.screenWidth * 5 / 8;
        surfaceview.getLayoutParams().height = this.screenWidth * 5 / 8;
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.act_wap_detail;
    }

    @Override
    public int setSurViewId() {
        return R.id.new_surface_view;
    }

    /**
     * Receives the player outcome for every play call, including retries started from onPlayFail.
     */
    class OnFinishListener implements onPlayListener {
        @Override
        public void onPlayFail(final int value, final String errorMsg) {
            // Reset only by setOnPlaysuccess and onResume, so failures across retries add up.
            retryCount ++;
            if (retryCount < MAX_RETRY) {
                android.util.Log.i("retryTest", "retryCount>" + retryCount);
                mTitleLayout.setVisibility(View.GONE);
                play();
            } else {
                // 显示错误消息
                CommonUtils.showToast(mActivity, errorMsg, Toast.LENGTH_SHORT);
                // The error code and message are appended to the statistics report so the server
                // receives the failure reason.
                String callBackError = "value=" + value + "," + errorMsg;

                loadingImage.setVisibility(View.VISIBLE);
                mTitleLayout.setVisibility(View.GONE);

                // Same duration and sub-status rules as stopPlay, except that the failure text is
                // passed as an extra argument.
                if (0l == startTime) {
                    startTime = System.currentTimeMillis();
                }

                Long endtime = System.currentTimeMillis();
                long playLongTime = endtime - startTime;
                int playSubStatus;
                if (playStatus == 0) {
                    playSubStatus = 3;
                } else {
                    playSubStatus = 1;
                }

                // 调用统计
                playStatistics(geyeId, reportPlayTimeCallBack, "/geye/playCallback", playStatus,
                        playSubStatus, playLongTime, tyjxCode, advertUrl, Long.parseLong(StringUtil
                                .isEmpty(duration) ? "0" : duration), callBackError);

                RTSPClientStop();
            }
        }

        @Override
        public void setOnPlaysuccess() {
            // A success restores the full retry budget for the next failure.
            retryCount = 0;
            loadingImage.setVisibility(View.GONE);

            loadingText.setVisibility(View.GONE);

            // 显示标题栏
            mTitleLayout.setVisibility(View.VISIBLE);
            if (title != null) {
                mVideoTitle.setText(title);
            } else {
                mVideoTitle.setText("明厨亮灶");
            }
        }
    }


    /**
     * Response handler for playStatistics; both callbacks leave the result unused.
     */
    class ReportPlayTimeCallBack implements HttpCallBack<BaseResponse> {

        @Override
        public void onNetWorkError() {

        }

        @Override
        public void callBack(BaseResponse resp, String message) {

        }

    }

    @Override
    protected void onDestroy() {
        // Both receivers are registered in initData, so they are unregistered together here.
        unregisterReceiver(receiverPross);
        unregisterReceiver(receiver);
        super.onDestroy();
        System.exit(0);
    }

    /**
     * Switches to another camera: it stops and reports the current one, loads the new fields from
     * the eyemsg entity and plays again.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Must run before the fields below change, so the report carries the old geyeId and
            // play time.
            stopPlay();
            Bundle mBundle = intent.getExtras();
            GlobalEyeEntity entity = (GlobalEyeEntity) mBundle.getSerializable("eyemsg");
            geyeId = entity.getGeyeId();
            title = entity.getPuName();
            rtsp = entity.getRtspAddr();
            gloType = entity.getGeyeType().getTypeCode();
            actionId = entity.getActionId() + "";

            // Unlike getIntentData, this also rejects non-numeric ids, for example from string
            // concatenation, and falls back to "712".
            if (StringUtil.isEmpty(actionId) || actionId.equals("0") || !StringUtil.isDigitsOnly(actionId)) {
                actionId = "712";
            }
            if (StringUtil.isEmpty(gloType)) {
                gloType = "1025";
            }

            highFlag = entity.getHighflag();
            streamType = getStreamType(highFlag);

            if (title != null) {
                mVideoTitle.setText(title);
            } else {
                mVideoTitle.setText("明厨亮灶");
            }

            // A switched camera always uses live defaults, whatever the original Intent asked for.
            reqFlag = 1;
            timestampType = 0;

            play();

        }
    }

    /**
     * Shows the buffering percentage: a "buffering" cmd (any case) with extra_data 45 shows
     * "视频缓冲进度:45%"; other cmds are ignored.
     */
    public class MyReceiverPross extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String cmd = intent.getStringExtra("cmd");
            if (null != cmd) {
                if (cmd.equalsIgnoreCase("buffering")) {
                    int progress = intent.getIntExtra("extra_data", 0);
                    loadingText.setText("视频缓冲进度:" + progress + "%");
                }
            }
        }
    }

    /**
     * webViewChrome 监听
     */
    private WebChromeListener webChromeListener = new WebChromeListener() {

        // Entering web full-screen video forces landscape on a black window background.
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // 横屏
            getWindow().setBackgroundDrawableResource(R.color.black);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }

        @Override
        public void onHideCustomView() {

        }
    };

    /**
     * webViewClient 监听
     */
    private WebClientListener webClientListener = new WebClientListener() {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.e("web page error,code：" + errorCode);
            Log.e("web page error,url：" + failingUrl);
            Log.e("web page error,description：" + description);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("web page start");
        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        // Returns the current title, which MyReceiver may have changed since launch.
        @Override
        public String getReturnTitle() {
            return title;
        }

        // http and https links load inside the same web view; any other scheme goes to an external
        // ACTION_VIEW handler.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 拦截
            if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0) {
                view.loadUrl(url);
            } else {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK starts the handler in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // When no app can handle the scheme, only a toast is shown and the page stays
                    // where it is.
                    CommonUtils.showToast(mActivity, R.string.web_no_find, Toast.LENGTH_SHORT);
                }
            }
            // Always returns true because the view either loaded the URL itself or handed it off
            // above.
            return true;
        }
    };

}
