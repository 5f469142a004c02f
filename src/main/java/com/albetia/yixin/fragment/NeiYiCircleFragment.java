/*
 * Shows a pull-to-refresh list of recommended shops, with a grid of quick-entry shortcuts above it
 * and three filter buttons (area, type, category) that open popup pickers. Each load makes its
 * network call on a new background thread. The thread stores the parsed result in a field and then
 * posts a message to the handler, which updates the list, grid or popup on the main thread. Paging
 * state is shared through pageIndex, pageCount and tempList: a page of exactly 20 items lets the
 * scroll listener ask for the next page, and a refresh goes back to page 1. Choosing a shortcut, a
 * filter entry or a list row opens another screen, passing the chosen value as an extra.
 */
package com.albetia.yixin.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.utils.view.RefreshListView;
import com.albetia.yixin.NeiYiCircleDetailsActivity;
import com.albetia.yixin.NeiYiCircleEnterStatementActivity;
import com.albetia.yixin.NeiYiSecondCircleActivity;
import com.albetia.yixin.adapter.NeiYiShopAdapter;
import com.albetia.yixin.adapter.QuickEntryAdapter;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.imp.OnStringItemClickListener;
import com.albetia.yixin.model.CommonStringModel;
import com.albetia.yixin.model.NeiYiShopModel;
import com.albetia.yixin.model.QuickEntryModel;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.utils.WJHWindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 内医圈页面
 */
public class NeiYiCircleFragment extends HHBaseDataFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		RefreshListView.OnRefreshListener, AbsListView.OnScrollListener {
	private TextView areaTextView, typeTextView, categoryTextView;
	private LinearLayout headLayout;
	/**
	 * 广告图
	 */
	private ImageView imageView;

	private RefreshListView listView;
	private AtMostGridView gridView;

	/**
	 * list is the adapter's backing list and holds every row loaded so far. tempList holds only
	 * the page most recently fetched by the worker thread, which the handler reads; the handler
	 * treats a null tempList as a failed request.
	 */
	private List<NeiYiShopModel> list, tempList;

	private NeiYiShopAdapter adapter;
	private QuickEntryAdapter qEntryAdapter;

	/** 分类列表 */
	private List<CommonStringModel> areaList, typeList, categoryList;
	private List<QuickEntryModel> qEntryList;
	private View headView, topHeadView;

	/**
	 * Page number sent with each recommend request, starting at 1. onRefresh sets it back to 1 and
	 * the scroll listener increments it.
	 */
	private int pageIndex = 1;
	/** 最近一次获取到的数量 */
	private int pageCount = 0;

	private View footerView;
	/** 获取分类 */
	private static final int GET_COMMON_LIST = 0;

	/**
	 * Message code the recommend-list worker posts once tempList and pageCount have been set.
	 */
	private static final int GET_RECOMMEND_LIST = 1;
	/** 快速入口 */
	private static final int QUICK_ENTRY = 2;

	/** listView当前显示item数量 */
	private int visibleCount = 0;

