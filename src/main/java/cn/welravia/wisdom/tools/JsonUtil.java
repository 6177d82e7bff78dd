/*
 * Parses JSON into org.json trees or, through Gson, into typed objects.
 */
package cn.welravia.wisdom.tools;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

/**
 * JSON工具
 */
public class JsonUtil {

	public static JSONObject parseJSON(String json) throws JSONException {
		return new JSONObject(json);
	}

	/**
	 * JSON转为对象，按字段名对应
	 */
	public static <T> T toObject(String json, Class<T> clazz) {
		// Makes a fresh Gson per call; malformed input throws JsonSyntaxException.
		return new Gson().fromJson(json, clazz);
	}

}
