/*
 * Shows ActionEntity rows exactly like TourismListAdapter. setData only forwards the search
 * results to setList.
 */
package cn.welravia.external.tourism.adapter;

import android.content.Context;

import com.welravia.surfingscene.entity.ActionEntity;

import java.util.List;

/**
 * 搜索到的景点（活动），显示同景点列表
 */
public class SearchResultAdapter extends TourismListAdapter {

	public SearchResultAdapter(Context context) {
		super(context);
	}

	public void setData(List<ActionEntity> list) {
		setList(list);
	}
}
