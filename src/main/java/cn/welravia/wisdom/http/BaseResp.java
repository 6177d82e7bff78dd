/*
 * Base class for server responses: only the status text decides success, and an optional payload
 * is carried in obj.
 */
package cn.welravia.wisdom.http;

import java.io.Serializable;

/**
 * 应答基类：status为"1"表示成功
 */
public class BaseResp implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;

	/** 应答带的数据对象 */
	private transient Object obj;

	public boolean isSuccess() {
		// Null-safe: a null status counts as failure, and so do "01" and " 1".
		return "1".equals(status);
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

}
