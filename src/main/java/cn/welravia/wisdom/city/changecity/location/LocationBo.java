/*
 * Starts and stops location through the LBSLocationClient singleton and keeps the located city in
 * preferences. The city is serialized with Java object streams and Base64-encoded. getLocationInfo
 * returns it only while the saved status flag is true. An optional HttpCallBack given at
 * construction receives results passed to call.
 */
package cn.welravia.wisdom.city.changecity.location;

import android.content.Context;
import android.util.Base64;

import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.lbs.ILbsCallBack;
import cn.welravia.wisdom.lbs.LBSLocationClient;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import com.welravia.surfingscene.entity.CityEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 定位业务：通过LBSLocationClient定位，保存定位得到的城市和定位状态
 */
public class LocationBo {

	/** 定位状态：true 为已定位到城市 */
	private static final String K_LOCATION_STATUS = "k_location_status";

	/** 定位得到的城市（序列化后的CityEntity） */
	private static final String K_LOCATION_CITY = "k_location_city";

	private Context mContext;

	private HttpCallBack<BaseResp> mCallBack;

	private LBSLocationClient mLocationClient;

	public LocationBo(Context context) {
		this(context, null);
	}

	/**
	 * @param callBack 定位结果的回调，可为null
	 */
	public LocationBo(Context context, HttpCallBack<BaseResp> callBack) {
		mContext = context;
		mCallBack = callBack;
	}

	/**
	 * 开始定位，结果交给callBack
	 */
	public void getLocation(Context context, ILbsCallBack callBack) {
		// The client is a shared instance. Each call registers another listener on it before
		// starting the service.
		mLocationClient = LBSLocationClient.getInstance(context);
		mLocationClient.registerLocationListener(callBack);
		mLocationClient.startLocationService();
	}

	public void stopLocation() {
		// Does nothing unless getLocation has run on this object.
		if (mLocationClient != null) {
			mLocationClient.stopLocationService();
		}
	}

	/**
	 * 把结果交给构造时传入的回调
	 */
	public void call(BaseResp resp) {
		if (mCallBack != null) {
			mCallBack.call(resp);
		}
	}

	/**
	 * 保存定位得到的城市，null 为清除
	 */
	public void setLocationInfo(CityEntity entity) {
		// An empty string is stored when the entity is null or serialization fails, and
		// getLocationInfo reads that as no city.
		String value = "";
		if (entity != null) {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bytes);
				out.writeObject(entity);
				out.close();
				// NO_WRAP keeps the text on one line. Decoding uses the same flag.
				value = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
			} catch (Exception e) {
				Log.e("保存定位城市出错：", e);
			}
		}
		SharedPreferencesUtil.setValue(mContext, K_LOCATION_CITY, value);
	}

	public void setLocationStatus(boolean status) {
		SharedPreferencesUtil.setBoolean(mContext, K_LOCATION_STATUS, status);
	}

	/**
	 * 定位状态为true时返回保存的定位城市，否则为null
	 */
	public CityEntity getLocationInfo() {
		// The status flag gates the saved city: a stored city is ignored while the status is
		// false.
		if (!SharedPreferencesUtil.getBoolean(mContext, K_LOCATION_STATUS)) {
			return null;
		}
		String value = SharedPreferencesUtil.getValue(mContext, K_LOCATION_CITY);
		if (StringUtil.isEmpty(value)) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
			try {
				return (CityEntity) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("读取定位城市出错：", e);
			return null;
		}
	}

}
