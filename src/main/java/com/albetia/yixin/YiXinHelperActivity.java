/*
 * Shows the helper screen as two tabs: a pager with the system message list at page 0 and the
 * helper fragment at page 1. A two-button radio group and an underline image stay in sync with the
 * pager. Swiping checks the matching button, and checking a button moves the pager; both actions
 * move the underline. The intent extra FEED_BACK, which defaults to true, chooses the starting
 * tab, and false opens page 1 with the chat button checked. initValues needs the viewPager set up
 * by initView, and initListeners reads the isSystemMsg value that initValues sets.
 */
package com.albetia.yixin;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.ny.yixin.R;

import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.yixin.adapter.YiXinHelperAdapter;
import com.albetia.yixin.fragment.SystemMessageListFragment;
import com.albetia.yixin.fragment.YiXinHelperFragment;
import com.albetia.yixin.model.PagerChangeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *  衣信助手界面
 *
 */
public class YiXinHelperActivity extends BaseActivity {

	private RadioGroup typeGroup;
	private List<Fragment>list;
	private YiXinHelperAdapter adapter;
	private ViewPager viewPager;
	private ImageView lineImageView;
	/**
	 * This defaults to true and is overwritten in initValues from the FEED_BACK intent extra.
	 */
	private boolean isSystemMsg=true;
	/** 是否是意见反馈进入的界面，是为true，不是为false **/
	public static final String FEED_BACK = "feed_back";
	@Override
	protected void initListeners() {
		viewPager.setOnPageChangeListener(new PagerChangeAdapter(){

			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				if (position==0) {
					typeGroup.check(R.id.rb_system_message);	
					setLineLocation(true);
				}else {
					typeGroup.check(R.id.rb_chat_message);	
					setLineLocation(false);
				}
			}
			
		});
		
		// A swipe checks a button, which fires this listener and sets the pager to the page
		// already showing. The two listeners therefore settle instead of bouncing back and forth.
		typeGroup.setOnCheckedChangeListener((group, checkedId) -> {
			if (checkedId==R.id.rb_system_message) {
				setLineLocation(true);
				viewPager.setCurrentItem(0,true);
			}else {
				setLineLocation(false);
				viewPager.setCurrentItem(1,true);
			}
		});
		// The starting button is checked after the listener is attached, so the listener also
		// places the underline and selects the page for the first display.
		if (!isSystemMsg) {
			Log.i("chenyuan", "意见反馈");
			RadioButton button = (RadioButton) getView(typeGroup,R.id.rb_chat_message);
			button.setChecked(true);
		}else {
			Log.i("chenyuan", "系统消息");
			RadioButton button = (RadioButton) getView(typeGroup,R.id.rb_system_message);
			button.setChecked(true);
		}
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.yixin_helper);
		isSystemMsg=getIntent().getBooleanExtra(FEED_BACK, true);
			
		list=new ArrayList<Fragment>();
		SystemMessageListFragment systemFragment=new SystemMessageListFragment();
		list.add(systemFragment);
		YiXinHelperFragment helperFragment=new YiXinHelperFragment();
		list.add(helperFragment);
		adapter=new YiXinHelperAdapter(getSupportFragmentManager(), list);
		viewPager.setAdapter(adapter);
		if (!isSystemMsg) {
			viewPager.setCurrentItem(1);
		}
	}

	/**
	 * 设置下面的线的显示
	 * **/
	private void setLineLocation(boolean isSystemMsg) {
		// The underline is a quarter of the screen width and 2 dp tall, centred under one half of
		// the screen. For a 1080-pixel width, the line is 270 pixels wide. Its left margin is 135
		// for the left tab (centre 270) or 135*5 = 675 for the right tab (centre 810).
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(context)/4, DensityUtils.dip2px(context, 2));
		if (isSystemMsg) {
			params.setMargins(ScreenUtils.getScreenWidth(context)/8, 0, 0, 0);
		}else {
			params.setMargins(ScreenUtils.getScreenWidth(context)/8*5, 0, 0, 0);
		}
		lineImageView.setLayoutParams(params);
	}

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_yixin_helper, null);
		viewPager = (ViewPager) getView(view, R.id.viewpager);
		lineImageView = (ImageView) getView(view,R.id.iv_line);
		typeGroup=(RadioGroup) getView(view, R.id.rg_message);
		
		addViewToContainer(view);
	}	
	
}
