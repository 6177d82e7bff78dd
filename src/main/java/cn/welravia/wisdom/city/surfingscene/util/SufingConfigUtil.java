/*
 * Requests the list of dynamic wap pages. When the return code is "1", each entry is stored both
 * through WapInfoService and in shared preferences under its wapKey. Entries with an empty key or
 * URL are skipped, and a failed database save for one entry stops neither the other entries nor
 * that entry's preference write.
 */
package cn.welravia.wisdom.city.surfingscene.util;

import android.content.Context;

import cn.welravia.wisdom.city.sqlite.service.WapInfoService;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import com.welravia.surfingscene.entity.WapConfigEntity;
import com.welravia.surfingscene.function.CommonNewTask;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;

import java.util.List;

/**
 * 从服务器取动态wap页面的配置，按wapKey保存地址（key）和名称（key + "_name"）；
 * 请求失败时保留原来保存的
 */
public class SufingConfigUtil {

	/**
	 * Only starts the request; results arrive later in WapConfigCallBack.
	 */
	public void getConfigParamsAsync(Context context) {
		CommonNewTask.getIntance(context).getWapConfig(new WapConfigCallBack(context));
	}

	class WapConfigCallBack implements HttpCallBack<BaseResponse> {

		private Context mContext;

		WapConfigCallBack(Context context) {
			mContext = context;
		}

		@Override
		public void callBack(BaseResponse response, String methodName) {
			if (!"1".equals(response.getReturnCode())) {
				Log.i("获取wap配置失败，保留原配置");
				return;
			}
			List<WapConfigEntity> wapConfigs = response.getTyjxdynamicwapurls();
			if (wapConfigs == null) {
				return;
			}
			for (WapConfigEntity wap : wapConfigs) {
				String wapKey = wap.getWapKey();
				String wapUrl = wap.getWapUrl();
				if (StringUtil.isEmpty(wapKey) || StringUtil.isEmpty(wapUrl)) {
					continue;
				}
				try {
					WapInfoService.getInstance(mContext).saveWapInfo(wapKey, wapUrl, 1);
				} catch (Exception e) {
					Log.e("保存wap配置出错：", e);
				}
				// Written even when the database save above failed, so preferences can hold an
				// entry that the table lacks.
				SharedPreferencesUtil.setValue(mContext, wapKey, wapUrl);
				// An empty name leaves any earlier value under key + "_name" in place.
				if (!StringUtil.isEmpty(wap.getWapName())) {
					SharedPreferencesUtil.setValue(mContext, wapKey + "_name", wap.getWapName());
				}
			}
		}

		@Override
		public void onNetWorkError() {
			// 网络错误时保留原来的配置
		}

	}

}
