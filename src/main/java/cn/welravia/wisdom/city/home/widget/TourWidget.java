/*
 * Static header widget that inflates the shared title layout into itself and sets the tour title;
 * it sends no request and needs no parameters.
 */
package cn.welravia.wisdom.city.home.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;

/**
 * 旅游插件：只有标题
 */
public class TourWidget extends LinearLayout {

	public TourWidget(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_home_title, this, true);
		((TextView) findViewById(R.id.widget_title)).setText(R.string.widget_tour);
	}
}
