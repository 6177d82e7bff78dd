/*
 * Gathers the client details for a bill request in the constructor: app version, os type "1", city
 * code, baseline URL, device identifiers, location and the signed-in mobile number.
 */
package cn.welravia.wisdom.city.mybill.request;

import android.content.Context;

import cn.welravia.wisdom.city.changecity.location.LocationUtil;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.TimeUitls;

import java.util.Date;

public class BillRequest {
	String product_id = "icity_";
	String client_version;
	String client_channel_type;
	String os_type;
	String mobile;
	String org_code;
	String base_line;
	String timestamp;
	String imsi;
	String imei;
	String longitude;
	String latitude;

	
	public BillRequest(Context context){
		client_version = AppHelper.getVersionName(context);
		client_channel_type= "";
		os_type = "1";
		org_code = MenuMgr.getInstance().getCityCode(context);
		base_line = Config.URL_BASELINE;
		// Uses the 24-hour pattern yyyy-MM-dd HH:mm:ss and is taken only at construction, so each
		// request needs a new instance for a current time.
		timestamp = TimeUitls.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
		imsi = AppHelper.getSerialCode2(context);
		imei = AppHelper.getIMEI(context);
		longitude = LocationUtil.getLongitude(context);
		latitude = LocationUtil.getLatitude(context);
		mobile = AccountMgr.getInstance().getMobile(context);
	}
}
