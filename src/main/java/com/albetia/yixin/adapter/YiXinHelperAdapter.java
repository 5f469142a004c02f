/*
 * Supplies pages to a pager from a fixed list of fragments. The page count is the list size, and
 * each page position maps straight to the fragment at that index of the list.
 */
package com.albetia.yixin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 衣信小助手的页面适配器（系统消息、意见反馈两页）
 * 
 */
public class YiXinHelperAdapter extends FragmentPagerAdapter {

	private List<Fragment> list;

	public YiXinHelperAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
