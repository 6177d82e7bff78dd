/*
 * App-center entry that ORMLite stores in t_app_hot_word with an app id and name; only the name is
 * readable.
 */
package cn.welravia.wisdom.city.search;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 应用中心的应用(热搜与搜索结果)，热搜的保存在数据库
 */
@DatabaseTable(tableName = "t_app_hot_word")
public class AppHotWordEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Being transient, the generated row id is left out of Java serialization, so a deserialized
	 * copy has id 0.
	 */
	@DatabaseField(columnName = "id", generatedId = true)
	private transient int id;

	@DatabaseField(columnName = "app_id")
	private String app_id;

	@DatabaseField(columnName = "app_name")
	private String app_name;

	public String getApp_name() {
		return app_name;
	}
}
