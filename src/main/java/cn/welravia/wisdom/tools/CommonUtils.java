/*
 * Stateless helpers for toasts, connectivity, the soft keyboard, input checks and dip conversion.
 */
package cn.welravia.wisdom.tools;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 通用工具：提示、网络状态、键盘、尺寸换算
 */
public class CommonUtils {

	public static void showToast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static boolean isNetConnectionAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * 收起软键盘
	 */
	public static void hideKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		// Without a focused view there is no window token to hide the keyboard from.
		if (focus == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	/**
	 * 手机号是否有效：1开头的11位数字
	 */
	public static boolean isMobileNoValid(String mobile) {
		// matches requires the whole string, so "12345678901" passes, while "+8612345678901" or a
		// ten-digit value fails.
		return mobile != null && mobile.matches("1\\d{10}");
	}

	/**
	 * 在输入框上显示错误提示，并播放动画(如抖动)
	 */
	public static void showErrorByEditText(EditText editText, String msg,
			Animation animation) {
		// Focus comes first so the error popup shows on this field.
		editText.requestFocus();
		editText.setError(msg);
		if (animation != null) {
			editText.startAnimation(animation);
		}
	}

	/**
	 * dip转为像素
	 */
	public static int convertDipToPx(Context context, double dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest value for positive input; e.g. 3 dip at density 1.5
		// gives 4.5 + 0.5 = 5.
		return (int) (dip * density + 0.5);
	}

	/**
	 * 系统版本号(SDK_INT)
	 */
	public static int getSystemVersion() {
		return Build.VERSION.SDK_INT;
	}

}