	/**
	 * Runs on the thread that created the fragment, so every view and adapter change after a
	 * background load happens here. Each message first dismisses any progress dialog, including
	 * when no dialog was shown.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case GET_COMMON_LIST:
				// arg1 is the response code parsed from the server reply: -1 shows a network
				// error, 100 is success, and any other value shows a fetch-failed tip.
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					// A list that arrives after the page has left its screen is dropped: there is
					// no screen left to show the popup on.
					if (getActivity() == null) {
						break;
					}
					String type = (String) msg.obj;
					// Inserts the "all" label at index 0 before showing the popup, so picking it
					// passes that label as the filter value. Because the cached list keeps this
					// entry, onClick reuses it without adding it again. A null list after a
					// success code shows nothing.
					if (type.equals("01") && areaList != null) {
						areaList.add(0,
								new CommonStringModel(
										getString(R.string.all_country)));
						showHeadPopupWindow(areaList, 1);
					} else if (type.equals("02") && typeList != null) {
						typeList.add(0,
								new CommonStringModel(getString(R.string.all)));
						showHeadPopupWindow(typeList, 2);
					} else if (type.equals("03") && categoryList != null) {
						categoryList.add(0,
								new CommonStringModel(getString(R.string.all)));
						showHeadPopupWindow(categoryList, 3);
					}
					break;
				default:
					TipUtils.showToast(context, R.string.common_get_failed);
					break;
				}
				break;
			case GET_RECOMMEND_LIST:
				// The footer is removed whenever the latest page was not exactly 20 items, which
				// means there are no more pages; for example, a page of 7 items removes it.
				listView.onRefreshComplete();
				onFirstLoadSuccess();
				if (pageCount != 20&&listView.getFooterViewsCount()>0) {
					listView.removeFooterView(footerView);
				}
				// A failed first page leaves the list as it was, with no tip; a failed later page
				// shows a network error.
				if (tempList == null) {
					if (pageIndex != 1) {
						TipUtils.showToast(context, R.string.net_error);
					}
					break;
				} else if (tempList.size() == 0) {
					// An empty first page swaps in an empty adapter so rows from before a refresh
					// disappear.
					if (pageIndex == 1) {
						adapter=new NeiYiShopAdapter(context, new ArrayList<NeiYiShopModel>());
						listView.setAdapter(adapter);
					} else {
						TipUtils.showToast(context, R.string.no_more_data);
					}
					break;
				} else {
					if (pageIndex == 1) {
						// The footer is added back only when a full page of 20 arrives and it is
						// not already attached. list is a new copy, so the adapter does not hold
						// tempList, which the next load replaces.
						if(pageCount ==20&&listView.getFooterViewsCount()==0){
							listView.addFooterView(footerView);
						}
						list = new ArrayList<NeiYiShopModel>();
						list.addAll(tempList);
						adapter = new NeiYiShopAdapter(context, list);
						listView.setAdapter(adapter);
					} else {
						// Later pages append to the same backing list and notify the adapter,
						// keeping the scroll position.
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case QUICK_ENTRY:
				// The grid adapter is set only when at least one entry was parsed.
				if (qEntryList != null && qEntryList.size() != 0) {
					qEntryAdapter = new QuickEntryAdapter(context, qEntryList);
					gridView.setAdapter(qEntryAdapter);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		// The filter bar and the quick-entry header are inflated separately here and attached to
		// the screen in initValues.
		View view = View.inflate(context, R.layout.fragment_nei_yi_circle, null);
		listView = (RefreshListView) getView(view, R.id.lv_nyc);
		imageView = (ImageView) getView(view, R.id.img_nyc);
		footerView = View.inflate(context, R.layout.item_footer, null);
		topHeadView = View.inflate(context, R.layout.head_nei_yi_circle, null);
		areaTextView = (TextView) getView(topHeadView, R.id.tv_common_area);
		typeTextView = (TextView) getView(topHeadView, R.id.tv_common_type);
		categoryTextView = (TextView) getView(topHeadView,
				R.id.tv_common_category);
		headLayout = (LinearLayout) getView(topHeadView, R.id.ll_common_head);
		headView = View.inflate(context, R.layout.head_nei_yi, null);
		gridView = (AtMostGridView) getView(headView, R.id.gv_hny);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// Hides the base header, places the filter bar below it and adds the grid as a list
		// header, then starts both loads. The header is added here, before the handler sets any
		// adapter.
		topHeaderLayout.setVisibility(View.GONE);
		addViewBelowHead(topHeadView);
		listView.addHeaderView(headView);
		quickEntry();
		getRecommendList();
	}

	@Override
	protected void initListeners() {
		areaTextView.setOnClickListener(this);
		typeTextView.setOnClickListener(this);
		categoryTextView.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		imageView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
	}

	@Override
	protected void onReloadData() {
		quickEntry();
		getRecommendList();
	}

	/**
	 * 在头部下方添加视图
	 * 
	 * @param view
	 */
	private void addViewBelowHead(View view) {
		// Full width and wrapped height, with a BELOW rule on topBaseLayout's id, then added into
		// topBaseLayout.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.BELOW, topBaseLayout.getId());
		topBaseLayout.addView(view, layoutParams);
	}

	// 点击分类显示分类弹窗
	/**
	 * @param list
	 *            列表集合
	 * @param type
	 *            类型：1地区，2主题，3分类
	 */
	private void showHeadPopupWindow(final List<CommonStringModel> list,
			final int type) {
		// When the popup closes, all three filter arrows go back to up, undoing the down arrow set
		// in onClick.
		WJHWindowUtils.showFourItemGridView(headLayout, list,
				new OnStringItemClickListener() {

					@Override
					public void onWindowDismiss() {
						areaTextView.setCompoundDrawablesWithIntrinsicBounds(0,
								0, R.drawable.up, 0);
						typeTextView.setCompoundDrawablesWithIntrinsicBounds(0,
								0, R.drawable.up, 0);
						categoryTextView.setCompoundDrawablesWithIntrinsicBounds(
								0, 0, R.drawable.up, 0);
					}

					@Override
					public void onStringItemClick(int position) {
						Intent intent = new Intent(context,
								NeiYiSecondCircleActivity.class);
						// The popup type picks the extra key: 1 gives province, 2 gives
						// subjectType, 3 gives mainCategory. Any other type opens nothing.
						switch (type) {
						case 1:
							intent.putExtra("province", list.get(position)
									.getName());
							startActivity(intent);
							break;
						case 2:
							intent.putExtra("subjectType", list.get(position)
									.getName());
							startActivity(intent);
							break;
						case 3:
							intent.putExtra("mainCategory", list.get(position)
									.getName());
							startActivity(intent);
							break;
						default:
							break;
						}
					}
				});

	}

