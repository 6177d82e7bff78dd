package com.welravia.surfingscene.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welravia.surfingscene.function.SurfingScenePlayer;
import com.welravia.surfingscene.function.Travel;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;
import com.welravia.surfingscene.util.PublicUtils;

/**
 * The activity is its own HttpCallBack. callBack stores the response that the click handler reads.
 */
public class Toplay extends Activity implements HttpCallBack<BaseResponse> {
	TextView geye_name_tv;
	Button btn;

	BaseResponse response;
	int playStatus, playSubStatus;
	
	   SurfingScenePlayer sur;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toplay);
		geye_name_tv = (TextView) findViewById(R.id.geye_name_tv2);
		btn = (Button) findViewById(R.id.btn);
		
		// The key and isOfficial are set before Travel is created and the first request goes out.
		PublicUtils.savekey(this, "iCity", "YOUR_ICITY_CONTEXT_KEY");//设置contextkey
		PublicUtils.isOfficial = false;
		
		Travel tar = Travel.getIntance(this);
		
		tar.getYxpstacticsGeyeimg("2013-12-09", "4333",
				new HttpCallBack<BaseResponse>() {
					@Override
					public void callBack(final BaseResponse response,
							String MethodName) {

						System.out.println("response=" + response);

						response.getYxpstacticsGeyeimg();
						Toplay.this.callBack(response, MethodName);
					}

					@Override
					public void onNetWorkError() {

					}

				});

		geye_name_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(Toplay.this, MainActivity.class);
				// response is set by this class's callBack, to which the callback above hands the
				// answer; before it, or with no geye in it (e.g. the server unreachable), there is
				// nothing to play. The first geye's id and action id become the "id" and "aid"
				// extras that MainActivity reads.
				if (response == null || response.getGeyes() == null || response.getGeyes().isEmpty()) {
					return;
				}
				i.putExtra("id", response.getGeyes().get(0).getGeyeId());//把置顶的ID传给MainActivity
				i.putExtra("aid", response.getGeyes().get(0).getActionId());//把活动ID传给MainActivity
				Toplay.this.startActivity(i);
			}

		});

	}

	@Override
	public void callBack(BaseResponse response, String MethodName) {

		this.response = response;
		btn.setText("请求返回值="+response.getReturnCode());
	}

	@Override
	public void onNetWorkError() {

	}
}
