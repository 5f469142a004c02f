package com.albetia.yixin.data;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 接口返回数据的解析
 */
public class JsonParse {

	/**
	 * 获取返回码
	 *
	 * @param result 接口返回的文本 {"code":100,"result":...}
	 * @return code 的值；文本为空、不是这样的 JSON（如网络失败的 "error===..."）时返回 -1
	 */
	public static int getResponceCode(String result) {
		if (TextUtils.isEmpty(result)) {
			return -1;
		}
		try {
			JSONObject obj = new JSONObject(result);
			// A missing or non-numeric code also lands in the catch and yields -1.
			return obj.getInt("code");
		} catch (Exception e) {
			return -1;
		}
	}
}
