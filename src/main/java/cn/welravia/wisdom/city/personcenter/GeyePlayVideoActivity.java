/*
 * Plays a live camera stream and sends pan, tilt, zoom and light commands to the camera.
 * initComponents creates the SurfingScenePlayer, binds it to the GL surface and wires taps that
 * switch full screen. initData reads the camera entity and user data from the intent extras,
 * starts playback, registers MyReceiver for player broadcasts and calls initControl. Buttons,
 * fling gestures and two-finger pinches all end in control, which sends a UDP command on a new
 * thread. MyReceiver sets playStatus and startTime from buffering progress, and finish uses them
 * to report play duration before ending playback.
 */
package cn.welravia.wisdom.city.personcenter;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.WisdomCityActivity;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import com.welravia.surfingscene.entity.GlobalEyeEntity;
import com.welravia.surfingscene.entity.RequestControlEntity;
import com.welravia.surfingscene.function.SurfingScenePlayer;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;
import com.welravia.surfingscene.util.UdpClient;

import vlc.android.BuileGestureExt;

/**
 * 全球眼播放视频界面
 */
public class GeyePlayVideoActivity extends WisdomCityActivity {
	
	private static final String TAG = "GeyePlayVideoActivity";
	
	/**
	 * 播放状态，1好，0表示播放失败
	 */
	private int playStatus ;
	
	private final static int SUCCESS_PLAY_STATE = 1;
	
	private final static int FAIL_PLAY_STATE = 0;
	
	private LinearLayout top;
	
	private String areaCode = null;
	
	/**
	 * Toggled by taps on the surface and set by the full-screen control; initData reads it to hide
	 * or show the top bar.
	 */
	public boolean isFull = false;
	
	/**
	 * 全屏控件
	 */
	private View mFullScreen;
	
	private GLSurfaceView glv;
	
	/**
	 * 表示是否处于缩放模式
	 */
	private boolean isZoom = false;
	/**
	 * Stays zero until buffering reaches 100; finish treats zero as "never started".
	 */
	private long startTime;
	
	private long playLongTime ;
	
	/**
	 * 加载视频窗体
	 */
	private LinearLayout video_play_block,video_load_block;
	/**
	 * 视频缓冲进度条
	 */
	private ProgressBar progressBar;
	/**
	 * 加载进度条
	 */
	private TextView loadProgressTextView;

	
	/**
	 * 用户登录系统后唯一标识
	 */
	private String userName = null;
	
	/**
	 * 左转动
	 */
	private ImageButton leftImageButton = null;
	
	/**
	 * 上转动
	 */
	private ImageButton upImageButton = null;
	
	/**
	 * 下转动
	 */
	private ImageButton downImageButton = null;
	
	/**
	 * 右转动
	 */
	private ImageButton rightImageButton = null;
	
	/**
	 * 镜头放大
	 */
	private ImageButton bigImageButton = null;
	
	/**
	 * 镜头缩小
	 */
	private ImageButton smallImageButton = null;
	
	/**
	 * 打开灯光
	 */
	private ImageButton lightImageButton = null;
	
	/**
	 * 关闭灯光 
	 */
	private ImageButton darkImageButton = null;
	
	/**
	 * 播放对象
	 */
	private SurfingScenePlayer surfingScenePlayer;
	
	/**用户ID*/
	private String userId;
	
	private String name;
	/**
	 * 是否支持云台控制
	 */
	private Integer ptzlag;
	
	private String puidAndChannelno;
	
	/**
	 * 全球眼设备信息
	 */
	private GlobalEyeEntity globalEyeEntity;
	
	private BroadcastReceiver receiver;
	private Integer areaCodeNum;
	
	/**
	 * Parameter sent with every button command; it is "1" unless a non-empty
	 * "k_video_rotation_value" preference replaces it in initData.
	 */
	private String mRotaionValue = "1";
	
	private long mTimestampId;
	
