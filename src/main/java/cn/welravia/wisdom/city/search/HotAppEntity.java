/*
 * Reply for the app center's hot searches, with its entries in item_list as AppHotWordEntity rows.
 */
package cn.welravia.wisdom.city.search;

import cn.welravia.wisdom.http.BaseResp;

import java.util.List;

/**
 * 应用中心热搜的应答
 */
public class HotAppEntity extends BaseResp {

	private static final long serialVersionUID = 1L;

	private List<AppHotWordEntity> item_list;

	public List<AppHotWordEntity> getItem_list() {
		return item_list;
	}
}
