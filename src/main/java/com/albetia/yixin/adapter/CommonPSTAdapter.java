/*
 * Fragment pager adapter that takes pages from a fragment list and tab titles from an array,
 * matched by position.
 */
package com.albetia.yixin.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 带标题的Fragment页面适配器，配合PagerSlidingTabStrip使用
 * 
 */
public class CommonPSTAdapter extends FragmentPagerAdapter {

	private List<Fragment> list;
	/** 每页的标题，与list按位置对应 */
	private String[] titles;

	/**
	 * The context parameter is not stored.
	 */
	public CommonPSTAdapter(FragmentManager fm, Context context, List<Fragment> list, String[] titles) {
		super(fm);
		this.list = list;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// titles must have at least as many entries as list, or this throws for the later pages.
		return titles[position];
	}
}
