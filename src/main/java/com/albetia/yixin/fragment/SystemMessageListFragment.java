/*
 * Shows the signed-in user's system messages as a paged list with pull-to-refresh and load-more on
 * scroll. A background thread fetches the page for pageIndex. It stores the parsed model, its
 * message list and that list's size in shared fields, then posts GET_MY_MESSAGE. The handler reads
 * those fields on the main thread. Page 1 rebuilds the list and adapter, and later pages are
 * appended. A full page of 20 items keeps load-more enabled.
 */
package com.albetia.yixin.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import cn.ny.yixin.R;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.RefreshListView;
import com.albetia.yixin.adapter.SystemMessageListAdapter;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.model.MyMessageListModel;
import com.albetia.yixin.model.MyMessageModel;
import com.albetia.yixin.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageListFragment extends HHBaseDataFragment implements RefreshListView.OnRefreshListener, OnScrollListener {

	private RefreshListView listView;
	/**
	 * One-based page number. When a later page fails or comes back empty, it is decremented so the
	 * next load-more retries the same page.
	 */
	private int pageIndex = 1;
	private View footerView;
	// 本页条目个数
	private int pageCount = 0;
	// ListView显示的条目
	private int visibleCount = 0;
	private MyMessageModel model;
	private List<MyMessageListModel> tempList;
	private List<MyMessageListModel> list;
	private SystemMessageListAdapter adapter;
	private final int GET_MY_MESSAGE = 1;
	private boolean isLoadingMore = false;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Runs on the main thread after the fetch thread posts, so it is the place where views and
		// the adapter are changed.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_MY_MESSAGE:
				isLoadingMore = false;
				if (model == null && pageIndex == 1) {
					onFirstLoadDataFailed();
					return;
				} else if (model != null && model.isEmpty() && pageIndex == 1) {
					onFirstLoadNoData();
					return;
				} else if (model == null || model.isEmpty()) {
					listView.onRefreshComplete();
					pageIndex--;
					TipUtils.showToast(context, model == null ? R.string.net_error : R.string.no_more_data);
					return;
				}
				listView.onRefreshComplete();
				// Exactly 20 items counts as a full page. A shorter page means the end was
				// reached, so the load-more footer is removed.
				if (pageCount != 20) {
					if (listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footerView);
					}
				}

				if (tempList == null) {
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					} else {
						TipUtils.showToast(context, R.string.net_error);
					}
				} else if (tempList.size() == 0) {
					if (pageIndex == 1) {
						onFirstLoadNoData();
					} else {
						TipUtils.showToast(context, R.string.no_more_data);
					}
				} else {
					onFirstLoadSuccess();
					if (pageIndex == 1) {
						if (pageCount == 20) {
							if (listView.getFooterViewsCount() == 0) {
								listView.addFooterView(footerView);
							}
						}

						// Page 1 comes from the first load, a reload or pull-to-refresh. It
						// replaces the list and adapter, which discards any pages loaded earlier.
						list = new ArrayList<MyMessageListModel>();
						list.addAll(tempList);
						adapter = new SystemMessageListAdapter(context, list);
						listView.setAdapter(adapter);

					} else {
						// Appends to the list and adapter that page 1 created.
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					}
				}

				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.include_common_refresh_listview, null);
		listView = getView(view, R.id.rlv_common);
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		topBaseLayout.setVisibility(View.GONE);
		getSystemMessageList();
	}

	@Override
	protected void initListeners() {
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
	}

	@Override
	protected void onReloadData() {
		getSystemMessageList();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// isLoadingMore blocks a second request while one is running. visibleCount equal to the
		// adapter count means the last data row is on screen.
		if (!isLoadingMore && pageCount == 20 && visibleCount == adapter.getCount() && scrollState == SCROLL_STATE_IDLE) {
			isLoadingMore = true;
			pageIndex++;
			getSystemMessageList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Counts data rows up to the bottom of the screen, leaving out headers and footers. For
		// example, first 15 plus 8 visible minus 1 header minus 1 footer gives 21.
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();

	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		getSystemMessageList();
	}

	private void getSystemMessageList() {
		// The user id is read on the calling thread before the worker starts.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UserDataManager.getSystemMessageList(uid, pageIndex);
				model = ModelUtils.getModel("code", "result", MyMessageModel.class, result, true);
				Log.i("chh", " system result ==" + result);
				// If the model is null, tempList and pageCount keep their old values. The handler
				// returns before using them in that case.
				if (model != null) {
					tempList = model.getMessageList();
					pageCount = tempList == null ? 0 : tempList.size();
				}
				handler.sendEmptyMessage(GET_MY_MESSAGE);
			}
		}).start();

	}
}
