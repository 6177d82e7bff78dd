/*
 * Keeps remembered login entries in t_remember_geye_info, meant to be one row per user name. A
 * single shared instance holds an ORMLite runtime DAO taken from DBManager's helper. saveUserInfo
 * asks isHavePhone for an existing row id and then inserts or overwrites that row. deleteByPhone
 * and getAllRemember remove or list rows with raw SQL.
 */
package cn.welravia.wisdom.city.sqlite.service;

import android.content.Context;

import cn.welravia.wisdom.city.sqlite.DBHelper;
import cn.welravia.wisdom.city.sqlite.DBManager;
import cn.welravia.wisdom.city.sqlite.model.RememberGeYeInfo;
import cn.welravia.wisdom.tools.Log;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.Collections;
import java.util.List;

public class RememberGeYeInfoService {

	/**
	 * Lock for getInstance, so that two threads making the first call at once cannot both
	 * construct the service.
	 */
	static final Object sInstanceSync = new Object();

	private RuntimeExceptionDao<RememberGeYeInfo, Integer> mDao;

	private RememberGeYeInfoService(Context context) {
		if (mDao == null) {
			DBHelper helper = DBManager.getHelper(context);
			mDao = helper.getRuntimeExceptionDao(RememberGeYeInfo.class);
		}
	}
	
	public static RememberGeYeInfoService mService;
	
	/**
	 * Only the first caller's context is used to open the DAO; later calls return the same
	 * instance and ignore their context.
	 */
	public static RememberGeYeInfoService getInstance(Context context) {
		synchronized (sInstanceSync) {
			if (mService == null) {
				mService = new RememberGeYeInfoService(context);
			}
		}

		return mService;
	}
	
	
	/**
	 * 缓存用户名密码
	 */
	public void saveUserInfo(String mNumber, String pPwd, String areaCode, String areaCity){
		RememberGeYeInfo mInfo = new RememberGeYeInfo();
		mInfo.userName = mNumber;
		mInfo.password = pPwd;
		mInfo.areacode = areaCode;
		mInfo.areacity = areaCity;
		mInfo.updateTime = System.currentTimeMillis();
		// Id 0 means no row has this user name, which relies on generated ids never being 0.
		// Otherwise the row with that id has every column overwritten, so repeated saves for one
		// name keep one entry and refresh its time.
		int k = isHavePhone(mNumber);
		if(k == 0){
			mDao.create(mInfo);
		}else {
			mInfo.id = k;
			mDao.update(mInfo);
		}
	}
	
	private int isHavePhone(String moblieNumber){
		int j = 0;
		String sql = "select id from t_remember_geye_info where user_name = ?";
		// String.valueOf turns a null number into the text null. Errors in the query itself are
		// thrown as runtime exceptions; only a failure while reading the first row is caught, and
		// then 0 is returned.
		GenericRawResults<RememberGeYeInfo> rawResults = mDao.queryRaw(sql, mDao.getRawRowMapper(), String.valueOf(moblieNumber));
		try {
			if(rawResults != null){
				RememberGeYeInfo mInfo = rawResults.getFirstResult();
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
		String sql = "delete from t_remember_geye_info where user_name = ?";
		mDao.executeRaw(sql, String.valueOf(mNumber));
	}
	
	public List<RememberGeYeInfo> getAllRemember(){
    	List<RememberGeYeInfo> pResults = null;
    	String sql = "select * from t_remember_geye_info order by update_time desc";
    	GenericRawResults<RememberGeYeInfo> rawResults = mDao.queryRaw(sql, mDao.getRawRowMapper());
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
    	
    	// Reached when there are no results or reading fails; the caller gets an immutable empty
    	// list, never null.
    	return Collections.emptyList();
    }
}
