/*
 * Encrypts and decrypts text with Triple DES in CBC mode with PKCS5 padding, under a fixed key and
 * IV. It turns UTF-8 text into Base64 without line breaks and back again. Each call builds a new
 * Cipher through cipher, so no state is shared between calls.
 */
package com.welravia.surfingscene.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import cn.welravia.wisdom.tools.Base64;

/**
 * 3DES加解密（CBC），密文为Base64；播放接口的imsi、imei用它加密
 */
public class DES3 {

	private static final String KEY = "mclz-geye-play2-des3-key";
	private static final String IV = "01234567";

	public static String encode(String plainText) throws Exception {
		byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String decode(String encryptText) throws Exception {
		byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encryptText, 0));
		return new String(out, StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode) throws Exception {
		// DESede needs a 24-byte key and CBC needs an 8-byte IV; both are taken as the ASCII bytes
		// of the constants.
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.US_ASCII), "DESede"),
				new IvParameterSpec(IV.getBytes(StandardCharsets.US_ASCII)));
		return cipher;
	}

}