	/** 获取地区类型分类 */
	private void getCommonList(final String type) {
		// The type code "01", "02" or "03" picks both the progress text and the list field that
		// the worker fills. The message carries the type back so the handler knows which list to
		// show.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		if (type.equals("01")) {
			showProgressDialog(R.string.getting_area_list);
		} else if (type.equals("02")) {
			showProgressDialog(R.string.getting_type_list);
		} else if (type.equals("03")) {
			showProgressDialog(R.string.getting_category_list);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = DataManager.getCommonList(uid, type);
				// The response code is parsed separately from the list, so the handler can report
				// a failure even when a list was parsed.
				int code = JsonParse.getResponceCode(result);
				if (type.equals("01")) {
					areaList = ModelUtils.getModelList("code", "result",
							CommonStringModel.class, result, true);
				} else if (type.equals("02")) {
					typeList = ModelUtils.getModelList("code", "result",
							CommonStringModel.class, result, true);
				} else if (type.equals("03")) {
					categoryList = ModelUtils.getModelList("code", "result",
							CommonStringModel.class, result, true);
				}
				Message msg = handler.obtainMessage();
				msg.what = GET_COMMON_LIST;
				msg.arg1 = code;
				msg.obj = type;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/** 快速入口 */
	private void quickEntry() {
		// Fills qEntryList off the main thread. The handler builds the grid adapter from it.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = DataManager.quickEntry(uid);
				qEntryList = ModelUtils.getModelList("code", "result",
						QuickEntryModel.class, result, true);
				handler.sendEmptyMessage(QUICK_ENTRY);
			}
		}).start();
	}

	/** 获取推荐列表 */
	private void getRecommendList() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		// When no coordinates are stored, "0" is sent. Longitude is passed before latitude.
		String la = UserInfoUtils.getUserInfo(context, "la");
		String lo = UserInfoUtils.getUserInfo(context, "lo");
		if (TextUtils.isEmpty(la)) {
			la = "0";
		}
		if (TextUtils.isEmpty(lo)) {
			lo = "0";
		}
		final String laValue = la;
		final String loValue = lo;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = DataManager.getRecommendList(uid,
						new StringBuilder(String.valueOf(loValue)).toString(),
						new StringBuilder(String.valueOf(laValue)).toString(),
						pageIndex);
				tempList=ModelUtils.getModelList("code", "result", NeiYiShopModel.class, result, true);
				// Records the size of the fetched page, or 0 when parsing gave null; both the
				// handler and the scroll listener compare this with 20.
				pageCount = tempList==null?0:tempList.size();
				handler.sendEmptyMessage(GET_RECOMMEND_LIST);
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The entry's type code picks the extra key the same way as the filter popups. An
		// unrecognised type still opens the screen, with no extra.
		if (parent == gridView) {
			QuickEntryModel model = qEntryList.get(position);
			Intent intent = new Intent(context,
					NeiYiSecondCircleActivity.class);
			if (model.getType().equals("01")) {
				intent.putExtra("province", model.getParams());
			} else if (model.getType().equals("02")) {
				intent.putExtra("subjectType", model.getParams());
			} else if (model.getType().equals("03")) {
				intent.putExtra("mainCategory", model.getParams());
			}
			startActivity(intent);
		} else if (parent == listView&&(position >= listView.getHeaderViewsCount()&&position<=(list.size()-1+listView.getHeaderViewsCount()))) {
			int posi = position - listView.getHeaderViewsCount();
			Intent intent = new Intent(context,
					NeiYiCircleDetailsActivity.class);
			intent.putExtra("article_id", list.get(posi).getArticleId());
			intent.putExtra("title", list.get(posi).getOrgName());
			intent.putExtra("linkUrl", list.get(posi).getLinkUrl());
			intent.putExtra("la", list.get(posi).getLatitude());
			intent.putExtra("lo", list.get(posi).getLongitude());
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// Goes back to the first page; the handler then rebuilds the list and footer from scratch.
		pageIndex = 1;
		getRecommendList();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_nyc:// 广告图进入申请入驻
			Intent intent = new Intent(context,
					NeiYiCircleEnterStatementActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_common_area:
			// The tapped button gets a down arrow and the others up. Its list is fetched only
			// while it is null or empty; otherwise the cached list is shown directly.
			areaTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.down, 0);
			typeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.up, 0);
			categoryTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.up, 0);
			if (areaList == null || areaList.size() == 0) {
				getCommonList("01");
			} else {
				showHeadPopupWindow(areaList, 1);
			}
			break;
		case R.id.tv_common_type:
			areaTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.up, 0);
			typeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.down, 0);
			categoryTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.up, 0);
			if (typeList == null || typeList.size() == 0) {
				getCommonList("02");
			} else {
				showHeadPopupWindow(typeList, 2);
			}
			break;
		case R.id.tv_common_category:
			areaTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.up, 0);
			typeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.up, 0);
			categoryTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.down, 0);
			if (categoryList == null || categoryList.size() == 0) {
				getCommonList("03");
			} else {
				showHeadPopupWindow(categoryList, 3);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑到底部且停止滑动时加载下一页
		if (pageCount ==20 && visibleCount == adapter.getCount()&& scrollState == SCROLL_STATE_IDLE) {
			pageCount = 0;
			pageIndex++;
			getRecommendList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Index just past the last visible data row, with header and footer views taken out. For
		// example, with first 15, visible 7, 1 header and 1 footer this gives 20, which matches a
		// 20-row adapter.
		visibleCount = firstVisibleItem + visibleItemCount
				- listView.getHeaderViewsCount()-listView.getFooterViewsCount();
	}

}
