/*
 * Stand-in for the maker's REST client SDK (com.welravia.android.api): the parameter map.
 * Values are kept as text; a null value is left out. See README, "Stand-ins".
 */
package com.welravia.android.api.internal.util;

import java.util.HashMap;

public class FFCSHashMap extends HashMap<String, String> {

	private static final long serialVersionUID = 1L;

	public String put(String key, Object value) {
		return put(key, value == null ? null : value.toString());
	}

	@Override
	public String put(String key, String value) {
		if (StringUtils.isEmpty(key) || value == null) {
			return null;
		}
		return super.put(key, value);
	}

}
