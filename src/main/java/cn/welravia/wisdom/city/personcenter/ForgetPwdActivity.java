/*
 * Screen with one phone-number field and a submit button. A tap hides the keyboard, then checks in
 * turn for an empty number, an invalid number and no network, showing a toast and stopping at the
 * first failure. When all checks pass, it shows the loading dialog and sends the forgot-password
 * request with the device serial code. ResultCallBack closes the dialog, shows the outcome and
 * finishes this screen on success.
 */
package cn.welravia.wisdom.city.personcenter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.widget.LoadingDialog;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.WisdomCityActivity;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.StringUtil;

import com.welravia.surfingscene.function.CommonNewTask;

/**
 * 忘记密码：输入注册的手机号码，服务器把密码以短信发到该号码
 */
public class ForgetPwdActivity extends WisdomCityActivity implements
		View.OnClickListener {

	private EditText mMobileEdit;
	private Button mCommit;

	@Override
	protected void initComponents() {
		mMobileEdit = (EditText) findViewById(R.id.forget_pwd_mobile);
		mCommit = (Button) findViewById(R.id.forget_pwd_commit);
		mCommit.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(this, R.id.top_title, R.string.forget_password);
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_forget_pwd;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.forget_pwd_commit) {
			sendRequest();
		}
	}

	private void sendRequest() {
		CommonUtils.hideKeyboard(this);
		// Trimmed, so a field holding only spaces counts as empty.
		String mobile = mMobileEdit.getText().toString().trim();
		// The order decides which message appears; for example, an empty field reports the empty
		// hint, never the invalid-number one.
		if (StringUtil.isEmpty(mobile)) {
			CommonUtils.showToast(mActivity, R.string.forget_pwd_mobile_hint, Toast.LENGTH_SHORT);
		} else if (!CommonUtils.isMobileNoValid(mobile)) {
			CommonUtils.showToast(mActivity, R.string.login_not_mobile_number, Toast.LENGTH_SHORT);
		} else if (!CommonUtils.isNetConnectionAvailable(mContext)) {
			CommonUtils.showToast(mActivity, R.string.net_error, Toast.LENGTH_SHORT);
		} else {
			// Shown before the request so ResultCallBack has a dialog to cancel when the response
			// arrives.
			LoadingDialog.getDialog(mActivity)
					.setMessage(getString(R.string.forget_pwd_process)).show();
			CommonNewTask.getIntance(mContext).forgetPwd(mobile,
					AppHelper.getSerialCode2(mContext),
					new ResultCallBack(mActivity, R.string.forget_pwd_success,
							R.string.forget_pwd_fail, true));
		}
	}
}
