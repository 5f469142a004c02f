/*
 * Turns JSON API replies into model objects by reflection. getModel and getModelList first require
 * the code key to equal the success value and take out the result value. setModelValues then
 * builds the class through its no-argument constructor and walks its own and inherited fields.
 * Each matching JSON value goes through getFieldValue, which calls back into setModelValues for
 * nested models and lists. Top-level errors become a null result, while a failed conversion skips
 * only that one field.
 */
package com.albetia.utils.tools;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.albetia.yixin.imp.Ignore;
import com.albetia.yixin.imp.InstanceModel;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工具类 (把接口返回的 json 封装成实体类)
 * <p/>
 * 按字段名取值（解码时经过 setter 写入，不解码时直接写字段）：
 * String 字段取字符串（需要时 Base64Utils.decode(值, Base64.NO_PADDING)），
 * 基本类型字段按文本转换，List 字段按泛型的元素类型封装成实体集合，
 * 加了 @InstanceModel 的字段单独实例化为实体，加了 @Ignore 的字段忽略；
 * json 中没有的键、值为 null 或不能转换的字段保持原值
 */
public class ModelUtils {

	private static final String TAG = "ModelUtils";

	/** 接口成功的返回码 */
	private static final int SUCCESS_CODE = 100;

	/**
	 * 从 {"code":100,"result":{...}} 中取 result 封装成实体
	 *
	 * @param codeKey        返回码的键
	 * @param resultKey      数据的键
	 * @param c              实体类的类型
	 * @param jsonStr        接口返回的文本
	 * @param isBase64Decode 字符串值是否需要解码
	 * @return 实体；返回码不是成功、没有数据或解析失败时返回 null
	 */
	public static <T> T getModel(String codeKey, String resultKey, Class<T> c, String jsonStr,
			boolean isBase64Decode) {
		// Any exception is logged and turned into null, including a missing or non-numeric code
		// key, malformed JSON and a model class without a no-argument constructor.
		try {
			JSONObject result = getResultObject(codeKey, resultKey, jsonStr);
			if (result != null) {
				return setModelValues(c, result, isBase64Decode);
			}
		} catch (Exception e) {
			Log.i(TAG, "获取 实例错误==" + e.getClass() + "==" + e.getMessage());
		}
		return null;
	}

	/**
	 * 同上，字符串值不解码（由实体的 getter 自己解码）
	 */
	public static <T> T getModel(String codeKey, String resultKey, Class<T> c, String jsonStr) {
		return getModel(codeKey, resultKey, c, jsonStr, false);
	}

	/**
	 * 从 {"code":100,"result":[...]} 中取 result 封装成实体集合
	 *
	 * @return 实体集合，result 为空数组时是空集合；返回码不是成功、没有数据或解析失败时返回 null
	 */
	public static <T> List<T> getModelList(String codeKey, String resultKey, Class<T> c, String jsonStr,
			boolean isBase64Decode) {
		try {
			JSONArray result = getResultArray(codeKey, resultKey, jsonStr);
			if (result != null) {
				return setModelValues(c, result, isBase64Decode);
			}
		} catch (Exception e) {
			Log.i(TAG, "获取 实例集合错误==" + e.getClass() + "==" + e.getMessage());
		}
		return null;
	}

	/**
	 * 同上，字符串值不解码
	 */
	public static <T> List<T> getModelList(String codeKey, String resultKey, Class<T> c, String jsonStr) {
		return getModelList(codeKey, resultKey, c, jsonStr, false);
	}

	/**
	 * 把 json 文本封装成实体
	 */
	public static <T> T setModelValues(Class<T> c, String jsonStr, boolean isBase64Decode) throws Exception {
		return setModelValues(c, new JSONObject(jsonStr), isBase64Decode);
	}

	/**
	 * 把 json 对象封装成实体，字符串值不解码
	 */
	public static <T> T setModelValues(Class<T> c, JSONObject jsonObject) throws Exception {
		return setModelValues(c, jsonObject, false);
	}

