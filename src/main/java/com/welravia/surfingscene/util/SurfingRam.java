package com.welravia.surfingscene.util;

/**
 * 播放器的全局状态
 */
public class SurfingRam {

	/** 是否全屏播放（横屏） */
	public static boolean fullScreen = false;

}
