/*
 * Adapts a method name and a parameter map to FFCSRequest, so any endpoint can be called without
 * its own request class. getTextParams returns the stored map itself, so later changes to that map
 * show up in the request.
 */
package com.welravia.surfingscene.request;

import com.welravia.android.api.FFCSRequest;
import com.welravia.android.api.internal.util.FFCSHashMap;
import com.welravia.surfingscene.response.BaseResponse;

import java.util.Map;

/**
 * 通用请求：接口方法名加参数，应答统一为BaseResponse
 */
public class BaseRequest implements FFCSRequest<BaseResponse> {

	private FFCSHashMap params;
	private String methodName;

	public BaseRequest(FFCSHashMap params, String methodName) {
		this.params = params;
		this.methodName = methodName;
	}

	@Override
	public String getApiMethodName() {
		return methodName;
	}

	@Override
	public Map<String, String> getTextParams() {
		return params;
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

}
