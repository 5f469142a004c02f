/*
 * Builds a scrolling screen whose list header holds several server-driven blocks and whose body is
 * a paged list of shops. Data is fetched on background threads, and a single Handler applies it on
 * the main thread. initValues attaches the header and starts two requests: getNYQData, whose
 * topDataList is split by area id across the setXData methods, and getRecommendList, which fills
 * tempList and pageCount for the handler to merge into list. Pull-to-refresh resets pageIndex to
 * 1, while scrolling past the last row after a full page of 20 moves to the next page and fetches
 * again. The three header labels fetch their option lists on the first tap, reuse them afterwards,
 * and open a popup whose choice starts a second-level screen with one filter extra.
 */
package com.albetia.yixin.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.utils.view.RefreshListView;
import com.albetia.utils.view.RefreshListView.OnRefreshListener;
import com.albetia.utils.view.SelectCircleView;
import com.albetia.yixin.NYQDetailsActivity;
import com.albetia.yixin.NYQEnterStepOneActivity;
import com.albetia.yixin.NeiYiSecondCircleActivity;
import com.albetia.yixin.NewNYQUrlLookActivity;
import com.albetia.yixin.adapter.CommonVPAdapter;
import com.albetia.yixin.adapter.NeiYiShopAdapter;
import com.albetia.yixin.adapter.NewNYQAdvertViewPagerAdapter;
import com.albetia.yixin.adapter.NewNYQTopFourthAdapter;
import com.albetia.yixin.adapter.NewNYQTopSixAdapter;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.imp.OnStringItemClickListener;
import com.albetia.yixin.model.CommonStringModel;
import com.albetia.yixin.model.NeiYiShopModel;
import com.albetia.yixin.model.NewNYQAdvertListModel;
import com.albetia.yixin.model.NewNYQModel;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.utils.WJHWindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the listener for clicks, list-item taps, pull-to-refresh and scroll events,
 * so each callback below works out what to do from the view id or the paging state it reads.
 */
