/*
 * Runs the personal center screen: it shows the user's nick name and head photo and routes taps to
 * the profile, settings, three order pages and logout. The phone number read once in
 * initComponents is the key for the head-photo request, which both initData and onResume send.
 * GetHeadPhotoCallBack parses the reply, saves the photo URL to preferences and loads it into the
 * image view. The order buttons open the shared browser screen with a title and URL from
 * preferences, falling back to a mall title and a fixed shop address when either is empty.
 */
package cn.welravia.wisdom.city.personcenter;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.WisdomCityActivity;
import cn.welravia.wisdom.city.setting.SettingActivity;
import cn.welravia.wisdom.city.utils.CityImageLoader;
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
 * 个人中心
 * 
 */
public class PersonCenterActivity extends WisdomCityActivity implements
		View.OnClickListener {
	/** 个人信息 */
	private LinearLayout personalInfo;
	/** 设置 */
	private ImageView setting;
	/** 用户头像 */
	private ImageView userPhoto;
	/** 用户昵称 */
	private TextView nickName;
	/** 已付款订单 */
	private TextView alreadyPay;
	/** 待付款订单 */
	private TextView readyPay;
	/** 全部订单 */
	private TextView allOrder;
	/** 退出用户 */
	private Button loginOut;
	/** 手机号码 */
	private String mobile;
	/** 用户名 */
	private String name;
	/** 用户头像地址 */
	private String headPhotoUrl;
	/** ImageLoader */
	private CityImageLoader bitmaploader;

	@Override
	protected void initComponents() {
		bitmaploader = new CityImageLoader(PersonCenterActivity.this);
		// mobile is assigned only here, so a phone number changed while this screen stays alive is
		// not picked up; it also serves as the fallback nick name in onResume.
		mobile = SharedPreferencesUtil.getValue(mContext, "k_phone_number");
		personalInfo = (LinearLayout) findViewById(R.id.person_info);
		setting = (ImageView) findViewById(R.id.top_right);
		userPhoto = (ImageView) findViewById(R.id.user_photo);
		nickName = (TextView) findViewById(R.id.nick_name);
		alreadyPay = (TextView) findViewById(R.id.already_pay);
		readyPay = (TextView) findViewById(R.id.ready_pay);
		allOrder = (TextView) findViewById(R.id.all_order);
		loginOut = (Button) findViewById(R.id.login_out);

		nickName.setText(SharedPreferencesUtil.getValue(mContext, "k_nick_name"));

		personalInfo.setOnClickListener(this);
		alreadyPay.setOnClickListener(this);
		readyPay.setOnClickListener(this);
		allOrder.setOnClickListener(this);
		setting.setOnClickListener(this);
		loginOut.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on each resume so a nick name edited on another screen is shown when the user
		// comes back.
		name = SharedPreferencesUtil.getValue(mContext, "k_nick_name");

		CommonNewTask.getIntance(mContext).getUserHeadPhoto(mobile,
				new GetHeadPhotoCallBack());
		if (!StringUtil.isEmpty(name)) {
			nickName.setText(name);
		} else {
			SharedPreferencesUtil.setValue(mContext, "k_nick_name", mobile);
			nickName.setText(mobile);
		}
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(this, R.id.top_title,
				R.string.person_center_personal_center);
		CommonNewTask.getIntance(mContext).getUserHeadPhoto(mobile,
				new GetHeadPhotoCallBack());
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_person_center_main;
	}

	@Override
	public void onClick(View v) {
		// Each branch passes a title under k_return_title; the order pages send the user-center
		// string rather than the personal-center one.
		if (v.getId() == R.id.person_info) {
			Intent pInfoIntent = new Intent(PersonCenterActivity.this,
					PersonInfoActivity.class);
			pInfoIntent.putExtra("k_return_title", getString(R.string.person_center_personal_center));
			startActivity(pInfoIntent);
		} else if (v.getId() == R.id.top_right) {
			Intent settingIntent = new Intent(this, SettingActivity.class);
			settingIntent.putExtra("k_return_title", getString(R.string.person_center_personal_center));
			startActivity(settingIntent);
		} else if (v.getId() == R.id.already_pay) {
			// The browser screen is started by class name; the three order branches differ only in
			// the preference keys they read for title and URL.
			Intent intent = new Intent();
			intent.setClassName(mContext,
					"cn.welravia.wisdom.city.web.BrowserActivity");
			intent.putExtra("k_return_title", getResources().getString(R.string.person_center_user_center));
			String wapName = SharedPreferencesUtil.getValue(mContext, "paid_wap_name");
			// A missing or empty title falls back to the mall string, and an empty URL below falls
			// back to the fixed shop address, so the browser always gets both extras.
			if(StringUtil.isEmpty(wapName)){
				wapName = getResources().getString(R.string.sufing_mall);
			}
			intent.putExtra("title", wapName);
			String wapUrl = SharedPreferencesUtil.getValue(mContext, "paid_wap");
			if(StringUtil.isEmpty(wapUrl)){
				wapUrl = "http://shop.example/";
			}
			intent.putExtra("url", wapUrl);
			startActivity(intent);
		} else if (v.getId() == R.id.ready_pay) {
			Intent intent = new Intent();
			intent.setClassName(mContext,
					"cn.welravia.wisdom.city.web.BrowserActivity");
			intent.putExtra("k_return_title", getResources().getString(R.string.person_center_user_center));
			String wapName = SharedPreferencesUtil.getValue(mContext, "wait_payment_wap_name");
			if(StringUtil.isEmpty(wapName)){
				wapName = getResources().getString(R.string.sufing_mall);
			}
			intent.putExtra("title", wapName);
			String wapUrl = SharedPreferencesUtil.getValue(mContext, "wait_payment_wap");
			if(StringUtil.isEmpty(wapUrl)){
				wapUrl = "http://shop.example/";
			}
			intent.putExtra("url", wapUrl);
			startActivity(intent);
		} else if (v.getId() == R.id.all_order) {
			Intent intent = new Intent();
			intent.setClassName(mContext,
					"cn.welravia.wisdom.city.web.BrowserActivity");
			intent.putExtra("k_return_title", getResources().getString(R.string.person_center_user_center));
			String wapName = SharedPreferencesUtil.getValue(mContext, "all_order_wap_name");
			if(StringUtil.isEmpty(wapName)){
				wapName = getResources().getString(R.string.sufing_mall);
			}
			intent.putExtra("title", wapName);
			String wapUrl = SharedPreferencesUtil.getValue(mContext, "all_order_wap");
			if(StringUtil.isEmpty(wapUrl)){
				wapUrl = "http://shop.example/";
			}
			intent.putExtra("url", wapUrl);
			startActivity(intent);
		} else if (v.getId() == R.id.login_out) {
			// Logout clears the login flag, phone and nick name in preferences and then closes
			// this screen; the saved head photo URL key is left as it is.
			SharedPreferencesUtil.setValue(mContext, "k_is_login", "false");
			SharedPreferencesUtil.setValue(mContext, "k_phone_number", "");
			SharedPreferencesUtil.setValue(mContext, "k_nick_name", "");
			CommonUtils.showToast(mActivity, R.string.person_center_eixt, Toast.LENGTH_SHORT);
             finish();
		}

	}

	class GetHeadPhotoCallBack implements HttpCallBack<BaseResponse> {

		@Override
		public void callBack(BaseResponse response, String MethodName) {
			Log.e("收到内容--------" + response);
			// Only return code "1" is parsed; the body must be JSON with a headPhotoPath field,
			// else getString throws JSONException, which is logged and leaves the photo unchanged.
			if ("1".equals(response.getReturnCode())) {
				String body = response.getBody();
				try {
					JSONObject obj;

					obj = JsonUtil.parseJSON(body);
					headPhotoUrl = obj.getString("headPhotoPath");
					// The URL is saved even when empty, but an image is loaded only for a
					// non-empty one, so an empty path keeps whatever image the view already
					// showed.
					SharedPreferencesUtil.setValue(mContext, "k_url_photo",
							headPhotoUrl);
					Log.e("headPhotoUrl--------" + headPhotoUrl);
					if (!StringUtil.isEmpty(headPhotoUrl)) {
						bitmaploader.loadUrl(userPhoto, headPhotoUrl);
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

}
