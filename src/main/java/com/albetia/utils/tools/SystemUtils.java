package com.albetia.utils.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 系统相关工具
 */
public class SystemUtils {

	/**
	 * 按名称取资源 id
	 *
	 * @param context 上下文
	 * @param name    资源名
	 * @param type    资源类型，如 string、layout、id、array
	 * @return 资源 id；没有时为 0
	 */
	public static int getResourceID(Context context, String name, String type) {
		// Looks up under the app's package name; 0 means no such resource.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * 是否有能处理该 intent 的应用
	 */
	public static boolean isIntentAvailable(Context context, Intent intent) {
		// MATCH_DEFAULT_ONLY keeps only activities that startActivity could launch with this
		// intent.
		return !context.getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}
}
