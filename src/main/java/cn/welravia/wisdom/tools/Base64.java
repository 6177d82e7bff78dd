/*
 * Thin wrapper over android.util.Base64; with flags 0, encoded output is broken into lines, while
 * NO_WRAP keeps it on one line.
 */
package cn.welravia.wisdom.tools;

/**
 * Base64编码，flags同 android.util.Base64 (0 为默认)
 */
public class Base64 {

	public static final int NO_WRAP = android.util.Base64.NO_WRAP;

	public static String encodeToString(byte[] input, int flags) {
		return android.util.Base64.encodeToString(input, flags);
	}

	public static byte[] decode(String str, int flags) {
		// Throws IllegalArgumentException on bad padding.
		return android.util.Base64.decode(str, flags);
	}

}
