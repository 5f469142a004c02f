package com.albetia.utils.tools;

import android.view.View;

/**
 * 控件工具类
 */
public class ViewHelper {
	/**
	 * 在父控件中按 id 查找控件，返回所需的类型
	 *
	 * @param view 父控件
	 * @param id   控件 id
	 */
	public static <T extends View> T getView(View view, int id) {
		// The cast happens at the call site, so a wrong type throws ClassCastException there.
		return view.findViewById(id);
	}
}
