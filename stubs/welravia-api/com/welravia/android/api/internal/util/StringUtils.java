/*
 * Stand-in for the maker's REST client SDK (com.welravia.android.api). See README, "Stand-ins".
 */
package com.welravia.android.api.internal.util;

public class StringUtils {

	public static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

}
