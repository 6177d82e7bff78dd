/*
 * Reports each menu use to the server as a fire-and-forget standard request. The menu id and a
 * source tag, common or recommend, are added to the version, mobile and city-code parameters.
 */
package cn.welravia.wisdom.city.datamgr;

import android.content.Context;

import cn.welravia.wisdom.base.CommonStandardTask;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.city.sqlite.model.MenuItem;
import cn.welravia.wisdom.http.BaseResp;

import java.util.HashMap;
import java.util.Map;

/**
 * 菜单使用日志：每次使用上报服务器，来源分最常使用(common)与推荐(recommend)
 */
public class LogReportMgr {

	private static LogReportMgr mInstance;

	public static synchronized LogReportMgr getInstance() {
		if (mInstance == null) {
			mInstance = new LogReportMgr();
		}
		return mInstance;
	}

	public void addCommonLog(Context context, MenuItem menu) {
		addLog(context, menu, "common");
	}

	public void addRecommendLog(Context context, MenuItem menu) {
		addLog(context, menu, "recommend");
	}

	private void addLog(Context context, MenuItem menu, String source) {
		Map<String, String> params = new HashMap<String, String>();
		// The menu id is sent as is. A null id becomes an empty form value.
		params.put("menuId", menu.getMenuId());
		params.put("source", source);
		// A null callback makes CommonTask drop both the reply and any network error, so failed
		// reports are not retried.
		CommonStandardTask task = CommonStandardTask.newInstance(null, context, BaseResp.class);
		task.setParams(Config.UrlConfig.URL_LOG_REPORT, params, context.getString(R.string.version_name_update),
				AccountMgr.getInstance().getMobile(context), MenuMgr.getInstance().getCityCode(context));
		task.execute();
	}
}
