/*
 * Records local usage in a private preferences file: a launch count plus the latest start, end,
 * pause and resume times in milliseconds since the epoch. Each call writes at once with commit.
 */
package cn.welravia.android.usragent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用自己的使用记录：启动次数，最后一次启动、退出、暂停、恢复的时间，保存在本应用的偏好设置中。
 * 不上传。
 */
public class UsrActionAgent {

	private static final String PREFS_NAME = "usr_action_agent";

	private static final String K_START_COUNT = "start_count";

	private static final String K_LAST_START_TIME = "last_start_time";

	private static final String K_LAST_END_TIME = "last_end_time";

	private static final String K_LAST_PAUSE_TIME = "last_pause_time";

	private static final String K_LAST_RESUME_TIME = "last_resume_time";

	/**
	 * 应用启动：启动次数加一，记录时间
	 */
	public static synchronized void onAppStart(Context context) {
		SharedPreferences prefs = getPreferences(context);
		// Read, increment and write all happen inside this synchronized method, so two concurrent
		// starts both count: 0 becomes 1, then 2.
		prefs.edit()
				.putInt(K_START_COUNT, prefs.getInt(K_START_COUNT, 0) + 1)
				.putLong(K_LAST_START_TIME, System.currentTimeMillis())
				.commit();
	}

	/**
	 * 应用退出
	 */
	public static void onAppEnd(Context context) {
		record(context, K_LAST_END_TIME);
	}

	public static void onPause(Context context) {
		record(context, K_LAST_PAUSE_TIME);
	}

	public static void onResume(Context context) {
		record(context, K_LAST_RESUME_TIME);
	}

	private static void record(Context context, String key) {
		// Overwrites the key, so only the latest timestamp of each event is kept.
		getPreferences(context).edit().putLong(key, System.currentTimeMillis()).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

}
