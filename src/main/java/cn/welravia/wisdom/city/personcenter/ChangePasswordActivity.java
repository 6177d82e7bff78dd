/*
 * Runs the change-password screen, which has fields for the old password, the new password and a
 * confirmation. Both the save button and the top-right image call sendRequest, which checks the
 * input and then asks CommonNewTask.updatePassword to make the change for the phone number stored
 * in shared preferences. UpDataPassword receives the reply and toasts the server's "msg" text. The
 * screen closes only when the return code is "1"; any other code leaves the form open for another
 * try.
 */
package cn.welravia.wisdom.city.personcenter;

import android.view.View;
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

public class ChangePasswordActivity extends WisdomCityActivity {
	private EditText  mOldPassword;	
	private EditText mNewPassword;
	private EditText mRetryPwd;
	private Button mSave;
	private ImageView topRight;
	
	@Override
	protected void initComponents() {
		mOldPassword = (EditText) findViewById(R.id.old_pwd);
		mNewPassword = (EditText) findViewById(R.id.new_pwd);
		mRetryPwd = (EditText) findViewById(R.id.retry_pwd);
		mSave = (Button) findViewById(R.id.user_pws_btn_save);
		topRight = (ImageView) findViewById(R.id.top_right);
		// Two separate OnSave instances, but both only call sendRequest, so the top-right image
		// and the button behave the same.
		topRight.setOnClickListener(new OnSave());
		mSave.setOnClickListener(new OnSave());
	}
 
	class OnSave implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			sendRequest();
			
		}
	}
	class UpDataPassword implements HttpCallBack<BaseResponse>{

		@Override
		public void onNetWorkError() {
			
		}

		@Override
		public void callBack(BaseResponse response, String MethodName) {
			// Only return code "1" counts as success and closes the screen; every other code just
			// shows the message.
			if("1".equals(response.getReturnCode())){
				String json = response.getBody();
				try {
					JSONObject joj = JsonUtil.parseJSON(json);
					// getString throws JSONException when "msg" is absent; it is caught and
					// logged, so no toast appears and, on success, finish is skipped too.
					String msg= joj.getString("msg");
					CommonUtils.showToast(mActivity, msg, Toast.LENGTH_SHORT);
					finish();
				} catch (JSONException e) {
					Log.e("解析json出错：", e);
				}
				
			}else{
				String json = response.getBody();
				try {
					JSONObject joj = JsonUtil.parseJSON(json);
					String msg= joj.getString("msg");
					CommonUtils.showToast(mActivity, msg, Toast.LENGTH_SHORT);
				} catch (JSONException e) {
					Log.e("解析json出错：", e);
				}
			}
			
		}

	}

	/**
	 * 向服务端发送请求
	 */
	private void sendRequest() {
		// The phone number is read again on every save, so it reflects the current stored value.
		String phone=SharedPreferencesUtil.getValue(mContext, "k_phone_number");
		String oldPassword = mOldPassword.getText().toString().intern();
		String newPassword = mNewPassword.getText().toString().intern();
		String newPasswordTamp = mRetryPwd.getText().toString().intern();
		// Checks run in order (network, old password, new password, confirmation, match) and stop
		// at the first failure with a toast. An empty old password and an empty new password show
		// the same message.
		if (!CommonUtils.isNetConnectionAvailable(mContext)) {
			CommonUtils.showToast(mActivity, R.string.net_error,Toast.LENGTH_SHORT);
		} else {
			if (StringUtil.isEmpty(oldPassword)) {
				CommonUtils.showToast(mActivity,
						R.string.person_center_psw_empty, Toast.LENGTH_SHORT);
			} else if (StringUtil.isEmpty(newPassword)) {
				CommonUtils.showToast(mActivity,
						R.string.person_center_psw_empty, Toast.LENGTH_SHORT);
			} else if (StringUtil.isEmpty(newPasswordTamp)) {
				CommonUtils.showToast(mActivity,
						R.string.person_center_retry_psw_empty,
						Toast.LENGTH_SHORT);
			} else {
				// The request goes out only when the new password and its confirmation match
				// exactly, character for character.
				if (newPassword.equals(newPasswordTamp)) {
					CommonNewTask.getIntance(mContext).updatePassword(phone,
							oldPassword, newPassword, new UpDataPassword());
				} else {
					CommonUtils
							.showToast(mActivity,R.string.person_center_psw_nosame, Toast.LENGTH_SHORT);
				}
			}
		}
	}

	/**
	 * Does something only when there is no network: it toasts the error and hides the base class's
	 * progress bar.
	 */
	public void isnetwork() {
		if (!CommonUtils.isNetConnectionAvailable(mContext)) {
			CommonUtils.showToast(mActivity, R.string.net_error, Toast.LENGTH_SHORT);
			hideProgressBar();
		}
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(this, R.id.top_title,
				R.string.person_center_change_pwd);
		TopUtil.updateRight(this, R.id.top_right,
				R.drawable.person_center_regist_commit_selector);
	}

	@Override
	protected int getMainContentViewId() {

		return R.layout.act_change_password;
	}

}
