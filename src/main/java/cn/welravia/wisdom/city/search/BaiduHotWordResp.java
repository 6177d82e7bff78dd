/*
 * Hot-word reply; on success SearchBaiduHotWordTask stores getList() in BaiduHotWordMgr.
 */
package cn.welravia.wisdom.city.search;

import cn.welravia.wisdom.http.BaseResp;

import java.util.List;

/**
 * 百度热词的应答
 */
public class BaiduHotWordResp extends BaseResp {

	private static final long serialVersionUID = 1L;

	private List<BaiduHotWordEntity> list;

	public List<BaiduHotWordEntity> getList() {
		return list;
	}
}
