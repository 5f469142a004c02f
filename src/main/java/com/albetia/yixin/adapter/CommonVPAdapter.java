/*
 * Fragment pager adapter that returns the fragments of a given list by position, with the count
 * read from the list's size on every call.
 */
package com.albetia.yixin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 通用的Fragment页面适配器
 * 
 */
public class CommonVPAdapter extends FragmentPagerAdapter {

	private List<Fragment> list;

	public CommonVPAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		// The list is kept by reference, so later changes to it change the pages reported.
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
