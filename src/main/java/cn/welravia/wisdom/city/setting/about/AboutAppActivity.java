/*
 * Shows the installed app's version name and, when the check-update button is tapped, asks the
 * server whether a newer client exists. CheckUpdate sends the device and version details through
 * CommonNewTask, and CheckVersionCallBack reads the reply body. When needUpdate is "true", it
 * opens a confirm dialog whose handler passes the download URL to a browser through ACTION_VIEW;
 * otherwise it toasts that the client is current. The high-level update handlers also call doExit,
 * which calls loginOut, stops location, clears cached config and finishes the activity.
 */
package cn.welravia.wisdom.city.setting.about;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.config.CityContentProviderTool;
import cn.welravia.ui.tools.AlertBaseHelper;
import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.WisdomCityActivity;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.entity.UpdateVersionEntity;
import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.lbs.LBSLocationClient;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.JsonUtil;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

import com.welravia.surfingscene.function.CommonNewTask;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于应用
 * 
 */
public class AboutAppActivity extends WisdomCityActivity {

	private Button checkUpdate;// 检查更新
	private TextView versionName;

	/**
	 * Stays empty when the package lookup fails, so the version label is then left blank.
	 */
	String clientVersion = "";
	// 新版本更新级别
	public static final String NORMAL = "1";// 普通
	public static final String IMPORTANT = "2";// 重要
	public static final String EXIGENCE = "3";// 紧急

	@Override
	protected void initComponents() {
		// Both ids must exist in the content view; otherwise findViewById returns null and the
		// setOnClickListener call fails.
		checkUpdate = (Button) findViewById(R.id.check_update);
		versionName = (TextView) findViewById(R.id.version_name);

		checkUpdate.setOnClickListener(new CheckUpdate());
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(this, R.id.top_title, R.string.setting_about);
		try {
			// Flag 0 asks for no extra package details, and a NameNotFoundException for the app's
			// own package is only logged.
			clientVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		versionName.setText(clientVersion);
	}

	/**
	 * 退出系统
	 */
	private void doExit() {
		// 执行清除登录信息
		AccountMgr mgr = AccountMgr.getInstance();
		// The logout, the exit-time reset, the location stop and the cache clears all run before
		// finish(), so this screen closes only after that state is reset.
		mgr.loginOut(mContext);

		// 清除icity登出时间
		SharedPreferencesUtil.setLong(mContext, "k_exit_icity",
				new Long(0));

		// 停止定位服务
		LBSLocationClient mLBSLocationClient = LBSLocationClient
				.getInstance(mContext);
		mLBSLocationClient.stopLocationService();

		// 清除内存中一些变量
		Config.clear();

		// 清楚全局的缓存数据
		CityContentProviderTool.clearV7CityCache();

		finish();
	}

	/**
	 * 新版本升级确认回调处理
	 * */
	private class UpdateVersion implements View.OnClickListener {

		/**
		 * Download URL taken from the server's newClientVersion object and held until the user
		 * confirms.
		 */
		private String downLoadUrl;

		public UpdateVersion(String downLoadUrl) {
			this.downLoadUrl = downLoadUrl;
		}

		public void onClick(View v) {
			// Any exception from parsing or launching, such as ActivityNotFoundException when no
			// app handles the URL, is caught and shown as a message, and the dialog is dismissed
			// on both paths.
			try {
				// 使用浏览器直接打开下载链接
				Uri uri = Uri.parse(downLoadUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				AlertBaseHelper.dismissAlert(mActivity);
			} catch (Exception e) {
				Log.e("启动下载地址报错，错误信息：", e);
				AlertBaseHelper.showMessage(mActivity, "下载地址错误！");
				AlertBaseHelper.dismissAlert(mActivity);
			}
		}
	}

	/**
	 * 新版本升级确认回调处理
	 * */
	private class HighUpdateVersion implements View.OnClickListener {

		private String downLoadUrl;

		public HighUpdateVersion(String downLoadUrl) {
			this.downLoadUrl = downLoadUrl;
		}

		/**
		 * Unlike UpdateVersion, this calls doExit on both success and failure, so the user leaves
		 * this screen whether or not the link opened.
		 */
		public void onClick(View v) {
			try {
				// 使用浏览器直接打开下载链接
				Uri uri = Uri.parse(downLoadUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				AlertBaseHelper.dismissAlert(mActivity);

				doExit();
			} catch (Exception e) {
				Log.e("启动下载地址报错，错误信息：", e);
				AlertBaseHelper.showMessage(mActivity, "下载地址错误！");
				AlertBaseHelper.dismissAlert(mActivity);
				doExit();
			}
		}
	}

	class CancelOnclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Shows the forced-update notice and then exits, so declining the update also ends the
			// session.
			CommonUtils.showToast(mActivity, getString(R.string.version_high_update_desc), Toast.LENGTH_SHORT);
			doExit();
		}
	}

	class CheckUpdate implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only check_update is handled; taps from any other view fall through the switch and
			// do nothing.
			switch (v.getId()) {
			case R.id.check_update:// 检查更新客户端版本
				// 客户端版本号
				int versionCode = AppHelper.getVersionCode(mContext);
				// Passes the integer version code, the platform "android", a device serial code,
				// the number 3 and the device model; the reply arrives in CheckVersionCallBack.
				CommonNewTask.getIntance(mContext).checkNewVersion2(versionCode, "android", AppHelper.getSerialCode2(mContext), 3, AppHelper.getModel(), new CheckVersionCallBack());
				break;
			}
		}
	}
	
	class CheckVersionCallBack implements HttpCallBack<BaseResponse> {
		@Override
		public void callBack(BaseResponse baseResponse, String MethodName) {
			// Only return code "1" is acted on; any other code, like a network error, shows
			// nothing to the user.
			if("1".equals(baseResponse.getReturnCode())){
				try {
					String json = baseResponse.getBody();
					JSONObject jsonObject = JsonUtil.parseJSON(json);
					// A missing needUpdate field throws JSONException, which is caught below and
					// only logged; any value but exactly "true", e.g. "TRUE", is treated as
					// already current.
					String needUpdate = jsonObject.getString("needUpdate");
					if("true".equals(needUpdate)){
						JSONObject newClientVersion = jsonObject.getJSONObject("newClientVersion");
						String updateVersionString = newClientVersion.toString();
						UpdateVersionEntity updateVersionEntity = JsonUtil.toObject(updateVersionString, UpdateVersionEntity.class);
						// The description is wrapped in newlines to space it inside the dialog,
						// and the confirm button gets an UpdateVersion holding the download URL.
						AlertBaseHelper.showConfirm(mActivity, getString(R.string.version_update), "\n" + updateVersionEntity.getUpdateDesc() + "\n", new UpdateVersion(updateVersionEntity.getDownloadUrl()));
					}else{
						CommonUtils.showToast(mActivity, R.string.version_newest, Toast.LENGTH_LONG);
					}
				} catch (JSONException e) {
					Log.e("解析json出错：", e);
				}
			}
		}

		@Override
		public void onNetWorkError() {
		}
		
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_about;
	}
}
