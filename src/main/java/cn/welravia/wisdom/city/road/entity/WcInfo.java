/*
 * Plain holder for a bill resource: app id, type and name, city code and history bill address.
 * Each field has a getter and setter with no checks, so any field may be null. The accessor names
 * follow the underscored field names exactly, as in getHistory_bill_url.
 */
package cn.welravia.wisdom.city.road.entity;

/**
 * 账单资源：应用编号、类型、名称、城市和历史账单地址
 */
public class WcInfo {

	private String app_id;
	private String app_type;
	private String app_name;
	private String city_code;
	private String history_bill_url;

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getApp_type() {
		return app_type;
	}

	public void setApp_type(String app_type) {
		this.app_type = app_type;
	}

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public String getHistory_bill_url() {
		return history_bill_url;
	}

	public void setHistory_bill_url(String history_bill_url) {
		this.history_bill_url = history_bill_url;
	}
}
