/*
 * Runs the app's home screen: a grid of six feature tiles, an auto-scrolling banner carousel
 * loaded per city, a startup version check, and a press-back-twice exit. initComponents binds the
 * views, and initData builds the tiles, starts push and starts the version check. Each onResume
 * rereads the saved city before requesting banners, and the banner callback rebuilds the carousel
 * through initBanner. The carousel list is padded with a copy of its last item in front and its
 * first item at the end, and the page listener, the handler runnable and the indicator dots all
 * index into that padded list.
 */
package cn.welravia.wisdom.city.surfingscene;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.android.usragent.UsrActionAgent;
import cn.welravia.config.CityContentProviderTool;
import cn.welravia.external.tourism.activity.ScenicSpotTourismActivity;
import cn.welravia.external.tourism.activity.TourismActivity;
import cn.welravia.surfingscene.road.RoadMainActivity;
import cn.welravia.ui.tools.AlertBaseHelper;
import cn.welravia.wisdom.base.BaseFragmentActicity;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.changecity.ChangeCityActivity;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.entity.UpdateVersionEntity;
import cn.welravia.wisdom.city.personcenter.GlobalEyesActivity;
import cn.welravia.wisdom.city.personcenter.LoginActivity;
import cn.welravia.wisdom.city.personcenter.PersonCenterActivity;
import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.city.setting.SettingActivity;
import cn.welravia.wisdom.city.surfingscene.adapter.BannerAdapter;
import cn.welravia.wisdom.city.surfingscene.adapter.GridViewAdapter;
import cn.welravia.wisdom.lbs.LBSLocationClient;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.JsonUtil;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import com.baidu.android.pushservice.PushManager;
import com.welravia.surfingscene.entity.ActionEntity;
import com.welravia.surfingscene.entity.HomePageBannerEntity;
import com.welravia.surfingscene.function.CommonNewTask;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页,app入口页面
 * 
 */
public class SurfingScenceMainAcitity extends BaseFragmentActicity {
	/** 平常类型 */
	public static final String NORMAL = "1";
	/** 重要类型 */
	public static final String IMPORTANT = "2";
	/** 紧急类型 */
	public static final String EXIGENCE = "3";

	/**
	 * Application context used for preferences, managers and network tasks; mActivity is what the
	 * dialog, toast and broadcast calls receive.
	 */
	private Context mContext;
	private Activity mActivity;

	private ViewPager mBannerViewPager;
	private BannerAdapter mBannerAdapter;
	private LinearLayout mBannerIndicatorGroupLayout;
	private GridView mGridView;
	private RelativeLayout mBannerBottomLayout;
	private ImageView mSettingView;
	private GridViewAdapter gridViewAdapter;
	/**
	 * images, backgroudnImages and functionItemList are read in parallel by index in
	 * initFunctionItem, and that index is the grid position onItemClick switches on, so all three
	 * must keep the same order.
	 */
	private int images[];
	private int backgroudnImages[];
	private ArrayList<HashMap<String, String>> datas;
	private List<String> functionItemList = new ArrayList<String>();
	/**
	 * One dot per real banner, so its length is the padded list size minus two; it is only set
	 * once initBanner gets a non-empty list.
	 */
	private ImageView[] bannerIndicatorViews;
	private ImageView bannerIndicator = null;
	private TextView mBannerTitle;
	/**
	 * Starts as an empty list, not null, so the null check in BannerCallBack only sees null after
	 * a successful response that carried no list. After initBanner it holds the padded sequence,
	 * for example [C, A, B, C, A] for banners A, B, C.
	 */
	private List<HomePageBannerEntity> mBannnerActionEyeList = new ArrayList<HomePageBannerEntity>(
			1);

	/**
	 * Milliseconds between automatic advances, used for the first post in initBanner and for every
	 * repost in onPageSelected.
	 */
	private int mDelayTime = 3000;
	private Handler uiHandler = new Handler();

	private TextView tvLocation;
	private String cityCode;
	private String cityName;
	/**
	 * Time of the last back press that only showed the exit toast; starting at 0 makes the first
	 * press always take the toast branch.
	 */
	private long exitTime = 0;
	/**
	 * Phone number passed to the road screen; filled from preferences in initCityCode while still
	 * empty, and overwritten by AutoLoginCallBack.
	 */
	private String mobile;

