/*
 * Builds a three-tab screen in which a tab strip drives a view pager that holds three circle-list
 * fragments, and it opens on the middle tab. Tab titles start as plain resource strings and are
 * replaced with formatted counts when setYYQAndHYQCount is called. Selecting a page shows that
 * fragment, hides the others, and switches the top-right button between a publish icon and a text
 * label. onClick reads that label back to choose between the entry screen and the publish screen.
 */
package com.albetia.yixin;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import cn.ny.yixin.R;

import com.baidu.mobstat.StatService;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.yixin.adapter.CommonPSTAdapter;
import com.albetia.yixin.fragment.MyHangYeCircleFragment;
import com.albetia.yixin.fragment.MyNeiYiCircleListFragment;
import com.albetia.yixin.fragment.MyYiYouCircleListFragment;
import com.albetia.yixin.imp.MyYiXinCountListener;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的衣信
 *
 */
public class MyYiXinActivity extends BaseDataActivity implements MyYiXinCountListener, View.OnClickListener {
	private PagerSlidingTabStrip typePST;
	private ViewPager viewPager;

	private String[] typeArray;
	private CommonPSTAdapter adapter;
	private List<Fragment> list;
	
	/**
	 * Current tab titles, first set in initValues and later replaced by count-bearing versions.
	 */
	private String hangyeNum = "";
	private String neiyiNum = "";
	private String yiyouNum = "";
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_my_yixin, null);
		typePST = (PagerSlidingTabStrip) getView(view, R.id.pst_my_yixin);
		viewPager = (ViewPager) getView(view, R.id.vp_my_yixin);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		onFirstLoadSuccess();
		StatService.onEvent(MyYiXinActivity.this, "yx", "衣信", 1);
		titleBaseTextView.setText(R.string.my_yixin);
		moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.publish_white ,0, 0, 0);
		//标签默认标题
		hangyeNum=getString(R.string.common_hang_ye_circle);
		yiyouNum=getString(R.string.common_yi_you_circle);
		neiyiNum=getString(R.string.common_nei_yi_circle);
		initPST();
	}

	@Override
	protected void initListeners() {
		moreBaseTextView.setOnClickListener(this);
	}

	/**
	 * 初始化pagerSlidingTabStrip
	 */
	private void initPST() {
		// This order fixes the tab indexes: 0 is yiyou, 1 is hangye, 2 is neiyi. setYYQAndHYQCount
		// and the position-2 check in onPageSelected rely on the same order.
		typeArray = new String[] { yiyouNum, hangyeNum, neiyiNum};
		list = new ArrayList<Fragment>();
		MyYiYouCircleListFragment yiYouFragment = new MyYiYouCircleListFragment();
		list.add(0, yiYouFragment);
		MyHangYeCircleFragment hangYeCircleFragment = new MyHangYeCircleFragment();
		list.add(1, hangYeCircleFragment);
		MyNeiYiCircleListFragment neiyiFragment = new MyNeiYiCircleListFragment();
		list.add(2, neiyiFragment);

		
		adapter = new CommonPSTAdapter(getSupportFragmentManager(), context,
				list, typeArray);
		// An offscreen limit equal to the page count, here 3, keeps every fragment alive, so show
		// and hide in onPageSelected act on attached fragments.
		viewPager.setOffscreenPageLimit(list.size());
		viewPager.setAdapter(adapter);

		// 设置页面间隔
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);

		typePST.setSingleLine(false);
		typePST.setViewPager(viewPager);
		typePST.setUnderlineColorResource(R.color.common_blue);
		typePST.setIndicatorHeight(5);// 设置底部线条高度
		typePST.setUnderlineHeight(0);// 设置底部默认线条高度
		typePST.setIndicatorColorResource(R.color.common_blue);
		typePST.setTextColorResource(R.color.common_gray_little);
		typePST.setSelectedTextColorResource(R.color.common_blue);
		typePST.setShouldExpand(true);
		// Starts on index 1, the hangye tab. The page-change listener is registered only
		// afterward, so the button keeps the publish icon set in initValues.
		viewPager.setCurrentItem(1);
		typePST.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < list.size(); i++) {
					Fragment fragment = list.get(i);
					FragmentTransaction transaction = getSupportFragmentManager()
							.beginTransaction();
					if (position == i) {
						transaction.show(fragment);
					} else {
						transaction.hide(fragment);
					}
					transaction.commit();
					// Position 2 shows the text label with no icon, and onClick later matches that
					// text to pick its target. Any other position clears the text and restores the
					// publish icon.
					if(position==2){
						moreBaseTextView.setText(R.string.nyq_in);
						moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					}else {
						moreBaseTextView.setText("");
						moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.publish_white, 0, 0, 0);
					}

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

	@Override
	public void setYYQAndHYQCount(String yiYouCount, String hangYeCount, String neiYiCount) {
		
		// Each template receives its count through String.format, so a template containing %s with
		// a count of "5" yields a title showing 5.
		hangyeNum=String.format(getString(R.string.my_hang_ye_circle), hangYeCount);
		
		yiyouNum=String.format(getString(R.string.my_yi_you_circle), yiYouCount);
		
		neiyiNum =String.format(getString(R.string.my_nei_yi_circle), neiYiCount);
		
		// The indexes match the fragment order in initPST. notifyDataSetChanged then asks the
		// adapter to refresh.
		typePST.setTabItem(0, yiyouNum);
		typePST.setTabItem(1, hangyeNum);
		typePST.setTabItem(2, neiyiNum);
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_base_top_more:
				// Chooses the target by the button's trimmed display text, so only the third tab's
				// label leads to the entry screen.
				if(getString(R.string.nyq_in).equals(moreBaseTextView.getText().toString().trim())){
					//进入内衣圈
					Intent intent=new Intent(context,NYQEnterStepOneActivity.class);
					startActivity(intent);
				}else{
					//跳转至publish页
					if(UserInfoUtils.getUserInfo(context, "isCompleted").equals("1")){
						Intent intent = new Intent(context, PublishActivity.class);
						startActivity(intent);
					}else{
						TipUtils.showToast(context, R.string.perfect_person_info);
					}
				}
				break;
			default:
				break;
		}
	}

}
