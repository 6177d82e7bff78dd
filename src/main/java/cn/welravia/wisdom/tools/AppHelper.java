/*
 * Static lookups of device and package details: identifiers through PublicUtils, fixed client type
 * codes, package version, screen size in pixels and status bar height.
 */
package cn.welravia.wisdom.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;

import com.welravia.surfingscene.util.PublicUtils;

/**
 * 应用与设备信息
 */
public class AppHelper {

	/** 客户端类型：android */
	private static final String OS_TYPE = "2";

	/** 客户端类型(新接口)：android */
	private static final String OS_TYPE_NEW = "1";

	/**
	 * 手机卡的imsi，没有时为空串
	 */
	public static String getSerialCode2(Context context) {
		return PublicUtils.getmisi(context);
	}

	/**
	 * 手机的imei，没有时为空串
	 */
	public static String getIMEI(Context context) {
		return PublicUtils.getimei(context);
	}

	public static String getOSType() {
		return OS_TYPE;
	}

	public static String getOSTypeNew() {
		return OS_TYPE_NEW;
	}

	/**
	 * 手机型号
	 */
	public static String getModel() {
		return Build.MODEL;
	}

	public static int getVersionCode(Context context) {
		try {
			// Falls back to 0 when the package is not found.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 版本名，取不到时为空串
	 */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName can be null when it is unset, so null is mapped to an empty string.
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static int getScreenWidth(Context context) {
		// Pixels for the current orientation, taken from the context's resources.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 状态栏高度：界面已显示时取窗口的可见区域，否则取系统的尺寸
	 */
	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// Before the window is laid out, the visible frame is empty and top is 0, so fall back to
		// the system dimension.
		if (frame.top > 0) {
			return frame.top;
		}
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Returns 0 when the framework dimension cannot be found.
		return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
	}

}
