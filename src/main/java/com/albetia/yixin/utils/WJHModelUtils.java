/*
 * Turns a JSON object or array string into one model instance or a list of them, handing the field
 * mapping to ModelUtils.setModelValues; failures are logged and shown only through the return
 * value.
 */
package com.albetia.yixin.utils;

import android.util.Log;

import com.albetia.utils.tools.ModelUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工具类 (用于获取封装实体类)
 * 
 */
public class WJHModelUtils {

	/**
	 * 根据json数据封装成对应实体类
	 * 
	 * @param c
	 *            实体类的类型
	 * @param jsonStr
	 *            请求json字符串 (必须包含需要解析的类中包含的所有key的json串)
	 * @return 返回(T)实体，注意，请篡类型转换
	 */
	public static <T> T getModel(Class<T> c, String jsonStr,
			boolean isBase64Decode) {
		T t = null;
		if (jsonStr != null) {
			try {
				// Instantiating c first means a class without an accessible no-argument
				// constructor fails here and the method returns null; on success this instance is
				// replaced by the one setModelValues builds.
				t = c.newInstance();
				JSONObject jsonObject = new JSONObject(jsonStr);
				t = ModelUtils.setModelValues(c, jsonObject, isBase64Decode);
			} catch (Exception e) {
				Log.i("ModelUtils", "获取 实例错误==" + e.getClass() + "==" + e.getMessage());
			}
		}
		return t;
	}
	
	/**
	 * 根据json数据 封装成集合实体类
	 * @param c
	 * 			实体类的类型
	 * @param jsonStr
	 * 			请求json字符串 (必须包含需要解析的类中包含的所有key的json串)
	 * @param isBase64Decode
	 */
	public static <T> List<T> getModelList(Class<T> c,String jsonStr,boolean isBase64Decode){
		List<T> lists = null;
		
		if (jsonStr != null) {
			try {
				// The empty list is assigned before parsing, so null input returns null but
				// malformed JSON returns an empty list.
				lists = new ArrayList<T>();
				JSONArray jsonArray = new JSONArray(jsonStr);
				lists = ModelUtils.setModelValues(c, jsonArray, isBase64Decode);
			} catch (Exception e) {
				Log.i("ModelUtils", "获取 实例集合错误==" + e.getClass() + "==" + e.getMessage());
			}
		}
		
		return lists;
	}
}
