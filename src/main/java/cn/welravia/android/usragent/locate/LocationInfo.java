/*
 * Holds a located country, province and city as strings, and tells an empty result (all null)
 * apart from one where every field is blank or the unknown marker.
 */
package cn.welravia.android.usragent.locate;

/**
 * 定位结果：国家、省、市。没有查到任何结果时为空，查到但地点不明时为未知
 */
public class LocationInfo {

	private static final String UNKNOWN = "未知";

	private String country;
	private String province;
	private String city;

	/** 空的结果 */
	public LocationInfo() {
	}

	public LocationInfo(String country, String province, String city) {
		this.country = country;
		this.province = province;
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public boolean isEmpty() {
		// True only after the no-argument constructor or three null arguments; parse never
		// produces this.
		return country == null && province == null && city == null;
	}

	public boolean isUnknown() {
		return unknown(country) && unknown(province) && unknown(city);
	}

	private static boolean unknown(String value) {
		// Example: country "", province null and city equal to UNKNOWN make isUnknown true.
		return value == null || value.length() == 0 || UNKNOWN.equals(value);
	}

	@Override
	public String toString() {
		// An empty result prints as "null null null".
		return country + " " + province + " " + city;
	}
}
