/*
 * Reads and clears the logged-in account kept in shared preferences, through a lazily created
 * singleton that holds no state of its own.
 */
package cn.welravia.wisdom.city.personcenter.datamgr;

import android.content.Context;

import cn.welravia.wisdom.tools.SharedPreferencesUtil;

/**
 * 当前登录账号：手机号码与登录状态都存在偏好设置里
 */
public class AccountMgr {

	private static AccountMgr mInstance;

	private AccountMgr() {
	}

	public static synchronized AccountMgr getInstance() {
		if (mInstance == null) {
			mInstance = new AccountMgr();
		}
		return mInstance;
	}

	/**
	 * 登录用户的手机号码，未登录时为空串
	 */
	public String getMobile(Context context) {
		String mobile = SharedPreferencesUtil.getValue(context, "k_phone_number");
		return mobile == null ? "" : mobile;
	}

	/**
	 * 退出登录：清除登录标志、手机号码与昵称
	 */
	public void loginOut(Context context) {
		// The login flag is stored as the string "false", not as a boolean, so readers must
		// compare text.
		SharedPreferencesUtil.setValue(context, "k_is_login", "false");
		SharedPreferencesUtil.setValue(context, "k_phone_number", "");
		SharedPreferencesUtil.setValue(context, "k_nick_name", "");
	}
}
