/*
 * Stores remembered accounts as one row per user name. saveUserInfo asks isHavePhone for an
 * existing row with that name, then either creates a new row or updates that id with a fresh
 * update_time, so getAllRemember lists the most recently saved accounts first. deleteByPhone
 * removes rows by the same user-name key.
 */
package cn.welravia.wisdom.city.sqlite.service;

import android.content.Context;

import cn.welravia.wisdom.city.sqlite.DBHelper;
import cn.welravia.wisdom.city.sqlite.DBManager;
import cn.welravia.wisdom.city.sqlite.model.RememberInfo;
import cn.welravia.wisdom.tools.Log;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.Collections;
import java.util.List;

/**
 * 记住的景象账号（用户名、密码均为Base64编码）
 */
public class RememberInfoService {

	static final Object sInstanceSync = new Object();

	private RuntimeExceptionDao<RememberInfo, Integer> mDao;

	private RememberInfoService(Context context) {
		if (mDao == null) {
			DBHelper helper = DBManager.getHelper(context);
			mDao = helper.getRuntimeExceptionDao(RememberInfo.class);
		}
	}
	
	public static RememberInfoService mService;
	
	public static RememberInfoService getInstance(Context context) {
		synchronized (sInstanceSync) {
			if (mService == null) {
				mService = new RememberInfoService(context);
			}
		}

		return mService;
	}
	
	
	/**
	 * 缓存用户名密码
	 */
	public void saveUserInfo(String mNumber, String pPwd){
		RememberInfo mInfo = new RememberInfo();
		mInfo.userName = mNumber;
		mInfo.password = pPwd;
		mInfo.updateTime = System.currentTimeMillis();
		// k is 0 when no row exists, since generated ids start above 0; any other value is the id
		// of the row to overwrite.
		int k = isHavePhone(mNumber);
		if(k == 0){
			mDao.create(mInfo);
		}else {
			mInfo.id = k;
			// update writes every column of the row with this id, so the stored name, password and
			// time are all replaced.
			mDao.update(mInfo);
		}
	}
	
	/**
	 * Returns the id of the first row with this user name, or 0 when there is none or the query
	 * fails.
	 */
	private int isHavePhone(String moblieNumber){
		int j = 0;
		String sql = "select id from t_remember_info where user_name = ?";
		// String.valueOf turns a null argument into the text "null", so a null number matches only
		// a stored name "null".
		GenericRawResults<RememberInfo> rawResults = mDao.queryRaw(sql, mDao.getRawRowMapper(), String.valueOf(moblieNumber));
		try {
			if(rawResults != null){
				RememberInfo mInfo = rawResults.getFirstResult();
				if(mInfo != null){
					j = mInfo.id;
				}
			}
		} catch (Exception e) {
			Log.e(e.getMessage(), e);
		}
		return j;
	}
	
	public void deleteByPhone(String mNumber){
		String sql = "delete from t_remember_info where user_name = ?";
		// Deletes every row with this user name, not just the first.
		mDao.executeRaw(sql, String.valueOf(mNumber));
	}
	
	public List<RememberInfo> getAllRemember(){
    	List<RememberInfo> pResults = null;
    	// Newest first; saving an account again moves it to the top because saveUserInfo refreshes
    	// update_time.
    	String sql = "select * from t_remember_info order by update_time desc";
    	GenericRawResults<RememberInfo> rawResults = mDao.queryRaw(sql, mDao.getRawRowMapper());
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
    	
    	return Collections.emptyList();
    }
}