	@Override
    protected void initComponents() {
    surfingScenePlayer = new SurfingScenePlayer(this);
	glv = (GLSurfaceView) findViewById(R.id.surface_view);
	glv.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			if(!isFull){
				// Blocking clicks for 1000 ms keeps a quick second tap from switching the mode
				// back while the player changes layout.
				glv.setClickable(false);
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						glv.setClickable(true);
					}
				}, 1000);
				surfingScenePlayer.changetofullScreen();
				top.setVisibility(View.GONE);
				isFull = true;
			}else{
				glv.setClickable(false);
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						glv.setClickable(true);
					}
				}, 1000);
				surfingScenePlayer.changetoNfullScreen();
				isFull = false;
				top.setVisibility(View.VISIBLE);
			}
		}
	});
	progressBar = (ProgressBar)findViewById(R.id.load_video_pb);
	video_play_block = (LinearLayout)findViewById(R.id.video_play_block);
	video_load_block = (LinearLayout)findViewById(R.id.video_load_block);
	loadProgressTextView = (TextView)findViewById(R.id.load_tv);
	
	top = (LinearLayout) findViewById(R.id.top);
	
	// This control only enters full screen; returning to normal is done by tapping the surface.
	mFullScreen = findViewById(R.id.top_right_layer);
	mFullScreen.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			surfingScenePlayer.changetofullScreen();
			top.setVisibility(View.GONE);
			isFull = true;
		}
	});
	
	glv.setVisibility(View.VISIBLE);
	// The player is bound to the surface here, before initData calls playVideo.
	surfingScenePlayer.init(glv);
}

@Override
protected void initData() { 
	String rotationValue = SharedPreferencesUtil.getValue(mContext,
			"k_video_rotation_value");
	if (!StringUtil.isEmpty(rotationValue)) {
		mRotaionValue = rotationValue;
	}
	Bundle bundle = this.getIntent().getExtras();
	// The intent must carry extras with a "geye" GlobalEyeEntity, because its fields are read
	// straight away.
	userName =  bundle.getString("userName");
	globalEyeEntity = (GlobalEyeEntity) bundle.getSerializable("geye");
	areaCodeNum = bundle.getInt("areaCode");
	puidAndChannelno = globalEyeEntity.getPuidAndChannelno();
	userId = globalEyeEntity.getUserId();
	ptzlag = globalEyeEntity.getPtzFlag();
	name = globalEyeEntity.getPuName();
	
	TopUtil.updateTitle(GeyePlayVideoActivity.this, R.id.top_title, name);
	TopUtil.updateRightTitle(mActivity, R.id.top_right_title, R.string.global_eyes_full_screen);
	
	
	// The int area code is turned into a string, e.g. 310 becomes "310".
	areaCode = areaCodeNum + "";
	mTimestampId = bundle.getLong("timestampId");
	surfingScenePlayer.playVideo(globalEyeEntity.getRtspAddr(),globalEyeEntity.getNetType(),globalEyeEntity.getLinkType());
	if (isFull) {
		top.setVisibility(View.GONE);
	}else {
		top.setVisibility(View.VISIBLE);
	}
	
	// The receiver registered here is unregistered in onDestroy, so initData has to run before the
	// activity is destroyed.
	receiver = new MyReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.welravia.qqy.msg");
    registerReceiver(receiver, filter);
    
    initControl();
}

@Override
public boolean onTouchEvent(MotionEvent event) { 
    // Masking with ACTION_MASK strips the pointer index bits, so second-finger down and up events
    // match the pointer cases.
    switch (event.getAction() & MotionEvent.ACTION_MASK) { 
    case MotionEvent.ACTION_POINTER_DOWN: 
        // The distance at the moment the second finger lands is the baseline for every later move
        // until a finger lifts.
        oldDist = spacing(event); 
        midPoint(midPoint, event); 
        isZoom = true; 
        break; 
    case MotionEvent.ACTION_MOVE: 
    	// Pinch commands go only to cameras whose PTZ flag is 1, and only while two fingers are
    	// down.
    	if (globalEyeEntity != null && globalEyeEntity.getPtzFlag() == 1 && isZoom) {
        float newDist = spacing(event);
        // oldDist is not updated on move, so every move event past the 10 px threshold sends a
        // command. With oldDist=200, newDist=215 sends "7", newDist=185 sends "8", and 195 sends none.
        if (newDist > oldDist + 10f) {
            control(userName, "7", "1");
        } 
        if (newDist + 10f < oldDist) {
            control(userName, "8", "1");
        }  
    	}
        break; 
    case MotionEvent.ACTION_POINTER_UP:
    	isZoom = false;  
    	break;
    } 
    // Every event, pinch events included, is also handed to the gesture detector, whose result
    // becomes the return value.
    return onGestureResult.onTouchEvent(event);
}
/**
 * 手势识别
 */