	private int statusBarHeight;

	// ////////////////// Banner图片轮一 start/////////////////////
	private Runnable mRun = new Runnable() {
		@Override
		public void run() {
			// Advancing the page fires onPageSelected, which reposts this runnable, so each tick
			// schedules the next. The size-one branch only matters for an unpadded list, since
			// initBanner grows any non-empty list to three or more entries.
			if (mBannnerActionEyeList.size() <= 1) {
				mBannerViewPager.setCurrentItem(0);
			} else {
				mBannerViewPager.setCurrentItem(mBannerViewPager
						.getCurrentItem() + 1);
			}
		}
	};
	/**
	 * Tap-to-retry strip; BannerCallBack hides it on success and shows it again only under the
	 * null-list condition there.
	 */
	private LinearLayout mBannerRefreshLay;

	// ////////////////// Banner图片轮一 end/////////////////////

	// 更新版本解析
	class autoCheckVersionCallBack implements HttpCallBack<BaseResponse> {
		@Override
		public void callBack(BaseResponse response, String MethodName) {
			// Only return code "1" is acted on; other codes and network errors show nothing, so a
			// failed check lets the app carry on.
			String returnCode = response.getReturnCode();
			if ("1".equals(returnCode)) {
				try {
					String body = response.getBody();
					JSONObject obj = JsonUtil.parseJSON(body);
					// needUpdate is compared as the string "true"; getString throws JSONException
					// when a key is absent, which skips the dialog through the catch below.
					String needUpdate = obj.getString("needUpdate");
					if ("true".equals(needUpdate)) {
						JSONObject updateParam = obj
								.getJSONObject("newClientVersion");
						String updateVersionString = updateParam.toString();
						UpdateVersionEntity updateVersionEntity = JsonUtil
								.toObject(updateVersionString,
										UpdateVersionEntity.class);
						// Only update type "3" forces the update: both listeners of its dialog end
						// in doExit. Every other type gets a dialog whose one action opens the
						// download link and leaves the app running.
						if (EXIGENCE.equals(updateVersionEntity.getUpdateType())) {
							AlertBaseHelper
									.showConfirm(
											mActivity,
											getResources().getString(R.string.version_high_update),
								"\n" + updateVersionEntity.getUpdateDesc()
										+ "\n",
								"",
								"",
								new HighUpdateVersion(
										updateVersionEntity.getDownloadUrl()),
								new CancelOnclick());
						} else {
							AlertBaseHelper
									.showConfirm(
											mActivity,
											getResources().getString(R.string.version_update),
											"\n" + updateVersionEntity.getUpdateDesc()
													+ "\n",
											new UpdateVersion(
													updateVersionEntity
															.getDownloadUrl()));
						}
					}
				} catch (JSONException e) {
					cn.welravia.wisdom.tools.Log.e("解析json出错：", e);
				}
			}
		}

		@Override
		public void onNetWorkError() {
		}
	}

	/**
	 * Optional-update action. A null URL makes Uri.parse throw, and a URL no app can open makes
	 * startActivity throw; either way the catch shows an error message and the dialog still
	 * closes.
	 */
	private class UpdateVersion implements View.OnClickListener {
		private String downLoadUrl;

		public UpdateVersion(String downLoadUrl) {
			this.downLoadUrl = downLoadUrl;
		}

		@Override
		public void onClick(View v) {
			try {
				Uri uri = Uri.parse(downLoadUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				AlertBaseHelper.dismissAlert(mActivity);
			} catch (Exception e) {
				cn.welravia.wisdom.tools.Log.e("启动下载地址报错，错误信息：", e);
				AlertBaseHelper.showMessage(mActivity, "下载地址错误！");
				AlertBaseHelper.dismissAlert(mActivity);
			}
		}
	}

	// 强制升级
	private class HighUpdateVersion implements View.OnClickListener {
		/**
		 * Same launch as UpdateVersion, but both the success and the failure path call doExit, so
		 * a forced update never returns to the home screen.
		 */
		private String downLoadUrl;

		public HighUpdateVersion(String downLoadUrl) {
			this.downLoadUrl = downLoadUrl;
		}

