/*
 * Builds a search screen from a tab strip over a view pager, with a search box placed in the base
 * activity's top header instead of the page body. The first page is a people-finder fragment, and
 * each later page is a search fragment that gets its tab index as its "type" argument. Selecting a
 * page stores that index in `type` and shows only that page's fragment. Tapping the header's
 * right-hand button checks the trimmed keyword, saves it to search history on a worker thread, and
 * then opens one of four result screens with the keyword under "key_words".
 */
package com.albetia.yixin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.ny.yixin.R;

import com.baidu.mobstat.StatService;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.yixin.adapter.CommonPSTAdapter;
import com.albetia.yixin.db.DBManager;
import com.albetia.yixin.fragment.LookForPeopleFragment;
import com.albetia.yixin.fragment.SearchFragment;
import com.albetia.yixin.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private View searchLayout;
	private EditText searchEditText ;
	private PagerSlidingTabStrip typePST;
	private ViewPager viewePager;
	private CommonPSTAdapter adapter;
	private List<Fragment> list;
	/**
	 * Index of the selected tab, 0 until the user swipes; onPageSelected updates it, and onClick
	 * uses it both as the history type and to pick the result screen.
	 */
	private int type = 0;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_search, null);
		typePST = getView(view, R.id.pst_search);
		viewePager = getView(view, R.id.vp_search);
		// Inflated without a parent so that addSearchLayoutToHead can attach it to the header
		// later; initValues therefore relies on initView having already set both searchLayout and
		// searchEditText.
		searchLayout = View.inflate(context, R.layout.include_common_search_layout, null);
		searchEditText = getView(searchLayout, R.id.et_common_search);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
	    StatService.onEvent(SearchActivity.this, "yx", "衣信", 1);
		// Turns the header's right-hand text view into the confirm button; initListeners routes
		// its clicks to onClick.
		moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sure_button, 0);
		initPST();
		addSearchLayoutToHead();
		
		
	}

	/**
	 * 将搜索框加到头部
	 */
	private void addSearchLayoutToHead(){
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Margins are given in dp and converted to pixels: 40 on the left, 5 on top, 75 on the
		// right and 4 on the bottom.
		rl.setMargins(DensityUtils.dip2px(context, 40), DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 75), DensityUtils.dip2px(context, 4));
		searchLayout.setLayoutParams(rl);
		topHeaderLayout.addView(searchLayout);
	}
	
	@Override
	protected void initListeners() {
		moreBaseTextView.setOnClickListener(this);
	}

	/**
	 * 设置数据
	 */
	private void initPST() {
		String array[] = getResources().getStringArray(R.array.search_type);
		
		list = new ArrayList<Fragment>();
		// The page order must match the tab titles and the case numbers in onClick. For example, a
		// four-entry array gives one people page followed by search pages with types 1, 2 and 3.
		for (int i = 0; i < array.length; i++) {
			if (i == 0) {// 找人
				LookForPeopleFragment fragment = new LookForPeopleFragment();
				list.add(i, fragment);
			} else {// 搜索
				SearchFragment searchFragment = new SearchFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("type", i);
				searchFragment.setArguments(bundle);
				list.add(i, searchFragment);
			}
		}

		adapter = new CommonPSTAdapter(getSupportFragmentManager(), context,
				list, array);
		// A limit equal to the page count keeps every fragment alive, so the show/hide loop in
		// onPageSelected always has all of them to act on.
		viewePager.setOffscreenPageLimit(list.size());
		viewePager.setAdapter(adapter);
		// Converts 10dp to pixels; at a density of 2 this gives a 20px gap between pages.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics());
		viewePager.setPageMargin(pageMargin);
		typePST.setViewPager(viewePager);
		typePST.setUnderlineColorResource(R.color.common_blue);
		typePST.setIndicatorHeight(2);
		typePST.setUnderlineHeight(1);
		typePST.setIndicatorColorResource(R.color.common_blue);
		typePST.setUnderlineColorResource(R.color.common_gray_hint);
		typePST.setTextColorResource(R.color.common_gray_little);
		typePST.setSelectedTextColorResource(R.color.common_blue);
		typePST.setShouldExpand(true);

		// The listener is registered on the strip rather than directly on the pager.
		typePST.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				type = position;
				// Each fragment gets its own transaction, committed separately: the selected one
				// is shown and every other one is hidden.
				for (int i = 0; i < list.size(); i++) {
					Fragment fragment = list.get(i);
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
					if (position == i) {
						transaction.show(fragment);
					} else {
						transaction.hide(fragment);
					}
					transaction.commit();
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
	private void addSearchHistory(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The keyword and `type` are read when the worker thread runs, not when the button
				// was pressed.
				DBManager.getInstance(context).addSearchHistory(searchEditText.getText().toString().trim(), type);
			}
		}).start();
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_base_top_more:
			// The text is trimmed first, so input made only of spaces counts as empty and only
			// shows the toast.
			if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
			    
				showToast(R.string.input_keywords);
			} else {
				addSearchHistory();
				// 0 opens the person search, 1 opens the SearchYYQ screen, 2 the SearchHYQ screen
				// and 3 the NeiYi circle screen. Any other value still saves history but opens
				// nothing.
				switch (type) {

				case 0:
					intent = new Intent(context, SearchFindPersonActivity.class);
					intent.putExtra("key_words", searchEditText.getText().toString().trim());
					startActivity(intent);
					break;
				case 1:
					intent = new Intent(context, SearchYYQActivity.class);
					intent.putExtra("key_words", searchEditText.getText().toString().trim());
					startActivity(intent);
					break;
				case 2:
					intent = new Intent(context, SearchHYQActivity.class);
					intent.putExtra("key_words", searchEditText.getText().toString().trim());
					startActivity(intent);
					break;
				case 3:
					intent = new Intent(context, SearchNeiYiCircleActivity.class);
					intent.putExtra("key_words", searchEditText.getText().toString().trim());
					startActivity(intent);
					break;
				default:
					break;
				} 
			}
			break;
		default:
			break;
		}

	}
}
