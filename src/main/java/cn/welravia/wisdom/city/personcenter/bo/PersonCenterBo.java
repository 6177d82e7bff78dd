/*
 * Uploads a head photo. The upload address is built from the chosen server root, with the current
 * mobile, the city code and the device serial added as query parameters. The file path and address
 * then go to an upload task. The task's result goes on through the caller's callback, and a
 * missing response is replaced by a failed one.
 */
package cn.welravia.wisdom.city.personcenter.bo;

import android.content.Context;

import cn.welravia.external.tourism.upload.ShareImageUpLoadTask;
import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.city.resp.UpLoadImageResp;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.StringUtil;

import com.welravia.surfingscene.util.PublicUtils;

import java.net.URLEncoder;

/**
 * 个人中心业务：上传头像
 */
public class PersonCenterBo {

	/** 头像上传地址（接口服务器上） */
	private static final String UPLOAD_HEAD_PHOTO = "/mclzapi/headphoto/upload";

	/**
	 * 上传头像图片：文件放在表单里，手机号码、城市编号与imsi放在地址的参数里；
	 * 服务器把它设为该号码的头像，应答里是图片的地址
	 */
	public void imageUpLoad(Context context, HttpCallBack<UpLoadImageResp> callBack,
			String localFilePath, String cityCode) {
		String url = getRootUrl(context) + UPLOAD_HEAD_PHOTO + "?mobile="
				+ encode(AccountMgr.getInstance().getMobile(context))
				+ "&cityCode=" + encode(cityCode) + "&imsi="
				+ encode(AppHelper.getSerialCode2(context));
		ShareImageUpLoadTask task = new ShareImageUpLoadTask(callBack, UpLoadImageResp.class) {
			@Override
			protected void onPostExecute(BaseResp resp) {
				// A null response becomes an UpLoadImageResp with status "-1" and no list, so
				// super.onPostExecute never receives null.
				if (resp == null) {
					// 上传不成功
					resp = new UpLoadImageResp();
					resp.setStatus("-1");
				}
				super.onPostExecute(resp);
			}
		};
		task.setLocalFilePath(localFilePath);
		task.setUpUrl(url);
		task.execute();
	}

	/**
	 * 与接口的地址同一服务器：正式环境，或配置的测试地址，或默认测试地址
	 */
	private String getRootUrl(Context context) {
		if (PublicUtils.getsharePreferences_Boolean(context, "isOfficial")) {
			return "http://203.0.113.52:38011";
		}
		String urlIp = PublicUtils.getsharePreferences_String(context,
				"surfing_test_url");
		if (!StringUtil.isEmpty(urlIp) && urlIp.startsWith("http://")) {
			return urlIp;
		}
		return "http://203.0.113.52:38029";
	}

	private static String encode(String value) {
		try {
			// Null becomes "", and a value such as "a b" becomes "a+b"; if encoding throws, the
			// parameter is left empty.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
