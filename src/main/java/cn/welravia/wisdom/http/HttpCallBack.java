/*
 * Result callback for requests, typed to the expected BaseResp subclass.
 */
package cn.welravia.wisdom.http;

/**
 * 请求结果的回调
 */
public interface HttpCallBack<T extends BaseResp> {

	void call(T resp);

	/** 请求进行中的进度 */
	void progress(Object... obj);

	void onNetWorkError();

}
