/*
 * Lets the user send share text by SMS. initData asks the share-content service for the default
 * text, and GetShareContent puts it into the content box only if the box is still empty. The send
 * button opens the system SMS app with the typed number and the text.
 */
package cn.welravia.wisdom.city.setting.share;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.WisdomCityActivity;
import cn.welravia.wisdom.tools.JsonUtil;
import cn.welravia.wisdom.tools.Log;

import com.welravia.surfingscene.function.CommonNewTask;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信分享：分享内容取自接口，可修改，填好号码后交给系统短信发送
 */
public class ShareByMsgActivity extends WisdomCityActivity implements
		View.OnClickListener {
	private EditText phone;
	private EditText content;
	private Button send;

	@Override
	protected void initComponents() {
		phone = (EditText) findViewById(R.id.share_msg_phone);
		content = (EditText) findViewById(R.id.share_msg_content);
		send = (Button) findViewById(R.id.share_msg_send);
		send.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(this, R.id.top_title, R.string.setting_share_by_msg);
		// 调用接口查询分享内容
		CommonNewTask.getIntance(mContext).getShareContent(new GetShareContent());
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_share_by_msg;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.share_msg_send) {
			// 号码可空，空时在短信界面再选联系人；多个号码用分号隔开
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
					+ phone.getText().toString().trim()));
			// "sms_body" is the extra the system messaging app reads as prefilled text; the
			// message is still sent from that app.
			intent.putExtra("sms_body", content.getText().toString());
			startActivity(intent);
		}
	}

	/**
	 * 获取分享内容，用户已输入内容时不覆盖
	 */
	class GetShareContent implements HttpCallBack<BaseResponse> {

		@Override
		public void callBack(BaseResponse response, String MethodName) {
			// Only a return code of "1" is parsed; any other code, or a missing "shareContent" key
			// (JSONException), leaves the box unchanged.
			if ("1".equals(response.getReturnCode())) {
				try {
					JSONObject obj = JsonUtil.parseJSON(response.getBody());
					if (content.getText().length() == 0) {
						content.setText(obj.getString("shareContent"));
					}
				} catch (JSONException e) {
					Log.e("解析json出错：", e);
				}
			}
		}

		/**
		 * A network error is ignored, leaving the box as the user left it.
		 */
		@Override
		public void onNetWorkError() {
		}
	}
}
