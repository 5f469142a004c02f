/*
 * An Android screen that lists shops, filtered by area, type, category and a search keyword, in
 * pages of 20 rows. Each request reads its filters from the header labels and the search box, runs
 * on a worker thread, and hands the page to the main thread through the handler. The handler fills
 * the list or appends to it. Scrolling to the bottom of a full page requests the next one. The
 * three filter lists are fetched on first use and cached. Choosing from them, searching or pulling
 * to refresh restarts at page 1.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.baidu.mobstat.StatService;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.utils.view.RefreshListView;
import com.albetia.yixin.adapter.NeiYiShopAdapter;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.imp.OnStringItemClickListener;
import com.albetia.yixin.model.CommonStringModel;
import com.albetia.yixin.model.NeiYiShopModel;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.utils.WJHWindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 内衣圈列表
 */
public class NeiYiSecondCircleActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener,RefreshListView.OnRefreshListener{
	/**
	 * Filter bar; the selection popup is anchored to it.
	 */
	private LinearLayout headLayout;
	private TextView areaTextView,typeTextView,categoryTextView;
	private EditText searchEditText;
	private ImageView searcImageView;
	private RefreshListView listView;
	//获取服务器数据线程的两个常量
	private static final int GET_COMMON_LIST = 1;
	private static final int GET_SECOND_CIRCLE_LIST = 0;
	
