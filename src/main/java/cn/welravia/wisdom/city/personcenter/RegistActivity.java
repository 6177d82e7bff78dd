/*
 * Two-step registration screen. The get-code button checks the phone number and network, then
 * requests a verification code and keeps the screen open. The submit button checks the number
 * again along with the code, password and repeated password, then sends the registration with
 * device and network details. Both paths use getMobile for the shared number checks, show a
 * loading dialog before sending and pass a ResultCallBack; only registration finishes the activity
 * on success.
 */
package cn.welravia.wisdom.city.personcenter;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.widget.LoadingDialog;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.WisdomCityActivity;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.StringUtil;

import com.welravia.surfingscene.function.CommonNewTask;

/**
 * 注册：手机号码收验证码，填验证码与密码后注册
 */
public class RegistActivity extends WisdomCityActivity implements
		View.OnClickListener {

	/** 客户端类型与接口版本 */
	private static final int CLIENT_TYPE = 3;

	private EditText mMobileEdit;
	private EditText mCodeEdit;
	private EditText mPasswordEdit;
	private EditText mRetryPasswordEdit;
	private Button mGetCode;
	private Button mCommit;

	@Override
	protected void initComponents() {
		mMobileEdit = (EditText) findViewById(R.id.regist_mobile);
		mCodeEdit = (EditText) findViewById(R.id.regist_code);
		mPasswordEdit = (EditText) findViewById(R.id.regist_password);
		mRetryPasswordEdit = (EditText) findViewById(R.id.regist_retry_password);
		mGetCode = (Button) findViewById(R.id.regist_get_code);
		mCommit = (Button) findViewById(R.id.regist_commit);
		mGetCode.setOnClickListener(this);
		mCommit.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(this, R.id.top_title, R.string.regist_title);
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_regist;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.regist_get_code) {
			requestCode();
		} else if (v.getId() == R.id.regist_commit) {
			regist();
		}
	}

	/**
	 * 号码为空或不是手机号码时提示，返回null
	 */
	private String getMobile() {
		// Trimmed, so surrounding spaces neither count as input nor reach the server.
		String mobile = mMobileEdit.getText().toString().trim();
		if (StringUtil.isEmpty(mobile)) {
			CommonUtils.showToast(mActivity, R.string.regist_mobile_hint, Toast.LENGTH_SHORT);
			return null;
		}
		if (!CommonUtils.isMobileNoValid(mobile)) {
			CommonUtils.showToast(mActivity, R.string.login_not_mobile_number, Toast.LENGTH_SHORT);
			return null;
		}
		return mobile;
	}

	/**
	 * 向手机号码发送验证码
	 */
	private void requestCode() {
		CommonUtils.hideKeyboard(this);
		// A null result means getMobile already showed a toast, so the caller only returns.
		String mobile = getMobile();
		if (mobile == null) {
			return;
		}
		if (!CommonUtils.isNetConnectionAvailable(mContext)) {
			CommonUtils.showToast(mActivity, R.string.net_error, Toast.LENGTH_SHORT);
			return;
		}
		showProgress(R.string.regist_code_process);
		// finishOnSuccess is false here, so the user stays on the screen to type in the code that
		// was sent.
		CommonNewTask.getIntance(mContext).requestCode(mobile,
				AppHelper.getSerialCode2(mContext), CLIENT_TYPE,
				new ResultCallBack(mActivity, R.string.regist_code_success,
						R.string.regist_code_fail, false));
	}

	private void regist() {
		CommonUtils.hideKeyboard(this);
		String mobile = getMobile();
		if (mobile == null) {
			return;
		}
		// The code is trimmed but the passwords are not, so spaces in a password are kept and must
		// match exactly in both fields.
		String code = mCodeEdit.getText().toString().trim();
		String password = mPasswordEdit.getText().toString();
		String retryPassword = mRetryPasswordEdit.getText().toString();
		// The checks stop at the first failure; for example, a filled code with both password
		// fields empty reports only the empty password.
		if (StringUtil.isEmpty(code)) {
			CommonUtils.showToast(mActivity, R.string.regist_code_empty, Toast.LENGTH_SHORT);
		} else if (StringUtil.isEmpty(password)) {
			CommonUtils.showToast(mActivity, R.string.person_center_psw_empty, Toast.LENGTH_SHORT);
		} else if (StringUtil.isEmpty(retryPassword)) {
			CommonUtils.showToast(mActivity, R.string.person_center_retry_psw_empty, Toast.LENGTH_SHORT);
		} else if (!password.equals(retryPassword)) {
			CommonUtils.showToast(mActivity, R.string.person_center_psw_nosame, Toast.LENGTH_SHORT);
		} else if (!CommonUtils.isNetConnectionAvailable(mContext)) {
			CommonUtils.showToast(mActivity, R.string.net_error, Toast.LENGTH_SHORT);
		} else {
			showProgress(R.string.regist_process);
			// When no TelephonyManager is returned, the operator name and code are sent as null.
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// Arguments are positional and their order must match registUser. The mobile number
			// appears twice, CLIENT_TYPE is sent as text in two places, the version code is
			// converted to text, the city code is null if none was ever saved, and the remaining
			// slots are null.
			CommonNewTask.getIntance(mContext).registUser(mobile, password,
					AppHelper.getSerialCode2(mContext),
					MenuMgr.getInstance().getCityCode(mContext), code, mobile,
					null, null, null, String.valueOf(AppHelper.getVersionCode(mContext)),
					null, AppHelper.getOSType(), String.valueOf(CLIENT_TYPE), null,
					AppHelper.getIMEI(mContext), null,
					tm == null ? null : tm.getNetworkOperatorName(),
					tm == null ? null : tm.getNetworkOperator(),
					String.valueOf(CLIENT_TYPE), new ResultCallBack(mActivity,
							R.string.regist_success, R.string.regist_fail, true));
		}
	}

	/**
	 * Shows the dialog that ResultCallBack cancels when the response arrives.
	 */
	private void showProgress(int msgId) {
		LoadingDialog.getDialog(mActivity).setMessage(getString(msgId)).show();
	}
}
