/*
 * Maps one row of t_menu_item through ORMLite annotations and exposes its columns only through
 * getters, so rows come from the ORM or from the two-argument constructor; AppMgrUtils reads
 * menuType, menuUrl and menuName to decide how an entry is opened.
 */
package cn.welravia.wisdom.city.sqlite.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 菜单：一级菜单(parentId为"0")是首页的一页，二级菜单是页中的列表项；
 * menuType 为 wap(menuUrl是网页地址)或 native(menuUrl是界面的类名)
 */
@DatabaseTable(tableName = "t_menu_item")
public class MenuItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * menu_id is the primary key, so ids must be unique across both menu levels; parentId refers
	 * to another row's menuId.
	 */
	@DatabaseField(columnName = "menu_id", id = true)
	private String menuId;

	@DatabaseField(columnName = "parent_id")
	private String parentId;

	@DatabaseField(columnName = "menu_name")
	private String menuName;

	@DatabaseField(columnName = "menu_icon")
	private String menuIcon;

	@DatabaseField(columnName = "menu_type")
	private String menuType;

	@DatabaseField(columnName = "menu_url")
	private String menuUrl;

	/**
	 * Stored in the sort_no column; queries must use that column name, not the field name.
	 */
	@DatabaseField(columnName = "sort_no")
	private int sort;

	/** "1" 显示小红点 */
	@DatabaseField(columnName = "is_red")
	private String isRed;

	/** 小红点的版本时间，变化后小红点重新显示 */
	@DatabaseField(columnName = "red_record_time")
	private String redRecordTime;

	/** "1" 在最常使用中 */
	@DatabaseField(columnName = "is_commonly")
	private String isCommonly;

	/** "1" 在推荐应用中 */
	@DatabaseField(columnName = "is_hot")
	private String isHot;

	/**
	 * No-argument constructor that ORMLite uses to build rows when reading.
	 */
	public MenuItem() {
	}

	/**
	 * Fills only id and name; every other field stays null and sort stays 0.
	 */
	public MenuItem(String menuId, String menuName) {
		this.menuId = menuId;
		this.menuName = menuName;
	}

	public String getMenuId() {
		return menuId;
	}

	public String getMenuName() {
		return menuName;
	}

	public String getMenuIcon() {
		return menuIcon;
	}

	public String getMenuType() {
		return menuType;
	}

	public String getMenuUrl() {
		return menuUrl;
	}

	public String getIsRed() {
		return isRed;
	}

	public String getRedRecordTime() {
		return redRecordTime;
	}
}
