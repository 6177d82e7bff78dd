/*
 * Stand-in for the maker's REST client SDK (com.welravia.android.api): the request type that
 * FFCSClient.execute takes. See README, "Stand-ins".
 */
package com.welravia.android.api;

import java.util.Map;

public interface FFCSRequest<T extends FFCSResponse> {

	/** 接口方法名，作为参数 method 发送 */
	String getApiMethodName();

	/** 业务参数 */
	Map<String, String> getTextParams();

	/** 应答绑定的类 */
	Class<T> getResponseClass();

}
