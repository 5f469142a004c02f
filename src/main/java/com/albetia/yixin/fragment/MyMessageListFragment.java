/*
 * Shows the signed-in user's messages as a paged, pull-to-refresh list. getMyMessageList fetches
 * one page on a worker thread, and the handler applies the parsed reply. Pull-to-refresh restarts
 * at page 1, and an idle scroll to the end of a full page of 20 asks for the next page. Each
 * request takes a new number from requestId, and the handler drops any reply whose number is not
 * the latest, so an older page cannot overwrite a newer one. Page 1 replaces the list and adapter,
 * and later pages append to them.
 */
package com.albetia.yixin.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.ny.yixin.R;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.RefreshListView;
import com.albetia.yixin.NYQDetailsActivity;
import com.albetia.yixin.NewHYQDetailsActivity;
import com.albetia.yixin.NewNYQUrlLookActivity;
import com.albetia.yixin.NewYYQDetailsActivity;
import com.albetia.yixin.adapter.MyMessageListAdapter;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.model.MyMessageListModel;
import com.albetia.yixin.model.MyMessageModel;
import com.albetia.yixin.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 我的消息
 * 
 **/
public class MyMessageListFragment extends HHBaseDataFragment implements RefreshListView.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private RefreshListView listView;
	private MyMessageModel model;
	private List<MyMessageListModel> tempList;
	private List<MyMessageListModel> list;
	private MyMessageListAdapter adapter;
	private View footerView;

	/** 当前页 */
	private int pageIndex = 1;

	/** 当前页条目数 */
	private int pageCount = 0;
	/** 当前可见条目 */
	private int visibleCount = 0;
	/** 是否有一页正在加载 */
	private boolean isLoading = false;
	/** 最近一次请求的编号，旧请求的结果不再处理 */
	private int requestId = 0;
	/**
	 * Message code for a finished fetch: arg1 carries the requested page, arg2 the request number
	 * and obj the parsed model.
	 */
	private final int GET_MY_MESSAGE = 1;

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.include_common_refresh_listview, null);
		listView = (RefreshListView) getView(view, R.id.rlv_common);
		// The footer is inflated once and reused; it is added only after a full first page of 20
		// and removed once a shorter page arrives.
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		topBaseLayout.setVisibility(View.GONE);
		getMyMessageList();
	}

	@Override
	protected void initListeners() {
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onReloadData() {
		getMyMessageList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position counts header rows, so this check keeps only data rows; with 1 header and 5
		// items, positions 1 to 5 map to list indexes 0 to 4.
		if (position >= listView.getHeaderViewsCount() && position <= (list.size() - 1 + listView.getHeaderViewsCount())) {
			int posi = position - listView.getHeaderViewsCount();
			// Type "01" and type "02" each open their own detail screen with author and article
			// ids, and every other type goes to the branch below.
			if (list.get(posi).getArticleType().equals("01")) {
				Intent intent = new Intent(context, NewHYQDetailsActivity.class);
				intent.putExtra("author_uid", list.get(posi).getAuthorUid());
				intent.putExtra("article_id", list.get(posi).getArticleId());
				context.startActivity(intent);
			} else if (list.get(posi).getArticleType().equals("02")) {
				Intent intent = new Intent(context, NewYYQDetailsActivity.class);
				intent.putExtra("author_uid", list.get(posi).getAuthorUid());
				intent.putExtra("article_id", list.get(posi).getArticleId());
				context.startActivity(intent);
			} else {
				Intent intent;
				if (TextUtils.isEmpty("")) {
					intent = new Intent(context, NYQDetailsActivity.class);
				} else {
					intent = new Intent(context, NewNYQUrlLookActivity.class);
				}
				// This branch uses the keys "articleId" and "title" rather than the "author_uid"
				// and "article_id" keys used above.
				intent.putExtra("articleId", list.get(posi).getArticleId());
				intent.putExtra("title", list.get(posi).getArticleIntro());
				startActivity(intent);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page is requested only when no load is running, the last page was full (fewer
		// than 20 means nothing is left), the last data row is visible and scrolling has stopped;
		// with 20 rows and visibleCount 20, page 2 is requested.
		if (!isLoading && pageCount == 20 && visibleCount == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			pageIndex += 1;
			getMyMessageList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Index just past the last visible data row, with headers and footers removed: first 13, 9
		// visible, 1 header and 1 footer give 20.
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}

	@Override
	public void onRefresh() {
		// getMyMessageList takes a new request number, so a next-page reply still in flight is
		// ignored once this refresh starts.
		pageIndex = 1;
		getMyMessageList();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_MY_MESSAGE:
				// A stale reply changes nothing, and isLoading stays true because the newer
				// request is still running.
				if (msg.arg2 != requestId) {
					break;
				}
				isLoading = false;
				// The page comes from the message, not from pageIndex, which may have changed
				// while the request ran.
				int page = msg.arg1;
				// model is null when the result could not be parsed; the worker thread passes it in
				// the message and it is stored here on the main thread.
				model = (MyMessageModel) msg.obj;
				if (model != null) {
					tempList = model.getMessageList();
					pageCount = tempList == null ? 0 : tempList.size();
				}
				// When parsing fails, the failure screen is shown whatever page was asked for.
				if (model == null) {
					onFirstLoadDataFailed();
					return;
				}
				if (model.isEmpty()) {
					onFirstLoadNoData();
					return;
				}
				listView.onRefreshComplete();
				if (pageCount != 20 && listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				// A valid model without a list shows the failure screen on page 1; on later pages
				// a toast appears and the rows already shown stay.
				if (tempList == null) {
					if (page == 1) {
						onFirstLoadDataFailed();
					} else {
						TipUtils.showToast(context, R.string.net_error);
					}
					return;
				}
				if (tempList.size() == 0) {
					if (page == 1) {
						onFirstLoadNoData();
					} else {
						TipUtils.showToast(context, R.string.no_more_data);
					}
					return;
				}
				onFirstLoadSuccess();

				if (page == 1) {
					if (pageCount == 20 && listView.getFooterViewsCount() == 0) {
						listView.addFooterView(footerView);
					}

					// A fresh list and adapter drop the rows of any earlier load.
					list = new ArrayList<MyMessageListModel>();
					list.addAll(tempList);
					adapter = new MyMessageListAdapter(context, list);
					listView.setAdapter(adapter);
				} else {
					// The adapter holds this same list object, so the appended rows appear after
					// notifyDataSetChanged.
					list.addAll(tempList);
					adapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		}
	};

	private void getMyMessageList() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		// Page and request number are captured when called, so the worker and its message carry
		// these values even if the fields change.
		final int page = pageIndex;
		// Pre-increment makes the first request number 1.
		final int id = ++requestId;
		isLoading = true;

		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UserDataManager.getMyMessageList(uid, page);
				// 解析并获取数据
				MyMessageModel pageModel = ModelUtils.getModel("code", "result", MyMessageModel.class, result, true);
				Log.i("chh", " my result ==" + result);
				// Only the message carries the result, so the fragment's fields are changed solely
				// in handleMessage.
				handler.obtainMessage(GET_MY_MESSAGE, page, id, pageModel).sendToTarget();
			};
		}).start();

	}

}
