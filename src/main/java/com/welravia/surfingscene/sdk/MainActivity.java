/*
 * Player screen that sets up a SurfingScenePlayer on the GL surface in onCreate. Each tap of the
 * play icon asks for the RTSP address of the camera given by the "id" and "aid" extras, and plays
 * it when the answer carries a camera. The player must be initialised with the surface before
 * getRtsp or playVideo is called; onCreate ensures this by calling init before the listener
 * exists.
 */
package com.welravia.surfingscene.sdk;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravia.surfingscene.function.SurfingScenePlayer;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;

public class MainActivity extends Activity {
	TextView textview;
	TextView textview2;
	GLSurfaceView glv;
	ImageView play_icon;
	int geyeId;
	String rtsp;
	long aid;
	
	public String url = "rtsp://203.0.113.10:8554/device/dev0003/main";

	SurfingScenePlayer s;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		play_icon = (ImageView) findViewById(R.id.play_icon);
		s = new SurfingScenePlayer(this);//播放器初始化
		glv = (GLSurfaceView) findViewById(R.id.GLsurface_view);
		glv.setVisibility(View.VISIBLE);
		s.init(glv);
		// Missing extras default to 0, and the request is still sent with those zeros.
		geyeId = getIntent().getIntExtra("id", 0); //摄像头id
		aid = getIntent().getLongExtra("aid", 0);
		play_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println(geyeId+"///"+aid);
				// The current time is taken on every tap, so each tap sends its own request with a
				// new timestamp; aid goes last as a string, after the fixed "1001".
				s.getRtsp(System.currentTimeMillis(),//时间戳
						  geyeId, //摄像头ID
						  2,
						  1,
						  new HttpCallBack<BaseResponse>(){
								@Override
								public void callBack(BaseResponse response, String MethodName) {
									// An error answer carries no geye: nothing to play.
									if (response.getGeye() == null) {
										return;
									}
									rtsp = response.getGeye().getRtspAddr();//获取rtsp连接
									System.out.println("getrtsp=" + rtsp);
									s.playVideo(rtsp, 1, 0);
								}
								@Override
								public void onNetWorkError() {
									
								}
					    }, 
						"1001",
						String.valueOf(aid)); //活动id
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

}
