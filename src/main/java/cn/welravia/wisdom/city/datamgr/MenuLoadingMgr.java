/*
 * Holds one process-wide menu loading status and pushes every change to registered DataSetObserver
 * instances. A loader calls setLoadingStatus, and observers read the new value back through
 * getLoadingStatus inside onChanged, because the notification itself carries no payload.
 */
package cn.welravia.wisdom.city.datamgr;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * 首页菜单的加载状态，状态变化时通知观察者
 */
public class MenuLoadingMgr extends DataSetObservable {

	public enum MenuLoadingStatus {
		/** 加载中 */
		MENU_LOADING,
		/** 加载成功，菜单有变化(已存入数据库) */
		MENU_CHANGE,
		/** 加载成功，菜单没有变化 */
		MENU_NO_CHANGE,
		/** 加载失败 */
		MENU_LOAD_FAIL
	}

	private static MenuLoadingMgr mInstance;

	/**
	 * Starts as MENU_LOADING, so anyone asking before the first setLoadingStatus call is told
	 * loading is still in progress.
	 */
	private MenuLoadingStatus mStatus = MenuLoadingStatus.MENU_LOADING;

	public static synchronized MenuLoadingMgr getInstance() {
		if (mInstance == null) {
			mInstance = new MenuLoadingMgr();
		}
		return mInstance;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		unregisterObserver(observer);
	}

	public MenuLoadingStatus getLoadingStatus() {
		return mStatus;
	}

	/**
	 * 设置状态并通知观察者
	 */
	public void setLoadingStatus(MenuLoadingStatus status) {
		mStatus = status;
		// Notifies synchronously on the caller's thread, after the field is set, so every observer
		// already sees the new status.
		notifyChanged();
	}
}
