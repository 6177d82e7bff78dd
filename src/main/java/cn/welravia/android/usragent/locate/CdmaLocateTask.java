/*
 * Runs a cell-based location lookup on a background thread and reports it to a LocateCallback on
 * the main thread. It reads the serving CDMA cell and sends its system, network and base station
 * ids with coordinates to the locate server through RequestSender. The reply becomes a
 * LocationInfo through parse, which IpLocateTask also uses.
 */
package cn.welravia.android.usragent.locate;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

import cn.welravia.android.usragent.util.LocateLogger;
import cn.welravia.android.usragent.util.RequestSender;

import org.json.JSONObject;

/**
 * 按手机所在的 CDMA 基站定位：基站的编号和经纬度（电话服务给出）交服务器查出国家、省、市。
 * 不在 CDMA 网络或基站没有经纬度时结果为空
 */
public class CdmaLocateTask extends AsyncTask<String, Void, LocationInfo> {

	private Context context;
	/**
	 * Must be set before the task finishes; with no callback the result is dropped.
	 */
	private LocateCallback callback;

	public CdmaLocateTask(Context context) {
		this.context = context;
	}

	public void setCallback(LocateCallback callback) {
		this.callback = callback;
	}

	@Override
	protected LocationInfo doInBackground(String... params) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			CellLocation cell = tm.getCellLocation();
			// A null cell location, or a non-CDMA one, also fails this test and yields an empty
			// result, which still goes to onSuccess.
			if (!(cell instanceof CdmaCellLocation)) {
				return new LocationInfo();
			}
			CdmaCellLocation cdma = (CdmaCellLocation) cell;
			// Integer.MAX_VALUE is the value CdmaCellLocation reports when the station gives no
			// coordinate.
			if (cdma.getBaseStationLatitude() == Integer.MAX_VALUE
					|| cdma.getBaseStationLongitude() == Integer.MAX_VALUE) {
				return new LocationInfo();
			}
			JSONObject request = new JSONObject();
			request.put("sid", cdma.getSystemId());
			request.put("nid", cdma.getNetworkId());
			request.put("bid", cdma.getBaseStationId());
			// 基站经纬度以 0.25 秒为单位
			request.put("lat", cdma.getBaseStationLatitude() / 14400.0);
			// 14400 quarter-seconds make one degree (4 × 3600); for example 563040 becomes 39.1.
			request.put("lng", cdma.getBaseStationLongitude() / 14400.0);
			return parse(RequestSender.post(RequestSender.CDMA_LOCATE_URL, request.toString()));
		} catch (Exception e) {
			// Any failure, such as a JSON error or a telephony permission error, yields null and
			// so onFailure.
			LocateLogger.error("CdmaLocateTask", e.toString());
			return null;
		}
	}

	@Override
	protected void onPostExecute(LocationInfo result) {
		if (callback == null) {
			return;
		}
		// null means the lookup failed; an empty or unknown LocationInfo still counts as success.
		if (result == null) {
			callback.onFailure();
		} else {
			callback.onSuccess(result);
		}
	}

	/**
	 * 服务器的定位应答：replycode 00 时为地点（可能未知），否则或无应答时为 null
	 */
	static LocationInfo parse(String text) {
		if (text == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(text);
			if (!"00".equals(json.optString("replycode"))) {
				return null;
			}
			// optString gives "" for absent fields, so a reply without them makes an unknown
			// LocationInfo, never an empty one.
			return new LocationInfo(json.optString("country"), json.optString("province"),
					json.optString("city"));
		} catch (Exception e) {
			LocateLogger.error("locate", e.toString());
			return null;
		}
	}
}
