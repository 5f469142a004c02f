/*
 * Hosts three circle pages in a ViewPager under a custom title bar whose radio buttons act as
 * tabs. The pager and the radio group drive each other: selecting a page checks the matching
 * button, and checking a button moves the pager. setSizeAndState enlarges the chosen label and
 * shows only its underline. The right title button shows a publish icon, or a map icon on the
 * third page, and its click follows the same split. A banner asking the user to complete their
 * profile is checked on each resume and stays visible until the stored isCompleted flag is "1".
 */
package com.albetia.yixin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseFragment;
import com.albetia.yixin.EditUserInfoActivity;
import com.albetia.yixin.NYQMapActivity;
import com.albetia.yixin.PublishActivity;
import com.albetia.yixin.SearchActivity;
import com.albetia.yixin.adapter.CommonVPAdapter;
import com.albetia.yixin.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一信碎片
 *
 */
public class YiXinFragment extends HHBaseFragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener,RadioGroup.OnCheckedChangeListener {

	private ViewPager viewPager;
	
	private CommonVPAdapter adapter;
	
	private RadioGroup radioGroup;
	
	private RadioButton yiyouButton,hangyeButton,neiyiButton;
	
	private TextView yiyouTextView,hangyeTextView,neiyiTextView;
	
	/**
	 * Tab header holding the radio group and the three underline views; it is placed centered in
	 * the title bar.
	 */
	private View headView;
	
	/**
	 * Profile-completion banner, added below the title row and shown or hidden in onResume.
	 */
	private View perfectView;
	@Override
	protected void initView(LayoutInflater arg0, Bundle arg1) {
		View view=View.inflate(context, R.layout.fragment_yi_xin, null);
		viewPager=(ViewPager) getView(view, R.id.vp_fyx);
		
		//初始化头部控件
		headView=View.inflate(context, R.layout.head_yi_xin, null);
		radioGroup=(RadioGroup) getView(headView, R.id.rg_hyx);
		yiyouButton=(RadioButton) getView(headView, R.id.tv_yyq);
		hangyeButton=(RadioButton) getView(headView, R.id.tv_hyq);
		neiyiButton=(RadioButton) getView(headView, R.id.tv_nyq);
		
		//初始化线布局
		yiyouTextView=(TextView) getView(headView, R.id.tv_yiyou);
		hangyeTextView=(TextView) getView(headView, R.id.tv_hangye);
		neiyiTextView=(TextView) getView(headView, R.id.tv_neiyi);

		//初始化完善资料布局
		perfectView = View.inflate(context, R.layout.view_perfect_person_info, null);
		
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {

		//设置完善资料布局
		addViewBelowHead(perfectView);
		
		
		List<Fragment> list=new ArrayList<Fragment>();
		
		//为圈子增加内容视图
		list.add(0, new NewYYQFragment());
		// Page order 0, 1, 2 must match the order of the radio group's children, since positions
		// and child indexes are used interchangeably.
		list.add(1, new NewHYQFragment());
		list.add(2, new NewNYQFragment());
		
		adapter=new CommonVPAdapter(getChildFragmentManager(), list);
		
		viewPager.setAdapter(adapter);
		
		// A limit equal to the page count keeps all three child fragments alive when switching
		// tabs.
		viewPager.setOffscreenPageLimit(list.size());
		
//		设置左右两侧图标
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_white, 0, 0, 0);
		moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.publish_white, 0, 0, 0);
		
//		设置圈子布局
		addSearchLayoutToHead(headView);
		
