/*
 * Gives the process one access point for red-dot read records, built on the ORMLite DAO for
 * RedPotInfo.
 */
package cn.welravia.wisdom.city.sqlite.service;

import android.content.Context;

import cn.welravia.wisdom.city.sqlite.DBManager;
import cn.welravia.wisdom.city.sqlite.model.RedPotInfo;

import com.j256.ormlite.dao.RuntimeExceptionDao;

/**
 * 菜单小红点的已读记录
 */
public class RedpotInfoService {

	private static RedpotInfoService mService;

	private RuntimeExceptionDao<RedPotInfo, String> mDao;

	private RedpotInfoService(Context context) {
		mDao = DBManager.getHelper(context).getRuntimeExceptionDao(RedPotInfo.class);
	}

	/**
	 * Synchronized on the class; the first caller's context builds the DAO and later contexts are
	 * ignored.
	 */
	public static synchronized RedpotInfoService getInstance(Context context) {
		if (mService == null) {
			mService = new RedpotInfoService(context);
		}
		return mService;
	}

	/**
	 * 没有记录时返回null
	 */
	public RedPotInfo find(String menuId) {
		return mDao.queryForId(menuId);
	}

	public void saveOrUpdate(RedPotInfo info) {
		// Inserts when no row has this menuId and overwrites the row otherwise, so menuId must be
		// set first.
		mDao.createOrUpdate(info);
	}
}
