/*
 * Process-wide registry of theme observers, held in one static DataSetObservable.
 */
package cn.welravia.wisdom.skin;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * 换肤管理：界面注册观察者，主题变化时得到通知
 */
public class SkinManager {

	private static final DataSetObservable mObservable = new DataSetObservable();

	public static void registerObserver(DataSetObserver observer) {
		// Throws on a null or already registered observer; unregister throws if the observer was
		// not registered.
		mObservable.registerObserver(observer);
	}

	public static void unregisterDataSetObserver(DataSetObserver observer) {
		mObservable.unregisterObserver(observer);
	}

}
