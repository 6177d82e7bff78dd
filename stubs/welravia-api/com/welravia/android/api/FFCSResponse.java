/*
 * Stand-in for the maker's REST client SDK (com.welravia.android.api): the base of every
 * response. See README, "Stand-ins".
 */
package com.welravia.android.api;

import java.io.Serializable;

public class FFCSResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	/** "1" 成功，其他失败 */
	private String returnCode;

	private String msg;

	/** 服务端返回的原始JSON */
	private transient String body;

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getMsg() {
		return msg;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

}
