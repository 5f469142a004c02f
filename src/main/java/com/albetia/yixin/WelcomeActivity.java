/*
 * Shows a paged welcome screen whose content depends on whether the stored "first" user value is
 * empty. When it is empty, the four guide images are paged with a row of indicator dots that
 * follows the page and hides on the last image. Otherwise a single-image pager is shown, with no
 * dots and no page listener. In both cases a statistics event is sent once the screen is created.
 */
package com.albetia.yixin;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;

import cn.ny.yixin.R;

import com.baidu.mobstat.StatService;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.view.SelectCircleView;
import com.albetia.yixin.adapter.WelcomeAdapter;
import com.albetia.yixin.utils.UserInfoUtils;

/**
 * 进入应用的引导界面
 *
 */
public class WelcomeActivity extends Activity {
	private int[] images = { R.drawable.yindao1, R.drawable.yindao2,
			R.drawable.yindao3, R.drawable.yindao4 };
	private int[] secondImages = { R.drawable.start_login_bg };
	private ViewPager viewPager;
	private SelectCircleView circleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		
		Log.i("chh", "first ==="+UserInfoUtils.getUserInfo(this, "first"));
		// initView must run before initListener, because the listener uses the viewPager and
		// circleView fields that initView assigns.
		if (TextUtils.isEmpty(UserInfoUtils.getUserInfo(this, "first"))) {
			
			initView();
			initListener();
		}else {
			// circleView stays null on this path, and nothing on this path touches it.
			viewPager=(ViewPager) findViewById(R.id.viewpager);
			viewPager.setAdapter(new WelcomeAdapter(this, secondImages));
		}
	
		//应用统计分析
		StatService.onEvent(this, "yx", "衣信", 1);
	}

	/***
	 * 导航界面添加监听器
	 */
	private void initListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 当viewpager页面发生变化时刷新显示的红点
				circleView.setSelected(position);
				// With four images the last index is 3, so selecting page 3 hides the dots, and
				// going back to pages 0 to 2 shows them again.
				if (position == images.length-1) {
					circleView.setVisibility(View.GONE);
				}else {
					circleView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 初始化导航界面控件
	 */
	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		circleView=(SelectCircleView) findViewById(R.id.sv_posi);
		circleView.setChildMargin(DensityUtils.dip2px(getApplicationContext(), 8));
		circleView.setChildCircleWidth(DensityUtils.dip2px(getApplicationContext(), 10));
		// Adds one dot per guide image, so dot index i matches pager page i for setSelected.
		circleView.addRadioButtons(images.length);
		viewPager.setAdapter(new WelcomeAdapter(this, images));
		//设置选中图标
		for(int i = 0;i<images.length;i++){
			RadioButton rb=(RadioButton) circleView.getChildAt(i);
			rb.setBackgroundResource(R.drawable.selector_cb_circle_select);
		}
	}

}
