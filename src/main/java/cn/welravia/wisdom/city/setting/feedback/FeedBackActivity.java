/*
 * Sends user feedback text and lets logged-in users open their reply list. initComponents builds
 * an FFFeedbackManager with MyFbListener as its listener. Tapping commit submits the typed text
 * with the stored phone number, or with the nickname when no phone is saved. onFBBackAdd then
 * toasts the outcome and closes the screen on "0". The top-right button opens
 * FeedBackReplyActivity. FeedBackCallBack toasts the msg field of a BaseResponse reply.
 */
package cn.welravia.wisdom.city.setting.feedback;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.welravia.android.data189.social.feedback.FBInfo;
import cn.welravia.android.data189.social.feedback.FFFeedbackListener;
import cn.welravia.android.data189.social.feedback.FFFeedbackManager;
import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.WisdomCityActivity;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.JsonUtil;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends WisdomCityActivity implements
		View.OnClickListener {
	private Button commit;
	private EditText content;
	private ImageView myFeedBack;
	private FFFeedbackManager feedbackMng;

	@Override
	protected void initComponents() {
		// The listener receives the outcome of addFeedback; of its callbacks, only onFBBackAdd
		// acts.
		feedbackMng = new FFFeedbackManager(this, new MyFbListener());
		content = (EditText) findViewById(R.id.feedback_content);
		commit = (Button) findViewById(R.id.commit);
		myFeedBack = (ImageView) findViewById(R.id.top_right);
		commit.setOnClickListener(this);
		myFeedBack.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(this, R.id.top_title, R.string.setting_feedback);
		// 登陆判断
		final String isLogin = SharedPreferencesUtil.getValue(mContext,
				"k_is_login");
		// Only the exact string "true" counts as logged in; otherwise the right icon is not
		// updated, though the click listener set in initComponents still opens the reply screen.
		if ("true".equals(isLogin)) {
			// 更新右按钮
			TopUtil.updateRight(this, R.id.top_right,
					R.drawable.btn_feedback_info_selector);
		}
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_feedback;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.commit) {
			String phone = SharedPreferencesUtil.getValue(mContext,
					"k_phone_number");
			String name = SharedPreferencesUtil.getValue(mContext,
					"k_nick_name");
			// The text is passed as typed, with no trimming or length check here.
			String feedBackContent = content.getText().toString();
			// The phone number is preferred as the contact; with no saved phone, the nickname is
			// sent instead, even when it is also empty.
			if (!StringUtil.isEmpty(phone)) {
				feedbackMng.addFeedback("", feedBackContent, phone);
			} else {
				feedbackMng.addFeedback("", feedBackContent, name);
			}
		}else if (v.getId() == R.id.top_right) {
			Intent intent = new Intent(this, FeedBackReplyActivity.class);
			startActivity(intent);
		}
	}

	class FeedBackCallBack implements HttpCallBack<BaseResponse> {

		@Override
		public void callBack(BaseResponse baseResponse, String MethodName) {
			// Both branches toast the server's msg, but only return code "1" also finishes the
			// activity; a missing msg throws JSONException, which is logged, and no toast appears.
			if ("1".equals(baseResponse.getReturnCode())) {
				String json = baseResponse.getBody();
				try {
					JSONObject jsonObject = JsonUtil.parseJSON(json);
					String msg = jsonObject.getString("msg");
					CommonUtils.showToast(mActivity, msg, Toast.LENGTH_SHORT);
					finish();
				} catch (JSONException e) {
					Log.e("解析json出错：", e);
				}
			} else {
				String json = baseResponse.getBody();
				try {
					JSONObject jsonObject = JsonUtil.parseJSON(json);
					String msg = jsonObject.getString("msg");
					CommonUtils.showToast(mActivity, msg, Toast.LENGTH_SHORT);
				} catch (JSONException e) {
					Log.e("解析json出错：", e);
				}
			}
		}

		@Override
		public void onNetWorkError() {
		}

	}

	class MyFbListener implements FFFeedbackListener {

		@Override
		public void onFBBackAdd(String result) {
			// Any result other than "0" keeps the screen open with the text intact, so the user
			// can submit again.
			if (result.equals("0")) {
				CommonUtils.showToast(mActivity,
						getString(R.string.feedback_success),
						Toast.LENGTH_SHORT);
				finish();
			} else {
				CommonUtils.showToast(mActivity,
						getString(R.string.feedback_fail), Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onFBReply(String result) {

		}

		@Override
		public void onFBListReceive(List<Map<String, String>> list) {

		}

		@Override
		public void onFBInfoRecive(FBInfo inforesult) {

		}

	}

	/**
	 * Acts only when no connection is available, showing the network-error toast and hiding the
	 * progress bar; with a connection it does nothing.
	 */
	public void isnetwork() {
		if (!CommonUtils.isNetConnectionAvailable(mContext)) {
			CommonUtils.showToast(mActivity, R.string.net_error,
					Toast.LENGTH_SHORT);
			hideProgressBar();
		}
	}

}
