/*
 * Reads and writes city rows (CityListInfo) through one lazily created ORMLite DAO shared by the
 * whole process. Cities are saved per province in one batch, each linked to its ProvinceListInfo,
 * so the province row must already exist. deleteCity clears the table before a fresh save. Reads
 * either search by text, list one province's cities in insert order, or map a city code back to
 * its province.
 */
package cn.welravia.wisdom.city.sqlite.service;

import android.content.Context;

import cn.welravia.wisdom.city.sqlite.DBHelper;
import cn.welravia.wisdom.city.sqlite.DBManager;
import cn.welravia.wisdom.city.sqlite.dao.CityDao;
import cn.welravia.wisdom.tools.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.welravia.surfingscene.entity.CityEntity;
import com.welravia.surfingscene.entity.CityListInfo;
import com.welravia.surfingscene.entity.ProvinceEntity;
import com.welravia.surfingscene.entity.ProvinceListInfo;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 城市表
 */
public class CityConfigService implements CityDao {

	/**
	 * Lock that guards the creation of mService in getInstance.
	 */
	static final Object sInstanceSync = new Object();

	private RuntimeExceptionDao<CityListInfo, Integer> mDao;

	/**
	 * The DAO comes from the shared helper for this context; in a new instance mDao is still null,
	 * so the check always passes.
	 */
	private CityConfigService(Context context) {
		if (mDao == null) {
			DBHelper helper = DBManager.getHelper(context);
			mDao = helper.getRuntimeExceptionDao(CityListInfo.class);
		}
	}

	/**
	 * Create it through getInstance, which builds it under sInstanceSync.
	 */
	public static CityConfigService mService;

	/**
	 * The first call builds the service with its context; later calls ignore their context and
	 * return the same instance.
	 */
	public static CityConfigService getInstance(Context context) {
		synchronized (sInstanceSync) {
			if (mService == null) {
				mService = new CityConfigService(context);
			}
		}

		return mService;
	}

	@Override
	public void deleteCity() {
		String sql = "delete from t_city_info";
		mDao.executeRawNoArgs(sql);
	}

	/**
	 * 保存一个省的城市，拼音首字母大写作为sort_key
	 */
	@Override
	public void saveCityList(final List<CityEntity> list, final ProvinceListInfo info) {
		if (list == null) {
			return;
		}
		// callBatchTasks runs all the creates as one batch instead of committing row by row.
		mDao.callBatchTasks(new Callable<Void>() {
			@Override
			public Void call() {
				for (CityEntity city : list) {
					CityListInfo mInfo = new CityListInfo();
					mInfo.cityName = city.getCity_name();
					mInfo.cityCode = city.getCity_code();
					mInfo.isBuild = city.getIs_build();
					mInfo.geyeNums = city.getGeye_nums();
					// A null pinyin becomes "" so the substring below cannot throw; such cities
					// get an empty sort_key.
					mInfo.pinyin = city.getPinyin() == null ? "" : city.getPinyin();
					// Example: pinyin "beijing" gives sort_key "B".
					mInfo.sortKey = mInfo.pinyin.length() > 0 ? mInfo.pinyin.substring(0, 1).toUpperCase() : "";
					mInfo.province = info;
					mDao.create(mInfo);
				}
				return null;
			}
		});
	}

	/**
	 * 城市名包含，或拼音、首字母、城市编码以输入开头(不分大小写)，按首字母排序
	 */
	@Override
	public List<CityListInfo> getSearchResult(String condition) {
		// 转义like的通配符
		String text = condition.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
		// condition must not be null, because the replace calls above run outside this try.
		try {
			QueryBuilder<CityListInfo, Integer> qb = mDao.queryBuilder();
			// city_name matches anywhere, while pinyin, sort_key and city_code match only as a
			// prefix; input "su" finds a name containing "su" or a code or pinyin starting with
			// "su". The escaping done above keeps any % and _ in the input literal.
			qb.where().raw("(city_name like ? escape '\\' or pinyin like ? escape '\\'"
					+ " or sort_key like ? escape '\\' or city_code like ? escape '\\')",
					new SelectArg(SqlType.STRING, "%" + text + "%"),
					new SelectArg(SqlType.STRING, text + "%"),
					new SelectArg(SqlType.STRING, text + "%"),
					new SelectArg(SqlType.STRING, text + "%"));
			// Groups results by first letter, then by full pinyin within each letter.
			qb.orderBy("sort_key", true).orderBy("pinyin", true);
			return mDao.query(qb.prepare());
		} catch (Exception e) {
			// A failed query is logged and becomes an empty list, so callers cannot tell "no
			// match" from an error.
			Log.e(e.getMessage(), e);
		}
		return Collections.emptyList();
	}

	@Override
	public ProvinceEntity findProvinceByCityCode(String cityCode) {
		// The code is bound as a parameter; if several rows share it, the first row returned
		// decides the province.
		List<CityListInfo> list = mDao.queryForEq("city_code", new SelectArg(cityCode));
		if (list == null || list.isEmpty()) {
			return null;
		}
		return ProvinceEntity.convert(list.get(0).getProvince());
	}

	/**
	 * 一个省的城市，按服务器顺序
	 */
	public List<CityListInfo> getCityList(ProvinceListInfo info) {
		try {
			QueryBuilder<CityListInfo, Integer> qb = mDao.queryBuilder();
			// Filters on the foreign key column province_id; info must carry its generated id, as
			// the row returned by ProvinceInfoService.saveProvince does.
			qb.where().eq("province_id", new SelectArg(info));
			// Ordering by generated id gives back the order in which saveCityList received the
			// list.
			qb.orderBy("id", true);
			return mDao.query(qb.prepare());
		} catch (Exception e) {
			Log.e(e.getMessage(), e);
		}
		return Collections.emptyList();
	}
}
