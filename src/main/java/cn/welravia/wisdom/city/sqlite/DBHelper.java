/*
 * Creates and upgrades the app's ORMLite database, with one table per class in TABLES. onCreate
 * creates each missing table. onUpgrade drops every listed table and then rebuilds them, so any
 * version change discards all stored rows. A new entity must be added to TABLES to get a table.
 */
package cn.welravia.wisdom.city.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.welravia.wisdom.city.search.AppHotWordEntity;
import cn.welravia.wisdom.city.search.BaiduHotWordEntity;
import cn.welravia.wisdom.city.sqlite.model.MenuItem;
import cn.welravia.wisdom.city.sqlite.model.RedPotInfo;
import cn.welravia.wisdom.city.sqlite.model.RememberGeYeInfo;
import cn.welravia.wisdom.city.sqlite.model.RememberInfo;
import cn.welravia.wisdom.city.sqlite.model.WapInfo;
import cn.welravia.wisdom.city.sqlite.model.WidgetInfo;
import cn.welravia.wisdom.tools.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.welravia.surfingscene.entity.CityListInfo;
import com.welravia.surfingscene.entity.ProvinceListInfo;

import java.sql.SQLException;

/**
 * 数据库：wap信息、记住的账号、省、市
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "wisdom_city.db";

	/**
	 * Raising this runs onUpgrade on existing installs, which wipes every table listed below.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final Class<?>[] TABLES = { WapInfo.class, RememberInfo.class, RememberGeYeInfo.class,
			ProvinceListInfo.class, CityListInfo.class,
			MenuItem.class, WidgetInfo.class, RedPotInfo.class,
			BaiduHotWordEntity.class, AppHotWordEntity.class };

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			for (Class<?> table : TABLES) {
				TableUtils.createTableIfNotExists(connectionSource, table);
			}
		} catch (SQLException e) {
			Log.e("建表失败", e);
			// A failed create is rethrown unchecked, so opening the database fails rather than
			// running with tables missing.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			for (Class<?> table : TABLES) {
				// The true flag ignores drop errors, so a table missing from an older database
				// does not stop the upgrade.
				TableUtils.dropTable(connectionSource, table, true);
			}
		} catch (SQLException e) {
			Log.e("删表失败", e);
			throw new RuntimeException(e);
		}
		onCreate(database, connectionSource);
	}
}