	//点击item时弹出的popupwindow的数据
	private List<CommonStringModel> typeList;
	private List<CommonStringModel> areaList;
	private List<CommonStringModel> categoryList;
	//listview的适配器
	private NeiYiShopAdapter adapter;
	//请求服务器回来的数据集合
	private List<NeiYiShopModel> list, tempList;
	/**
	 * pageIndex is the 1-based page to request. pageCount is the size of the last page received,
	 * and 20 means more pages may exist. visibleCount is computed in onScroll.
	 */
	private int pageIndex = 1,pageCount = 0,visibleCount=0;
	/**
	 * "Load more" footer, shown only while the last page was full.
	 */
	private View footerView;
	


	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_nei_yi_second, null);
		footerView = View.inflate(context, R.layout.item_footer, null);
		listView = (RefreshListView) getView(view, R.id.rlv_common);
		headLayout = (LinearLayout) getView(view, R.id.ll_common_head);
		areaTextView = (TextView) getView(view, R.id.tv_common_area);
		typeTextView = (TextView) getView(view, R.id.tv_common_type);
		categoryTextView = (TextView) getView(view, R.id.tv_common_category);
		searchEditText = (EditText) getView(view, R.id.et_af_search);
		searcImageView = (ImageView) getView(view, R.id.img_af_search);

		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);
		listView.setHeaderDividersEnabled(false);
		titleBaseTextView.setText(R.string.nei_yi_circle);
		moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.map_white, 0, 0, 0);
		// Optional extras preset the filter labels and keyword; this must happen before the first
		// request, because that request reads its filters back from these views.
		String subjectType = getIntent().getStringExtra("subjectType");
		String mainCategory = getIntent().getStringExtra("mainCategory");
		String province = getIntent().getStringExtra("province");
		String key_words = getIntent().getStringExtra("key_words");
		if (!TextUtils.isEmpty(province)) {
			areaTextView.setText(province);
		}
		if (!TextUtils.isEmpty(subjectType)) {
			typeTextView.setText(subjectType);
		}
		if (!TextUtils.isEmpty(mainCategory)) {
			categoryTextView.setText(mainCategory);
		}
		if (!TextUtils.isEmpty(key_words)) {
			searchEditText.setText(key_words);
		}
		getNeiYiSecondCircleList();
	}

	@Override
	protected void initListeners() {
		moreBaseTextView.setOnClickListener(this);
		areaTextView.setOnClickListener(this);
		typeTextView.setOnClickListener(this);
		categoryTextView.setOnClickListener(this);
		searcImageView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
	}
	
	/**
	 * 获取第二圈的数据集合
	 */
	private void getNeiYiSecondCircleList() {
		// Coordinates fall back to "0" when none are stored.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		String la = UserInfoUtils.getUserInfo(context, "la");
		String lo = UserInfoUtils.getUserInfo(context, "lo");
		if (TextUtils.isEmpty(la)) {
			la = "0";
		}
		if (TextUtils.isEmpty(lo)) {
			lo = "0";
		}
		final String key_words = searchEditText.getText().toString().trim();
		String province_str = areaTextView.getText().toString().trim();
		String province;
		// A placeholder or "all" label means no filter and is sent as an empty string; e.g. an
		// area label showing the all-country text gives province "".
		if (province_str.equals(getString(R.string.area)) || province_str.equals(getString(R.string.all_country))) {
			province = "";
		}else{
			province = province_str;
		}
		String subjectType_Str = typeTextView.getText().toString().trim();
		String subjectType ;
		if (subjectType_Str.equals(getString(R.string.type)) || subjectType_Str.equals(getString(R.string.all))) {
			subjectType = "";
		}else{
			subjectType = subjectType_Str;
		}
		String mainCategory_str = categoryTextView.getText().toString().trim();
		String mainCategoryValue;
		if (mainCategory_str.equals(getString(R.string.category)) ||
				mainCategory_str.equals(getString(R.string.all))) {
			mainCategoryValue = "";
		}else{
			mainCategoryValue = mainCategory_str;
		}
		showProgressDialog(R.string.searching);
		
		// The final copies let the anonymous Runnable capture these values.
		final String longitudeParam = lo;
		final String subjectTypeParam = subjectType;
		final String provinceParam = province;
		final String latitudeParam = la;
		final String mainCategory = mainCategoryValue;
		new Thread(new Runnable() {
			@Override
			public void run() {
		// Runs on the worker thread and reads pageIndex when it executes, so callers must set the
		// page before calling.
		String result = DataManager.neiYiCircleSearchList(uid, key_words, provinceParam, subjectTypeParam, mainCategory, longitudeParam, latitudeParam, pageIndex);
		tempList = ModelUtils.getModelList("code", "result", NeiYiShopModel.class, result, true);
		// A failed parse yields null, which counts as a page of 0 rows.
		pageCount = (tempList == null) ? 0 :tempList.size();
		handler.sendEmptyMessage(GET_SECOND_CIRCLE_LIST);
			}
		}).start();
	}
	
	/**
	 * Created when the activity is constructed, so messages are handled on the main thread, where
	 * views may be touched.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Both request kinds show a progress dialog, so every result closes it first.
			dismissProgressDialog();
			switch (msg.what) {
			case GET_COMMON_LIST:
				// arg1 carries the server response code: -1 is a network failure and 100 is
				// success.
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;

				case 100:
					String type = (String) msg.obj;
					// An "all" entry is put first so the user can clear the filter. It is added
					// only after a fresh fetch, because later clicks reuse the cached list.
					if (type.equals("01") && areaList != null) {
						areaList.add(0, new CommonStringModel(getString(R.string.all_country)));
						showHeadPopupWindow(areaList, 1);
					}else if (type.equals("02") && typeList != null) {
						typeList.add(0, new CommonStringModel(getString(R.string.all)));
						showHeadPopupWindow(typeList, 2);
					}else if (type.equals("03") && categoryList != null) {
						categoryList.add(0, new CommonStringModel(getString(R.string.all)));
						showHeadPopupWindow(categoryList, 3);
					}
					break;

				default:
					TipUtils.showToast(context, R.string.common_get_failed);
					break;
				}
				break;
			case GET_SECOND_CIRCLE_LIST:
				listView.onRefreshComplete();// 当刷新的时候
				// A short page means no more data, so the footer goes; e.g. 7 rows leave pageCount
				// at 7 and paging stops.
				if (pageCount != 20 && listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				if (tempList == null) {
					if (pageIndex == 1) {
						TipUtils.showToast(context, R.string.net_error);
					} else {
						TipUtils.showToast(context, R.string.net_error);
					}
				} else {
					// An empty page shows "no data" on page 1 and "no more data" on later pages.
					if (tempList.size() == 0) {
						if (pageIndex == 1) {
							showToast(R.string.no_data);
						} else {
							TipUtils.showToast(context,R.string.no_more_data);
						}
					} else {
						// Page 1 replaces the data and the adapter. The footer is added before
						// setAdapter, since older platform versions reject footers added after an
						// adapter is set.
						if (pageIndex == 1) {
							if (pageCount == 20 && listView.getFooterViewsCount() == 0) {
								listView.addFooterView(footerView);
							}
							list = new ArrayList<NeiYiShopModel>();
							list.addAll(tempList);
							adapter = new NeiYiShopAdapter(context, list);
							listView.setAdapter(adapter);
						} else {
							// Later pages append to the same list; list and adapter already exist
							// from page 1.
							list.addAll(tempList);
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 获取所展示的三个区域(地址、类型、分类)的集合
	 * @param type 01 为地址、02为类型、03为分类
	 */
	private void getCommonList(final String type) {
		// The progress text depends on the type; the worker stores the parsed list in the matching
		// field, then posts the response code and the type.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		if (type.equals("01")) {
			showProgressDialog(R.string.getting_area_list);
		}else if (type.equals("02")) {
			showProgressDialog(R.string.getting_type_list);
		}else if (type.equals("03")) {
			showProgressDialog(R.string.getting_category_list);
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = DataManager.getCommonList(uid, type);
				int code = JsonParse.getResponceCode(result);
				if (type.equals("01")) {
					areaList = ModelUtils.getModelList("code", "result",
							CommonStringModel.class, result, true);
				}else if (type.equals("02")) {
					typeList = ModelUtils.getModelList("code", "result",
							CommonStringModel.class, result, true);
				}else if (type.equals("03")) {
					categoryList = ModelUtils.getModelList("code", "result",
							CommonStringModel.class, result, true);
				}
				// obtainMessage reuses a pooled Message instead of allocating a new one.
				Message msg = handler.obtainMessage();
				msg.what = GET_COMMON_LIST;
				msg.arg1 = code;
				msg.obj = type;
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * 显示服务器获取的三个集合的popupwindow
	 * @param commonList 弹出窗口展示的数据
	 * @param what 1为地址、2为类型、3为分类
	 */
	private void showHeadPopupWindow(final List<CommonStringModel> commonList,final int what) {
		// The popup is anchored to the filter bar. A selection clears the rows, resets to page 1
		// and refetches with the chosen label as the filter.
		WJHWindowUtils.showFourItemGridView(headLayout, commonList, new OnStringItemClickListener() {
			@Override
			public void onStringItemClick(int position) {
				// list and adapter are always set together, so a non-null list means the adapter
				// exists; clearing hides stale rows while loading.
				if (list != null) {
					list.clear();
					adapter.notifyDataSetChanged();
				}
				pageIndex = 1;
				switch (what) {
				case 1:
					// If "all" is picked, the list request turns this label back into an empty
					// filter.
					areaTextView.setText(commonList.get(position).getName());
					getNeiYiSecondCircleList();
					break;
				case 2:
					typeTextView.setText(commonList.get(position).getName());
					getNeiYiSecondCircleList();
					break;
				case 3:
					categoryTextView.setText(commonList.get(position).getName());
					getNeiYiSecondCircleList();
					break;

				default:
					break;
				}
				
			}
			
			@Override
			public void onWindowDismiss() {
				// Whichever popup closes, every arrow goes back to the up state.
				areaTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up, 0);
				typeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up, 0);
				categoryTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up, 0);
			}
		});
	}

	/**
	 * Next page when the last page was full, the last data row is visible and scrolling has
	 * stopped. With 20 rows loaded and visibleCount 20, pageIndex becomes 2.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑到列表底部且停止滑动时加载下一页
		if (pageCount == 20 && visibleCount == adapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Zeroing pageCount blocks repeat triggers from further idle events until the response
			// sets it again.
			pageCount = 0;
			pageIndex++;
			getNeiYiSecondCircleList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// This gives the count of data rows up to the last visible one, leaving out header and
		// footer views. With first 12, visible 10, one header and one footer, the result is 20.
		visibleCount = (firstVisibleItem + visibleItemCount) - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh keeps the old rows until the page-1 response replaces them.
		pageIndex = 1;
		getNeiYiSecondCircleList();
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position counts header rows, so this range check skips header and footer clicks.
		// With one header, position 1 maps to list item 0.
		if (position >= listView.getHeaderViewsCount()
				&& position <= list.size()- 1 + listView.getHeaderViewsCount()) {
			position -= listView.getHeaderViewsCount();
			Intent intent;
			// 判断链接是否为空
			if (TextUtils.isEmpty(list.get(position).getLinkUrl())) {
				intent = new Intent(context, NYQDetailsActivity.class);
			} else {
				intent = new Intent(context, NewNYQUrlLookActivity.class);
			}
			intent.putExtra("articleId", list.get(position).getArticleId());
			intent.putExtra("title", list.get(position).getOrgName());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_common_area:
			// The clicked tab shows a down arrow and the others show up. The cached list is shown
			// when it is non-empty; otherwise it is fetched.
			areaTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
			typeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up, 0);
			categoryTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up, 0);
			if (areaList != null && areaList.size() != 0) {
				showHeadPopupWindow(areaList,1);
			}else{
				getCommonList("01");
			}
			break;
		case R.id.tv_common_type:
			areaTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up, 0);
			typeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
			categoryTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up, 0);
			if (typeList != null && typeList.size() != 0) {
				showHeadPopupWindow(typeList,2);
			}else{
				getCommonList("02");
			}
			break;
			
		case R.id.tv_common_category:
			areaTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up, 0);
			typeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up, 0);
			categoryTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
			if (categoryList != null && categoryList.size() != 0) {
				showHeadPopupWindow(categoryList,3);
			}else{
				getCommonList("03");
			}
			break;
		case R.id.img_af_search:
			String key_words = searchEditText.getText().toString().trim();
			// A search needs a non-empty keyword; it then clears the rows and restarts at page 1.
			if (TextUtils.isEmpty(key_words)) {
				showToast(R.string.input_search_key);
				return;
			}
			if (list != null) {
				list.clear();
				adapter.notifyDataSetChanged();
			}
			pageIndex = 1;
			getNeiYiSecondCircleList();
			break;
		case R.id.tv_base_top_more:
			// The title-bar button opens the map screen.
			Intent intent = new Intent(context,NYQMapActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
