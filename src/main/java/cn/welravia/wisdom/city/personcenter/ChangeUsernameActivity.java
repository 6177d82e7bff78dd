/*
 * Lets the user change their nickname. initComponents binds the name field and attaches an OnSave
 * listener to both the save button and the top-right image. initData sets the title bar. A tap
 * runs sendRequest, which checks the trimmed input against the stored nickname and a length limit,
 * then sends the update with the stored phone number. UpDataUserName shows the server's message
 * and, on return code "1", stores the new nickname and closes the screen.
 */
package cn.welravia.wisdom.city.personcenter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.WisdomCityActivity;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.JsonUtil;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import com.welravia.surfingscene.function.CommonNewTask;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心-修改昵称界面
 */
public class ChangeUsernameActivity extends WisdomCityActivity {
	private EditText mUserName;
	private Button mSaveBtn;
	private ImageView topRight;
	/**
	 * Set by sendRequest before the request goes out and read by the callback when saving, so the
	 * stored nickname is the value that was actually sent.
	 */
	private String username;

	@Override
	protected void initComponents() {
		mUserName = (EditText) findViewById(R.id.username);
		mSaveBtn = (Button) findViewById(R.id.user_name_btn_save);
		topRight = (ImageView) findViewById(R.id.top_right);
		mSaveBtn.setOnClickListener(new OnSave());
		topRight.setOnClickListener(new OnSave());

	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(this, R.id.top_title,
				R.string.person_center_change_username);
		TopUtil.updateRight(this, R.id.top_right,
				R.drawable.person_center_regist_commit_selector);

	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_change_username;
	}

	class OnSave implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			sendRequest();
		}

	}

	/**
	 * 请求修改用户昵称接口
	 */
	private void sendRequest() {

		/* 设置部分提示信息的动画 */
		final Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);

		// 获取修改数据
		username = mUserName.getText().toString().trim();
		// The nickname stored under "k_nick_name" is the one compared against; if nothing is
		// stored, equals on a non-empty input is false and the check passes.
		String account = SharedPreferencesUtil.getValue(mContext,
				"k_nick_name");

		// 用户昵称不可为空
		if (StringUtil.isEmpty(username)) {
			CommonUtils
					.showErrorByEditText(
							mUserName,
							getString(R.string.person_center_new_nick_name),
							shake);
			return;
			// 新昵称不能与原昵称相同
		} else if (username.equals(account)) {
			CommonUtils.showErrorByEditText(mUserName,
					getString(R.string.person_center_change_name_input_diff_name),
					shake);
			return;
		}

		// 长度不能超过6个字符
		if (username.length() > 6) {
			CommonUtils
					.showErrorByEditText(
							mUserName,
							getString(R.string.person_center_change_name_too_long),
							shake);
			return;
		}
		Log.e(username + "---------" + account);
		// The account is identified to the server by the phone number kept in preferences, not by
		// the old nickname.
		String phoneNum = SharedPreferencesUtil.getValue(mContext,
				"k_phone_number");
		// 发送修改用户昵称的请求
		CommonNewTask.getIntance(mContext).updateUsername(phoneNum, username,
				new UpDataUserName());

	}

	/**
	 * 判断当前手机网络是否可用
	 */
	public void isnetwork() {
		// Shows a network error toast and hides the progress bar only when no connection is
		// available; otherwise it does nothing.
		if (!CommonUtils.isNetConnectionAvailable(mContext)) {
			CommonUtils.showToast(mActivity, R.string.net_error,
					Toast.LENGTH_SHORT);
			hideProgressBar();
		}
	}

	/**
	 * 请求修改昵称接口的回调
	 */
	class UpDataUserName implements HttpCallBack<BaseResponse> {

		@Override
		public void callBack(BaseResponse response, String MethodName) {

			// Only return code "1" counts as success; in both branches the body is parsed as JSON
			// and its "msg" field is shown as a toast.
			if ("1".equals(response.getReturnCode())) {
				String body = response.getBody();
				try {
					JSONObject jObject = JsonUtil.parseJSON(body);
					String msg = jObject.getString("msg");
					CommonUtils.showToast(mActivity, msg, Toast.LENGTH_SHORT);
					// 将新的昵称保存到SharedPreferenceUtil中
					SharedPreferencesUtil.setValue(mContext,
							"k_nick_name", username);
					// The preference is written before closing, so any later read of "k_nick_name"
					// returns the new name.
					finish();
				} catch (JSONException e) {
					// If the body is not valid JSON or lacks "msg", the exception skips the
					// preference write and finish, so the screen stays open and the old nickname
					// stays stored.
					Log.e("\u89e3\u6790json\u51fa\u9519\uff1a", e);
				}

			} else {
				// 更改失败
				String body = response.getBody();
				try {
					JSONObject jObject = JsonUtil.parseJSON(body);
					String msg = jObject.getString("msg");
					CommonUtils.showToast(mActivity, msg, Toast.LENGTH_SHORT);
				} catch (JSONException e) {
					Log.e("\u89e3\u6790json\u51fa\u9519\uff1a", e);
				}

			}

		}

		@Override
		public void onNetWorkError() {
		}
	}
}
