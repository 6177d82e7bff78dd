/*
 * Splash screen that starts several background requests in parallel and then, after a one-second
 * countdown, routes the user onward. initData prepares the databases and the default server
 * settings, then asks for a server address, the province/city list and the device location; the
 * callbacks write their results into preferences, LocationInfoMgr and the city tables. The
 * destination is chosen by TimeCount.onFinish from the component the activity was launched under.
 * On the native-home path, auto-login and the advert query run together, and AdCallBack then opens
 * the advert page or the main page. The fields changeCitybo, locationBo, adBo, clientAdvert and
 * mobile are shared between initData, the callbacks and the navigation methods.
 */
package cn.welravia.wisdom.city.surfingscene;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.android.usragent.UsrActionAgent;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.WisdomCityActivity;
import cn.welravia.wisdom.city.changecity.ChangeCityBo;
import cn.welravia.wisdom.city.changecity.ChangeCityUtil;
import cn.welravia.wisdom.city.changecity.ProvinceMgr;
import cn.welravia.wisdom.city.changecity.location.LocationBo;
import cn.welravia.wisdom.city.changecity.location.LocationInfoMgr;
import cn.welravia.wisdom.city.changecity.location.LocationUtil;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.home.HomePageActivity;
import cn.welravia.wisdom.city.sqlite.service.CityConfigService;
import cn.welravia.wisdom.city.sqlite.service.ProvinceInfoService;
import cn.welravia.wisdom.city.surfingscene.bo.AdBo;
import cn.welravia.wisdom.city.surfingscene.util.SufingConfigUtil;
import cn.welravia.wisdom.city.web.BrowserWapActivity;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.lbs.ILbsCallBack;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.JsonUtil;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import com.amap.api.location.AMapLocation;
import com.baidu.android.pushservice.PushManager;
import com.welravia.surfingscene.entity.CityEntity;
import com.welravia.surfingscene.entity.ClientAdvertEntity;
import com.welravia.surfingscene.entity.ProvinceEntity;
import com.welravia.surfingscene.function.CommonNewTask;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;
import com.welravia.surfingscene.util.PublicUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SurfingScenceWelcomeActivity extends WisdomCityActivity {

	private ChangeCityBo changeCitybo;
	private boolean installFirst;
	private LocationBo locationBo;
	/**
	 * Not read by any code in this class; the countdown length is set where TimeCount is built.
	 */
	public int mDelayTime = 2000;
	private Bitmap bitmap;
	private ProgressBar progressBar;
	private TextView show_tv;
	/**
	 * Created and started in initData and cancelled in onDestroy, so onFinish cannot launch
	 * another screen after this activity is gone.
	 */
	private TimeCount timeCount;  
	
	/**
	 * Filled by AutoLoginCallBack and appended to the advert link in goAd. It stays empty if login
	 * has not answered by the time the advert reply arrives.
	 */
	private String mobile = "";
	private ClientAdvertEntity clientAdvert;
	//对广告Bo的处理
	private AdBo adBo;
	
	
	@Override
	protected void initComponents() {
		// app启动，进行计数
		UsrActionAgent.onAppStart(mContext);

		Log.i("UsrActionAgent", "onAppStart");
		progressBar = (ProgressBar)findViewById(R.id.progress_bar);
		show_tv = (TextView)findViewById(R.id.show_tv);
		
	}

	@Override
	protected void initData() {
		
		// 初始化数据库
        CityConfigService.getInstance(mContext);
        ProvinceInfoService.getInstance(mContext);
        
        // 先用默认服务器，然后获取服务器
        initSurfingScene(true);
        
        // 获取服务器的IP地址
		CommonNewTask.getIntance(mContext).requestServiceIP(
				AppHelper.getSerialCode2(mContext), new ServiceIPCallBack());
    
        // Must exist before getCity, because both GetCityCallBack and save2db use it.
        changeCitybo = new ChangeCityBo(mContext);
        // installFirst() is true only after onResume has already run once for the current version
        // code. The city code is chosen from three cases. Example: if city switching is "true",
        // there is no default city and the flag is unset, the saved city code is cleared to "". If
        // switching is "true" and a default city exists, that default is saved. If switching is
        // not "true", the default is always saved. With switching "true", no default and the flag
        // set, the code is left unchanged.
        installFirst = installFirst();
        String enableChangeCity = getString(R.string.isenable_city_change);
        String enableDefaultCity = getString(R.string.default_city);
        boolean enableChangeCityAndHaveDefaultCity = mContext.getResources().getBoolean(R.bool.isHaveDefaultCity);
        if("true".equals(enableChangeCity) && enableChangeCityAndHaveDefaultCity){
			installFirst = true;
			MenuMgr.getInstance().saveCityCode(mContext, enableDefaultCity);
		}else if(!installFirst && "true".equals(enableChangeCity)){
			MenuMgr.getInstance().saveCityCode(mContext, "");
		}else if(!"true".equals(enableChangeCity)){
			MenuMgr.getInstance().saveCityCode(mContext, enableDefaultCity);
		}
        // Built here, before the advert query can be sent, because AdCallBack reads adBo.
        adBo = new AdBo(mActivity);
        new SufingConfigUtil().getConfigParamsAsync(mContext);
        Config.init(mContext);
        startLocation();
        // 获取第一次获取城市信息
        getCity();
        enableLocationTip();
		// 初始化百度推送
	    PushManager.startWork(getApplicationContext(), 0, getString(R.string.baidu_push_apikey));
	    
        // 倒计时结束后跳转到wap
        timeCount = new TimeCount(1000, 1000);
        timeCount.start();
	}
	/**
	 * 设置服务器IP
	 * @param isOfficial
	 */
	private void initSurfingScene(boolean isOfficial) {
		
		//设置运行环境的url
		PublicUtils.setUrlOrIsOfficial(this, isOfficial);
		PublicUtils.savekey(mContext, getString(R.string.glo_account_key), getString(R.string.glo_password_key));
		// 获取config的配置信息
		new SufingConfigUtil().getConfigParamsAsync(mContext);
	}

	/**
	 * 获取城市信息的提示
	 */
	private void enableLocationTip() {
		// 设置用户禁止叫提示框的标识
        SharedPreferencesUtil.setBoolean(mContext, "k_city_change_no_tips", true);
	}
	
	private void getAds(){
		CommonNewTask.getIntance(mContext).getAdvertByType(Integer.parseInt(AppHelper.getOSType()), new AdCallBack());
		
	}
	
	/**
	 * 调用自动登陆方法
	 */
	private void autoLogin() {
		
		CommonNewTask.getIntance(mContext).autoLogin(AppHelper.getSerialCode2(mContext), 4, new AutoLoginCallBack());
		
	}
	
	private void goMain() {
		
		Intent intent = new Intent();
		intent.setClass(this, SurfingScenceMainAcitity.class);
		startActivity(intent);
		this.finish();
		
	}
	private void goAd() {
		//后边追加号码跟imsi
		String imsi = AppHelper.getSerialCode2(mContext);
		// A fixed fallback is used so the imsi parameter is never blank.
		if(StringUtil.isEmpty(imsi)){
			imsi = "0000000000000000"; 
		}
		// Requires clientAdvert to be non-null, which AdCallBack checks before calling goAd.
		// Example: with mobile empty, the trimmed link gets "?moblie=&imsi=" followed by the
		// serial code appended. The parameter name is kept exactly as written.
		String mAdverLinkurl = clientAdvert.getAdvertLinkurl().trim() + "?moblie=" + mobile + "&imsi="+imsi;
		
		Intent intent = new Intent();
		intent.setClass(this, AdvertisementActivity.class);
		// The extended link is written back into the entity, so AdvertisementActivity receives the
		// full address inside the extra.
		clientAdvert.setAdvertLinkurl(mAdverLinkurl);
		intent.putExtra("k_client_advert_entity", clientAdvert);
		startActivity(intent);
		this.finish();
		
	}
	public void getCity() {
		// The flag is cleared before the request, and every GetCityCallBack branch except a
		// network error sets it back to true.
		ChangeCityUtil.setCityIsSend(mContext, false);
		// 获取城市的请求
		CommonNewTask.getIntance(mContext).getProvinceAndCityLikeIcity(new GetCityCallBack());
	}

	private void save2db(final List<ProvinceEntity> provinces) {
		// 存储获取获取到的城市数据到数据库中
		new Thread() {
			@Override
			public void run() {
				// Existing rows are deleted first, so the saved list replaces the old one instead
				// of adding to it. When a located city is known, it is passed along with the
				// provinces.
				changeCitybo.deleteProvinceCity();
				CityEntity entity = LocationInfoMgr.getInstance().getCityEntity();
				if(entity != null){
					changeCitybo.saveProvinceList(provinces, entity);
				} else {
					changeCitybo.saveProvinceList(provinces);
				}
				// The broadcast is sent only after saving, so receivers of the "getCity" action
				// can read the new data.
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent().putExtra("isSuccess", true).setAction("getCity"));
				ChangeCityUtil.setCityIsSend(mContext, true);
			};
		}.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		ChangeCityUtil.setCityRequestNetTag(mContext, false);
		// Sets the per-version flag that installFirst() reads on the next launch of the same
		// version.
		installed();
	}

	private boolean installFirst() {
		// The key includes the version code, so each app update starts again with the flag unset.
		return SharedPreferencesUtil.getBoolean(mContext, "k_first_install"+AppHelper.getVersionCode(mContext));
	}
	
	private void installed(){
		SharedPreferencesUtil.setBoolean(mContext, "k_first_install"+AppHelper.getVersionCode(mContext), true);
	}

	@Override
	protected int getMainContentViewId() {
		
		return R.layout.surfingscence_welcome;
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}

	public void startLocation(){
		locationBo = new LocationBo(mContext, null);
		locationBo.getLocation(mContext, new GetLocationCallback());
	}
	
	private void saveLocationInfo(String latitude, String longitude, String locationCity) {
		LocationUtil.saveLatitude(mContext, latitude);
		LocationUtil.saveLongitude(mContext, longitude);
		LocationUtil.saveLocationCityName(mContext, locationCity);
	}

	protected void notifyDataSetChanged(CityEntity cityEntity) {
		LocationInfoMgr.getInstance().setCityEntity(cityEntity);
		LocationInfoMgr.getInstance().notifyDataSetChanged();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timeCount.cancel();
		destoryBitmap();
	}

	public void destoryBitmap() {
		// Does nothing when no bitmap was assigned or it is already recycled, so calling it twice
		// is harmless.
		if (bitmap != null && !bitmap.isRecycled()) {
			// 回收
			bitmap.recycle();
			System.gc();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	/**
	 * 跳转到wap
	 */
	private void goToWapMain() {
		
		Intent intent = new Intent();
		intent.setClass(this, BrowserWapActivity.class);
		startActivity(intent);
		this.finish();
		
	}
	
	/**
	 * 获取省和市接口返回后的处理类
	 *
	 */
	class GetCityCallBack implements HttpCallBack<BaseResponse>{
		@Override
		public void callBack(BaseResponse response, String MethodName) {
			// On "1" the provinces are cached in ProvinceMgr and stored on a worker thread, and
			// save2db sends the success broadcast. On any other code, the failure broadcast is
			// sent at once from this callback.
			if ("1".equals(response.getReturnCode())) {
				List<ProvinceEntity> provinces = response.getProvinces();
				ProvinceMgr.getInstance().refreshData(mContext, provinces);
				ChangeCityUtil.setCityRequestNetTag(mContext, true);

				save2db(provinces);
				
			}else{
				changeCitybo.updateInitInsertDate();
				ChangeCityUtil.setCityRequestNetTag(mContext, false);
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent().putExtra("isSuccess", false).setAction("getCity"));
				ChangeCityUtil.setCityIsSend(mContext, true);
			}
		}

		@Override
		public void onNetWorkError() {
		}
	}
	
	/**
	 * 获取服务器IP地址返回后的处理类
	 *
	 */
	class ServiceIPCallBack implements HttpCallBack<BaseResponse>{

		@Override
		public void callBack(BaseResponse response, String MethodName) {
			if ("1".equals(response.getReturnCode())) {
				try {
					String body = response.getBody();
					JSONObject json = JsonUtil.parseJSON(body);
					JSONObject urlMap = json.getJSONObject("urlMap");
					if (!StringUtil.isEmpty(urlMap.toString())) {
						String ip = urlMap.getString("ip");
						String port = urlMap.getString("port");
						PublicUtils.saveString(mContext, "surfing_test_url",
								"http://" + ip + ":" + port);
						initSurfingScene(false);
					}else{
						initSurfingScene(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				initSurfingScene(true);
			}
		}

		@Override
		public void onNetWorkError() {
			// 网络连接失败 
		}
		
	}
	
	/**
	 * 获取定位信息后，回调的方法
	 *
	 */
	class GetLocationCallback implements ILbsCallBack {
		@Override
		public void call(AMapLocation location) {
			if (location != null) {
				// A non-zero error code is reported to locationBo with status "-1", and that
				// branch stops location itself before returning. A null location skips straight to
				// the stop below.
				if (location.getErrorCode() == 0) {
					String latitude = String.valueOf(location.getLatitude());
					String longitude = String.valueOf(location.getLongitude());
					String locationCity = location.getCity();

					// The city-code lookup is sent before the coordinates are saved. Its reply
					// arrives later in GetLocationCityCodeCallback.
					CommonNewTask.getIntance(mContext).getCityInfoByLatlng(latitude, longitude, new GetLocationCityCodeCallback());
					
					saveLocationInfo(latitude, longitude, locationCity);
				} else {
					BaseResp baseResp = new BaseResp();
					baseResp.setStatus("-1");
					locationBo.call(baseResp);
					//即使获取定位失败，也要停止获取定位
					locationBo.stopLocation();
					return;
				}
			}
			//获取定位信息后要停止获取定位
			locationBo.stopLocation();
			
		}
	}
	/**
	 * 获取城市代码
	 */
	class GetLocationCityCodeCallback implements HttpCallBack<BaseResponse> {
		@Override
		public void callBack(BaseResponse response, String MethodName) {
			if ("1".equals(response.getReturnCode())) {
				CityEntity entity = response.getCurCity();
				// Only a found city is pushed to LocationInfoMgr. A missing entity clears
				// locationBo but does not notify. A non-"1" code also notifies with null, and a
				// network error changes only the status.
				if (entity != null) {
					LocationUtil.saveLocationCityCode(mContext, entity.getCity_code());

					locationBo.setLocationInfo(entity);
					locationBo.setLocationStatus(true);

					notifyDataSetChanged(entity);
					
				} else {
					locationBo.setLocationInfo(null);
					locationBo.setLocationStatus(false);
					cn.welravia.wisdom.tools.Log.i("定位得到城市编号失败!");
				}
			} else {
				locationBo.setLocationInfo(null);
				locationBo.setLocationStatus(false);
				notifyDataSetChanged(null);
				cn.welravia.wisdom.tools.Log.i("定位得到城市编号失败!");
			}
		}
		@Override
		public void onNetWorkError() {
			locationBo.setLocationStatus(false);
			cn.welravia.wisdom.tools.Log.i("定位得到城市编号失败!");
		}
	}
	/**
	 * 自动登陆返回后的处理方法
	 *
	 */
	class AutoLoginCallBack implements HttpCallBack<BaseResponse> {

		@Override
		public void callBack(BaseResponse response, String MethodName) {
			if ("1".equals(response.getReturnCode())) {
				try {
					String body = response.getBody();
					JSONObject json = JsonUtil.parseJSON(body);
					String telephoneNum = json.getString("telephoneNum");
					mobile = telephoneNum;
					String nickName = json.getString("name");

					// Login preferences are written only when a phone number came back. The
					// nickname falls back to the phone number when the name is empty.
					if (!StringUtil.isEmpty(telephoneNum)) {
						SharedPreferencesUtil.setValue(mContext, "k_is_login",
								"true");
						SharedPreferencesUtil.setValue(mContext,
								"k_is_geye_login", "false");
						SharedPreferencesUtil.setValue(mContext,
								"k_phone_number", telephoneNum);
						if (!StringUtil.isEmpty(nickName)) {
							SharedPreferencesUtil.setValue(mContext,
									"k_nick_name", nickName);
						} else {
							SharedPreferencesUtil.setValue(mContext,
									"k_nick_name", telephoneNum);
						}
					}

				} catch (JSONException e) {
					cn.welravia.wisdom.tools.Log.e("解析json出错：", e);
				}
			} else {
				// On any code other than "1" the stored login is cleared. A network error leaves
				// it untouched.
				SharedPreferencesUtil.setValue(mContext, "k_is_login", "false");
				SharedPreferencesUtil.setValue(mContext, "k_phone_number", "");
				SharedPreferencesUtil.setValue(mContext, "k_nick_name", "");
			}

		}
		
		@Override
		public void onNetWorkError() {
			
		}
	}
	
	/**
	 * 查询广告返回后的处理方法
	 *
	 */
	class AdCallBack implements HttpCallBack<BaseResponse>{

		@Override
		public void callBack(BaseResponse response, String MethodName) {
			
			if("1".equals(response.getReturnCode())){
				//分析获取的广告返回的图片信息
				clientAdvert = response.getClientAdvert();
				final String advertImgurl = clientAdvert != null ? clientAdvert.getAdvertImgurl() : null;
				// getEnable() is joined to an empty string, so the value is compared as text
				// whether it is a number or a string.
				if(clientAdvert != null && "1".equals(""+clientAdvert.getEnable())){
					Boolean isExistAdPic = adBo.getAdPicFlag(advertImgurl);
					// When the picture is not stored locally, the ad folder is cleared on a
					// separate thread while adBo starts the download. goAd runs in either case.
					if(!isExistAdPic){
						new Thread(new Runnable() {

							@Override
							public void run() {
								
								adBo.delFiles(adBo.getAdRootPath());
								
							}
						}).start();
						
						adBo.downPicByUrl(advertImgurl);
					}
					goAd();
				} else {
					goMain();
				}
			}else{
				goMain();
			}
		}

		@Override
		public void onNetWorkError() {
			
			// A network failure shows a toast and still opens the main page, so the splash screen
			// never stays open.
			CommonUtils.showToast(mActivity, R.string.net_warn, Toast.LENGTH_SHORT);
			goMain();
		}
		
	}

	class TimeCount extends CountDownTimer {
		
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			// 从原生首页的入口启动时，自动登录并查询广告，再进入原生首页
			if (getIntent().getComponent().getClassName().endsWith(".NativeHome")) {
				autoLogin();
				getAds();
			} else if (getIntent().getComponent().getClassName().endsWith(".WisdomCityHome")) {
				startActivity(new Intent(mActivity, HomePageActivity.class));
				finish();
			} else {
				goToWapMain();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

	}
}
