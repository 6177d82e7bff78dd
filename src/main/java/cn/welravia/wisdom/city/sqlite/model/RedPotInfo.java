/*
 * Holds one row per menu recording whether its red dot was read and under which red_record_time;
 * comparing that time with MenuItem's redRecordTime tells whether the dot should show again.
 */
package cn.welravia.wisdom.city.sqlite.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 菜单小红点的已读记录：记下已读时菜单的小红点版本时间
 */
@DatabaseTable(tableName = "t_red_pot_info")
public class RedPotInfo {

	/**
	 * Keyed by menu_id, so saveOrUpdate in RedpotInfoService keeps one record per menu.
	 */
	@DatabaseField(columnName = "menu_id", id = true)
	private String menuId;

	@DatabaseField(columnName = "is_read")
	private boolean read;

	@DatabaseField(columnName = "red_record_time")
	private String redRecordTime;

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public String getRedRecordTime() {
		return redRecordTime;
	}

	public void setRedRecordTime(String redRecordTime) {
		this.redRecordTime = redRecordTime;
	}
}
