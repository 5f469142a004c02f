/*
 * Pager adapter with one page per entry of EmotionUtils.emotions. Each page is a seven-column
 * GridView whose EmotionAdapter receives the page index, and every grid reports taps to the same
 * listener.
 */
package com.albetia.yixin.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.albetia.yixin.utils.EmotionUtils;

/**
 * 表情选择的ViewPager适配器，每页一组表情（20个表情加一个删除键）
 * 
 */
public class EmotionPagerAdapter extends PagerAdapter {

	/** 表情点击事件，position为表情在本页中的位置 */
	private AdapterView.OnItemClickListener listener;

	public EmotionPagerAdapter(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return EmotionUtils.emotions.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// 每页7列3行
		GridView gridView = new GridView(container.getContext());
		gridView.setNumColumns(7);
		gridView.setAdapter(new EmotionAdapter(position));
		// The listener is shared by all pages, so it has to combine the tapped position with the
		// current page to identify the emotion.
		gridView.setOnItemClickListener(listener);
		container.addView(gridView);
		return gridView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page's grid when the pager drops it, so off-screen pages do not build up in
		// the container.
		container.removeView((View) object);
	}
}
