/*
 * Shows a title above an input field, both given as string resource ids. Taps on the field are
 * forwarded to an OnEditClickListener with FOCUS_AFTER_DESCENDANTS, so the host can let the field
 * take focus. Subclasses reuse the layout through the protected constructor.
 */
package cn.welravia.wisdom.city.home.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.home.widget.interfaces.OnEditClickListener;

/**
 * 交通插件：标题与输入框；点击输入框时通知首页让出焦点
 */
public class TrafficWidget extends LinearLayout {

	private EditText edit;

	public TrafficWidget(Context context) {
		this(context, R.string.widget_traffic, R.string.widget_traffic_hint);
	}

	protected TrafficWidget(Context context, int title, int hint) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.widget_home_edit, this, true);
		((TextView) findViewById(R.id.widget_title)).setText(title);
		edit = (EditText) findViewById(R.id.widget_edit);
		edit.setHint(hint);
	}

	/**
	 * Taps reach the host only after this is called. The listener is captured by the field's click
	 * handler, and a null listener throws on the first tap.
	 */
	public void setOnEditClickListener(final OnEditClickListener listener) {
		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(v, ViewGroup.FOCUS_AFTER_DESCENDANTS);
			}
		});
	}
}
