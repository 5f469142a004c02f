package com.albetia.yixin.utils;

import com.albetia.utils.tools.ModelUtils;

import java.util.List;

/**
 * 工具类 (用于获取封装实体类，含 @InstanceModel 标记的单独实例化字段和实体集合)
 */
public class HHModelUtils {

	/**
	 * 从 {"code":100,"result":{...}} 中取 result 封装成实体
	 *
	 * @return 实体；失败时返回 null
	 */
	public static <T> T getModel(String codeKey, String resultKey, Class<T> c, String jsonStr,
			boolean isBase64Decode) {
		// Pure pass-through to ModelUtils; behaviour on bad JSON or an unexpected code comes from
		// there.
		return ModelUtils.getModel(codeKey, resultKey, c, jsonStr, isBase64Decode);
	}

	/**
	 * 从 {"code":100,"result":[...]} 中取 result 封装成实体集合
	 *
	 * @return 实体集合；失败时返回 null，没有数据时是空集合
	 */
	public static <T> List<T> getModelList(String codeKey, String resultKey, Class<T> c, String jsonStr,
			boolean isBase64Decode) {
		// Same pass-through as getModel, for a JSON array result.
		return ModelUtils.getModelList(codeKey, resultKey, c, jsonStr, isBase64Decode);
	}
}
