/*
 * Keeps the province table that groups cities. Rows are created in server order, and insert_date
 * acts as a sort override that lifts chosen provinces to the top. The usual sequence is
 * updateInitInsertDate to reset every province to 0, then updateInsertDate for the located
 * province, after which getOrderProvinces returns it first. One process-wide instance owns the
 * DAO.
 */
package cn.welravia.wisdom.city.sqlite.service;

import android.content.Context;

import cn.welravia.wisdom.city.sqlite.DBHelper;
import cn.welravia.wisdom.city.sqlite.DBManager;
import cn.welravia.wisdom.tools.Log;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.welravia.surfingscene.entity.ProvinceListInfo;

import java.util.Collections;
import java.util.List;

/**
 * 省表
 */
public class ProvinceInfoService {

	static final Object sInstanceSync = new Object();

	private RuntimeExceptionDao<ProvinceListInfo, Integer> mDao;

	private ProvinceInfoService(Context context) {
		if (mDao == null) {
			DBHelper helper = DBManager.getHelper(context);
			mDao = helper.getRuntimeExceptionDao(ProvinceListInfo.class);
		}
	}

	public static ProvinceInfoService mService;

	public static ProvinceInfoService getInstance(Context context) {
		synchronized (sInstanceSync) {
			if (mService == null) {
				mService = new ProvinceInfoService(context);
			}
		}

		return mService;
	}

	/**
	 * 保存一个省，返回带id的行(id按保存顺序递增)
	 */
	public ProvinceListInfo saveProvince(String provinceName) {
		// insertDate starts at 0, so a new province sorts after any province that has a timestamp.
		ProvinceListInfo mInfo = new ProvinceListInfo();
		mInfo.provinceName = provinceName;
		mInfo.insertDate = 0L;
		// Return this same object as the province when saving its cities.
		mDao.create(mInfo);
		return mInfo;
	}

	public void deleteProvince() {
		String sql = "delete from t_province_info";
		mDao.executeRawNoArgs(sql);
	}

	/**
	 * 清除所有省的排序时间
	 */
	public void updateInitInsertDate() {
		String sql = "update t_province_info set insert_date = 0";
		mDao.updateRaw(sql);
	}

	/**
	 * 给定位城市所在的省打上排序时间，排到最前
	 */
	public void updateInsertDate(String provinceName) {
		String sql = "update t_province_info set insert_date = ? where province_name = ?";
		// The current time in milliseconds is bound as text. Every row with that name is stamped;
		// a name that matches no row changes nothing.
		mDao.updateRaw(sql, String.valueOf(System.currentTimeMillis()), provinceName);
	}

	/**
	 * 打过时间的省在前，其余按服务器顺序
	 */
	public List<ProvinceListInfo> getOrderProvinces() {
		// Example: ids 1, 2, 3 where only id 3 has a nonzero insert_date come back as 3, 1, 2.
		String sql = "select * from t_province_info order by insert_date desc, id asc";
		GenericRawResults<ProvinceListInfo> rawResults = mDao.queryRaw(sql, mDao.getRawRowMapper());
		try {
			if (rawResults != null) {
				List<ProvinceListInfo> pResults = rawResults.getResults();
				if (pResults != null) {
					return pResults;
				}
			}
		} catch (Exception e) {
			// A read failure is logged and yields an empty list.
			Log.e(e.getMessage(), e);
		}
		return Collections.emptyList();
	}
}
