/*
 * Fixed set of widget types, each wrapping the string value the server uses. equals accepts the
 * same instance or a String equal to that value. So WidgetType.IMAGE_WIDGET.equals("1") is true,
 * while "1".equals(IMAGE_WIDGET) is false, and comparisons must put the constant first.
 */
package cn.welravia.wisdom.city.home.widget;

/**
 * 首页插件的类型：服务器以值(字符串)给出类型，与类型或其值比较都相等
 */
public final class WidgetType {

	public static final WidgetType TEXT_WIDGET = new WidgetType("0");

	public static final WidgetType IMAGE_WIDGET = new WidgetType("1");

	public static final WidgetType TRAFFIC_WIDGET = new WidgetType("2");

	public static final WidgetType TRAVEL_WIDGET = new WidgetType("3");

	public static final WidgetType ROAD_WIDGET = new WidgetType("4");

	public static final WidgetType NEWS_WIDGET = new WidgetType("5");

	private final String value;

	private WidgetType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		return o == this || value.equals(o);
	}
}