		@Override
		public void onClick(View v) {
			try {
				Uri uri = Uri.parse(downLoadUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				AlertBaseHelper.dismissAlert(mActivity);
				doExit();
			} catch (Exception e) {
				cn.welravia.wisdom.tools.Log.e("启动下载地址报错，错误信息：", e);
				AlertBaseHelper.showMessage(mActivity, "下载地址错误！");
				AlertBaseHelper.dismissAlert(mActivity);
				doExit();
			}
		}
	}

	// 强制升级cancel
	class CancelOnclick implements View.OnClickListener {
		/**
		 * Declining a forced update shows the explanation toast and exits the app.
		 */
		@Override
		public void onClick(View v) {
			// 强制升级 给出提示 退出
			CommonUtils.showToast(mActivity,
					getString(R.string.version_high_update_desc),
					Toast.LENGTH_SHORT);
			doExit();
		}

	}

	// banner滑动监听类
	class BannerPageListener implements ViewPager.OnPageChangeListener {
		/**
		 * Keeps the title, the timer and the dots in step with the padded list. The title is read
		 * before the wrap adjustment; this works because the padding pages duplicate the real
		 * ends: page 0 holds C, as page 3 does in [C, A, B, C, A].
		 */
		@Override
		public void onPageSelected(int position) {
			if (mBannnerActionEyeList != null
					&& mBannnerActionEyeList.size() > 0) {
				HomePageBannerEntity entity = mBannnerActionEyeList
						.get(position);
				if (entity != null) {
					mBannerTitle.setText(entity.getBannerTitle());
				}
			}
			// Removing before posting restarts the 3000 ms wait after every selection, manual
			// swipes included, and keeps at most one tick pending.
			uiHandler.removeCallbacks(mRun);
			uiHandler.postDelayed(mRun, mDelayTime);

			// Wraparound: landing on the leading copy jumps without animation to the real last
			// item at size-2, and landing on the trailing copy jumps to page 1. With five pages,
			// page 0 becomes 3 and page 4 becomes 1, so position ends in 1..size-2.
			if (mBannnerActionEyeList.size() > 1) {
				if (position < 1) {
					position = mBannnerActionEyeList.size() - 2;
					mBannerViewPager.setCurrentItem(position, false);
				} else if (position > mBannnerActionEyeList.size() - 2) {
					mBannerViewPager.setCurrentItem(1, false);
					position = 1;
				}
			}
			// Dot i stands for page i+1, so position 3 lights dot 2 and clears the others.
			for (int i = 0; i < bannerIndicatorViews.length; i++) {
				if (position - 1 != i) {
					bannerIndicatorViews[i]
							.setBackgroundResource(R.drawable.indicators_default);
				} else {
					bannerIndicatorViews[position - 1]
							.setBackgroundResource(R.drawable.indicators_selected);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.main_gridview_layout;
	}

	@Override
	protected void initComponents() {
		// initFunctionItem needs mGridView and initCityCode needs tvLocation, so these lookups
		// have to run before those methods.
		mSettingView = (ImageView) findViewById(R.id.surfingscene_setting);
		mSettingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent settingIntent = new Intent(
						SurfingScenceMainAcitity.this, SettingActivity.class);
				settingIntent.putExtra("k_return_title",
						getString(R.string.home_name));
				startActivity(settingIntent);
			}
		});

		mGridView = (GridView) findViewById(R.id.surfingscene_main_gridview);

