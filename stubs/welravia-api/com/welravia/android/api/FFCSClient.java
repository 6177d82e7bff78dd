/*
 * Stand-in for the maker's REST client SDK (com.welravia.android.api), which is not in the repo
 * and no registry serves: only the members the app calls. See README, "Stand-ins".
 */
package com.welravia.android.api;

import java.io.IOException;

/**
 * 客户端：执行一个请求，返回绑定好的应答
 */
public interface FFCSClient {

	<T extends FFCSResponse> T execute(FFCSRequest<T> request) throws IOException;

}
