/*
 * Receives the outcome of the locate tasks; onSuccess gets a LocationInfo passed as Object.
 */
package cn.welravia.android.usragent.locate;

/**
 * 定位任务的结果：成功时为 {@link LocationInfo}
 */
public interface LocateCallback {

	void onSuccess(Object result);

	void onFailure();
}
