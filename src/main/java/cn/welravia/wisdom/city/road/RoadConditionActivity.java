/*
 * Shows a city road-condition map page inside a WebView. initData first tries reLocation, which
 * reads coordinates from the launching intent. If they are present the map loads at once;
 * otherwise RoadBo fetches the city entry, PlaceListCallback stores it and its default URL, and
 * GPSLocation asks the location client for a fix. GetLocationCallback then fills the shared
 * latitude, longitude, place name and load type fields and calls LoadMap, whose page-finished hook
 * turns those same fields into a script call. The top-right button opens PlaceListActivity with
 * request code 1, and its result reloads the map the same way.
 */
package cn.welravia.wisdom.city.road;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.widget.LoadingDialog;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.WisdomCityActivity;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.road.bo.RoadBo;
import cn.welravia.wisdom.city.road.common.Constants;
import cn.welravia.wisdom.city.road.entity.CityListEntityResp;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.lbs.ILbsCallBack;
import cn.welravia.wisdom.lbs.LBSLocationClient;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.StringUtil;

import com.amap.api.location.AMapLocation;

public class RoadConditionActivity extends WisdomCityActivity implements
		View.OnClickListener {

	/**
	 * Base address of the map page; the "?lat=..&lon=.." query is appended to it, and it is also
	 * forwarded to PlaceListActivity.
	 */
	private String mDefaultURL = "";
	private String mFullPath = null;
	private WebView mWebview;
	private RoadBo bo;
	private ImageView mRoadListBtn;
	/**
	 * These coordinates are read when onPageFinished builds the injected script, so they must be
	 * set before the page finishes loading; 0.0 in either one means no position was passed.
	 */
	private double mLatitude = 0.0;
	private double mLongtitude = 0.0;
	/**
	 * Stays 0.0f in this class and is sent only with the correct-location script call.
	 */
	private float mAccuracy = 0.0f;// 地址精度

	private String mPlaceName; // 当前位置名称
	/**
	 * Holds Constants.CORRECTLOCATION or Constants.DISPLAYLOCATION and decides which script
	 * function getJavascriptStr emits.
	 */
	private int mLoadType = 0; // 加载类型
	private LBSLocationClient mLbsLocationClient; // 定位客户端
	private String mCityCode; // 当前城市　code
	private String mAppTitle; // 当前APP TITLE
	/**
	 * Set only from a successful RoadBo response; its default coordinates and city name are the
	 * fallback when location fails.
	 */
	private CityListEntityResp.CityEntity cityEntity;

	@Override
	protected void initComponents() {
		mRoadListBtn = (ImageView) findViewById(R.id.top_right);
		mRoadListBtn.setOnClickListener(this);

		mWebview = (WebView) findViewById(R.id.webview);
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.getSettings().setGeolocationEnabled(true);
		mWebview.getSettings().setAllowFileAccess(false);
		mWebview.getSettings().setBuiltInZoomControls(true);
		mWebview.getSettings().setDefaultTextEncodingName("utf-8");
		mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// setPluginsEnabled is called only on versions before JELLY_BEAN_MR2, where that method
		// still exists.
		if (CommonUtils.getSystemVersion() < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			mWebview.getSettings().setPluginsEnabled(true);
		}
		mWebview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_right) {
			Intent intent = new Intent(this, PlaceListActivity.class);
			intent.putExtra("cityCode", mCityCode);
			intent.putExtra("defaultUrl", mDefaultURL);
			if (cityEntity != null) {
				intent.putExtra("entity", cityEntity);
			}
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void initData() {
		TopUtil.updateRight(mActivity, R.id.top_right,
				R.drawable.road_list_btn);
		// The city code is read first because both the RoadBo request and the place list screen
		// use it.
		mCityCode = MenuMgr.getInstance().getCityCode(mContext);
		mFullPath = reLocation();
		// A null path means the intent carried no usable coordinates, so the city data must be
		// fetched and a location fix taken before anything loads.
		if (mFullPath == null) {
			showProgressBar("数据加载中...");
			bo = new RoadBo(mActivity, new PlaceListCallback());
			bo.getRoadCondition(mCityCode);
		} else {
			LoadMap(mFullPath);
		}

		// 设置标题
		mAppTitle = getIntent().getStringExtra("k_icity_menuname");
		if (StringUtil.isEmpty(mAppTitle)) {
			mAppTitle = getString(R.string.road_title);
		}
		TopUtil.updateTitle(mActivity, R.id.top_title, mAppTitle);
	}

	@Override
	protected Class<?> getResouceClass() {
		return R.class;
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.road_realtime_road;
	}

	private void showFailMessage() {
		hideProgressBar();
		CommonUtils.showToast(mActivity,
				getString(R.string.road_place_list_fail),
				Toast.LENGTH_SHORT);
	}

	public class PlaceListCallback implements HttpCallBack<BaseResp> {
		@Override
		public void call(BaseResp resp) {
			// Each failing step (unsuccessful response, missing body, missing city entry) ends in
			// showFailMessage, which also dismisses the loading dialog; only a complete city entry
			// goes on to GPSLocation.
			if (resp.isSuccess()) {
				CityListEntityResp response = (CityListEntityResp) resp.getObj();
				if (response != null) {
					cityEntity = response.getList();
					if (cityEntity != null) {
						mDefaultURL = cityEntity.getDefaultUrl();
						if (cityEntity != null) {
							GPSLocation();
						} else {
							showFailMessage();
						}
					} else {
						showFailMessage();
					}
				} else {
					showFailMessage();
				}
			} else {
				showFailMessage();
			}
		}

		@Override
		public void progress(Object... values) {
		}

		@Override
		public void onNetWorkError() {
		}
	}

	/**
	 * Registers a new GetLocationCallback on the client and starts it; the callback stops the
	 * service once a non-null result has been handled.
	 */
	public void GPSLocation() {
		mLbsLocationClient = LBSLocationClient.getInstance(
				getApplicationContext());
		mLbsLocationClient.registerLocationListener(new GetLocationCallback());
		mLbsLocationClient.startLocationService();
		mLbsLocationClient.getLocaion();

	}

	class GetLocationCallback implements ILbsCallBack {

		@Override
		public void call(AMapLocation aMapLocation) {
			hideProgressBar();
			if (aMapLocation != null) {
				// A non-zero error code falls back to the city's default coordinates and name,
				// shown as a place; those strings must be numeric or parseDouble throws
				// NumberFormatException.
				if (aMapLocation.getErrorCode() != 0) {
					mLoadType = Constants.DISPLAYLOCATION;
					mLatitude = Double.parseDouble(cityEntity
							.getDefCityLatitude());
					mLongtitude = Double.parseDouble(cityEntity
							.getDefCityLongitude());
					mPlaceName = cityEntity.getCityName();
					Toast.makeText(mContext,
							getString(R.string.road_location_error),
							Toast.LENGTH_SHORT).show();
				} else {
					// On a good fix mPlaceName is left unchanged, because the correct-location
					// script call does not use it.
					mLoadType = Constants.CORRECTLOCATION;
					mLatitude = aMapLocation.getLatitude();
					mLongtitude = aMapLocation.getLongitude();
				}
				// For a base URL B, latitude 24.5 and longitude 118.1 this gives
				// "B?lat=24.5&lon=118.1"; String.valueOf turns a null base into the text "null".
				mFullPath = new StringBuilder(String.valueOf(mDefaultURL)).append("?")
						.append("lat=").append(mLatitude).append("&lon=")
						.append(mLongtitude).toString();
				LoadMap(mFullPath);
				mLbsLocationClient.stopLocationService();
			}
		}
	}

	public void LoadMap(String fullPath) {

		// The dialog opened here is dismissed in onPageFinished.
		showProgressBar("数据加载中...");
		mWebview.loadUrl(fullPath);
		mWebview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				hideProgressBar();
				// The map script runs only after the page has loaded and uses whatever values the
				// location fields hold at that moment.
				mWebview.loadUrl(getJavascriptStr(mLatitude, mLongtitude,
						mAccuracy, mPlaceName, mLoadType));
				super.onPageFinished(view, url);
			}
		});
		mWebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// Grants geolocation to the requesting origin; the false argument means the grant
				// is not retained for later requests.
				callback.invoke(origin, true, false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
			}
		});
	}

	/**
	 * Copies the lat, lon, place and defaultUrl extras into the shared fields. It returns a query
	 * URL only when both coordinates are non-zero and null otherwise, and it sets the load type to
	 * DISPLAYLOCATION either way.
	 */
	public String reLocation() {
		// 获取Intent数据
		String fullPath = null;
		Intent intent = getIntent();
		mLatitude = intent.getDoubleExtra("lat", 0.0);
		mLongtitude = intent.getDoubleExtra("lon", 0.0);
		mPlaceName = intent.getStringExtra("place");
		mDefaultURL = intent.getStringExtra("defaultUrl");
		if (mLatitude != 0 && mLongtitude != 0) {
			fullPath = new StringBuilder(String.valueOf(mDefaultURL)).append("?")
					.append("lat=").append(mLatitude).append("&lon=")
					.append(mLongtitude).toString();
		}
		mLoadType = Constants.DISPLAYLOCATION;
		return fullPath;
	}

	/**
	 * Builds a javascript: URL. It calls CORRECTFUNC with latitude, longitude and accuracy, or
	 * SHOWLOCATIONFUNC with latitude, longitude and a quoted place name; any other type yields
	 * just "javascript:".
	 */
	public String getJavascriptStr(double lat, double lon, float accuary,
			String desc, int type) {
		StringBuilder sb = new StringBuilder();
		sb.append("javascript").append(":");
		if (type == Constants.CORRECTLOCATION) {
			sb.append(Constants.CORRECTFUNC);
			sb.append("(" + lat + "," + lon + "," + accuary + ")");
		} else if (type == Constants.DISPLAYLOCATION) {
			sb.append(Constants.SHOWLOCATIONFUNC);
			// 转义地点名称，避免破坏脚本字符串
			String safeDesc = String.valueOf(desc).replace("\\", "\\\\")
					.replace("'", "\\'");
			sb.append("(" + lat + "," + lon + "," + "'" + safeDesc + "'" + ")");
		}
		return sb.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the PlaceListActivity request (code 1) returning RESULT_OK is handled; its extras
		// mirror those read by reLocation.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// 获取Intent数据
			if (data != null) {
				String fullPath = null;
				mLatitude = data.getDoubleExtra("lat", 0.0);
				mLongtitude = data.getDoubleExtra("lon", 0.0);
				mPlaceName = data.getStringExtra("place");
				mDefaultURL = data.getStringExtra("defaultUrl");
				if (mLatitude != 0 && mLongtitude != 0) {
					fullPath = new StringBuilder(String.valueOf(mDefaultURL)).append("?")
							.append("lat=").append(mLatitude).append("&lon=")
							.append(mLongtitude).toString();
				}
				mLoadType = Constants.DISPLAYLOCATION;
				LoadMap(fullPath);
			}
		}
	}

	/**
	 * 显示进度条
	 * 
	 * @param message
	 *            提示信息
	 */
	public void showProgressBar(String message) {
		LoadingDialog.getDialog(mActivity).setMessage(message).show();
	}

	@Override
	public void hideProgressBar() {
		LoadingDialog.getDialog(mActivity).dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
