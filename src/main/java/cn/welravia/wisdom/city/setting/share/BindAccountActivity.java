/*
 * Shows which Sina and Tencent accounts are bound to the user's social profile, through the Umeng
 * social service. initData creates the service and loads the bound accounts. The fetch listener
 * resets both flags and labels, then marks each platform it finds among the user's accounts.
 * Tapping an unbound platform's row starts its OAuth flow, and a successful bind reloads the
 * accounts so the flags and names refresh.
 */
package cn.welravia.wisdom.city.setting.share;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.widget.LoadingDialog;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.WisdomCityActivity;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SnsAccount;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

/**
 * 绑定账号：显示新浪微博、腾讯微博的绑定状态，点未绑定的一行去授权绑定
 */
public class BindAccountActivity extends WisdomCityActivity implements
		View.OnClickListener {
	private LinearLayout sinaLine;
	private LinearLayout tencentLine;
	private TextView sinaAccount;
	private TextView tencentAccount;
	private UMSocialService service;

	/**
	 * These flags are set only by the fetch listener and gate onClick; they stay false until a
	 * load completes, so until then either row starts authorization.
	 */
	private boolean isSinaBound = false;
	private boolean isTencentBound = false;

	@Override
	protected void initComponents() {
		sinaLine = (LinearLayout) findViewById(R.id.bind_sina_line);
		tencentLine = (LinearLayout) findViewById(R.id.bind_tencent_line);
		sinaAccount = (TextView) findViewById(R.id.bind_sina_account);
		tencentAccount = (TextView) findViewById(R.id.bind_tencent_account);
		sinaLine.setOnClickListener(this);
		tencentLine.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(this, R.id.top_title, R.string.setting_bind_account);
		service = UMServiceFactory.getUMSocialService(
				getString(R.string.app_name), RequestType.SOCIAL);
		loadAccounts();
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_bind_account;
	}

	/**
	 * 查询已绑定的账号
	 */
	private void loadAccounts() {
		// Without a connection no request is made and no loading dialog is shown; the flags and
		// labels keep their previous values.
		if (CommonUtils.isNetConnectionAvailable(mContext)) {
			LoadingDialog.getDialog(mActivity).setMessage("加载中...").show();
			service.getUserInfo(mActivity, new FetchUserInfoListener());
		} else {
			CommonUtils.showToast(mActivity, R.string.net_error, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onClick(View v) {
		// 已绑定的平台不再授权
		if (v.getId() == R.id.bind_sina_line && !isSinaBound) {
			service.doOauthVerify(mActivity, SHARE_MEDIA.SINA, new AuthListener());
		} else if (v.getId() == R.id.bind_tencent_line && !isTencentBound) {
			service.doOauthVerify(mActivity, SHARE_MEDIA.TENCENT, new AuthListener());
		}
	}

	class FetchUserInfoListener implements SocializeListeners.FetchUserListener {

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(int status, SocializeUser user) {
			LoadingDialog.getDialog(mActivity).dismiss();
			// Resetting first means a platform no longer among the user's accounts shows as
			// unbound; a null user or account list leaves both rows at "none".
			isSinaBound = false;
			isTencentBound = false;
			sinaAccount.setText(R.string.bind_account_none);
			tencentAccount.setText(R.string.bind_account_none);
			if (user == null || user.mAccounts == null) {
				return;
			}
			for (SnsAccount account : user.mAccounts) {
				if (account == null) {
					continue;
				}
				// Platforms are matched by the exact strings "sina" and "tencent"; if two accounts
				// share a platform, the later one's name is shown.
				if ("sina".equals(account.getPlatform())) {
					isSinaBound = true;
					sinaAccount.setText(account.getUserName());
				} else if ("tencent".equals(account.getPlatform())) {
					isTencentBound = true;
					tencentAccount.setText(account.getUserName());
				}
			}
		}
	}

	class AuthListener implements SocializeListeners.UMAuthListener {

		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onComplete(Bundle value, SHARE_MEDIA platform) {
			CommonUtils.showToast(mActivity, R.string.bind_account_success, Toast.LENGTH_SHORT);
			// Reloading is what sets the bound flag, so a second tap on the same row is ignored
			// only once this fetch completes.
			loadAccounts();
		}

		@Override
		public void onError(SocializeException e, SHARE_MEDIA platform) {
			// A failed bind only logs and shows a toast; the flags and labels stay as they were.
			Log.e("绑定账号出错：", e);
			CommonUtils.showToast(mActivity, R.string.bind_account_fail, Toast.LENGTH_SHORT);
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	}
}
