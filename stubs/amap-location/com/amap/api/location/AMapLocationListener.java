/*
 * Stand-in for the AMap (高德) location SDK (com.amap.api.location): the receiver of location
 * results. See README, "Stand-ins".
 */
package com.amap.api.location;

public interface AMapLocationListener {

	void onLocationChanged(AMapLocation location);

}
