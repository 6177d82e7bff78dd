/*
 * Stand-in for the AMap (高德) location SDK (com.amap.api.location): the location client. It uses
 * what the phone itself has: the newest last known location of Android's GPS and network
 * providers, and android.location.Geocoder for the city. Each startLocation() delivers one
 * AMapLocation to the listener on the main thread. See README, "Stand-ins".
 */
package com.amap.api.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

public class AMapLocationClient {

	private static final String TAG = "AMapLocationClient";

	/** 没有定位权限 */
	private static final int ERROR_NO_PERMISSION = 12;

	/** 没有可用的位置 */
	private static final int ERROR_NO_LOCATION = 4;

	private final Context context;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private AMapLocationListener listener;

	/** 每次startLocation加一，stopLocation后旧的结果不再送出 */
	private volatile int requestId;

	private volatile boolean started;

	public AMapLocationClient(Context context) {
		Context appContext = context.getApplicationContext();
		this.context = appContext != null ? appContext : context;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	/**
	 * 在后台线程取位置和城市，结果在主线程送给监听者一次
	 */
	public void startLocation() {
		final int id = ++requestId;
		started = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final AMapLocation location = locate();
				handler.post(new Runnable() {
					@Override
					public void run() {
						AMapLocationListener l = listener;
						if (started && id == requestId && l != null) {
							l.onLocationChanged(location);
						}
					}
				});
			}
		}, TAG).start();
	}

	public void stopLocation() {
		started = false;
	}

	/**
	 * No fresh fix is taken, unlike AMap: only the providers' cached last locations, so a phone
	 * that never located gets error 4.
	 */
	private AMapLocation locate() {
		if (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			Log.i(TAG, "no location permission");
			return new AMapLocation(ERROR_NO_PERMISSION, 0, 0, null);
		}
		Location last = null;
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (manager != null) {
				Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				Location network = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				last = gps;
				if (last == null || (network != null && network.getTime() > last.getTime())) {
					last = network;
				}
			}
		} catch (SecurityException e) {
			Log.i(TAG, "no location permission", e);
			return new AMapLocation(ERROR_NO_PERMISSION, 0, 0, null);
		} catch (IllegalArgumentException e) {
			// 设备上没有该provider
			Log.i(TAG, "no location provider", e);
		}
		if (last == null) {
			return new AMapLocation(ERROR_NO_LOCATION, 0, 0, null);
		}
		return new AMapLocation(0, last.getLatitude(), last.getLongitude(),
				getCity(last.getLatitude(), last.getLongitude()));
	}

	private String getCity(double latitude, double longitude) {
		try {
			if (!Geocoder.isPresent()) {
				return null;
			}
			List<Address> addresses = new Geocoder(context).getFromLocation(latitude, longitude, 1);
			if (addresses != null && !addresses.isEmpty()) {
				return addresses.get(0).getLocality();
			}
		} catch (Exception e) {
			Log.i(TAG, "geocoder failed", e);
		}
		return null;
	}

}
