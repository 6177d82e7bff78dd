/*
 * Caches two hot-word lists, each in its own table through its own DAO from one shared helper.
 * Callers replace a list by deleting all its rows and then saving the new batch. The getters
 * return whatever rows are stored, with no ordering applied.
 */
package cn.welravia.wisdom.city.sqlite.service;

import android.content.Context;

import cn.welravia.wisdom.city.search.AppHotWordEntity;
import cn.welravia.wisdom.city.search.BaiduHotWordEntity;
import cn.welravia.wisdom.city.sqlite.DBHelper;
import cn.welravia.wisdom.city.sqlite.DBManager;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;

/**
 * 搜索的热词：百度热词与应用中心热搜
 */
public class SearchInfoService {

	/**
	 * Lock that guards the creation of mService.
	 */
	static final Object sInstanceSync = new Object();

	private RuntimeExceptionDao<BaiduHotWordEntity, Integer> mBaiduDao;

	private RuntimeExceptionDao<AppHotWordEntity, Integer> mAppDao;

	public static SearchInfoService mService;

	private SearchInfoService(Context context) {
		DBHelper helper = DBManager.getHelper(context);
		mBaiduDao = helper.getRuntimeExceptionDao(BaiduHotWordEntity.class);
		mAppDao = helper.getRuntimeExceptionDao(AppHotWordEntity.class);
	}

	public static SearchInfoService getInstance(Context context) {
		synchronized (sInstanceSync) {
			if (mService == null) {
				mService = new SearchInfoService(context);
			}
		}
		return mService;
	}

	public void deleteBaiduWords() {
		mBaiduDao.executeRawNoArgs("delete from t_baidu_hot_word");
	}

	/**
	 * A null list is ignored; saving without first calling deleteBaiduWords appends to the rows
	 * already stored.
	 */
	public void saveBaiduWords(List<BaiduHotWordEntity> words) {
		if (words != null) {
			mBaiduDao.create(words);
		}
	}

	public List<BaiduHotWordEntity> getBaiduHotWords() {
		return mBaiduDao.queryForAll();
	}

	/**
	 * Same as saveBaiduWords for the app list; pair it with deleteAppWords to replace the list.
	 */
	public void saveAppWords(List<AppHotWordEntity> words) {
		if (words != null) {
			mAppDao.create(words);
		}
	}

	public void deleteAppWords() {
		mAppDao.executeRawNoArgs("delete from t_app_hot_word");
	}

	public List<AppHotWordEntity> getAppHotWords() {
		return mAppDao.queryForAll();
	}
}
