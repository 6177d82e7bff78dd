/*
 * Null-safe string checks.
 */
package cn.welravia.wisdom.tools;

/**
 * 字符串工具
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		// Whitespace-only counts as empty, e.g. "  " gives true.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 是否全是数字(0-9)，空串为false
	 */
	public static boolean isDigitsOnly(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// ASCII digits only: "-1", "1.5" and full-width digits all fail.
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	/**
	 * 是否包含中文字符
	 */
	public static boolean containCn(String str) {
		if (str == null) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Checks the CJK Unified Ideographs range U+4E00 to U+9FA5; Chinese punctuation does
			// not count.
			if (c >= '\u4e00' && c <= '\u9fa5') {
				return true;
			}
		}
		return false;
	}

}
