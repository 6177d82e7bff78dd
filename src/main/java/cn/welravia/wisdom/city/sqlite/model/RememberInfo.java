/*
 * ORMLite row for a remembered login, created and read by RememberInfoService.
 */
package cn.welravia.wisdom.city.sqlite.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_remember_info")
public class RememberInfo {
	
	/**
	 * The database assigns id on create, so 0 means the row was never stored.
	 */
	@DatabaseField(columnName = "id", generatedId = true)
	public int id;

	@DatabaseField(columnName = "user_name")
	public String userName;
	
	@DatabaseField(columnName = "password")
	public String password;
	
	@DatabaseField(columnName = "update_time")
	public Long updateTime;


}
