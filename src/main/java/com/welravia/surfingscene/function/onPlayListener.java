/*
 * Callbacks through which the player reports playback success or failure to callers.
 */
package com.welravia.surfingscene.function;

public interface onPlayListener {

	public void onPlayFail(int playSubStatus,String errorType);//错误ID
	
	public void setOnPlaysuccess();
}