public class NewNYQFragment extends HHBaseDataFragment implements OnClickListener, OnItemClickListener,
		OnRefreshListener, OnScrollListener {

	/**
	 * What codes the background threads post to the handler, one per kind of request; the handler
	 * switches on msg.what to pick the branch.
	 */
	private static final int GET_COMMON_LIST = 0;
	private static final int GET_RECOMMEND_LIST = 1;
	private static final int GET_NYQ_DATA = 3;

	/**
	 * footerView stays attached to the list only while the last loaded page held 20 items, which
	 * means more rows may follow; headView holds every block above the shop list and is added as a
	 * list header in initValues.
	 */
	private View headView, footerView;

	private TextView areaTextView, typeTextView, categoryTextView;
	private LinearLayout headLayout;
	private RefreshListView listView;
	private NeiYiShopAdapter adapter;
	private ImageView imageView;

	/**
	 * Filter option lists for the three header labels. Null or empty means the next tap on that
	 * label fetches the list again, and non-empty means the cached list is reused. After each
	 * fetch the handler inserts an extra entry at index 0.
	 */
	private List<CommonStringModel> areaList, typeList, categoryList;
	/**
	 * list backs the adapter across all loaded pages, while tempList holds only the page the
	 * worker thread fetched most recently, which the handler merges into list.
	 */
	private List<NeiYiShopModel> list, tempList;
	/**
	 * pageIndex is the 1-based page to fetch next, and pageCount is the size of the last fetched
	 * page (20 means full, so another page may exist). visibleCount is how far the shop rows have
	 * been scrolled into view, with header and footer rows subtracted.
	 */
	private int pageIndex = 1, pageCount = 0, visibleCount = 0;

	private ViewPager advertViewPager, quickEnteryViewPager;
	private SelectCircleView advertSelectCircleView, quickEnterySelectCircleView;
	private LinearLayout thirdLayout, sixLayout;
	private ImageView firstImageView, secondImageView, thirdImageView, fourthImageView;
	private ImageView findFirstImageView, findSecondImageView, findThirdImageView, findFourthImageView,
			findFivthImageView, findSixthImageView;
	private AtMostGridView recommendAtMostGridView, sixthGridView;
	private HHImageUtils imageUtils;
	private RadioButton firstRadioButton, secondRadioButton, thirdRadioButton, fourthRadioButton;

	/**
	 * Created on the main thread, so its callbacks run there. Every background request ends by
	 * posting here, and the progress dialog is dismissed before the switch whatever the message,
	 * so a failed fetch never leaves the dialog showing.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case GET_COMMON_LIST:
				// arg1 holds the response code parsed from the reply: only 100 opens the popup, -1
				// shows a network error, and any other value shows a generic failure toast.
				switch (msg.arg1) {
				case 100:
					// A list that arrives after the page has left its screen is dropped: there is
					// no screen left to show the popup on.
					if (getActivity() == null) {
						break;
					}
					// obj carries back the type string the request was made with, so the reply
					// picks the same list the worker filled. The entry inserted at index 0 moves
					// the server's options to positions 1 and up in the popup.
					String type = (String) msg.obj;
					if (type.equals("01") && null != areaList) {
						areaList.add(0, new CommonStringModel(getString(R.string.all_country)));
						showHeadPopupWindow(areaList, 1);
					} else if (type.equals("02") && null != typeList) {
						typeList.add(0, new CommonStringModel(getString(R.string.all)));
						showHeadPopupWindow(typeList, 2);
					} else if (type.equals("03") && null != categoryList) {
						categoryList.add(0, new CommonStringModel(getString(R.string.all)));
						showHeadPopupWindow(categoryList, 3);
					}
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, R.string.common_get_failed);
					break;
				}
				break;
			case GET_RECOMMEND_LIST:
				// Whether or not the fetch succeeded, the pull-to-refresh indicator stops and
				// onFirstLoadSuccess runs before the result is looked at.
				listView.onRefreshComplete();
				onFirstLoadSuccess();
				// A page shorter than 20 rows means the server has nothing further, so the
				// load-more footer is removed. For example, a second page of 7 items gives
				// pageCount 7 and drops the footer, while a page of exactly 20 keeps it.
				if (pageCount != 20 && listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				// tempList is null when the reply could not be parsed. On page 1 this is silent;
				// on later pages a network error toast is shown.
				if (null == tempList) {
					if (pageIndex != 1) {
						TipUtils.showToast(context, R.string.net_error);
					}
				} else if (tempList.size() == 0) {
					// An empty first page installs a fresh empty adapter, so rows from an earlier
					// result do not stay on screen after a refresh.
					if (pageIndex == 1) {
						adapter = new NeiYiShopAdapter(context, new ArrayList<NeiYiShopModel>());
						listView.setAdapter(adapter);
					} else {
						TipUtils.showToast(context, R.string.no_more_data);
					}
				} else {
					// Page 1 rebuilds list and adapter from scratch, which is how a
					// pull-to-refresh discards older pages. Later pages append to the same list
					// and only notify the existing adapter, so the scroll position is kept.
					if (pageIndex == 1) {
						if (pageCount == 20 && listView.getFooterViewsCount() == 0) {
							listView.addFooterView(footerView);
						}
						list = new ArrayList<NeiYiShopModel>();
						list.addAll(tempList);
						adapter = new NeiYiShopAdapter(context, list);
						listView.setAdapter(adapter);
					} else {
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case GET_NYQ_DATA:
				if (msg.arg1 == 100) {
					// Only a response code of 100 draws the header blocks; on any other code they
					// keep their layout defaults.
					setNYQTopData();
				}
				break;
			}
		}
	};

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		// The shop list and the floating image come from the fragment layout. Every header block
		// is looked up inside headView, which is not attached to the list until initValues.
		View view = View.inflate(context, R.layout.fragment_nei_yi_circle, null);
		listView = (RefreshListView) getView(view, R.id.lv_nyc);
		imageView = (ImageView) getView(view, R.id.img_nyc);
		footerView = View.inflate(context, R.layout.item_footer, null);

		headView = View.inflate(context, R.layout.fragment_new_nyq_head_view, null);

		areaTextView = (TextView) getView(headView, R.id.tv_common_area);
		typeTextView = (TextView) getView(headView, R.id.tv_common_type);
		categoryTextView = (TextView) getView(headView, R.id.tv_common_category);
		headLayout = (LinearLayout) getView(headView, R.id.ll_common_head);

		advertViewPager = (ViewPager) getView(headView, R.id.vp_nyqd_advert);
		advertSelectCircleView = (SelectCircleView) getView(headView, R.id.scv_nyqd_advert);
		quickEnteryViewPager = (ViewPager) getView(headView, R.id.vp_nyqd_quick_entery);
		quickEnterySelectCircleView = (SelectCircleView) getView(headView, R.id.scv_nyqd_quick_entery);
		thirdLayout = (LinearLayout) getView(headView, R.id.ll_third);
		firstImageView = (ImageView) getView(headView, R.id.img_nyq_first);
		secondImageView = (ImageView) getView(headView, R.id.img_nyq_second);
		thirdImageView = (ImageView) getView(headView, R.id.img_nyq_third);
		fourthImageView = (ImageView) getView(headView, R.id.img_nyq_fourth);
		recommendAtMostGridView = (AtMostGridView) getView(headView, R.id.gv_nyqd_recommend);
		findFirstImageView = (ImageView) getView(headView, R.id.img_nyq_find_first);
		findSecondImageView = (ImageView) getView(headView, R.id.img_nyq_find_second);
		findThirdImageView = (ImageView) getView(headView, R.id.img_nyq_find_third);
		findFourthImageView = (ImageView) getView(headView, R.id.img_nyq_find_fourth);
		findFivthImageView = (ImageView) getView(headView, R.id.img_nyq_find_fivth);
		findSixthImageView = (ImageView) getView(headView, R.id.img_nyq_find_sixth);

		sixLayout = (LinearLayout) getView(headView, R.id.ll_nyq_six);
		firstRadioButton = (RadioButton) getView(headView, R.id.rb_nyq_six_first);
		secondRadioButton = (RadioButton) getView(headView, R.id.rb_nyq_six_second);
		thirdRadioButton = (RadioButton) getView(headView, R.id.rb_nyq_six_third);
		fourthRadioButton = (RadioButton) getView(headView, R.id.rb_nyq_six_fourth);
		sixthGridView = (AtMostGridView) getView(headView, R.id.gv_nyq_six);

		// Hands the inflated root to the base-class hook that places the fragment's content.
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// topHeaderLayout comes from the base class and is hidden here.
		topHeaderLayout.setVisibility(View.GONE);
		// The header is added before any adapter is set on the list; an adapter is only set when
		// GET_RECOMMEND_LIST arrives.
		listView.addHeaderView(headView);
		// imageUtils is set before getNYQData starts, so setNYQTopData always finds it ready when
		// the reply arrives.
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
		// Both requests run at the same time, so the header blocks and the shop list fill in
		// independently, in whichever order their replies arrive.
		getNYQData();
		getRecommendList();
	}

	@Override
	protected void initListeners() {
		areaTextView.setOnClickListener(this);
		typeTextView.setOnClickListener(this);
		categoryTextView.setOnClickListener(this);
		imageView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
	}

	@Override
	protected void onReloadData() {
		getRecommendList();
	}

	/**
	 * Opens the WJHWindowUtils grid popup anchored on headLayout with the given options. type 1, 2
	 * or 3 chooses which intent extra carries the chosen option's name.
	 */
	private void showHeadPopupWindow(final List<CommonStringModel> list, final int type) {
		WJHWindowUtils.showFourItemGridView(headLayout, list, new OnStringItemClickListener() {

			@Override
			public void onWindowDismiss() {
				// On dismiss all three labels go back to the up arrow, undoing the down arrow that
				// onClick set on the tapped label.
				areaTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up, 0);
				typeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up, 0);
				categoryTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up, 0);
			}

			@Override
			public void onStringItemClick(int position) {
				// Each choice opens NeiYiSecondCircleActivity with one of province, subjectType or
				// mainCategory set to the option's name. No other extra is set.
				Intent intent = new Intent(context, NeiYiSecondCircleActivity.class);
				switch (type) {
				case 1:
					intent.putExtra("province", list.get(position).getName());
					startActivity(intent);
					break;
				case 2:
					intent.putExtra("subjectType", list.get(position).getName());
					startActivity(intent);
					break;
				case 3:
					intent.putExtra("mainCategory", list.get(position).getName());
					startActivity(intent);
				default:
					break;
				}
			}
		});
	}

	/**
	 * Fetches the option list for one header filter on a worker thread. The type string "01", "02"
	 * or "03" chooses both the progress text and which of areaList, typeList or categoryList
	 * receives the parsed result, and the same string goes back to the handler in msg.obj.
	 */
	private void getCommonList(final String type) {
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
				int code = JsonParse.getResponceCode(result);
				if (type.equals("01")) {
					// The list field is assigned on the worker thread before the message is sent,
					// and the handler checks it for null before using it.
					areaList = ModelUtils.getModelList("code", "result", CommonStringModel.class, result, true);
				} else if (type.equals("02")) {
					typeList = ModelUtils.getModelList("code", "result", CommonStringModel.class, result, true);
				} else if (type.equals("03")) {
					categoryList = ModelUtils.getModelList("code", "result", CommonStringModel.class, result, true);
				}
				Message msg = handler.obtainMessage();
				msg.what = GET_COMMON_LIST;
				msg.arg1 = code;
				msg.obj = type;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Requests page pageIndex of the shop list using the saved user id and location. An empty
	 * latitude or longitude is sent as "0".
	 */
	private void getRecommendList() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		String la1 = UserInfoUtils.getUserInfo(context, "la");
		String lo1 = UserInfoUtils.getUserInfo(context, "lo");
		final String la = TextUtils.isEmpty(la1) ? "0" : la1;
		final String lo = TextUtils.isEmpty(lo1) ? "0" : lo1;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// pageIndex is read when the thread runs, not when it is started, so it reflects
				// the field as set by onRefresh or the scroll listener.
				String result = DataManager.getRecommendList(uid, lo, la, pageIndex);
				tempList = ModelUtils.getModelList("code", "result", NeiYiShopModel.class, result, true);
				// pageCount is set before posting so both the handler and the scroll listener see
				// the size of this page. A failed parse counts as 0, which removes the footer and
				// stops further paging.
				pageCount = (null == tempList) ? 0 : tempList.size();
				handler.sendEmptyMessage(GET_RECOMMEND_LIST);

			}
		}).start();
	}

	/**
	 * Every header block entry returned by getNYQData; getDataByAreaId picks each block out by its
	 * area id string.
	 */
	private List<NewNYQModel> topDataList;

	private void getNYQData() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = DataManager.getNYQData(uid);
				topDataList = ModelUtils.getModelList("code", "result", NewNYQModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = GET_NYQ_DATA;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Fills the header blocks in a fixed order by area id: 1 the advert pager, 2 the quick-entry
	 * pager, 3 the four-image row, 4 the recommend grid, 5 the six-image group, and 6 to 9 the
	 * tabbed grid. If area 6 has no adverts, the whole tabbed section is hidden and setSixData is
	 * not called.
	 */
	private void setNYQTopData() {
		if (topDataList == null || topDataList.size() == 0) {
			return;
		}
		setFirstData();
		setSecondData();
		setThirdData();
		List<NewNYQAdvertListModel> recommendList = getDataByAreaId("4").getAdvertList();
		recommendAtMostGridView.setAdapter(new NewNYQTopFourthAdapter(context, recommendList));
		setFivthData();
		if ((getDataByAreaId("6").getAdvertList() == null) || getDataByAreaId("6").getAdvertList().size() == 0) {
			sixLayout.setVisibility(View.GONE);
		} else {
			setSixData();
		}
	}

	/**
	 * Returns the first entry whose area id equals the argument, or a freshly built NewNYQModel
	 * when nothing matches or the list is empty, so callers never get null. For example, with
	 * entries for areas 1, 2 and 3, asking for "6" yields the new empty model.
	 */
	private NewNYQModel getDataByAreaId(String areaId) {
		NewNYQModel model = new NewNYQModel();
		if (topDataList == null || topDataList.size() == 0) {
			return model;
		}
		for (int i = 0; i < topDataList.size(); i++) {
			if (areaId.equals(topDataList.get(i).getAreaId())) {
				model = topDataList.get(i);
				break;
			}
		}
		return model;
	}

	/**
	 * Sizes the pager to the full screen width with a 5:2 shape: a 1080-pixel-wide screen gives
	 * 1080 * 2 / 5 = 432 pixels of height. One indicator dot is added per advert, and the
	 * page-change listener keeps the selected dot in step with the pager.
	 */
	private void setFirstData() {
		NewNYQModel model = getDataByAreaId("1");
		List<NewNYQAdvertListModel> firstDataList = model.getAdvertList();
		int width = ScreenUtils.getScreenWidth(context);
		int height = width * 2 / 5;
		advertViewPager.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		advertViewPager.setAdapter(new NewNYQAdvertViewPagerAdapter(context, firstDataList));
		// Dots are only added and selected when there is at least one advert.
		if (firstDataList.size() > 0) {
			advertSelectCircleView.setChildMargin(DensityUtils.dip2px(context, 10));
			advertSelectCircleView.setChildCircleWidth(DensityUtils.dip2px(context, 8));
			advertSelectCircleView.addRadioButtons(firstDataList.size());
			advertSelectCircleView.setSelected(0);
		}
		advertViewPager.addOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				advertSelectCircleView.setSelected(position);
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
	 * Splits area 2's adverts into pages of 8. Each page is shown by its own
	 * NewNYQQuickEnteryFragment inside a pager, with one indicator dot per page.
	 */
	private void setSecondData() {
		NewNYQModel model = getDataByAreaId("2");
		final List<NewNYQAdvertListModel> secondDataList = model.getAdvertList();
		if (secondDataList == null || secondDataList.size() == 0) {
			return;
		}
		List<NewNYQAdvertListModel> tempList = secondDataList;
		final List<Fragment> fragments = new ArrayList<>();
		int pageSize = 0;
		// pageSize is the ceiling of size / 8: 8 items give 1 page, 9 give 2, and 17 give 3.
		if (tempList.size() % 8 == 0) {
			pageSize = tempList.size() / 8;
		} else {
			pageSize = tempList.size() / 8 + 1;
		}
		for (int i = 0; i < pageSize; i++) {
			ArrayList<NewNYQAdvertListModel> pageList = new ArrayList<>();
			// Every page except the last takes exactly 8 items, and the last takes the remainder.
			// For example, 19 items give pages holding items 0 to 7, 8 to 15 and 16 to 18.
			if (i < pageSize - 1) {
				for (int j = i * 8; j < (i + 1) * 8; j++) {
					pageList.add(tempList.get(j));
				}
			} else {
				for (int j = i * 8; j < tempList.size(); j++) {
					pageList.add(tempList.get(j));
				}
			}
			fragments.add(i, binderFragmentAndBundle(pageList));
		}
		// getChildFragmentManager ties the page fragments to this fragment's lifecycle rather than
		// the activity's.
		CommonVPAdapter quickEnteryAdapter = new CommonVPAdapter(getChildFragmentManager(), fragments);
		quickEnteryViewPager.setAdapter(quickEnteryAdapter);
		// pageSize is always positive here, because an empty list returned earlier.
		if (pageSize > 0) {
			quickEnterySelectCircleView.setChildMargin(DensityUtils.dip2px(context, 10));
			quickEnterySelectCircleView.setChildCircleWidth(DensityUtils.dip2px(context, 8));
			quickEnterySelectCircleView.addRadioButtons(pageSize);
			quickEnterySelectCircleView.setSelected(0);
		}
		quickEnteryViewPager.addOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				quickEnterySelectCircleView.setSelected(position);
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
	 * Sizes the block to the screen width by half of it, for example 1080 by 540. It then shows as
	 * many of the four image views as area 3 has adverts; the rest are set INVISIBLE, so they
	 * still keep their place in the layout.
	 */
	private void setThirdData() {
		int width = ScreenUtils.getScreenWidth(context);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width, width / 2);
		thirdLayout.setLayoutParams(ll);
		NewNYQModel model = getDataByAreaId("3");
		final List<NewNYQAdvertListModel> thirdDataList = model.getAdvertList();
		// Only counts from 1 to 4 change anything. Each shown view gets this fragment as its click
		// listener, and onClick maps the view id back to that view's index in area 3.
		switch (thirdDataList.size()) {
		case 1:
			firstImageView.setVisibility(View.VISIBLE);
			secondImageView.setVisibility(View.INVISIBLE);
			thirdImageView.setVisibility(View.INVISIBLE);
			fourthImageView.setVisibility(View.INVISIBLE);

			// default_image is shown until the remote image has loaded.
			imageUtils.loadImage(R.drawable.default_image, thirdDataList.get(0).getImage(), firstImageView);
			firstImageView.setOnClickListener(this);
			break;
		case 2:
			firstImageView.setVisibility(View.VISIBLE);
			secondImageView.setVisibility(View.VISIBLE);
			thirdImageView.setVisibility(View.INVISIBLE);
			fourthImageView.setVisibility(View.INVISIBLE);

			imageUtils.loadImage(R.drawable.default_image, thirdDataList.get(0).getImage(), firstImageView);
			imageUtils.loadImage(R.drawable.default_image, thirdDataList.get(1).getImage(), secondImageView);
			firstImageView.setOnClickListener(this);
			secondImageView.setOnClickListener(this);
			break;
		case 3:
			firstImageView.setVisibility(View.VISIBLE);
			secondImageView.setVisibility(View.VISIBLE);
			thirdImageView.setVisibility(View.VISIBLE);
			fourthImageView.setVisibility(View.INVISIBLE);

			imageUtils.loadImage(R.drawable.default_image, thirdDataList.get(0).getImage(), firstImageView);
			imageUtils.loadImage(R.drawable.default_image, thirdDataList.get(1).getImage(), secondImageView);
			imageUtils.loadImage(R.drawable.default_image, thirdDataList.get(2).getImage(), thirdImageView);

			firstImageView.setOnClickListener(this);
			secondImageView.setOnClickListener(this);
			thirdImageView.setOnClickListener(this);
			break;
		case 4:
			firstImageView.setVisibility(View.VISIBLE);
			secondImageView.setVisibility(View.VISIBLE);
			thirdImageView.setVisibility(View.VISIBLE);
			fourthImageView.setVisibility(View.VISIBLE);

			imageUtils.loadImage(R.drawable.default_image, thirdDataList.get(0).getImage(), firstImageView);
			imageUtils.loadImage(R.drawable.default_image, thirdDataList.get(1).getImage(), secondImageView);
			imageUtils.loadImage(R.drawable.default_image, thirdDataList.get(2).getImage(), thirdImageView);
			imageUtils.loadImage(R.drawable.default_image, thirdDataList.get(3).getImage(), fourthImageView);

			firstImageView.setOnClickListener(this);
			secondImageView.setOnClickListener(this);
			thirdImageView.setOnClickListener(this);
			fourthImageView.setOnClickListener(this);
			break;
		}
	}

	/**
	 * Lays out up to six image views for area 5, four small ones and two large ones, and makes
	 * them visible in count order.
	 */
	private void setFivthData() {
		NewNYQModel model = getDataByAreaId("5");
		List<NewNYQAdvertListModel> fivthDataList = model.getAdvertList();

		// The four small views share the screen width minus 6 dp of gaps. On a 1080 px screen
		// where 6 dp is 18 px, each view is (1080 - 18) / 4 = 265 px wide and 265 * 3 / 2 = 397 px
		// tall.
		int smallTotalWidth = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 6);
		int smallWidth = smallTotalWidth / 4;
		int smallHeight = smallWidth * 3 / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(smallWidth, smallHeight);
		findFourthImageView.setLayoutParams(params);
		params.setMargins(0, 0, DensityUtils.dip2px(context, 2), 0);
		findFirstImageView.setLayoutParams(params);
		findSecondImageView.setLayoutParams(params);
		findThirdImageView.setLayoutParams(params);

		// The two large views split the width minus 2 dp. With 1080 px and 2 dp equal to 6 px,
		// each is (1080 - 6) / 2 = 537 px wide and 537 / 2 = 268 px tall.
		int bigTotalWidth = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 2);
		int bigWidth = bigTotalWidth / 2;
		int bigHeight = bigWidth / 2;
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(bigWidth, bigHeight);
		findSixthImageView.setLayoutParams(params2);
		params2.setMargins(0, 0, DensityUtils.dip2px(context, 2), 0);
		findFivthImageView.setLayoutParams(params2);

		// As in setThirdData, counts from 1 to 6 decide how many views show. onClick sends each
		// view's index within area 5.
		switch (fivthDataList.size()) {
		case 1:
			findFirstImageView.setVisibility(View.VISIBLE);
			findSecondImageView.setVisibility(View.INVISIBLE);
			findThirdImageView.setVisibility(View.INVISIBLE);
			findFourthImageView.setVisibility(View.INVISIBLE);
			findFivthImageView.setVisibility(View.INVISIBLE);
			findSixthImageView.setVisibility(View.INVISIBLE);
			imageUtils.loadImage(R.drawable.default_image, fivthDataList.get(0).getImage(), findFirstImageView);
			findFirstImageView.setOnClickListener(this);
			break;
		case 2:
			findFirstImageView.setVisibility(View.VISIBLE);
			findSecondImageView.setVisibility(View.VISIBLE);
			findThirdImageView.setVisibility(View.INVISIBLE);
			findFourthImageView.setVisibility(View.INVISIBLE);
			findFivthImageView.setVisibility(View.INVISIBLE);
			findSixthImageView.setVisibility(View.INVISIBLE);

			imageUtils.loadImage(R.drawable.default_image, fivthDataList.get(0).getImage(), findFirstImageView);
			imageUtils.loadImage(R.drawable.default_image, fivthDataList.get(1).getImage(), findSecondImageView);

			findFirstImageView.setOnClickListener(this);
			findSecondImageView.setOnClickListener(this);
			break;
		case 3:
			findFirstImageView.setVisibility(View.VISIBLE);
			findSecondImageView.setVisibility(View.VISIBLE);
			findThirdImageView.setVisibility(View.VISIBLE);
			findFourthImageView.setVisibility(View.INVISIBLE);
			findFivthImageView.setVisibility(View.INVISIBLE);
			findSixthImageView.setVisibility(View.INVISIBLE);

			imageUtils.loadImage(R.drawable.default_image, fivthDataList.get(0).getImage(), findFirstImageView);
			imageUtils.loadImage(R.drawable.default_image, fivthDataList.get(1).getImage(), findSecondImageView);
			imageUtils.loadImage(R.drawable.default_image, fivthDataList.get(2).getImage(), findThirdImageView);

			findFirstImageView.setOnClickListener(this);
			findSecondImageView.setOnClickListener(this);
			findThirdImageView.setOnClickListener(this);
			break;
		case 4:
			findFirstImageView.setVisibility(View.VISIBLE);
			findSecondImageView.setVisibility(View.VISIBLE);
			findThirdImageView.setVisibility(View.VISIBLE);
			findFourthImageView.setVisibility(View.VISIBLE);
			findFivthImageView.setVisibility(View.INVISIBLE);
			findSixthImageView.setVisibility(View.INVISIBLE);

			imageUtils.loadImage(R.drawable.default_image, fivthDataList.get(0).getImage(), findFirstImageView);
			imageUtils.loadImage(R.drawable.default_image, fivthDataList.get(1).getImage(), findSecondImageView);
			imageUtils.loadImage(R.drawable.default_image, fivthDataList.get(2).getImage(), findThirdImageView);
			imageUtils.loadImage(R.drawable.default_image, fivthDataList.get(3).getImage(), findFourthImageView);

			findFirstImageView.setOnClickListener(this);
			findSecondImageView.setOnClickListener(this);
			findThirdImageView.setOnClickListener(this);
			findFourthImageView.setOnClickListener(this);
			break;
		case 5:
			findFirstImageView.setVisibility(View.VISIBLE);
			findSecondImageView.setVisibility(View.VISIBLE);
			findThirdImageView.setVisibility(View.VISIBLE);
			findFourthImageView.setVisibility(View.VISIBLE);
			findFivthImageView.setVisibility(View.VISIBLE);
			findSixthImageView.setVisibility(View.INVISIBLE);

			imageUtils.loadImage(R.drawable.default_image, fivthDataList.get(0).getImage(), findFirstImageView);
			imageUtils.loadImage(R.drawable.default_image, fivthDataList.get(1).getImage(), findSecondImageView);
			imageUtils.loadImage(R.drawable.default_image, fivthDataList.get(2).getImage(), findThirdImageView);
			imageUtils.loadImage(R.drawable.default_image, fivthDataList.get(3).getImage(), findFourthImageView);
			imageUtils.loadImage(R.drawable.default_image, fivthDataList.get(4).getImage(), findFivthImageView);

			findFirstImageView.setOnClickListener(this);
			findSecondImageView.setOnClickListener(this);
			findThirdImageView.setOnClickListener(this);
			findFourthImageView.setOnClickListener(this);
			findFivthImageView.setOnClickListener(this);
			break;
		case 6:
			findFirstImageView.setVisibility(View.VISIBLE);
			findSecondImageView.setVisibility(View.VISIBLE);
			findThirdImageView.setVisibility(View.VISIBLE);
			findFourthImageView.setVisibility(View.VISIBLE);
			findFivthImageView.setVisibility(View.VISIBLE);
			findSixthImageView.setVisibility(View.VISIBLE);

			imageUtils.loadImage(R.drawable.default_image, fivthDataList.get(0).getImage(), findFirstImageView);
			imageUtils.loadImage(R.drawable.default_image, fivthDataList.get(1).getImage(), findSecondImageView);
			imageUtils.loadImage(R.drawable.default_image, fivthDataList.get(2).getImage(), findThirdImageView);
			imageUtils.loadImage(R.drawable.default_image, fivthDataList.get(3).getImage(), findFourthImageView);
			imageUtils.loadImage(R.drawable.default_image, fivthDataList.get(4).getImage(), findFivthImageView);
			imageUtils.loadImage(R.drawable.default_image, fivthDataList.get(5).getImage(), findSixthImageView);

			findFirstImageView.setOnClickListener(this);
			findSecondImageView.setOnClickListener(this);
			findThirdImageView.setOnClickListener(this);
			findFourthImageView.setOnClickListener(this);
			findFivthImageView.setOnClickListener(this);
			findSixthImageView.setOnClickListener(this);
			break;

		}
	}

	/**
	 * searchList is the one list backing the tabbed grid. Each tab swaps its contents in place and
	 * notifies searchAdapter, so setSixData creates the adapter only once.
	 */
	private List<NewNYQAdvertListModel> searchList;
	private NewNYQTopSixAdapter searchAdapter;

	/**
	 * Builds the four-tab grid from areas 6 to 9. Each radio button takes its area's name as its
	 * label, and the grid starts out showing area 6's adverts.
	 */
	private void setSixData() {
		NewNYQModel sixthModel = getDataByAreaId("6");
		NewNYQModel seventhModel = getDataByAreaId("7");
		NewNYQModel eighthModel = getDataByAreaId("8");
		NewNYQModel ninthModel = getDataByAreaId("9");
		final List<NewNYQAdvertListModel> sixthDataList = sixthModel.getAdvertList();
		final List<NewNYQAdvertListModel> seventhDateList = seventhModel.getAdvertList();
		final List<NewNYQAdvertListModel> eighthDataList = eighthModel.getAdvertList();
		final List<NewNYQAdvertListModel> ninthDataList = ninthModel.getAdvertList();
		firstRadioButton.setText(sixthModel.getAreaName());
		secondRadioButton.setText(seventhModel.getAreaName());
		thirdRadioButton.setText(eighthModel.getAreaName());
		fourthRadioButton.setText(ninthModel.getAreaName());
		searchList = new ArrayList<NewNYQAdvertListModel>();
		searchList.addAll(sixthDataList);
		searchAdapter = new NewNYQTopSixAdapter(context, searchList);
		sixthGridView.setAdapter(searchAdapter);

		// Each tab clears and refills the shared searchList from the list it captured, rather than
		// replacing the adapter.
		firstRadioButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchList.clear();
				searchList.addAll(sixthDataList);
				searchAdapter.notifyDataSetChanged();
			}
		});

		secondRadioButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchList.clear();
				searchList.addAll(seventhDateList);
				searchAdapter.notifyDataSetChanged();
			}
		});

		thirdRadioButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchList.clear();
				searchList.addAll(eighthDataList);
				searchAdapter.notifyDataSetChanged();
			}
		});

		fourthRadioButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchList.clear();
				searchList.addAll(ninthDataList);
				searchAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Passes one page of adverts as a Serializable argument under the key "list", so the page
	 * fragment can be recreated from its arguments.
	 */
	private NewNYQQuickEnteryFragment binderFragmentAndBundle(ArrayList<NewNYQAdvertListModel> list) {
		NewNYQQuickEnteryFragment fragment = new NewNYQQuickEnteryFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("list", list);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Positions include the header rows, so the range check keeps taps on the header or on rows
	 * past the last shop from being read as a shop. For example, with 2 header rows and 20 shops,
	 * positions 2 to 21 map to shops 0 to 19.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == listView && position >= listView.getHeaderViewsCount()
				&& position <= (list.size() - 1) + listView.getHeaderViewsCount()) {
			int posi = position - listView.getHeaderViewsCount();
			Intent intent = null;
			// A shop with a link URL opens NewNYQUrlLookActivity, and any other shop opens
			// NYQDetailsActivity. Both receive the article id, and the shop's org name as the
			// title.
			if (TextUtils.isEmpty(list.get(posi).getLinkUrl())) {
				intent = new Intent(context, NYQDetailsActivity.class);
			} else {
				intent = new Intent(context, NewNYQUrlLookActivity.class);
			}
			intent.putExtra("articleId", list.get(posi).getArticleId());
			intent.putExtra("title", list.get(posi).getOrgName());
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the handler rebuild list and adapter instead of appending.
		pageIndex = 1;
		getRecommendList();
	}

	/**
	 * Loads the next page only when the last page was full (20 items) and every shop row has been
	 * scrolled into view, checked when scrolling comes to rest.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// 当界面停止的时候
		if (pageCount == 20 && visibleCount == adapter.getCount()) {
			if (scrollState == SCROLL_STATE_IDLE) {
				// 当滑动到最后的时候就加载,读取下一页数据集
				pageCount = 0;
				// Zeroing pageCount first stops repeated idle events from starting a second
				// request for the same page; the reply sets pageCount again.
				pageIndex++;
				getRecommendList();
			}
		}

	}

	/**
	 * Passes the first visible position on to RefreshListView and stores how far the shop rows
	 * reach, with header and footer rows subtracted. For example, first visible 15, 8 visible, 2
	 * headers and 1 footer give 15 + 8 - 2 - 1 = 20, which equals adapter count 20 at the bottom
	 * of a full first page.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount()
				- listView.getFooterViewsCount();
	}

	/**
	 * Opens NeiYiSecondCircleActivity with the province, subject type, main category and search
	 * keywords of the advert at posi in the given area.
	 */
	private void intentToNYQSecondActivity(String areaId, int posi) {
		NewNYQModel model = getDataByAreaId(areaId);
		Intent intent = new Intent(context, NeiYiSecondCircleActivity.class);
		intent.putExtra("province", model.getAdvertList().get(posi).getProvince());
		intent.putExtra("subjectType", model.getAdvertList().get(posi).getSubjectType());
		intent.putExtra("mainCategory", model.getAdvertList().get(posi).getMainCategory());
		intent.putExtra("key_words", model.getAdvertList().get(posi).getSearchKeywords());
		context.startActivity(intent);
	}

	/**
	 * Each image id maps to a fixed area and index that follow the order in which setThirdData and
	 * setFivthData fill the views. Each header label turns its own arrow down and the other two up
	 * before it opens or fetches its option list.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.img_nyc:
			intent = new Intent(context, NYQEnterStepOneActivity.class);
			startActivity(intent);
			break;
		case R.id.img_nyq_first:
			intentToNYQSecondActivity("3", 0);
			break;
		case R.id.img_nyq_second:
			intentToNYQSecondActivity("3", 1);
			break;
		case R.id.img_nyq_third:
			intentToNYQSecondActivity("3", 2);
			break;
		case R.id.img_nyq_fourth:
			intentToNYQSecondActivity("3", 3);
			break;
		case R.id.img_nyq_find_first:
			intentToNYQSecondActivity("5", 0);
			break;
		case R.id.img_nyq_find_second:
			intentToNYQSecondActivity("5", 1);
			break;
		case R.id.img_nyq_find_third:
			intentToNYQSecondActivity("5", 2);
			break;
		case R.id.img_nyq_find_fourth:
			intentToNYQSecondActivity("5", 3);
			break;
		case R.id.img_nyq_find_fivth:
			intentToNYQSecondActivity("5", 4);
			break;
		case R.id.img_nyq_find_sixth:
			intentToNYQSecondActivity("5", 5);
			break;
		case R.id.tv_common_area:
			areaTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
			typeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up, 0);
			categoryTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up, 0);
			// The first tap fetches the list, and the handler opens the popup when it arrives;
			// later taps reuse the cached list, which already holds the inserted first entry.
			if (null == areaList || areaList.size() == 0) {
				getCommonList("01");
			} else {
				showHeadPopupWindow(areaList, 1);
			}
			break;
		case R.id.tv_common_type:
			areaTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up, 0);
			typeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
			categoryTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up, 0);
			if (null == typeList || typeList.size() == 0) {
				getCommonList("02");
			} else {
				showHeadPopupWindow(typeList, 2);
			}
			break;
		case R.id.tv_common_category:
			areaTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up, 0);
			typeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up, 0);
			categoryTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
			if (null == categoryList || categoryList.size() == 0) {
				getCommonList("03");
			} else {
				showHeadPopupWindow(categoryList, 3);
			}
			break;
		default:
			break;
		}
	}
}
