/*
 * Builds the topic square screen: a banner pager of adverts with a row of dots that auto-advances,
 * and below it a tabbed pager holding three topic list pages. initView inflates the layout and
 * keeps the views, initValues sets up the header and the tab pager, and initListeners hooks up the
 * header button and banner page changes. setTopImage is called from outside with the advert list.
 * It reveals and sizes the banner, builds one dot per advert and, for two or more adverts, starts
 * a Timer that advances the banner. onDestroy cancels that Timer.
 */
package com.albetia.yixin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.easemob.util.DensityUtil;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.utils.view.SelectCircleView;
import com.albetia.yixin.adapter.CommonAdvertAdapter;
import com.albetia.yixin.adapter.CommonPSTAdapter;
import com.albetia.yixin.animation.MyAnimation;
import com.albetia.yixin.fragment.TopicListFragment;
import com.albetia.yixin.model.AdvertCommonModel;
import com.albetia.yixin.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 话题广场界面
 *
 */
public class TopicSquareActivity extends BaseActivity implements  View.OnClickListener,ViewPager.OnPageChangeListener{

	/**
	 * One radio button child per advert; showTimer uses its child count as the page count when
	 * wrapping around.
	 */
	private SelectCircleView pointCircleView;// 底下展示选中那页的视图
	/**
	 * Created only when setTopImage receives more than one advert, so it can still be null in
	 * onDestroy.
	 */
	private Timer timer;
	private ViewPager viewPager;
	/**
	 * Pager for the three topic list tabs, separate from the banner pager.
	 */
	private ViewPager fragementViewPager;
	private List<Fragment> fragments;
	private PagerSlidingTabStrip pstTabStrip;
    /**
     * Banner container; its visibility also serves as the "banner already set up" flag in
     * setTopImage.
     */
    private FrameLayout layout;

	
	@Override
	protected void initView() {
		View view = View.inflate(context, cn.ny.yixin.R.layout.activity_topic, null);
		viewPager = (ViewPager) getView(view, cn.ny.yixin.R.id.viewpager);
		pstTabStrip = (PagerSlidingTabStrip) getView(view, R.id.tv_base_top_more);
		fragementViewPager = (ViewPager) getView(view, cn.ny.yixin.R.id.vp_topic);
		pointCircleView= (SelectCircleView) getView(view, cn.ny.yixin.R.id.scv_view_posi);
		layout = (FrameLayout) getView(view, R.id.tv_base_top_back);
        containerBaseLayout.addView(view);
	}
	
	
	@Override
	protected void initValues() {
		moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, cn.ny.yixin.R.drawable.publish_white, 0);
		int preading = DensityUtils.dip2px(context, 5);
		moreBaseTextView.setPadding(preading, preading, preading, preading);
		titleBaseTextView.setText(cn.ny.yixin.R.string.topic_squeal);
		addDataToView();
	}

	@Override
	protected void initListeners() {
		moreBaseTextView.setOnClickListener(this);
		viewPager.addOnPageChangeListener(this);
	}
	
	
	/**
	 * 显示定时器,开始轮播ViewPager
	 */
	private void showTimer(){
		// TimerTask runs on a background thread, so each tick posts the page change to the UI
		// thread through pointCircleView.post; first advance after 5 s, then every 5 s.
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				pointCircleView.post(new Runnable() {
					
					@Override
					public void run() {
						int currentItem = viewPager.getCurrentItem();
						// Wraps to the first page, e.g. with 3 dots and current item 2, (2+1)%3 =
						// 0; relies on the dot count matching the advert count set in setTopImage.
						viewPager.setCurrentItem((currentItem+1)%pointCircleView.getChildCount());
					}
				});
			}
		}, 5000, 5000);
	}
	
	/**
	 * 加载顶部广告图
	 * 
	 * @param adListModels
	 *            广告集合
	 */
	public void setTopImage(List<AdvertCommonModel> adListModels) {
        // setViewPagerHeight makes the container visible, so only the first call does anything and
        // later calls with new adverts are ignored.
        if(layout.getVisibility()!=View.VISIBLE) {
            setViewPagerHeight();
            //中间图广告
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = DensityUtils.dip2px(context, 10);
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            pointCircleView.setLayoutParams(lp);
            // A single advert gets no dots and no timer; an empty list takes the else branch, but
            // the size > 1 check then adds no dots and starts no timer.
            if (adListModels.size() == 1) {
                pointCircleView.setVisibility(View.GONE);
            } else {
                pointCircleView.setVisibility(View.VISIBLE);
                // Old dots are cleared before adding, so the dot count equals this list's size.
                pointCircleView.removeAllButtons();
                if (adListModels.size() > 1) {
                    pointCircleView.addRadioButtons(adListModels.size());
                    for (int i = 0; i < adListModels.size(); i++) {
                        RadioButton rb = (RadioButton) pointCircleView.getChildAt(i);
                        LinearLayout.LayoutParams p_lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 10),
                                DensityUtil.dip2px(context, 10));
                        // The dot size is converted from dp, but this 10 margin is raw pixels.
                        p_lp.rightMargin = 10;
                        rb.setLayoutParams(p_lp);
                    }
                    //设置定时器滚动
                    showTimer();
                }
            }
            viewPager.setAdapter(new CommonAdvertAdapter(context, adListModels, 0));
        }
	}

    private void setViewPagerHeight(){
        layout.setVisibility(View.VISIBLE);
        int width = ScreenUtils.getScreenWidth(context);
        // The banner is half as tall as the screen is wide, e.g. 1080 px wide gives 540 px tall.
        int height = width*1/2;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        viewPager.setLayoutParams(params);
        MyAnimation animation = new MyAnimation();
        animation.setDuration(800);
        layout.setAnimation(animation);
    }
	
	//添加页面到ViewPager
	private void addDataToView() {
		//创建页面集合
		fragments = new ArrayList<Fragment>();
		// All three pages are the same fragment class and differ only in their "type" argument of
		// "1", "2" or "3"; the list order here is the tab order.
		TopicListFragment fragementDay = new TopicListFragment();
		TopicListFragment fragementWeek = new TopicListFragment();
		TopicListFragment fragementMouth = new TopicListFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putString("type", "1");
		Bundle bundle2 = new Bundle();
		bundle2.putString("type", "2");
		Bundle bundle3 = new Bundle();
		bundle3.putString("type", "3");
		fragementDay.setArguments(bundle1);
		fragementWeek.setArguments(bundle2);
		fragementMouth.setArguments(bundle3);
		fragments.add(fragementDay);
		fragments.add(fragementWeek);
		fragments.add(fragementMouth);
		//文字
		String[] numbers = getResources().getStringArray(cn.ny.yixin.R.array.topic_type);
		CommonPSTAdapter mAdapter = new CommonPSTAdapter(getSupportFragmentManager(), context, fragments,
				numbers);
		//设置缓存的数量
		fragementViewPager.setOffscreenPageLimit(numbers.length);
		//设置适配器
		fragementViewPager.setAdapter(mAdapter);
		// 设置ViewPage之间的间隔
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
				.getDisplayMetrics());
		// 10 dp converted to pixels for the current screen density.
		fragementViewPager.setPageMargin(pageMargin);
		pstTabStrip.setViewPager(fragementViewPager);
		pstTabStrip.setUnderlineColorResource(cn.ny.yixin.R.color.hyq_blue);
		pstTabStrip.setIndicatorHeight(DensityUtils.dip2px(context, 2));
		// A zero underline hides the full-width line, leaving only the 2 dp indicator under the
		// selected tab.
		pstTabStrip.setUnderlineHeight(0);
		pstTabStrip.setIndicatorColorResource(cn.ny.yixin.R.color.hyq_blue);
		pstTabStrip.setTextColorResource(cn.ny.yixin.R.color.hyq_gray);
		pstTabStrip.setSelectedTextColorResource(cn.ny.yixin.R.color.hyq_blue);
		pstTabStrip.setShouldExpand(true);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(context, PublishActivity.class);
		startActivity(intent);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the selected dot in step with the banner, for both manual swipes and timer
		// advances.
		pointCircleView.setSelected(position);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the timer thread so it posts no more page changes after the screen is
		// gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
}
