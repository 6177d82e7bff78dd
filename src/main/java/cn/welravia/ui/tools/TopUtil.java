package cn.welravia.ui.tools;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 标题栏(layout/top)的工具：标题、左边返回键的文字、右边的图标与文字
 */
public class TopUtil {

	/**
	 * 设置标题
	 */
	public static void updateTitle(Activity activity, int viewId, int resId) {
		updateTitle(activity, viewId, activity.getString(resId));
	}

	public static void updateTitle(Activity activity, int viewId, String title) {
		setText(activity, viewId, title);
	}

	/**
	 * 设置左边返回键的文字
	 */
	public static void updateLeftTitle(Activity activity, int viewId, int resId) {
		updateLeftTitle(activity, viewId, activity.getString(resId));
	}

	public static void updateLeftTitle(Activity activity, int viewId, String title) {
		setText(activity, viewId, title);
	}

	/**
	 * 设置右边的图标，并显示出来
	 */
	public static void updateRight(Activity activity, int viewId, int drawableId) {
		View view = activity.findViewById(viewId);
		if (view == null) {
			return;
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(drawableId);
		} else {
			view.setBackgroundResource(drawableId);
		}
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置右边的文字，并显示出来
	 */
	public static void updateRightTitle(Activity activity, int viewId, int resId) {
		setText(activity, viewId, activity.getString(resId));
	}

	/**
	 * 设置标题栏上某个控件的点击处理
	 */
	public static void setOnclickListener(Activity activity, int viewId,
			View.OnClickListener listener) {
		View view = activity.findViewById(viewId);
		if (view != null) {
			view.setOnClickListener(listener);
		}
	}

	private static void setText(Activity activity, int viewId, String text) {
		View view = activity.findViewById(viewId);
		if (view instanceof TextView) {
			((TextView) view).setText(text);
			view.setVisibility(View.VISIBLE);
		}
	}

}
