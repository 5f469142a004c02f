/*
 * Screen with two TopicListFragment pages in a swipeable ViewPager under a tab strip, plus a
 * header button that opens PublishActivity. initView inflates the layout and finds the pager and
 * strip. initValues styles the header and builds the pages through addDataToView, which needs
 * those views already found. initListeners hooks the header button to onClick.
 */
package com.albetia.yixin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;

import cn.ny.yixin.R;

import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.yixin.adapter.CommonPSTAdapter;
import com.albetia.yixin.fragment.TopicListFragment;
import com.albetia.yixin.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class RedPacketsActivity extends BaseActivity implements OnClickListener {
	private ViewPager fragementViewPager;
	private PagerSlidingTabStrip pstTabStrip;
	/**
	 * Filled by addDataToView with the type "1" fragment first and the type "2" fragment second.
	 */
	private List<Fragment> fragments;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_red_packets, null);
		pstTabStrip = (PagerSlidingTabStrip) getView(view, R.id.psts_red_type);
		fragementViewPager = (ViewPager) getView(view, R.id.vp_red_fragement);
		// The inflated layout goes inside the base activity's container rather than replacing the
		// content view.
		containerBaseLayout.addView(view);
	}

	@Override
	protected void initValues() {
		// Puts the publish icon on the right of the header's extra text view; tapping it reaches
		// onClick.
		moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.publish_white, 0);
		int pad = DensityUtils.dip2px(context, 5);
		moreBaseTextView.setPadding(pad, pad, pad, pad);
		titleBaseTextView.setText(R.string.my_red_packets);
		addDataToView();
	}
	

	@Override
	protected void initListeners() {
		moreBaseTextView.setOnClickListener(this);
	}
	

	/**
	 * 为ViewPager添加数据
	 */
	private void addDataToView() {
		fragments = new ArrayList<Fragment>();
		TopicListFragment usedFragment = new TopicListFragment();
		TopicListFragment unUsedFragment = new TopicListFragment();
		// Both pages are the same fragment class, and only the "type" argument, "1" or "2", tells
		// them apart.
		Bundle bundle1 = new Bundle();
		bundle1.putString("type", "1");
		Bundle bundle2 = new Bundle();
		bundle2.putString("type", "2");
		usedFragment.setArguments(bundle1);
		unUsedFragment.setArguments(bundle2);
		fragments.add(usedFragment);
		fragments.add(unUsedFragment);
		
		String[] titleResource = getResources().getStringArray(R.array.red_type);
		// 为Tab赋值
		CommonPSTAdapter adapter = new CommonPSTAdapter(getSupportFragmentManager(), context, fragments, titleResource);
		// Keeping as many offscreen pages as there are titles means that, with two tabs, neither
		// fragment is torn down when the user swipes to the other.
		fragementViewPager.setOffscreenPageLimit(titleResource.length);
		fragementViewPager.setAdapter(adapter);
		// 10 dp converted to pixels for the current screen, e.g. 20 px at a density of 2.0, used
		// as the gap between pages while swiping.
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
				.getDisplayMetrics());
		fragementViewPager.setPageMargin(pageMargin);
		// 将tab和viewpager关联
		pstTabStrip.setViewPager(fragementViewPager);
		pstTabStrip.setUnderlineColorResource(R.color.hyq_blue);
		pstTabStrip.setIndicatorHeight(DensityUtils.dip2px(context, 2));
		pstTabStrip.setUnderlineHeight(0);
		pstTabStrip.setIndicatorColorResource(R.color.hyq_blue);
		pstTabStrip.setTextColorResource(R.color.hyq_gray);
		pstTabStrip.setSelectedTextColorResource(R.color.hyq_blue);
		pstTabStrip.setShouldExpand(true);
	}
	
	@Override
	public void onClick(View view) {
		// Only the header button is registered with this listener, so no view id check is needed.
		Intent intent = new Intent();
		intent.setClass(context, PublishActivity.class);
		startActivity(intent);
	}

	

}
