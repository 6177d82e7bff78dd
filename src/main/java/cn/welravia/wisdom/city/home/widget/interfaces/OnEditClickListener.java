/*
 * Callback for a tap on a widget's input field, carrying the tapped view and a ViewGroup
 * focusability constant.
 */
package cn.welravia.wisdom.city.home.widget.interfaces;

import android.view.View;

/**
 * 插件中输入框的点击：focusability 为输入时首页应允许的子视图取得焦点的方式
 */
public interface OnEditClickListener {

	void onClick(View v, int focusability);
}
