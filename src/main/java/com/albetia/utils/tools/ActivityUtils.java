/*
 * Lazily created singleton that exposes a list of activities; callers add and remove entries
 * themselves. Calling clear on that list finishes each listed activity that is not already
 * finishing, then empties it.
 */
package com.albetia.utils.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理当前存活的 activity（页面创建时加入，销毁时移除）
 */
public class ActivityUtils {

	private static ActivityUtils instance;

	private final AliveActivityList aliveActivity = new AliveActivityList();

	private ActivityUtils() {
	}

	public static synchronized ActivityUtils getInstance() {
		if (instance == null) {
			instance = new ActivityUtils();
		}
		return instance;
	}

	/**
	 * 当前存活的 activity；clear() 关闭其中所有 activity
	 */
	public List<Activity> getAliveActivity() {
		return aliveActivity;
	}

	/**
	 * clear() 时先关闭所有 activity 再清空
	 */
	private static class AliveActivityList extends ArrayList<Activity> {

		private static final long serialVersionUID = 1L;

		@Override
		public void clear() {
			// Iterates a copy so the loop stays valid even if the list changes while activities
			// finish.
			for (Activity activity : new ArrayList<Activity>(this)) {
				if (activity != null && !activity.isFinishing()) {
					activity.finish();
				}
			}
			super.clear();
		}
	}
}