	/**
	 * 把 json 对象封装成实体
	 */
	public static <T> T setModelValues(Class<T> c, JSONObject jsonObject, boolean isBase64Decode)
			throws Exception {
		// setAccessible lets a private no-argument constructor be used; a class without one throws
		// NoSuchMethodException here.
		Constructor<T> constructor = c.getDeclaredConstructor();
		constructor.setAccessible(true);
		T t = constructor.newInstance();
		// Walking up the superclass chain fills inherited fields too, and stopping at Object keeps
		// its own fields out. A field redeclared under the same name in a subclass reads the same
		// JSON key as the superclass field.
		for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
			for (Field field : k.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				// Static, final, synthetic and @Ignore fields are never written.
				if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic()
						|| field.isAnnotationPresent(Ignore.class)) {
					continue;
				}
				String key = field.getName();
				// A missing key or a JSON null leaves the field at the value the constructor gave
				// it.
				if (!jsonObject.has(key) || jsonObject.isNull(key)) {
					continue;
				}
				Object value;
				try {
					value = getFieldValue(field, jsonObject.get(key), isBase64Decode);
				} catch (Exception e) {
					// 单个字段的值不能转换（如空串当作集合）时只跳过该字段
					Log.i(TAG, c.getSimpleName() + "." + key + " 转换错误==" + e.getClass() + "==" + e.getMessage());
					continue;
				}
				// getFieldValue returns null for types it cannot build, such as a Date field or a
				// List without a concrete element class, so those fields also keep their default.
				if (value != null) {
					setValue(t, field, value, isBase64Decode);
				}
			}
		}
		return t;
	}

	/**
	 * 把 json 数组封装成实体集合
	 */
	public static <T> List<T> setModelValues(Class<T> c, JSONArray jsonArray, boolean isBase64Decode)
			throws Exception {
		List<T> list = new ArrayList<T>();
		// Each element may be an object or a string holding an object. Any other element makes
		// toJSONObject throw, and that aborts the whole list.
		for (int i = 0; i < jsonArray.length(); i++) {
			list.add(setModelValues(c, toJSONObject(jsonArray.get(i)), isBase64Decode));
		}
		return list;
	}

	/**
	 * 写入字段：解码时经过 setter（有的话），值按 setter 的约定存入
	 * （如 ShareModel 的 setter 编码保存、getter 解码读取）；
	 * 不解码时直接写字段，保存原样的编码值，由 getter 解码
	 */
	private static void setValue(Object t, Field field, Object value, boolean isBase64Decode) throws Exception {
		if (isBase64Decode) {
			String name = field.getName();
			// For a field "userName" the setter looked up is "setUserName", taking exactly the
			// field's type. getMethod finds only public methods, so a non-public setter or one
			// with a different parameter type falls back to the direct field write.
			String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
			try {
				Method setter = t.getClass().getMethod(setterName, field.getType());
				// An exception thrown inside the setter comes out as InvocationTargetException. It
				// is not caught by the per-field try in setModelValues, so it fails the whole
				// object.
				setter.invoke(t, value);
				return;
			} catch (NoSuchMethodException e) {
				// 没有 setter，直接写字段
			}
		}
		// Field.set unboxes wrapper values for primitive fields, so an Integer can be stored into
		// an int field.
		field.setAccessible(true);
		field.set(t, value);
	}

	/**
	 * 检查返回码，取出 result 的值
	 */
	private static Object getResult(String codeKey, String resultKey, String jsonStr) throws Exception {
		if (TextUtils.isEmpty(jsonStr)) {
			return null;
		}
		JSONObject obj = new JSONObject(jsonStr);
		// A code of 200, a missing result or a JSON null result all give null, so callers see the
		// same null for an empty reply and a failed one.
		if (obj.getInt(codeKey) != SUCCESS_CODE || !obj.has(resultKey) || obj.isNull(resultKey)) {
			return null;
		}
		return obj.get(resultKey);
	}

	private static JSONObject getResultObject(String codeKey, String resultKey, String jsonStr) throws Exception {
		Object result = getResult(codeKey, resultKey, jsonStr);
		// The result may be a nested object or a string containing object text; toJSONObject
		// accepts both.
		return result == null ? null : toJSONObject(result);
	}

	private static JSONArray getResultArray(String codeKey, String resultKey, String jsonStr) throws Exception {
		Object result = getResult(codeKey, resultKey, jsonStr);
		return result == null ? null : toJSONArray(result);
	}

	/**
	 * 按字段类型转换 json 的值；不能封装的类型返回 null
	 */
	private static Object getFieldValue(Field field, Object value, boolean isBase64Decode) throws Exception {
		Class<?> type = field.getType();
		if (type == String.class) {
			return getString(value, isBase64Decode);
		}
		// A String element list is built value by value. Any other concrete element class is built
		// as one model per array entry.
		if (List.class.isAssignableFrom(type)) {
			Class<?> itemType = getItemType(field);
			JSONArray array = toJSONArray(value);
			if (itemType == String.class) {
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					list.add(getString(array.get(i), isBase64Decode));
				}
				return list;
			}
			// A raw List or a List<?> has no element class, so the field is left unchanged.
			return itemType == null ? null : setModelValues(itemType, array, isBase64Decode);
		}
		// The @InstanceModel check runs only after the String and List cases, so on those field
		// types the annotation has no effect.
		if (field.isAnnotationPresent(InstanceModel.class)) {
			return setModelValues(type, toJSONObject(value), isBase64Decode);
		}
		// Numbers and booleans go through text. A JSON 12 becomes "12" and is trimmed before
		// Integer.valueOf, while "12.5" for an int field throws NumberFormatException and only
		// that field is skipped. Boolean.valueOf gives true only for "true" in any case. With
		// decoding on, only JSON string values are Base64-decoded; numeric JSON values are not.
		String text = getString(value, isBase64Decode).trim();
		if (type == int.class || type == Integer.class) {
			return Integer.valueOf(text);
		} else if (type == long.class || type == Long.class) {
			return Long.valueOf(text);
		} else if (type == double.class || type == Double.class) {
			return Double.valueOf(text);
		} else if (type == float.class || type == Float.class) {
			return Float.valueOf(text);
		} else if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(text);
		}
		return null;
	}

	private static String getString(Object value, boolean isBase64Decode) {
		if (value instanceof String) {
			// Only JSON strings are decoded. Numbers, booleans and nested values are turned into
			// text with String.valueOf.
			return isBase64Decode ? Base64Utils.decode((String) value, Base64.NO_PADDING) : (String) value;
		}
		return String.valueOf(value);
	}

	/**
	 * List 字段的元素类型（来自字段的泛型）
	 */
	private static Class<?> getItemType(Field field) {
		Type type = field.getGenericType();
		if (type instanceof ParameterizedType) {
			// Only the first type argument is read. List<UserModel> gives UserModel, while a type
			// variable or wildcard is not a Class and gives null.
			Type item = ((ParameterizedType) type).getActualTypeArguments()[0];
			if (item instanceof Class) {
				return (Class<?>) item;
			}
		}
		return null;
	}

	/**
	 * json 对象，或内容是 json 对象的字符串
	 */
	private static JSONObject toJSONObject(Object value) throws Exception {
		if (value instanceof JSONObject) {
			return (JSONObject) value;
		}
		// Parses text such as {"a":1}; any other value, for example a plain number, makes the
		// constructor throw a JSONException.
		return new JSONObject(String.valueOf(value));
	}

	/**
	 * json 数组，或内容是 json 数组的字符串
	 */
	private static JSONArray toJSONArray(Object value) throws Exception {
		if (value instanceof JSONArray) {
			return (JSONArray) value;
		}
		return new JSONArray(String.valueOf(value));
	}
}
