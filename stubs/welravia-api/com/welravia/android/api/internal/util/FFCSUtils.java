/*
 * Stand-in for the maker's REST client SDK (com.welravia.android.api): its signing rule, the one
 * RestClient signs router requests with. See README, "Stand-ins".
 */
package com.welravia.android.api.internal.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class FFCSUtils {

	/**
	 * 签名：MD5(appSecret + 按参数名排序的 参数名+参数值 + appSecret)，大写十六进制
	 */
	public static String signRequest(Map<String, String> params, String appSecret) {
		StringBuilder src = new StringBuilder(appSecret);
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			src.append(e.getKey()).append(e.getValue());
		}
		src.append(appSecret);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					src.toString().getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 应用的签名：参数 appKey 和 timestamp 按同一规则签名
	 */
	public static String signAppRequest(String appKey, String timeStamp, String appSecret) throws IOException {
		Map<String, String> params = new TreeMap<String, String>();
		params.put("appKey", appKey);
		params.put("timestamp", timeStamp);
		return signRequest(params, appSecret);
	}
}
