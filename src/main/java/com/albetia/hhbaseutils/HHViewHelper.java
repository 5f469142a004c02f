/*
 * Finds a child view by id, with its type inferred from the caller's assignment.
 */
package com.albetia.hhbaseutils;

import android.view.View;

/**
 * 控件工具类
 */
public class HHViewHelper {
	/**
	 * 在父控件中按 id 查找控件，返回所需的类型
	 */
	public static <T extends View> T getViewByID(View view, int id) {
		return view.findViewById(id);
	}
}
