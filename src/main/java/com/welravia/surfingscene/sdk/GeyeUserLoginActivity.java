/*
 * Login screen that reads a user name, password and numeric area code. Each button press sends two
 * requests with them through GeyeUserLogin: a login check whose return code sets a status text,
 * and a camera-list query whose first camera is opened in PuIdPlayerActivity. Neither callback
 * waits for the other, so the camera screen can open whatever the login answer says. Both
 * callbacks ignore network errors.
 */
package com.welravia.surfingscene.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welravia.surfingscene.entity.GlobalEyeEntity;
import com.welravia.surfingscene.function.GeyeUserLogin;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;
import com.welravia.surfingscene.util.PublicUtils;

import java.util.ArrayList;

public class GeyeUserLoginActivity extends Activity {

	private String username;
	private String password;
	/**
	 * Read when the list callback fires, so a second click before that callback arrives replaces
	 * the value passed on to the player.
	 */
	private Integer areaCode;
	private EditText edit_username = null;
	private EditText edit_password = null;
	private EditText edit_areaCode = null;
	private Button btn_login = null;
	private TextView tView = null;
	private BaseResponse response = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.geye_uesr_login);
		edit_username = (EditText) findViewById(R.id.editText1);
		edit_password = (EditText) findViewById(R.id.editText2);
		edit_areaCode = (EditText) findViewById(R.id.editText3);
		btn_login = (Button) findViewById(R.id.btn_login);
		tView = (TextView) findViewById(R.id.textView5);
		// Saved in onCreate, ahead of any click, so the key is in place before either request
		// below is made.
		PublicUtils.savekey(this, "tyjx", "YOUR_TYJX_CONTEXT_KEY");
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Name and password are trimmed, so surrounding spaces are never sent; empty
				// values are not rejected here.
				username = edit_username.getText().toString().trim();
				password = edit_password.getText().toString().trim();
				// Empty or non-numeric input sends neither request.
				try {
					areaCode = Integer.parseInt(edit_areaCode.getText().toString()
							.trim());
				} catch (NumberFormatException e) {
					tView.setText("地区码须为数字");
					return;
				}
				GeyeUserLogin geyeUserLogin = GeyeUserLogin
						.getInstance(GeyeUserLoginActivity.this);
				geyeUserLogin.userLogin(username, password, areaCode,
						new HttpCallBack<BaseResponse>() {
							@Override
							public void callBack(BaseResponse response,
									String MethodName) {
								GeyeUserLoginActivity.this.response = response;
								System.out.println("返回值："+response.getReturnCode());
								// Only return code "1" counts as success; any other value,
								// including null, shows the failure text, because equals is called
								// on the literal.
								if("1".equals(response.getReturnCode())){
									tView.setText("用户认证成功");
								}else{
									tView.setText("用户认证失败");
								}
							}
							@Override
							public void onNetWorkError() {
							}
						});
				geyeUserLogin.requeyGeyeList(username, password,areaCode,
						new HttpCallBack<BaseResponse>() {
							@Override
							public void callBack(BaseResponse response,
									String method) {
								System.out.println("===="+response.getReturnCode());
								// The cast needs getGeyes to hold an ArrayList; any other List
								// type throws ClassCastException here.
								ArrayList<GlobalEyeEntity> list = (ArrayList<GlobalEyeEntity>) response.getGeyes();
								// No list (e.g. a failed login) or no camera: nothing to open.
								if (list == null || list.isEmpty()) {
									return;
								}
								for (int i = 0; i < list.size(); i++) {
									System.out.println(list.get(i).getPuidAndChannelno());
								}
								// Only the first camera is opened; its fields travel as the puId,
								// userId and ptzlag extras, with areaCode added from this screen,
								// all read by PuIdPlayerActivity.
								GlobalEyeEntity globalEyeEntity = list.get(0);
								String puId = globalEyeEntity.getPuidAndChannelno();
								String userId = globalEyeEntity.getUserId();
								Integer ptzlag = globalEyeEntity.getPtzFlag();
								Intent intent = new Intent(GeyeUserLoginActivity.this, PuIdPlayerActivity.class);
								intent.putExtra("puId", puId);
								intent.putExtra("userId", userId);
								intent.putExtra("ptzlag", ptzlag);
								intent.putExtra("areaCode", areaCode);
								startActivity(intent);
							}
							@Override
							public void onNetWorkError() {
							}
						});
			}
		});
	}

}
