/*
 * Encrypts text with Triple DES in ECB mode under a fixed key and writes the cipher bytes as
 * uppercase hex, two digits per byte. A null input and any cipher failure both return null.
 */
package com.welravia.surfingscene.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES加密（ECB），结果为大写十六进制；接口里的手机号、imsi用它加密
 */
public class ThreeDes {

	private static final String KEY = "welravia-mclz-3des-key24";

	public static String encryptSrc2Hex(String src) {
		if (src == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE,
					new SecretKeySpec(KEY.getBytes(StandardCharsets.US_ASCII), "DESede"));
			byte[] out = cipher.doFinal(src.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : out) {
				// %02X keeps leading zeros, so byte 0x0A becomes 0A and the hex is always twice
				// the cipher length.
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
