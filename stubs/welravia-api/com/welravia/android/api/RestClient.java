/*
 * Stand-in for the maker's REST client SDK (com.welravia.android.api): posts the request to the
 * router with the appKey, a timestamp and a signature made with the appSecret, and binds the
 * JSON answer into the response class (Gson). See README, "Stand-ins".
 */
package com.welravia.android.api;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import com.welravia.android.api.internal.util.FFCSUtils;

public class RestClient implements FFCSClient {

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 15000;

	private final String serverUrl;
	private final String appKey;
	private final String appSecret;

	public RestClient(String serverUrl, String appKey, String appSecret, Context context) {
		this.serverUrl = serverUrl;
		this.appKey = appKey;
		this.appSecret = appSecret;
	}

	@Override
	public <T extends FFCSResponse> T execute(FFCSRequest<T> request) throws IOException {
		TreeMap<String, String> params = new TreeMap<String, String>(request.getTextParams());
		params.put("method", request.getApiMethodName());
		params.put("appKey", appKey);
		params.put("timestamp", String.valueOf(System.currentTimeMillis()));
		params.put("sign", sign(params, appSecret));

		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}

		HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " from " + serverUrl);
			}
			InputStream in = conn.getInputStream();
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			in.close();
			T response = new Gson().fromJson(body, request.getResponseClass());
			response.setBody(body);
			return response;
		} finally {
			conn.disconnect();
		}
	}

	static String sign(TreeMap<String, String> params, String appSecret) {
		return FFCSUtils.signRequest(params, appSecret);
	}

}
