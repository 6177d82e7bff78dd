/*
 * Player screen opened by GeyeUserLoginActivity. It sets up a SurfingScenePlayer on the GL surface
 * and reads the camera's puid_channelno, user id, ptz flag and area code from the intent. On each
 * tap of the play icon it passes these, with the current time, to playerVideoByPuId. Unlike
 * MainActivity it passes no callback, so nothing here reacts to the answer.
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

public class PuIdPlayerActivity extends Activity {
	TextView textview;
	TextView textview2;
	GLSurfaceView glv;
	ImageView play_icon;
	String puidAndChannelno;
	String rtsp;
	String userId;
	Integer ptzlag;
	Integer areaCodeNum;
	String areaCode = null;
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
		puidAndChannelno = getIntent().getStringExtra("puId"); //requeyGeyeList 接口返回的puid_channelno值
		userId = getIntent().getStringExtra("userId"); //requeyGeyeList 接口返回的userId值
		// A missing ptzlag extra becomes 0.
		ptzlag = getIntent().getIntExtra("ptzlag", 0); //requeyGeyeList 接口返回的ptzlag值
		// The extra was put as an Integer, which getIntExtra reads back; a missing value becomes 0
		// and is then sent as the string "0".
		areaCodeNum = getIntent().getIntExtra("areaCode", 0);
		areaCode = areaCodeNum + ""; //地区码
		play_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println(puidAndChannelno+"///"+userId+"///"+ptzlag);
				s.playerVideoByPuId(System.currentTimeMillis(), //时间戳
									puidAndChannelno,   //puid_channelno
									2,
									areaCode,    //地区码
									1,
									1,
									userId, 
									ptzlag);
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
