/*
 * Callback through which callers ask the implementer to refresh a count.
 */
package com.albetia.yixin.imp;

public interface ContactsCountListener {
	/***
	 * 刷新一友数量最新数量
	 */
	public void refreshYiYouCount();
}
