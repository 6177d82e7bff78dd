/*
 * Holds the string keys that name the web pages the app opens, such as the order, payment, ticket,
 * hotel and food pages; each value is a plain identifier ending in "_wap".
 */
package cn.welravia.external.tourism.common;

public class SufingKey {
	public static final String URL_WAIT_PAYMENT = "wait_payment_wap";
	// 我的订单
	public static final String URL_ALL_ORDER = "all_order_wap";
	// 美食缤纷
	public static final String URL_DELICACY = "delicacy_wap";
	// 畅享地址管理
	public static final String URL_RECEIVE_ADDR_MANAGE = "receive_addr_manage_wap";
	// 天翼廊
	public static final String URL_TY_MALL = "ty_mall_wap";
	// 已支付
	public static final String URL_PAID = "paid_wap";
	// 门票
	public static final String URL_ADMISSION_TICKET = "admission_ticket_wap";
	// 酒店
	public static final String URL_HOTEL = "hotel_wap";

}
