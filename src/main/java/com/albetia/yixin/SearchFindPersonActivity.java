/*
 * Runs a paged people search for a keyword taken from the launching intent. Each request runs on a
 * worker thread: DataManager.getSearchList is called with category "01", the current page and the
 * stored user id and location, and the parsed page goes into tempList and pageCount. The worker
 * thread then posts a message so the handler can merge the results on the main thread. Page 1
 * replaces the list and adapter, while later pages append to them. A page of exactly 20 rows
 * counts as full: it adds a footer, and scrolling to the end while idle requests the next page.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import cn.ny.yixin.R;

import com.baidu.mobstat.StatService;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.utils.view.RefreshListView;
import com.albetia.yixin.adapter.RecommendListAdapter;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.model.YiFriendListModel;
import com.albetia.yixin.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 *
 */
public class SearchFindPersonActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
		RefreshListView.OnRefreshListener {
	private static final int GET_PERSON_LIST = 0x00;
	private ImageView searchImageView;
	private EditText searchEditText;
	private RefreshListView listView;
	private List<YiFriendListModel> list;
	private RecommendListAdapter adapter;
	// 用来保存临时数据
	private List<YiFriendListModel> tempList;
	private int pageIndex = 1;
	/**
	 * Size of the last page received, 0 when parsing failed. 20 means more may follow, and
	 * onScrollStateChanged zeroes it when it asks for the next page.
	 */
	private int pageCount = 0;
	private View footerView;
	/**
	 * Count of data rows up to the last visible one, kept by onScroll and compared with the
	 * adapter count to detect the end of the list.
	 */
	private int visibleCount = 0;
	private String key_words = "";

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed on every message, including pull-to-refresh loads that never showed a
			// dialog.
			TipUtils.dismissProgressDialog();
                switch (msg.what) {
			case GET_PERSON_LIST:
				listView.onRefreshComplete();
				// A short last page (for example 13 rows) means nothing more to load, so the
				// loading footer is removed.
				if (pageCount != 20 && listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}

				// A null tempList means the request or parsing failed, and an empty one means no
				// matches. Each case shows a different toast for the first page than for later
				// ones.
				if (tempList == null) {
					if (pageIndex == 1) {
						TipUtils.showToast(context, R.string.get_data_failed);
					} else {
						TipUtils.showToast(context, R.string.net_error);
					}
				} else if (tempList.size() == 0) {
					if (pageIndex == 1) {
						TipUtils.showToast(context, R.string.no_data);
					} else {
						TipUtils.showToast(context, R.string.no_more_data);
					}
				} else {
					// Page 1 builds a fresh list and adapter, discarding earlier rows. Later pages
					// append to the same list and only notify the adapter.
					if (pageIndex == 1) {
						if (pageCount == 20
								&& listView.getFooterViewsCount() == 0) {
							listView.addFooterView(footerView);
						}
						list = new ArrayList<YiFriendListModel>();
						list.addAll(tempList);
						adapter = new RecommendListAdapter(context, list);
						listView.setAdapter(adapter);
					} else {
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					}

				}
			}
		};
	};

	@Override
	protected void initView() {
		View view = View.inflate(context,
				R.layout.activity_search_find_person, null);
		searchEditText = getView(view, R.id.et_af_search);
		searchImageView = getView(view, R.id.img_af_search);
		listView = getView(view, R.id.lv_sfp);
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
	    StatService.onEvent(SearchFindPersonActivity.this, "yx", "衣信", 1);
		// 从上一个页面获取搜索关键字
		key_words = getIntent().getStringExtra("key_words");
		titleBaseTextView.setText(key_words);
		// 根据关键字加载搜索列表
		getPersonList(key_words, true);
	}

	@Override
	protected void initListeners() {
		searchImageView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
	}

	/**
	 * 获取搜索人列表
	 * 
	 * @param key_words
	 *            搜索关键字
	 * @param is_neeed_load
	 *            是否显示加载框
	 */
	private void getPersonList(final String key_words,
			boolean is_neeed_load) {
		if (is_neeed_load) {
			TipUtils.showProgressDialog(context);
		}

		// User id and location are read on the main thread and captured by the worker thread.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String la = UserInfoUtils.getUserInfo(context, "la");
		final String lo = UserInfoUtils.getUserInfo(context, "lo");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// pageIndex is read when the thread runs, so it reflects any increment made before
				// the start.
				String result = DataManager.getSearchList(uid, "01" , key_words, pageIndex , la , lo);
				tempList = ModelUtils.getModelList("code", "result",
						YiFriendListModel.class, result, true);
				pageCount = tempList == null ? 0 : tempList.size();
				handler.sendEmptyMessage(GET_PERSON_LIST);
			}
		}).start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_af_search:

			// A new search restarts at page 1 and clears the shown rows at once; `list` stays null
			// until the first successful page.
			pageIndex = 1;
			if (list != null) {
				list.clear();
				adapter.notifyDataSetChanged();
			}

			// Refresh and paging from now on use this new keyword, while the title still shows the
			// original one.
			key_words = searchEditText.getText().toString().trim();
			getPersonList(key_words, true);
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions include header rows, so the check skips headers and the footer. With 1 header
		// and 5 rows, positions 1 to 5 map to rows 0 to 4, and the footer at position 6 is
		// ignored.
		if (position >= listView.getHeaderViewsCount()
				&& position <= list.size() - 1 + listView.getHeaderViewsCount()) {
			int posi = position - listView.getHeaderViewsCount();
			Intent intent = new Intent(context, OtherUserInfoActivity.class);
			intent.putExtra("id", list.get(posi).getUid());
			intent.putExtra("type", list.get(posi).getRelationType());
			Log.i("chh", "relationType==="+list.get(posi).getRelationType());
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads page 1 without a progress dialog.
		pageIndex = 1;
		getPersonList(key_words, false);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Worked example with one header and a footer: firstVisibleItem 12 and visibleItemCount 10
		// give 22 - 1 - 1 = 20. With a full page of 20 rows in the adapter, an idle scroll then
		// loads the next page.
		if (pageCount == 20 && visibleCount == adapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Zeroing pageCount before the request stops later idle events from firing again until
			// the response sets it.
			pageCount = 0;
			pageIndex++;
			getPersonList(key_words, true);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		visibleCount = firstVisibleItem + visibleItemCount
				- listView.getHeaderViewsCount()
				- listView.getFooterViewsCount();
	}
}
