/*
 * Maps t_widget_info, which holds one widget type per first-level menu keyed by menu_id and is
 * read through getWidgetType.
 */
package cn.welravia.wisdom.city.sqlite.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 一级菜单页头部的插件：类型见 WidgetType 的值
 */
@DatabaseTable(tableName = "t_widget_info")
public class WidgetInfo {

	@DatabaseField(columnName = "menu_id", id = true)
	private String menuId;

	@DatabaseField(columnName = "widget_type")
	private String widgetType;

	public String getWidgetType() {
		return widgetType;
	}
}
