/*
 * Process-wide wrapper around AMapLocationClient: one internal listener records each fix and
 * forwards it to whichever single callback was registered last. Call getInstance, then
 * registerLocationListener, then startLocationService; after that, getLocaion returns the latest
 * fix.
 */
package cn.welravia.wisdom.lbs;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

/**
 * 定位客户端（单例）：包装高德定位，结果交给最后登记的回调
 */
public class LBSLocationClient {

	private static LBSLocationClient instance;

	private AMapLocationClient mLocationClient;

	private ILbsCallBack mCallBack;

	private AMapLocation mLastLocation;

	private LBSLocationClient(Context context) {
		mLocationClient = new AMapLocationClient(context);
		mLocationClient.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation location) {
				// Stored before the callback runs, so getLocaion already returns this fix inside
				// the callback.
				mLastLocation = location;
				// Read once into a local, so a concurrent re-register cannot change it between the
				// null check and the call.
				ILbsCallBack callBack = mCallBack;
				if (callBack != null) {
					callBack.call(location);
				}
			}
		});
	}

	/**
	 * Only the first caller's context builds the client; contexts passed in later are ignored.
	 */
	public static synchronized LBSLocationClient getInstance(Context context) {
		if (instance == null) {
			instance = new LBSLocationClient(context);
		}
		return instance;
	}

	/**
	 * 登记定位回调，替换之前登记的
	 */
	public void registerLocationListener(ILbsCallBack callBack) {
		mCallBack = callBack;
	}

	/**
	 * 开始定位，结果在主线程回调一次
	 */
	public void startLocationService() {
		mLocationClient.startLocation();
	}

	/**
	 * 最近一次的定位结果，还没有时为null
	 */
	public AMapLocation getLocaion() {
		return mLastLocation;
	}

	public void stopLocationService() {
		mLocationClient.stopLocation();
	}

}
