/*
 * Shows the user's messages in a pull-to-refresh list, loaded in pages of 20. getMyMessageList
 * fetches and parses each page on a worker thread and posts the result with a request id, and
 * handler drops any reply that is not the latest. The handler replaces the list for page 1 and
 * appends later pages. Scrolling to the last row while idle asks for the next page when the
 * previous one was full, and pulling down resets to page 1. A tap opens a detail screen chosen by
 * the article type.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import cn.ny.yixin.R;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;
import com.albetia.utils.view.RefreshListView.OnRefreshListener;
import com.albetia.yixin.adapter.MyMessageListAdapter;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.model.MyMessageListModel;
import com.albetia.yixin.model.MyMessageModel;
import com.albetia.yixin.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息列表
 * 
 */
public class MyMessageListActivity extends BaseDataActivity implements
		OnRefreshListener, OnScrollListener, OnItemClickListener {
	private RefreshListView listView;
	private MyMessageListAdapter adapter;
	private View footerView;
	private List<MyMessageListModel> list;
	private List<MyMessageListModel> tempList;
	private MyMessageModel model;
	private int pageIndex = 1;
	/**
	 * Size of the last page received; only a full page of 20 allows a further page to be
	 * requested.
	 */
	private int pageCount = 0;
	/**
	 * Index just past the last visible data row, kept by onScroll and compared with the adapter
	 * count.
	 */
	private int visibleCount = 0;
	private final int GET_MY_MESSAGE = 1;
	/**
	 * Set when a request starts and cleared when its reply arrives, so scrolling does not start a
	 * second page load meanwhile.
	 */
	private boolean isLoading = false;
	/**
	 * Raised for each request; only the reply carrying the latest value is applied.
	 */
	private int requestId = 0;

	@Override
	protected void initView() {
		View rootView = View.inflate(context, R.layout.include_common_refresh_listview, null);
		listView = getView(rootView, R.id.rlv_common);
		// Added only when the first page is full, and removed once a shorter page arrives.
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(rootView);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.message_center);
		// Starts the first page load with pageIndex at 1.
		getMyMessageList();
	}

	@Override
	protected void initListeners() {
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header taps are ignored; data rows map to list indexes by subtracting the header count.
		if (position < listView.getHeaderViewsCount()) {
			
		}else if (position <= list.size() - 1 + listView.getHeaderViewsCount()) {
			int posi = position - listView.getHeaderViewsCount();
			// "01" and "02" open their own detail screens with author_uid and article_id; every
			// other type takes the branch below.
			if (list.get(posi).getArticleType().equals("01")){
				Intent intent = new Intent(context, NewHYQDetailsActivity.class);
				intent.putExtra("author_uid", list.get(posi).getAuthorUid());
				intent.putExtra("article_id", list.get(posi).getArticleId());
				context.startActivity(intent);
			}else if (list.get(posi).getArticleType().equals("02")){
				Intent intent1 = new Intent(context, NewYYQDetailsActivity.class);
				intent1.putExtra("author_uid", list.get(posi).getAuthorUid());
				intent1.putExtra("article_id", list.get(posi).getArticleId());
				context.startActivity(intent1);
			} else {
				Intent intent;
				if (TextUtils.isEmpty("")) {
					intent = new Intent(context, NYQDetailsActivity.class);
				} else {
					intent = new Intent(context, NewNYQUrlLookActivity.class);
				}
				intent.putExtra("articleId", list.get(posi).getArticleId());
				intent.putExtra("title", list.get(posi).getArticleIntro());
				startActivity(intent);
			}
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 下面这行代码是判断是否滚动到最底部
		if (!isLoading && pageCount == 20 && visibleCount == adapter.getCount()
				&& scrollState == SCROLL_STATE_IDLE) {
			// Next page only when no load is in flight, the last page was full, the last visible
			// data row is the adapter's last item and scrolling has stopped; with 20 rows shown
			// and visibleCount 20, pageIndex goes to 2.
			pageIndex++;
			getMyMessageList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// With firstVisibleItem 12, 9 visible rows, 1 header and 1 footer this gives 12 + 9 - 2 =
		// 19.
		visibleCount = firstVisibleItem + visibleItemCount
				- listView.getHeaderViewsCount()
				- listView.getFooterViewsCount();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_MY_MESSAGE:
				// A reply from an older request, such as a page load overtaken by a refresh, is
				// dropped and leaves isLoading set for the newer one.
				if (msg.arg1 != requestId) {
					break;
				}
				isLoading = false;
				model = (MyMessageModel) msg.obj;
				if (model != null) {
					tempList = model.getMessageList();
					pageCount = tempList == null ? 0 : tempList.size();
				}
				// A null model means the response could not be parsed; an empty model is treated
				// as no data. Only page 1 shows the first-load screens.
				if (model == null) {
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					} else {
						// Rolls pageIndex back so the next scroll to the end asks for the same
						// page again.
						pageIndex--;
						TipUtils.showToast(context, R.string.net_error);
					}
				} else if (model.isEmpty()) {
					if (pageIndex == 1) {
						onFirstLoadNoData();
					} else {
						TipUtils.showToast(context, R.string.no_more_data);
					}
				}else {
					listView.onRefreshComplete();
					// A page shorter than 20 means no further pages, so the loading footer is
					// taken away.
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
					} else {
						if (tempList.size() == 0) {
							if (pageIndex == 1) {
								onFirstLoadNoData();
							} else {
								TipUtils.showToast(context,
										R.string.no_more_data);
							}
						} else {
							onFirstLoadSuccess();
							// Page 1 builds a new list and adapter, replacing any rows from before
							// a refresh; later pages append and notify.
							if (pageIndex == 1) {
								if (pageCount == 20) {
									if (listView.getFooterViewsCount() == 0) {
										listView.addFooterView(footerView);
									}
								}
								list = new ArrayList<MyMessageListModel>();
								list.addAll(tempList);
								adapter = new MyMessageListAdapter(context, list);
								listView.setAdapter(adapter);
							} else {
								list.addAll(tempList);
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
				
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// Resetting here and raising requestId in getMyMessageList makes any page reply still in
		// flight be ignored.
		pageIndex = 1;
		getMyMessageList();
	}

	/**
	 * The worker thread passes its parsed model in the message; model, tempList and pageCount are
	 * set in the handler, and only for the latest request. pageIndex is read when this is called,
	 * so it must already hold the page wanted.
	 */
	private void getMyMessageList() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		// Captured now so later changes to pageIndex do not alter this request.
		final int page = pageIndex;
		final int id = ++requestId;
		isLoading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UserDataManager.getMyMessageList(uid, page);
				MyMessageModel resultModel = ModelUtils.getModel("code", "result", MyMessageModel.class, result, true);
				Log.i("chh", " my result ==" + result);
				// arg1 carries the request id and obj the parsed model, which may be null; the
				// message goes to the handler's thread.
				handler.obtainMessage(GET_MY_MESSAGE, id, 0, resultModel).sendToTarget();
			}
		}).start();
	}
}
