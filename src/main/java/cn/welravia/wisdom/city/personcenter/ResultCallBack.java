/*
 * Used by ForgetPwdActivity and RegistActivity for all three requests. Success is decided only by
 * the return code being the string 1, whatever the message text says.
 */
package cn.welravia.wisdom.city.personcenter;

import android.app.Activity;
import android.widget.Toast;

import cn.welravia.widget.LoadingDialog;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.JsonUtil;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.StringUtil;

import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;

import org.json.JSONObject;

/**
 * 提交的结果：关掉加载框，提示服务器的说明（没有时为成功或失败的提示）；finishOnSuccess 时成功后关闭界面
 */
class ResultCallBack implements HttpCallBack<BaseResponse> {

	private Activity mActivity;
	private int mSuccessMsgId;
	private int mFailMsgId;
	private boolean mFinishOnSuccess;

	ResultCallBack(Activity activity, int successMsgId, int failMsgId, boolean finishOnSuccess) {
		mActivity = activity;
		mSuccessMsgId = successMsgId;
		mFailMsgId = failMsgId;
		mFinishOnSuccess = finishOnSuccess;
	}

	@Override
	public void callBack(BaseResponse response, String MethodName) {
		// Cancelled first on every response, before the body is parsed.
		LoadingDialog.getDialog(mActivity).cancel();
		boolean success = "1".equals(response.getReturnCode());
		String msg = null;
		try {
			// An empty body or a parse error leaves msg null, and a body without msg gives
			// optString's empty string; both fall through to the resource text below.
			if (!StringUtil.isEmpty(response.getBody())) {
				JSONObject obj = JsonUtil.parseJSON(response.getBody());
				msg = obj.optString("msg");
			}
		} catch (Exception e) {
			Log.e("解析json出错：", e);
		}
		if (StringUtil.isEmpty(msg)) {
			msg = mActivity.getString(success ? mSuccessMsgId : mFailMsgId);
		}
		CommonUtils.showToast(mActivity, msg, Toast.LENGTH_SHORT);
		// A failure never finishes the activity, so the user can correct the input and retry.
		if (success && mFinishOnSuccess) {
			mActivity.finish();
		}
	}

	@Override
	public void onNetWorkError() {
	}
}