private GestureDetector onGestureResult;

/**
 * 初始化控制类事件
 */
private void initControl() {  
	// The detector reports a direction number, and show passes it on as the command id.
	onGestureResult = new BuileGestureExt(this, new BuileGestureExt.OnGestureResult() {

    	@Override
    	public void onGestureResult(int direction) {
    		show(String.valueOf(direction));
    	}
    }).Buile();
	
	LinearLayout linearLayout = (LinearLayout)findViewById(R.id.control_layout);
	// INVISIBLE rather than GONE keeps the control bar's layout space when the camera has no PTZ
	// support.
	if (globalEyeEntity != null && globalEyeEntity.getPtzFlag() == 1) {
		linearLayout.setVisibility(LinearLayout.VISIBLE);
	} else {
		linearLayout.setVisibility(LinearLayout.INVISIBLE);
	}
	
    leftImageButton  = (ImageButton)findViewById(R.id.left_ib);  
    rightImageButton = (ImageButton)findViewById(R.id.right_ib);
    upImageButton    = (ImageButton)findViewById(R.id.up_ib);    
    downImageButton  = (ImageButton)findViewById(R.id.down_ib);  
    
    bigImageButton   = (ImageButton)findViewById(R.id.zoom_big_ib);
    smallImageButton = (ImageButton)findViewById(R.id.zoom_small_ib);
    
    lightImageButton = (ImageButton)findViewById(R.id.light_ib);
    darkImageButton  = (ImageButton)findViewById(R.id.dark_ib);
    
    // Each button sends a fixed command id with mRotaionValue: "1" up, "2" down, "3" left, "4"
    // right, "5" and "6" light on and off, "7" and "8" zoom in and out.
    leftImageButton.setOnClickListener(new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			control(userName, "3", mRotaionValue);			
		}
	});
    
    rightImageButton.setOnClickListener(new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			control(userName, "4", mRotaionValue);			
		}
	});
    
    upImageButton.setOnClickListener(new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			control(userName, "1", mRotaionValue);		
		}
	});
    
    downImageButton.setOnClickListener(new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			control(userName, "2", mRotaionValue);			
		}
	});  
    
    lightImageButton.setOnClickListener(new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			control(userName, "5", mRotaionValue);
			
		}
	});
    
    darkImageButton.setOnClickListener(new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			control(userName, "6", mRotaionValue);			
		}
	});
    
    bigImageButton.setOnClickListener(new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			control(userName, "7", mRotaionValue);			
		}
	});
    
    smallImageButton.setOnClickListener(new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			control(userName, "8", mRotaionValue);			
		}
	});
}

/**
 * Builds a RequestControlEntity from the given user, the camera's destination id, the command id
 * and the parameter, and sends it with UdpClient on a new thread so the UI thread never waits on
 * the network; the port string goes through Integer.parseInt, so it must be numeric.
 */
private void control(final String userid, final String opId, final String param1) {
	Runnable run = new Runnable() {
		
		@Override
		public void run() {
			// The entity is checked when the thread runs, not when the command is issued.
			if (globalEyeEntity != null) {
				RequestControlEntity control = new RequestControlEntity();
				control.setUserId(userid);
				control.setDestID(globalEyeEntity.getPuidAndChannelno());
				control.setOpId(opId);
				control.setParam1(param1);
				
				UdpClient.instance.requestControl(globalEyeEntity.getVauptzadd(), 
						Integer.parseInt(globalEyeEntity.getVauptzport()), 
						control);
			}
		}
	};
	new Thread(run).start();
}

/**
 * Gesture directions other than "5" are sent as command ids with parameter "1", and only for PTZ
 * cameras; e.g. direction 3 sends command "3".
 */
private void show(String value) {
	if (!value.equals("5") && globalEyeEntity != null && globalEyeEntity.getPtzFlag() == 1) {		
			control(userName, value, "1");
	}
}





/**
 * Restarts playback with the same address, network type and link type that initData used.
 */
private void retry() {
	surfingScenePlayer.playVideo(globalEyeEntity.getRtspAddr(),globalEyeEntity.getNetType(),globalEyeEntity.getLinkType());
	Log.i(TAG, "vlc is retrying to open global eye");
}

