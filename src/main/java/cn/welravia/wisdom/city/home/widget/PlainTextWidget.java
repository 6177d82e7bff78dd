/*
 * Vertical stack of text rows for a page's text widget. refresh requests TEXT_WIDGET data for the
 * stored menu id. On a successful response with a list, the callback rebuilds its children from
 * PlainTextAdapter rows. setParams must come first, since refresh sends whatever menu id is
 * stored.
 */
package cn.welravia.wisdom.city.home.widget;

import android.content.Context;
import android.widget.LinearLayout;

import cn.welravia.wisdom.city.home.widget.adapter.PlainTextAdapter;
import cn.welravia.wisdom.city.home.widget.bo.CommonWidgetBo;
import cn.welravia.wisdom.city.home.widget.entity.PlainTextEntity;
import cn.welravia.wisdom.http.HttpCallBack;

/**
 * 文字插件：服务器给出的各行标题，点击一行上报并打开其链接(PlainTextAdapter)
 */
public class PlainTextWidget extends LinearLayout {

	private String menuId;

	public PlainTextWidget(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void setParams(String menuId) {
		this.menuId = menuId;
	}

	public void refresh() {
		// The type is fixed to TEXT_WIDGET's value, unlike ImageHomeWidget, which takes it from
		// setParams.
		new CommonWidgetBo(new PlainTextCallBack(), getContext()).getWidgetData(menuId,
				WidgetType.TEXT_WIDGET.getValue(), PlainTextEntity.class);
	}

	class PlainTextCallBack implements HttpCallBack<PlainTextEntity> {

		@Override
		public void call(PlainTextEntity resp) {
			// A failed response or a missing list keeps the rows already shown.
			if (!resp.isSuccess() || resp.getList() == null) {
				return;
			}
			// 在列表的头部中，逐行放入而不用ListView
			removeAllViews();
			// The adapter serves only as a row builder. Passing null as convertView makes every
			// row freshly built, so each can be kept as a separate child.
			PlainTextAdapter adapter = new PlainTextAdapter(getContext(), resp.getList(), menuId);
			for (int i = 0; i < adapter.getCount(); i++) {
				addView(adapter.getView(i, null, PlainTextWidget.this));
			}
		}

		@Override
		public void progress(Object... obj) {
		}

		@Override
		public void onNetWorkError() {
		}
	}
}
