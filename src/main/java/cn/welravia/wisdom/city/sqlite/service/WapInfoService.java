/*
 * Stores string key-value entries with a status in t_wap_info, meant to be one row per key. A
 * lazily created shared instance holds an ORMLite runtime DAO. saveWapInfo uses isHaveKey to
 * choose between insert and update, and queryByKey reads one entry. The delete and list methods
 * run raw SQL on the same table.
 */
package cn.welravia.wisdom.city.sqlite.service;

import android.content.Context;

import cn.welravia.wisdom.city.sqlite.DBHelper;
import cn.welravia.wisdom.city.sqlite.DBManager;
import cn.welravia.wisdom.city.sqlite.model.WapInfo;
import cn.welravia.wisdom.tools.Log;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.Collections;
import java.util.List;

public class WapInfoService {

	/**
	 * Lock for getInstance, so that the null check and the construction happen together.
	 */
	static final Object sInstanceSync = new Object();

	private RuntimeExceptionDao<WapInfo, Integer> mDao;

	private WapInfoService(Context context) {
		if (mDao == null) {
			DBHelper helper = DBManager.getHelper(context);
			mDao = helper.getRuntimeExceptionDao(WapInfo.class);
		}
	}
	
	public static WapInfoService mService;
	
	public static WapInfoService getInstance(Context context) {
		synchronized (sInstanceSync) {
			if (mService == null) {
				mService = new WapInfoService(context);
			}
		}

		return mService;
	}
	
	
	/**
	 * 保存wap信息，已存在相同key时更新
	 */
	public void saveWapInfo(String mKey, String mValue, int mWapStatus){
		WapInfo mInfo = new WapInfo();
		mInfo.wapKey = mKey;
		mInfo.wapValue = mValue;
		mInfo.wapStatus = mWapStatus;
		mInfo.updateTime = System.currentTimeMillis();
		// Example: saving key a twice. The first call finds id 0 and inserts, and the row gets a
		// generated id, say 5. The second call finds 5 and overwrites the value, status and time
		// of that row.
		int k = isHaveKey(mKey);
		if(k == 0){
			mDao.create(mInfo);
		}else {
			mInfo.id = k;
			mDao.update(mInfo);
		}
	}
	
	private int isHaveKey(String mKey){
		int j = 0;
		String sql = "select id from t_wap_info where wap_key = ?";
		// Only the id column is selected, so the mapped entity carries just its id. Query errors
		// are thrown; a read failure is logged and gives 0, which saveWapInfo treats as absent.
		GenericRawResults<WapInfo> rawResults = mDao.queryRaw(sql, mDao.getRawRowMapper(), String.valueOf(mKey));
		try {
			if(rawResults != null){
				WapInfo mInfo = rawResults.getFirstResult();
				if(mInfo != null){
					j = mInfo.id;
				}
			}
		} catch (Exception e) {
			Log.e(e.getMessage(), e);
		}
		return j;
	}
	
	/**
	 * Returns the first row with this key, or null when there is none or reading it fails.
	 */
	public WapInfo queryByKey(String mKey){
		String sql = "select * from t_wap_info where wap_key = ?";
		GenericRawResults<WapInfo> rawResults = mDao.queryRaw(sql, mDao.getRawRowMapper(), String.valueOf(mKey));
		try {
			if(rawResults != null){
				WapInfo mInfo = rawResults.getFirstResult();
				if(mInfo != null){
					return mInfo;
				}
			}
		} catch (Exception e) {
			Log.e(e.getMessage(), e);
		}
		return null;
	}
	
	public void deleteByKey(String mKey){
		String sql = "delete from t_wap_info where wap_key = ?";
		mDao.executeRaw(sql, String.valueOf(mKey));
	}
	
	public void deleteByStatus(){
		// Removes every entry whose status is 0, whatever its key.
		String sql = "delete from t_wap_info where wap_status = 0";
		mDao.executeRawNoArgs(sql);
	}
	
	public List<WapInfo> getAllInfo(){
    	List<WapInfo> pResults = null;
    	String sql = "select * from t_wap_info order by update_time desc";
    	GenericRawResults<WapInfo> rawResults = mDao.queryRaw(sql, mDao.getRawRowMapper());
    	try {
    		if(rawResults != null){
    			pResults = rawResults.getResults();
        		if(pResults != null){
        			return pResults;
        		}
        	}
		} catch (Exception e) {
			Log.e(e.getMessage(), e);
		}
    	
    	// No rows or a read failure both give an immutable empty list rather than null.
    	return Collections.emptyList();
    }
}
