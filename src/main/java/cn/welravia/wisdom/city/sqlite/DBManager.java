/*
 * Lazily creates one DBHelper for the whole app from the application context, so no activity is
 * held by it.
 */
package cn.welravia.wisdom.city.sqlite;

import android.content.Context;

/**
 * 全应用共用一个数据库帮助类
 */
public class DBManager {

	private static DBHelper mHelper;

	public static synchronized DBHelper getHelper(Context context) {
		if (mHelper == null) {
			mHelper = new DBHelper(context.getApplicationContext());
		}
		return mHelper;
	}
}
