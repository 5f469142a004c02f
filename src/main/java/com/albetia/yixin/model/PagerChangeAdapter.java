/*
 * Implements all three ViewPager page-change callbacks as no-ops, so a subclass overrides only the
 * ones it needs.
 */
package com.albetia.yixin.model;

import android.support.v4.view.ViewPager;

/**
 * ViewPager页面切换监听的空实现，只需重写用到的方法
 */
public class PagerChangeAdapter implements ViewPager.OnPageChangeListener {

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
