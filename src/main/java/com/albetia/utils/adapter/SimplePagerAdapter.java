/*
 * Base for ViewPager adapters where each page object is the page's own View; subclasses create and
 * add the view in instantiateItem, and destroyItem removes it from the container again.
 */
package com.albetia.utils.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 适配器的父类：每页一个视图，子类实现 instantiateItem
 *
 * @param <T> 每页数据的类型
 */
public abstract class SimplePagerAdapter<T> extends PagerAdapter {
	protected Context context;
	protected List<T> list;

	public SimplePagerAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity check, so instantiateItem must return the same View it added to the container.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * notifyDataSetChanged 时重新生成每一页
	 */
	@Override
	public int getItemPosition(Object object) {
		// Every page is treated as gone, so notifyDataSetChanged destroys and recreates all pages.
		return POSITION_NONE;
	}
}
