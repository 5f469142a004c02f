/*
 * Pulls one value from a two-level JSON response: the parseKey1 field is parsed again as an
 * object, its parseKey2 field is read and, when is_entry is set, Base64-decoded.
 */
package com.albetia.yixin.utils;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.albetia.utils.tools.Base64Utils;

import org.json.JSONObject;

/**
 * json 数据解析类
 * 
 */
public class WJHJsonPareseUtils {
	private static final String TAG = "wu";
	
	public static String getResponseInfo(String jsonStr , String parseKey1 , String parseKey2 , boolean is_entry){
		String result = "";
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONObject obj = new JSONObject(jsonStr);
				String parseInfo1 = obj.getString(parseKey1);
				JSONObject parseObj = new JSONObject(parseInfo1);
				result = parseObj.optString(parseKey2);
				if (is_entry) {
					result = Base64Utils.decode(result, Base64.NO_PADDING);
				}
			} catch (Exception e) {
				// Empty input, a missing parseKey1 or unparsable JSON leaves the result empty; if
				// only decoding fails, the undecoded value is returned.
				e.printStackTrace();
			}
		}
		Log.i(TAG,parseKey2 + " is==  " + result);
		return result;
	}
}
