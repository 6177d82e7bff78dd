/*
 * Keyword search reply from the app center; item_list holds the matched apps as AppHotWordEntity.
 */
package cn.welravia.wisdom.city.search;

import cn.welravia.wisdom.http.BaseResp;

import java.util.List;

/**
 * 按关键字搜索应用中心的应答：找到的应用
 */
public class SearchListEntity extends BaseResp {

	private static final long serialVersionUID = 1L;

	private List<AppHotWordEntity> item_list;

	public List<AppHotWordEntity> getItem_list() {
		return item_list;
	}
}
