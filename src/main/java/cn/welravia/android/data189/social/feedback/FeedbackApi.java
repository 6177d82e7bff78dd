/*
 * Talks to the feedback HTTP service and reads device state for the feedback screens. Three GET
 * calls fetch a user's feedback list, the replies of one thread as maps, or the same replies as an
 * FBInfo, while a POST sends a form-encoded new feedback or reply. Every call opens its own
 * HttpURLConnection and collects the response as lines ending in "\n". It then parses the text
 * with org.json and treats resp_code "0" as success. Failures are turned into null or empty
 * results rather than thrown. The network helpers combine ConnectivityManager and WifiManager
 * checks that FFFeedbackManager runs before fetching.
 */
package cn.welravia.android.data189.social.feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class FeedbackApi {
	
	/**
	 * Returns ResourceHelper's id for the named resource; the sibling getters follow the same
	 * pattern for other names.
	 */
	public static int getPbId(Context context){
		return ResourceHelper.getInstance(context).getId("data189_pb");
	}

	public static int getFbBackId(Context context){
		return ResourceHelper.getInstance(context).getId("data189_fb_back");
	}
	
	public static int getListId(Context context){
		return ResourceHelper.getInstance(context).getId("data189_list");
	}
	
	/**
	 * 提交意见反馈内容
	 * @param fb 反馈请求内容
	 * @return 服务器返回的resp_code，解析失败返回空串，无响应返回null
	 */
	public static String submitFeedback(FeedbackRequest fb){
		URL url = null;
		String URLstr = "http://feedback.example:10000/jforum/opinion_sumbit";
		try {
			url = new URL(URLstr);
		} catch (MalformedURLException e) {
		}
		String responseContent = "";
		if (url != null) {
			try {
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// Five-second connect and read limits; the GET calls below allow ten.
				conn.setConnectTimeout(5 * 1000);
				conn.setReadTimeout(5 * 1000);
				conn.setDoOutput(true);// 需要输出
				conn.setDoInput(true);// 需要输入
				conn.setRequestMethod("POST"); // 设置POST方式连接
				conn.setUseCaches(false);
				conn.setRequestProperty("Charset", "utf-8");
				conn.connect();
				DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
				// Every value is URL-encoded as UTF-8, so the body is pure ASCII and writeBytes
				// loses nothing. Names come from FeedbackRequest, except the literal user_name.
				String content = fb.getSerialParam().getName() + "=" + URLEncoder.encode(fb.getSerialParam().getValue(), "utf-8") + "&"+ fb.getTitleParam().getName() + "=" + URLEncoder.encode(fb.getTitleParam().getValue(), "utf-8") + "&"
						+ fb.getContentParam().getName() + "=" + URLEncoder.encode(fb.getContentParam().getValue(), "utf-8") + "&"
						+ fb.getSubmitTimeParam().getName() + "=" + URLEncoder.encode(fb.getSubmitTimeParam().getValue(), "utf-8") + "&"
						+ fb.getClientTypeParam().getName() + "=" + URLEncoder.encode(fb.getClientTypeParam().getValue(), "utf-8")+"&"
						+ fb.getExtParam().getName() + "=" + URLEncoder.encode(fb.getExtParam().getValue(), "utf-8")+"&user_name=" + URLEncoder.encode(fb.getUserNameParam().getValue(), "utf-8");
				System.out.println(content);
				// DataOutputStream.writeBytes将字符串中的16位的
				// unicode字符以8位的字符形式写道流里面
				dos.writeBytes(content);
				dos.flush();
				dos.close();
				BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String line = "";
				// readLine drops line breaks, so one "\n" is appended per line; the JSON parser
				// ignores them.
				while ((line = br.readLine()) != null) {
					responseContent += line + "\n";
				}
				br.close();
				conn.disconnect();
			} catch (Exception e) {
				// An exception here is only printed; whatever was read before it is still parsed
				// below, and nothing read at all leads to a null result.
				e.printStackTrace();
			}
			if(responseContent!=""){
				JSONObject jsObj;
				try {
					jsObj = new JSONObject(responseContent);
					// get throws JSONException when the key is absent, which the catch turns into
					// "".
					return jsObj.get("resp_code").toString();//成功信息码
				} catch (JSONException e) {
					return "";
				}
			}
		}
		return null;
	}

	public static int getFbSubmitId(Context context){
		return ResourceHelper.getInstance(context).getId("data189_fb_submit");
	}
	
	/**
	 * Returns an index into the simNames arrays of FFFeedbackManager: 1 for the first two
	 * prefixes, 2 and 3 for the next two, and 0 for any other prefix, a null subscriber id or any
	 * exception such as a missing permission.
	 */
	public static int getSimOperator(Context context){
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = mTelephonyManager.getSubscriberId();
			if(imsi != null){
				if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
					return 1;
				} else if (imsi.startsWith("46001")) {
					return 2;
				} else if (imsi.startsWith("46003")) {
					return 3;
				}
				return 0;
			}
		} catch (Exception e) {
			FeedbackLog.error(e.toString());
			return 0;
		}
		return 0;
	}
	
	/**
	 * 获取意见反馈记录列表
	 * @return 返回意见反馈记录列表以及相关属性
	 */
	public static List<Map<String, String>> getOpinionList(String userName) {
		SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		URL url = null;
		// appKey is the static set in the FFFeedbackManager constructor, so before any manager
		// exists it is concatenated as the text null.
		String URLstr = "http://feedback.example:10000/jforum/opinion_list?user_name="+userName+"&project_id="+FFFeedbackManager.appKey;
		try {
			url = new URL(URLstr);
		} catch (MalformedURLException e) {
			System.out.println("MalformedURLException");
		}
		String responseContent = "";
		if (url != null) {
			try {
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// Ten-second connect and read limits.
				conn.setConnectTimeout(5 * 2000);
				conn.setReadTimeout(5 * 2000);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Charset", "utf-8");
				conn.connect();
				BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String line = "";
				while ((line = br.readLine()) != null) {
					responseContent += line + "\n";
				}
				br.close();
				conn.disconnect();
			} catch (Exception e) {
				// Any network or I/O failure ends the call with null before parsing.
				return null;
			}
		}
		List<Map<String, String>> itemsList = new ArrayList<Map<String,String>>();
		if(responseContent!=null){
			JSONObject jsObj;
			try {
				jsObj = new JSONObject(responseContent);
				String respCode = jsObj.get("resp_code").toString();//成功信息码
				// datas is read before resp_code is checked, so a response without datas yields
				// null through the JSONException catch whatever its resp_code.
				JSONArray array = jsObj.getJSONArray("datas");
				if(respCode.equals("0")){
					for (int i=0; i<array.length(); i++) {
						Map<String,String> map = new HashMap<String, String>();
						// Accepts the serial under either spelling and always stores it as
						// req_serial; the other three keys are optional and simply left out of the
						// map when absent.
						if(array.getJSONObject(i).has("req_serial")){
							map.put("req_serial",array.getJSONObject(i).get("req_serial").toString());
						}else if(array.getJSONObject(i).has("req_serail")){
							map.put("req_serial",array.getJSONObject(i).get("req_serail").toString());
						}
						if(array.getJSONObject(i).has("opinion_title")){
							map.put("opinion_title",array.getJSONObject(i).get("opinion_title").toString());
						}
						if(array.getJSONObject(i).has("datas_num")){
							map.put("datas_num",array.getJSONObject(i).get("datas_num").toString());
						}
						if(array.getJSONObject(i).has("submit_time")){
							// Reformats the compact yyyyMMddHHmmss value into yyyy-MM-dd HH:mm:ss;
							// one value that fails to parse makes the whole list null.
							map.put("submit_time",simpleDateFormat2.format(simpleDateFormat1.parse(array.getJSONObject(i).get("submit_time").toString())));
						}
						itemsList.add(map);
					}
					// With resp_code "0" and an empty datas array this is an empty list, which
					// FeedbackListThread reports as failure.
					return itemsList;
				}
				else{
					return null;
				}
			} catch (JSONException e) {
				return null;
			} catch (ParseException e) {
				return null;
			}
		}
		return null;
	}
	
	/**
	 * 根据意见反馈ID获取回复记录列表
	 * @param serial 意见反馈ID（服务器）
	 * @return 返回根据意见反馈ID获取的回复记录列表
	 */
	public static List<Map<String, String>> getReplyList(String serial) {
		SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		URL url = null;
		// Same endpoint and parsing as getFeedbackDetail, but returns one flat map per reply
		// instead of an FBInfo.
		String URLstr = "http://feedback.example:10000/jforum/opinion_resp?req_serial=" + serial;
		try {
			url = new URL(URLstr);
		} catch (MalformedURLException e) {
			
		}
		String responseContent = "";
		if (url != null) {
			try {
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5 * 2000);
				conn.setReadTimeout(5 * 2000);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Charset", "utf-8");
				conn.connect();
				BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String line = "";
				while ((line = br.readLine()) != null) {
					responseContent += line + "\n";
				}
				br.close();
				conn.disconnect();
			} catch (Exception e) {
				// Failures here are only printed; with nothing read, the empty text fails to parse
				// below and the method returns null.
				e.printStackTrace();
			}
			
		}
		List<Map<String, String>> list = new ArrayList<Map<String,String>>();
		if(responseContent!=null){
			JSONObject jsObj;
			try {
				jsObj = new JSONObject(responseContent);
				String respCode = jsObj.get("resp_code").toString();//成功信息码
				JSONArray array = jsObj.getJSONArray("datas");
				if(respCode.equals("0")){
					for (int i=0; i<array.length(); i++) {
						Map<String,String> map = new HashMap<String, String>();
						// seq_id, opinion_title, opinion_content and submit_time are required: a
						// missing one throws JSONException and the whole result becomes null. A
						// missing prod_manager is stored as "".
						map.put("seq_id",array.getJSONObject(i).get("seq_id").toString());
						if(array.getJSONObject(i).has("prod_manager")){
							map.put("prod_manager",array.getJSONObject(i).get("prod_manager").toString());
						}else{
							map.put("prod_manager","");
						}
						map.put("opinion_title",array.getJSONObject(i).get("opinion_title").toString());
						map.put("opinion_content",array.getJSONObject(i).get("opinion_content").toString());
						map.put("submit_time",simpleDateFormat2.format(simpleDateFormat1.parse(array.getJSONObject(i).get("submit_time").toString())));
						list.add(map);
					}
					return list;
				}
			} catch (JSONException e) {
				return null;
			} catch (ParseException e) {
				return null;
			}
		}
		// Reached when resp_code is not "0", so that case gives an empty list here where
		// getOpinionList gives null.
		return list;
	}
	
	
	/**
	 * 判断网络状况
	 * @return 0：不可用；1：移动网络；2：wifi
	 */
	public static int getConnType(Context context){
		// Wi-Fi is checked first: a connected Wi-Fi gives 2 even when mobile data is also up, a
		// connected mobile network gives 1, and anything else gives 0.
		try {
			ConnectivityManager cMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getNetworkInfo returns null for a network type the device lacks; the resulting
			// NullPointerException lands in the catch and yields 0.
			NetworkInfo.State wifiState = cMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			if(wifiState == NetworkInfo.State.CONNECTED){
				FeedbackLog.debug("getConnType wifi connected");
			} else {
				FeedbackLog.debug("getConnType wifi disconnected");
			}
			
			if(wifiState == NetworkInfo.State.CONNECTED){
				return 2;
			}
			
			NetworkInfo.State mobileState = cMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			if(mobileState == NetworkInfo.State.CONNECTED){
				FeedbackLog.debug("getConnType mobile connected");
			}else{
				FeedbackLog.debug("getConnType mobile disconnected");		
			}
			if(mobileState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTED){
				return 1;
			}else{
				return 0;
			}
			
		}catch(Exception e){
			FeedbackLog.debug("getConnType NG");
			return 0;
		}
	}
	
	
	/**
	 * 获取反馈详细内容
	 * 
	 * @param serialId
	 *            反馈索引号
	 * @return 反馈详细内容，失败返回null
	 */
	public static FBInfo getFeedbackDetail(String serialId) {
		SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		URL url = null;
		// 发送请求
		String URLstr = "http://feedback.example:10000/jforum/opinion_resp?req_serial=" + serialId;
		try {
			url = new URL(URLstr);
		} catch (MalformedURLException e) {

		}
		String responseContent = "";
		if (url != null) {
			try {
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(5 * 2000);
				conn.setReadTimeout(5 * 2000);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Charset", "utf-8");
				conn.connect();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				String line = "";
				while ((line = br.readLine()) != null) {
					responseContent += line + "\n";
				}
				br.close();
				conn.disconnect();
			} catch (Exception e) {
				// Unlike getReplyList, a network failure returns null straight away.
				return null;
			}
		}

		// 处理响应报文
		FBInfo info = null;
		if ((responseContent) != null) {
			JSONObject jsObj;
			try {
				jsObj = new JSONObject(responseContent);
				String respCode = jsObj.get("resp_code").toString();// 成功信息码
				// As in getReplyList, datas must be present before resp_code is checked, and any
				// missing required key or unparseable entry time makes the result null.
				JSONArray array = jsObj.getJSONArray("datas");
				if (respCode.equals("0")) {
					info = new FBInfo();
					// The title and submit time come from the top level of the response, not from
					// datas, and this submit_time is kept as sent while each entry's time is
					// reformatted.
					info.setOpinion_title(jsObj.getString("opinion_title")
							.toString()); // 标题
					info.setSubmit_time(jsObj.getString("submit_time")
							.toString()); // 提交时间

					// 封装反馈记录即回馈内容信息
					List<FBDatas> datas = new ArrayList<FBDatas>();
					// An empty datas array still gives a non-null FBInfo with an empty list, which
					// FeedbackInfoThread reports as success.
					for (int i = 0; i < array.length(); i++) {
						FBDatas data = new FBDatas();
						data.setSeq_id(array.getJSONObject(i).get("seq_id")
								.toString()); // 回复记录索引号
						if (array.getJSONObject(i).has("prod_manager")) {
							data.setProd_manager(array.getJSONObject(i).get(
									"prod_manager").toString()); // 产品经理回复行，空则表示客户提交的反馈行
						} else {
							data.setProd_manager(""); // 产品经理回复行，空则表示客户提交的反馈行
						}
						data.setOpinion_content(array.getJSONObject(i).get(
								"opinion_content").toString()); // 意见反馈内容
						data.setSubmit_time(simpleDateFormat2
								.format(simpleDateFormat1.parse(array
										.getJSONObject(i).get("submit_time")
										.toString()))); // 提交时间，格式:yyyy-MM-dd
														// HH:mm:ss
						datas.add(data);
					}
					info.setDatas(datas);
					return info;
				} else {
					return null;
				}
			} catch (JSONException e) {
				return null;
			} catch (ParseException e) {
				return null;
			}
		}
		return null;
	}
	
	public static String getAppVersionName(Context context) {
		// Falls back to "1.0" only when the package lookup fails.
		String versionname = "1.0";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionname = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionname;
	}

	public static String getAppVersionCode(Context context) {
		// Returned as text, "0" when the lookup fails, for embedding in the ext field.
		int versioncode = 0;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versioncode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versioncode+"";
	}
	
	
	/**
	 * 判断网络是否可用，连接ChinaNet热点时视为不可用
	 */
	public static boolean isNetworkAvailable(Context ctx, boolean isTipsNetError){
		// Becomes true only when getConnType reports a connection, the active network is
		// connected, and, on Wi-Fi, the SSID is not the hotspot name checked below. Each refusal
		// is only logged.
		boolean netAvailable = false;
		int conn = FeedbackApi.getConnType(ctx);
		System.out.println("getConnType="+conn);
		switch (conn) {
		case 0:
			FeedbackLog.info("数据连接未打开,请打开后重试");
			break;
		default:
			boolean isWan = false;
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if (ni != null && ni.isConnected()) {
					isWan = true;
				}
			}
			if(!isWan) {
				FeedbackLog.info("数据连接失败,请检查网络");
			} else{
			boolean wifi = false;
			ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			android.net.NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWifi != null && mWifi.getState() == NetworkInfo.State.CONNECTED) {
				wifi = true;
			}
			
			String wifiName = null;
			if (wifi == false) {
				wifiName = null;
			} else {
				WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
				// Only read when Wi-Fi is connected; a null manager or connection info leaves
				// wifiName null, which counts as available.
				if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
					wifiName = wifiManager.getConnectionInfo().getSSID();
				}
			}
			// A match is the only case that returns false once the active network is connected.
			if(wifiName!=null && (wifiName.equals("ChinaNet") || wifiName.equals("\"ChinaNet\""))){ // 新系统的SSID带引号
				FeedbackLog.info("数据连接失败,请检查网络");
			} else {
	    		netAvailable = true;
			}
		}
		}
	return netAvailable;
	}
}
