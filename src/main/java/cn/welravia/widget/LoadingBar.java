package cn.welravia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.welravia.wisdom.city.R;

/**
 * 加载中的提示条：转圈与“加载中...”，由调用方显示、隐藏
 */
public class LoadingBar extends LinearLayout {

	public LoadingBar(Context context) {
		this(context, null);
	}

	public LoadingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		LayoutInflater.from(context).inflate(R.layout.widget_loading_bar, this, true);
	}

}