		tvLocation = (TextView) findViewById(R.id.tv_location);
		tvLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onResume rereads the city code saved through MenuMgr, so a city saved there is
				// applied when this screen comes back.
				Intent i = new Intent(SurfingScenceMainAcitity.this,
						ChangeCityActivity.class);
				i.putExtra("k_return_title",
						mContext.getString(R.string.home_name));
				i.putExtra("k_result_title",
						mContext.getString(R.string.city_change));
				startActivity(i);
			}
		});
		initHeadView();
	}

	private void initHeadView() {
		// A retry requests banners for whatever cityCode holds at that moment.
		mBannerRefreshLay = (LinearLayout) findViewById(R.id.banner_refreshing);
		mBannerRefreshLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				requestBanner();
			}
		});
		mBannerViewPager = (ViewPager) findViewById(R.id.surfingscene_main_bannerviewpager);
		mBannerBottomLayout = (RelativeLayout) findViewById(R.id.surfingscene_main_banner_bottom_layout);
		mBannerTitle = (TextView) findViewById(R.id.surfingscene_main_banner_banner_title);
		mBannerIndicatorGroupLayout = (LinearLayout) findViewById(R.id.surfingscene_main_banner_indicator_group);
	}

	@Override
	protected void initData() {
		// Defaults for cityCode and cityName are set here; initCityCode replaces them only when
		// the saved values differ.
		mContext = getApplicationContext();
		mActivity = this;
		images = new int[] { R.drawable.icon_traffic,
				R.drawable.icon_scenery,
				R.drawable.icon_shopping_mall,
				R.drawable.icon_surfing_liveout,
				R.drawable.icon_main_search,
				R.drawable.icon_personcenter };

		backgroudnImages = new int[] { R.drawable.traffic_background,
				R.drawable.scenery_background,
				R.drawable.shopping_mall_background,
				R.drawable.surfing_liveout_background,
				R.drawable.main_search_background,
				R.drawable.personcenter_background };

		// Tile names in grid order. The mall tile uses the name stored under "ty_mall_wap_name"
		// when present, the same fallback onItemClick uses for the browser title.
		functionItemList.add(getResources().getString(R.string.sufing_road));
		functionItemList.add(getResources().getString(R.string.sufing_tourism));
		String wapName = SharedPreferencesUtil.getValue(mContext, "ty_mall_wap_name");
		if (StringUtil.isEmpty(wapName)) {
			wapName = getResources().getString(R.string.sufing_mall);
		}
		functionItemList.add(wapName);
		functionItemList
				.add(getResources().getString(R.string.sufing_scenery));
		functionItemList.add(getResources().getString(R.string.sufing_search));
		functionItemList
				.add(getResources().getString(R.string.sufing_personcenter));
		cityCode = getResources().getString(R.string.default_city);
		cityName = getResources().getString(R.string.default_city_name);

		statusBarHeight = AppHelper.getStatusBarHeight(mActivity);

		// Has to come after the three parallel arrays and statusBarHeight are set, since
		// initFunctionItem reads all of them.
		initFunctionItem();

		// 开启推送
		PushManager.startWork(getApplicationContext(),
				0,
				getString(R.string.baidu_push_apikey));

		// ----版本更新
		autoCheckVersion();
	}

	private void autoCheckVersion() {
		// The answer to this request is handled by autoCheckVersionCallBack.
		int versionCode = AppHelper.getVersionCode(mContext);
		CommonNewTask.getIntance(mContext).checkNewVersion2(versionCode, "android",
				AppHelper.getSerialCode2(mContext), 3, AppHelper.getModel(),
				new autoCheckVersionCallBack());
	}

	/**
	 * Shared by the forced-update paths and the second back press. Logout runs first, and
	 * sendExitBroadcast then calls finish, which is the overridden finish that ends the process.
	 */
	private void doExit() {
		AccountMgr mgr = AccountMgr.getInstance();
		mgr.loginOut(mContext);

		sendExitBroadcast();// 退出登录消息

		// 关闭服务 置为空
		LBSLocationClient mLBSLocationClient = LBSLocationClient
				.getInstance(mContext);
		mLBSLocationClient.stopLocationService();
		Config.clear();

		CityContentProviderTool.clearV7CityCache();

		finish();
	}

	/**
	 * 发送退出登录广播，用于关闭Top的所有activity
	 */
	private void sendExitBroadcast() {
		UsrActionAgent.onAppEnd(mContext);
		Log.i("UsrActionAgent", "onAppEnd");

		final Intent intent = new Intent();
		intent.setAction("action_exit_app");
		mActivity.sendBroadcast(intent);

		// mActivity is this activity, so this calls the overridden finish below.
		mActivity.finish();
	}

	private void requestBanner() {
		// initCityCode calls this after settling the city, so the banners are fetched again on
		// every resume.
		CommonNewTask.getIntance(mContext).getHomePageBanners(AppHelper.getSerialCode2(mContext),
				cityCode, "2", 5, new BannerCallBack());
	}

	class BannerCallBack implements HttpCallBack<BaseResponse> {
		@Override
		public void callBack(BaseResponse resp, String methodName) {
			// A success rebuilds the whole carousel: the indicators, the title and the adapter are
			// all recreated in initBanner.
			if ("1".equals(resp.getReturnCode())) {
				mBannerRefreshLay.setVisibility(View.GONE);
				mBannerViewPager.removeAllViews();
				// The old list's pending auto-scroll tick goes with it; initBanner posts a new one.
				uiHandler.removeCallbacks(mRun);
				// Clearing the old list before swapping the reference empties what the current
				// adapter still holds. notifyDataSetChanged then drops the old pages before
				// initBanner installs a new adapter. An answer without a list left it null.
				if (mBannnerActionEyeList != null) {
					mBannnerActionEyeList.clear();
				}
				mBannnerActionEyeList = resp.getBanners();
				if (mBannerAdapter != null) {
					mBannerAdapter.notifyDataSetChanged();
				}
				if (mBannnerActionEyeList != null
						&& mBannnerActionEyeList.size() > 0) {
					mBannerBottomLayout.setVisibility(View.VISIBLE);
				} else {
					mBannerBottomLayout.setVisibility(View.GONE);
				}
				initBanner();
			} else if (mBannnerActionEyeList == null) {
				mBannerRefreshLay.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onNetWorkError() {
		}
	}

	private void initBanner() {
		// Dots and title are cleared first, so a null or empty list leaves an empty strip and no
		// tick scheduled.
		mBannerIndicatorGroupLayout.removeAllViews();
		mBannerTitle.setText("");
		if (mBannnerActionEyeList != null && mBannnerActionEyeList.size() > 0) {
			int size = mBannnerActionEyeList.size();
			HomePageBannerEntity entity = mBannnerActionEyeList.get(0);
			if (entity != null) {
				mBannerTitle.setText(entity.getBannerTitle());
			}
		}
		// 没有banner时不做轮播
		if (mBannnerActionEyeList == null || mBannnerActionEyeList.isEmpty()) {
			return;
		}

		// Pads the list in place so the pager can wrap: [A, B, C] becomes [C, A, B, C, A], and
		// this padded list is what the adapter gets. A single banner becomes [A, A, A] with one
		// dot.
		HomePageBannerEntity firstEntity = mBannnerActionEyeList.get(0);
		HomePageBannerEntity lastEntity = mBannnerActionEyeList
				.get(mBannnerActionEyeList.size() - 1);
		mBannnerActionEyeList.add(0, lastEntity);
		mBannnerActionEyeList.add(mBannnerActionEyeList.size(), firstEntity);
		int size = mBannnerActionEyeList.size();
		bannerIndicatorViews = new ImageView[size - 2];
		for (int i = 0; i < size - 2; i++) {
			bannerIndicator = new ImageView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so dots are spaced by 10 px on the right.
			params.setMargins(0, 0, 10, 0);
			bannerIndicator.setLayoutParams(params);
			bannerIndicatorViews[i] = bannerIndicator;
			if (i == 0) {
				bannerIndicatorViews[i]
						.setBackgroundResource(R.drawable.indicators_selected);
			} else {
				bannerIndicatorViews[i]
						.setBackgroundResource(R.drawable.indicators_default);
			}
			mBannerIndicatorGroupLayout.addView(bannerIndicatorViews[i]);
		}

		mBannerAdapter = new BannerAdapter(mActivity, mBannnerActionEyeList);
		mBannerViewPager.setAdapter(mBannerAdapter);
		mBannerViewPager.setOnPageChangeListener(new BannerPageListener());
		// Page 1 is the first real banner, matching dot 0 lit above and the title taken from the
		// unpadded first item.
		mBannerViewPager.setCurrentItem(1);

		// After padding the size is at least three, so this holds for any list that gets here.
		if (size > 1) {
			uiHandler.postDelayed(mRun, mDelayTime);
		}
	}

	private void initFunctionItem() {
		datas = new ArrayList<HashMap<String, String>>();
		// Resource ids are stored as decimal strings under "icon" and "background".
		// functionItemList needs at least images.length names, or get(i) throws.
		for (int i = 0; i < images.length; i++) {
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("name", functionItemList.get(i));
			data.put("icon", images[i] + "");
			data.put("background", backgroudnImages[i] + "");
			datas.add(data);
		}
		gridViewAdapter = new GridViewAdapter(mContext, datas, statusBarHeight);
		mGridView.setAdapter(gridViewAdapter);
		mGridView.setOnItemClickListener(new MyOnItemOnClickListener());
		gridViewAdapter.notifyDataSetChanged();
	}

	private void initCityCode() {
		// Three cases. When nothing is saved, the defaults are restored and saved, and the label
		// is left as it was. When the saved code differs from the current one, it is adopted, and
		// the label changes only if the saved name is non-empty and different. Example: default
		// code X and saved code Y give cityCode Y and a banner request for Y.
		String cityCodeString = MenuMgr.getInstance().getCityCode(mContext);
		if (StringUtil.isEmpty(cityCodeString)) {
			cityCode = getResources().getString(R.string.default_city);
			cityName = getResources().getString(R.string.default_city_name);
			MenuMgr.getInstance().saveCityCode(mActivity, cityCode);
			MenuMgr.getInstance().saveCityName(mActivity, cityName);
		}

		if (!StringUtil.isEmpty(cityCodeString)
				&& !cityCode.equals(cityCodeString)) {
			cityCode = cityCodeString;
			String cityNameString = MenuMgr.getInstance().getCityName(mContext);
			if (!StringUtil.isEmpty(cityNameString)
					&& !cityName.equals(cityNameString)) {
				cityName = cityNameString;
				tvLocation.setText(cityName);

			}
		}
		// mobile is loaded once from "k_phone_number" and then kept, so later stored changes are
		// seen only while it is still empty.
		if (StringUtil.isEmpty(mobile)) {
			mobile = SharedPreferencesUtil.getValue(mContext,
					"k_phone_number");
		}
		requestBanner();
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume, on first start and on every return to this screen.
		initCityCode();
		super.onResume();
	}

	@Override
	protected Class<?> getResouceClass() {
		return null;
	}

	@Override
	public void finish() {
		super.finish();
		System.gc();
		System.exit(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is acted on; every key returns false and super.onKeyDown is never
		// called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitAppBy2Click();
		}
		return false;
	}

	public void exitAppBy2Click() {
		// A press at t shows the toast and stores t. A press at t+1500 then calls doExit, while
		// one at t+2500 shows the toast again and restarts the 2000 ms window.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			CommonUtils.showToast(mActivity, R.string.exit_platform, Toast.LENGTH_SHORT);
			exitTime = System.currentTimeMillis();
		} else {
			doExit();
		}
	}

	/**
	 * On return code "1" with a non-empty phone, it stores the login flags, the phone and a
	 * nickname. Any other code clears the login, phone and nickname, which are the values
	 * onItemClick checks.
	 */
	class AutoLoginCallBack implements HttpCallBack<BaseResponse> {

		@Override
		public void callBack(BaseResponse response, String MethodName) {
			String returnCode = response.getReturnCode();
			if ("1".equals(returnCode)) {
				String body = response.getBody();
				try {
					JSONObject obj = JsonUtil.parseJSON(body);
					String telephoneNum = obj.getString("telephoneNum");
					mobile = telephoneNum;
					// getString throws if "name" is absent; mobile has already been updated by
					// then, but nothing is stored.
					String nickName = obj.getString("name");
					if (!StringUtil.isEmpty(telephoneNum)) {
						SharedPreferencesUtil.setValue(mContext,
								"k_is_login", "true");
						SharedPreferencesUtil.setValue(mContext,
								"k_is_geye_login", "false");
						SharedPreferencesUtil.setValue(mContext,
								"k_phone_number", telephoneNum);

						if (!StringUtil.isEmpty(nickName)) {
							SharedPreferencesUtil.setValue(mContext,
									"k_nick_name", nickName);
						} else {
							// An empty name falls back to the phone number as nickname.
							SharedPreferencesUtil.setValue(mContext,
									"k_nick_name", telephoneNum);
						}
					}
				} catch (JSONException e) {
					cn.welravia.wisdom.tools.Log.e("解析json出错：", e);
				}
			} else {
				SharedPreferencesUtil.setValue(mContext, "k_is_login",
						"false");
				SharedPreferencesUtil.setValue(mContext, "k_phone_number", "");
				SharedPreferencesUtil.setValue(mContext, "k_nick_name", "");
			}
		}

		@Override
		public void onNetWorkError() {
		}

	}

	class MyOnItemOnClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View parentView,
				int position, long itemId) {
			// Cases follow the tile order built in initData: 3 opens ImageListActivity and 4 the
			// scenic search screen.
			switch (position) {
			case 0:// 路况
				Intent mLoadIntent = new Intent();
				mLoadIntent.setClass(SurfingScenceMainAcitity.this, RoadMainActivity.class);
				// The road screen gets the city settled in initCityCode and whatever mobile holds,
				// which may still be empty.
				mLoadIntent.putExtra("k_area_code", cityCode);
				mLoadIntent.putExtra("k_area_name", cityName);
				mLoadIntent.putExtra("k_title_name", getResources().getString(R.string.sufing_road));
				mLoadIntent.putExtra("k_phone_number", mobile);
				mLoadIntent.putExtra("k_return_title", getResources().getString(R.string.home_name));
				startActivity(mLoadIntent);

				break;
			case 1:// 风景
				Intent mJdskIntent = new Intent();
				mJdskIntent.putExtra("k_return_title", getResources().getString(R.string.home_name));
				mJdskIntent.setClass(SurfingScenceMainAcitity.this, TourismActivity.class);
				startActivity(mJdskIntent);
				break;
			case 2:// 商城
				Intent intent = new Intent();
				intent.setClassName(mContext,
						"cn.welravia.wisdom.city.web.BrowserActivity");
				intent.putExtra("k_return_title", getResources().getString(R.string.home_name));
				String wapName = SharedPreferencesUtil.getValue(mContext, "ty_mall_wap_name");
				if (StringUtil.isEmpty(wapName)) {
					wapName = getResources().getString(R.string.sufing_mall);
				}
				intent.putExtra("title", wapName);
				String wapUrl = SharedPreferencesUtil.getValue(mContext, "ty_mall_wap");
				// The stored mall URL is used only if it has non-blank content; otherwise the
				// fallback URL from resources is loaded.
				if (wapUrl == null || StringUtil.isEmpty(wapUrl.trim())) {
					wapUrl = getResources().getString(R.string.sufing_load_error_url);
				}
				intent.putExtra("url", wapUrl);
				startActivity(intent);
				break;
			case 3:// 图片列表
				Intent mCurViewIntent = new Intent();
				mCurViewIntent.setClass(mActivity, ImageListActivity.class);
				mCurViewIntent.putExtra("k_return_title", getResources().getString(R.string.home_name));
				startActivity(mCurViewIntent);
				break;
			case 5:// 个人中心
				// Login state is read as strings. Not logged in opens LoginActivity; logged in
				// with "k_is_geye_login" equal to "true" opens GlobalEyesActivity; otherwise
				// PersonCenterActivity.
				if ("true".equals(SharedPreferencesUtil.getValue(mContext, "k_is_login"))) {
					if ("true".equals(SharedPreferencesUtil.getValue(mContext, "k_is_geye_login"))) {
						Intent globalIntent = new Intent();
						globalIntent.putExtra("k_return_title", getResources().getString(R.string.home_name));
						globalIntent.setClass(SurfingScenceMainAcitity.this, GlobalEyesActivity.class);
						startActivity(globalIntent);
					} else {
						Intent pCIntent = new Intent();
						pCIntent.putExtra("k_return_title", getResources().getString(R.string.home_name));
						pCIntent.setClass(SurfingScenceMainAcitity.this, PersonCenterActivity.class);
						startActivity(pCIntent);
					}
				} else {
					Intent loginIntent = new Intent();
					loginIntent.putExtra("k_return_title", getResources().getString(R.string.home_name));
					loginIntent.setClass(SurfingScenceMainAcitity.this, LoginActivity.class);
					startActivity(loginIntent);
				}
				break;
			case 4:// 景区搜索
				// The search tile always passes the same ActionEntity built from these constants,
				// independent of cityCode.
				ActionEntity entity = new ActionEntity();
				entity.setActionId(1793l);
				entity.setCityId("350200");
				entity.setActionName("明厨亮灶");
				entity.setProvinceId("350000");
				Intent i = new Intent();
				i.setClass(mActivity, ScenicSpotTourismActivity.class);

				i.putExtra("k_action", entity);
				i.putExtra("k_scence_type", 0);
				startActivity(i);
				break;
			}
		}

	}
}
