package cn.welravia.ui.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.tools.StringUtil;

/**
 * 提示框：每个界面一个确认框(showConfirm，由 dismissAlert 关闭)，另有只带确定键的消息框
 */
public class AlertBaseHelper {

	private static final Map<Activity, AlertDialog> ALERTS = new WeakHashMap<Activity, AlertDialog>();

	/**
	 * 确认框：确定键执行 okListener(不自动关闭)，取消键关闭
	 */
	public static void showConfirm(Activity activity, String title, String message,
			View.OnClickListener okListener) {
		showConfirm(activity, title, message, null, null, okListener, null);
	}

	/**
	 * 确认框：按键文字为空时用“确定”“取消”；按键的处理为null时点击即关闭
	 */
	public static void showConfirm(Activity activity, String title, String message,
			String okText, String cancelText, final View.OnClickListener okListener,
			final View.OnClickListener cancelListener) {
		dismissAlert(activity);
		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(StringUtil.isEmpty(okText)
						? activity.getString(R.string.alert_ok) : okText, null)
				.setNegativeButton(StringUtil.isEmpty(cancelText)
						? activity.getString(R.string.alert_cancel) : cancelText, null)
				.create();
		dialog.setCancelable(cancelListener == null);
		ALERTS.put(activity, dialog);
		dialog.show();
		setButtonListener(dialog, DialogInterface.BUTTON_POSITIVE, okListener);
		setButtonListener(dialog, DialogInterface.BUTTON_NEGATIVE, cancelListener);
	}

	/**
	 * 消息框：只有确定键
	 */
	public static void showMessage(Activity activity, String message) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.alert_title)
				.setMessage(message)
				.setPositiveButton(R.string.alert_ok, null)
				.show();
	}

	/**
	 * 关闭界面的确认框
	 */
	public static void dismissAlert(Activity activity) {
		AlertDialog dialog = ALERTS.remove(activity);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private static void setButtonListener(final AlertDialog dialog, int which,
			View.OnClickListener listener) {
		if (listener != null) {
			dialog.getButton(which).setOnClickListener(listener);
		}
	}

}
