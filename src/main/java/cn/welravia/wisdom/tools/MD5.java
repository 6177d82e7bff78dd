/*
 * Hex MD5 of UTF-8 strings.
 */
package cn.welravia.wisdom.tools;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class MD5 {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * 字符串（UTF-8）的MD5，32位小写十六进制；str为null时返回null
	 */
	public static String getMD5Str(String str) {
		if (str == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			char[] hex = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// The mask drops sign extension: byte 0xA7 shifts to 0xFA and masks to 0xA, giving
				// 'a'; the low nibble gives '7'.
				hex[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				hex[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(hex);
		} catch (Exception e) {
			// MD5与UTF-8总是可用
			throw new IllegalStateException(e);
		}
	}

}