/**
 * 双指按下时两个手指间的距离
 */
private float oldDist;
private PointF midPoint = new PointF();

/**
 * 计算两个手指间的距离
 */
private float spacing(MotionEvent event) {
    // Euclidean distance between pointers 0 and 1: fingers at (0,0) and (30,40) give 50.
    float x = event.getX(0) - event.getX(1);
    float y = event.getY(0) - event.getY(1);
    return FloatMath.sqrt(x * x + y * y);
}

/**
* 计算两个手指间的中间点
*/
private void midPoint(PointF point, MotionEvent event) {
    // Averages the two pointers' coordinates: (0,0) and (30,40) give (15,20).
    float x = event.getX(0) + event.getX(1);
    float y = event.getY(0) + event.getY(1);
    point.set(x / 2, y / 2);
}

@Override
protected int getMainContentViewId() {
	return R.layout.act_geye_play_video;
}

@Override
public void finish(){
	// If buffering never reached 100, startTime becomes now, so the reported duration is about 0
	// rather than the whole epoch time.
	if(0 == startTime){
		startTime = System.currentTimeMillis();
	}
	Long endtime = System.currentTimeMillis();
	int playSubStatus;
	// The sub status is 3 when playStatus is the failure value and 1 otherwise; both are sent with
	// the duration to the "/geye/playCallback" statistics call.
	if(playStatus == FAIL_PLAY_STATE){
		playSubStatus = 3;
	}else{
		playSubStatus = 1;
	}
	playLongTime = endtime-startTime;
	// The report is sent before playEnd and super.finish, and its callback ignores the response,
	// so the outcome of the report never affects closing.
	surfingScenePlayer.playStatistics(mTimestampId, 0, new ReportPlayTimeCallBack(),"/geye/playCallback",playStatus,playSubStatus,
			playLongTime, null, null, 0L);
	surfingScenePlayer.playEnd();
	super.finish();
	System.gc();
}

@Override
protected void onDestroy() {
	unregisterReceiver(receiver);
	super.onDestroy();
}

class ReportPlayTimeCallBack implements HttpCallBack<BaseResponse>{
	
	@Override
	public void callBack(BaseResponse resp, String arg1) {
		
	}

	@Override
	public void onNetWorkError() {
		
	}

}

/**
 * Handles "com.welravia.qqy.msg" broadcasts by their "cmd" extra, ignoring case. "retry" restarts
 * playback and "buffering" updates progress. Any other value, including a missing one, shows a
 * dialog that cannot be cancelled.
 */
public class MyReceiver extends BroadcastReceiver{
	public MyReceiver(){
		Log.e(TAG, "New MyReceiver");
	}
		
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String cmd = intent.getStringExtra("cmd");
		Log.e(TAG, "OnReceiver " + cmd);
		if (cmd != null && cmd.equalsIgnoreCase("retry")) {
			retry();
		} else if (cmd != null && cmd.equalsIgnoreCase("buffering")) {
			int progress =  intent.getIntExtra("extra_data", 0);
			// Only exactly 100 switches to the play view and starts the timer; any other value
			// just updates the label, e.g. 40 puts 40 and a percent sign at the end of its text.
			if(progress == 100){
				playStatus = SUCCESS_PLAY_STATE;
				// Each broadcast that reports 100 resets startTime, so the duration counts from
				// the last one.
				startTime = System.currentTimeMillis();
				progressBar.setVisibility(View.GONE);
				video_load_block.setVisibility(View.GONE);
				video_play_block.setVisibility(View.VISIBLE);
			}else{
				loadProgressTextView.setText("\u89c6\u9891\u7f13\u51b2\u8fdb\u5ea6:"+progress+"%");
			}
			
		}
		else {
			 new AlertDialog.Builder(GeyePlayVideoActivity.this).setTitle("\u64ad\u653e\u63d0\u793a")
	            .setCancelable(false)
	            .setMessage("\u89c6\u9891\u8bbf\u95ee\u4eba\u6570\u8fc7\u591a\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u3002")
	            .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming marks the play as failed before finish, so the report carries
						// FAIL_PLAY_STATE and sub status 3.
						playStatus = FAIL_PLAY_STATE;
						dialog.dismiss();
						GeyePlayVideoActivity.this.finish();
					}
				}).show();
		}
		
	}
}

}
