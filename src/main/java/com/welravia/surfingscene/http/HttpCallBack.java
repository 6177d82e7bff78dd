package com.welravia.surfingscene.http;

import com.welravia.android.api.FFCSResponse;

/**
 * Callback for one request; methodName tells which request produced the response.
 */
public interface HttpCallBack<T extends FFCSResponse> {
	
	/**
	 * Method Name 表示是哪个请求执行的回调
	 * 
	 * @param response
	 * @param methodName
	 */
	public void callBack(T response, String methodName);
	
	public void onNetWorkError();

}
