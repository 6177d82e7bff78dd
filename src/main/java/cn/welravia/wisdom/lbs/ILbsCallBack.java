/*
 * Receives each AMap location result that LBSLocationClient delivers.
 */
package cn.welravia.wisdom.lbs;

import com.amap.api.location.AMapLocation;

/**
 * 定位结果的回调
 */
public interface ILbsCallBack {

	void call(AMapLocation location);

}
