/*
 * Stand-in for the AMap (高德) location SDK (com.amap.api.location): one location result, with only
 * what the app reads. See README, "Stand-ins".
 */
package com.amap.api.location;

/**
 * Unlike AMap's class, this does not extend android.location.Location.
 */
public class AMapLocation {

	private int errorCode;

	private double latitude;

	private double longitude;

	private String city;

	AMapLocation(int errorCode, double latitude, double longitude, String city) {
		this.errorCode = errorCode;
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	/**
	 * 0 为定位成功，其他为失败
	 */
	public int getErrorCode() {
		return errorCode;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * 所在城市，未能解析时为null
	 */
	public String getCity() {
		return city;
	}

}
