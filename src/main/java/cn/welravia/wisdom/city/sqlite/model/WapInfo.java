/*
 * Maps one ORMLite row of t_wap_info: a string key and value with an integer status and the time
 * of the last save.
 */
package cn.welravia.wisdom.city.sqlite.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_wap_info")
public class WapInfo {
	
	@DatabaseField(columnName = "id", generatedId = true)
	public int id;

	@DatabaseField(columnName = "wap_key")
	public String wapKey;
	
	@DatabaseField(columnName = "wap_value")
	public String wapValue;
	
	/**
	 * Rows whose status is 0 are the ones WapInfoService.deleteByStatus removes.
	 */
	@DatabaseField(columnName = "wap_status")
	public Integer wapStatus;
	
	@DatabaseField(columnName = "update_time")
	public Long updateTime;

}