		// Opening with the "entry_nyq" extra starts on the third page and switches the right icon
		// to the map; otherwise the second page is shown first.
		if(getActivity().getIntent().getBooleanExtra("entry_nyq", false)){
			viewPager.setCurrentItem(2);
			
			radioGroup.check(radioGroup.getChildAt(2).getId());
			setSizeAndState(radioGroup.getChildAt(2).getId());
			moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.map_white, 0, 0, 0);
		}else{
			viewPager.setCurrentItem(1);
			
			radioGroup.check(radioGroup.getChildAt(1).getId());
			
			setSizeAndState(radioGroup.getChildAt(1).getId());
		}
	}

	@Override
	protected void initListeners() {
		moreBaseTextView.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		backBaseTextView.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		perfectView.setOnClickListener(this);


	}
	/**
	 * 添加搜索布局
	 * @param view
	 */
	private void addSearchLayoutToHead(View view){
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Centers the given view inside topHeaderLayout at its wrapped size.
		rl.addRule(RelativeLayout.CENTER_IN_PARENT);
		view.setLayoutParams(rl);
		topHeaderLayout.addView(view);
	}

	/**
	 * 只添加，放置到标题行布局下面
	 * @param view
	 */
	private void addViewBelowHead(View view) {
		// Full width and wrapped height, attached to topBaseLayout with a BELOW rule keyed to
		// topBaseLayout's id.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.BELOW,topBaseLayout.getId());
		topBaseLayout.addView(view,layoutParams);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked on every resume so the banner hides once the profile is completed elsewhere.
		if (UserInfoUtils.getUserInfo(context, "isCompleted").equals("1")) {
			perfectView.setVisibility(View.GONE);
		} else {
			perfectView.setVisibility(View.VISIBLE);
		}

	}
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Only the third page uses the map icon; every other page shows the publish icon.
		if (position == 2) {
			moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.map_white, 0, 0, 0);
		} else {
			moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.publish_white, 0, 0, 0);
		}

		// Child index must equal page position; checking the button also keeps the tab styling in
		// step with swipes.
		radioGroup.check(radioGroup.getChildAt(position).getId());
		setSizeAndState(radioGroup.getChildAt(position).getId());
	}
	
	/**
	 * 设置字体大小和状态
	 * @param id
	 */
	private void setSizeAndState(int id) {
		// The chosen tab gets 18sp text and a visible underline; the other two get 16sp and an
		// invisible underline, which keeps their space in the layout.
		switch (id) {
		case R.id.tv_yyq:
			yiyouButton.setTextSize(18);
			hangyeButton.setTextSize(16);
			neiyiButton.setTextSize(16);
			
			yiyouTextView.setVisibility(View.VISIBLE);
			hangyeTextView.setVisibility(View.INVISIBLE);
			neiyiTextView.setVisibility(View.INVISIBLE);
			break;
		
		case R.id.tv_hyq:
			yiyouButton.setTextSize(16);
			hangyeButton.setTextSize(18);
			neiyiButton.setTextSize(16);
			
			yiyouTextView.setVisibility(View.INVISIBLE);
			hangyeTextView.setVisibility(View.VISIBLE);
			neiyiTextView.setVisibility(View.INVISIBLE);
			break;
		
		case R.id.tv_nyq:
			yiyouButton.setTextSize(16);
			hangyeButton.setTextSize(16);
			neiyiButton.setTextSize(18);
			
			yiyouTextView.setVisibility(View.INVISIBLE);
			hangyeTextView.setVisibility(View.INVISIBLE);
			neiyiTextView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Maps each button to its page; unknown ids leave the pager where it is.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.tv_yyq:
			viewPager.setCurrentItem(0);
			break;
		
		case R.id.tv_hyq:
			viewPager.setCurrentItem(1);
			break;
		
		case R.id.tv_nyq:
			viewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_base_top_back:
			intent = new Intent(context, SearchActivity.class);
			startActivity(intent);
			break;
			
		case R.id.tv_base_top_more:
			// On the map page the button opens the map and returns, skipping the profile check
			// below.
			if (viewPager.getCurrentItem() == 2) {
				intent = new Intent(context,NYQMapActivity.class);
				startActivity(intent);
				return;
			}
			// Publishing requires a completed profile; otherwise a toast asks the user to complete
			// it.
			if (UserInfoUtils.getUserInfo(context, "isCompleted").equals("1")) {
				intent = new Intent(context,PublishActivity.class);
				startActivity(intent);
			}else{
				TipUtils.showToast(context, R.string.perfect_person_info);
			}
			break;
		case R.id.tv_perfect_info:
//			跳转到完善资料页面
			Intent intent2 = new Intent(context, EditUserInfoActivity.class);
			startActivity(intent2);

			break;
		}
	}
}
