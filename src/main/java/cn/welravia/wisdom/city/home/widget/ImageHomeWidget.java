/*
 * Horizontal row of image cells for a page's widget. refresh sends the menu id and widget type
 * through CommonWidgetBo, and the callback replaces all children with one inflated cell per
 * returned item, setting its title and loading its image. setParams must be called before refresh,
 * because both values go into the request. A failed response, a missing list or a network error
 * leaves the current cells untouched.
 */
package cn.welravia.wisdom.city.home.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.home.widget.bo.CommonWidgetBo;
import cn.welravia.wisdom.city.home.widget.entity.PlainTextEntity;
import cn.welravia.wisdom.city.utils.CityImageLoader;
import cn.welravia.wisdom.http.HttpCallBack;

/**
 * 图片插件(图片与新闻)：服务器给出的一排图片及其标题
 */
public class ImageHomeWidget extends LinearLayout {

	private String menuId;

	private String widgetType;

	private CityImageLoader loader;

	public ImageHomeWidget(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		loader = new CityImageLoader(context);
		loader.setDefaultFailImage(R.drawable.home_menu_default);
	}

	/**
	 * widgetType is taken as given, so one class can serve any widget type whose data parses as
	 * PlainTextEntity.
	 */
	public void setParams(String menuId, String widgetType) {
		this.menuId = menuId;
		this.widgetType = widgetType;
	}

	public void refresh() {
		new CommonWidgetBo(new ImageCallBack(), getContext()).getWidgetData(menuId, widgetType,
				PlainTextEntity.class);
	}

	class ImageCallBack implements HttpCallBack<PlainTextEntity> {

		@Override
		public void call(PlainTextEntity resp) {
			if (!resp.isSuccess() || resp.getList() == null) {
				return;
			}
			// Old cells are removed only once a usable response arrives, so repeated refreshes
			// never stack duplicates; an empty list clears the row.
			removeAllViews();
			for (PlainTextEntity.PlainTextData data : resp.getList()) {
				// Inflating against this widget without attaching keeps the cell's layout params;
				// addView then attaches it.
				View item = LayoutInflater.from(getContext()).inflate(R.layout.widget_image_item, ImageHomeWidget.this, false);
				((TextView) item.findViewById(R.id.widget_image_title)).setText(data.getTitle());
				loader.loadUrl((ImageView) item.findViewById(R.id.widget_image), data.getImg());
				addView(item);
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
