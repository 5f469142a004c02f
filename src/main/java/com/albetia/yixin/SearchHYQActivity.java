/*
 * Runs a paged search in category "02" using the same flow as the people search: a worker thread
 * fetches and parses a page into tempList and pageCount, then a handler merges it on the main
 * thread. First-page failure, empty result and success are reported through the BaseDataActivity
 * hooks, and onLoad re-runs the search. Every request takes the keyword from the launching intent
 * again. A keyword wrapped in '#' is treated as a topic and reveals a bar with two buttons: one
 * opens the topic square, the other opens the publish screen with the keyword as "topic".
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.baidu.mobstat.StatService;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;
import com.albetia.yixin.adapter.SearchHYQAdapter;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.model.SearchHYQModel;
import com.albetia.yixin.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHYQActivity extends BaseDataActivity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener, RefreshListView.OnRefreshListener,
		View.OnClickListener {
	private static final int GET_SHHQ = 0;
	private RefreshListView listView;
	private SearchHYQAdapter adapter;
	private List<SearchHYQModel> list;
	// 用来保存临时数据
	private List<SearchHYQModel> tempList;
	private int pageIndex = 1;
	/**
	 * Size of the last page received, 0 on failure. 20 marks a full page that allows paging, and
	 * it is zeroed when the next page is requested.
	 */
	private int pageCount = 0;
	private View footerView;
	/**
	 * Count of data rows up to the last visible one, recomputed on every scroll.
	 */
	private int visibleCount = 0;
	private TextView topicSquareTextView;
	private TextView joinTopicTextView;
	private LinearLayout searchHYQTopicLayout;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Progress dialog support comes from BaseDataActivity and is dismissed for every
			// message.
			dismissProgressDialog();
			switch (msg.what) {
			case GET_SHHQ:
				listView.onRefreshComplete();
				// Removes the loading footer once a page arrives with fewer than 20 rows.
				if (pageCount != 20 && listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}

				// First-page failures and empty results go to the base class hooks. Later pages
				// only show a toast, so rows already shown remain.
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
					// Called for every non-empty page, later pages included, not only the first.
					onFirstLoadSuccess();
					if (pageIndex == 1) {
						if (pageCount == 20
								&& listView.getFooterViewsCount() == 0) {
							listView.addFooterView(footerView);
						}
						list = new ArrayList<SearchHYQModel>();
						list.addAll(tempList);
						adapter = new SearchHYQAdapter(context, list);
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
				R.layout.activity_search_hyq, null);
		listView = getView(view, R.id.rlv_search_yyq);
		topicSquareTextView = getView(view, R.id.tv_search_yyq_square);
		joinTopicTextView = getView(view, R.id.tv_search_yyq_join);
		searchHYQTopicLayout = getView(view, R.id.ll_search_hyq_topic);
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
	    StatService.onEvent(SearchHYQActivity.this, "yx", "衣信", 1);
		String keyWords = getIntent().getStringExtra("key_words");
		titleBaseTextView.setText(keyWords);
		// 判断是行业圈还是话题
		if (keyWords.startsWith("#") && keyWords.endsWith("#")) {
			searchHYQTopicLayout.setVisibility(View.VISIBLE);
		} else {
			searchHYQTopicLayout.setVisibility(View.GONE);
		}

		searchHangYeCircleList();
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// Retry path from the base class: it repeats the search with the current pageIndex.
		searchHangYeCircleList();
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		topicSquareTextView.setOnClickListener(this);
		joinTopicTextView.setOnClickListener(this);
	}

	private void searchHangYeCircleList() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String la = UserInfoUtils.getUserInfo(context, "la");
		final String lo = UserInfoUtils.getUserInfo(context, "lo");
		// Always the intent's original keyword, so refresh and paging never change the search
		// term.
		final String key_words = getIntent().getStringExtra("key_words");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Same search endpoint as the people screen, but with category "02" and a
				// different model class for parsing.
				String data = DataManager.getSearchList(uid, "02", key_words, pageIndex , la ,lo );
				tempList = ModelUtils.getModelList("code", "result",
						SearchHYQModel.class, data, true);
				pageCount = tempList == null ? 0 : tempList.size();
				handler.sendEmptyMessage(GET_SHHQ);
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Skips header and footer positions: with one header, position 1 maps to the first row.
		if (position >= listView.getHeaderViewsCount()
				&& position <= list.size() - 1 + listView.getHeaderViewsCount()) {
			int posi = position - listView.getHeaderViewsCount();
			Intent intent = new Intent(context, NewHYQDetailsActivity.class);
			intent.putExtra("author_uid", list.get(posi).getAuthorUid());
			intent.putExtra("article_id", list.get(posi).getArticleId());
			startActivity(intent);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Idle at the end of a full 20-row page asks for the next page; zeroing pageCount stops
		// repeats until the reply arrives.
		if (pageCount == 20 && visibleCount == adapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			pageCount = 0;
			pageIndex++;
			searchHangYeCircleList();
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

	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts from page 1; the handler then replaces the list and adapter.
		pageIndex = 1;
		searchHangYeCircleList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search_yyq_square:
			// 进入话题广场
			Intent intent = new Intent(context, TopicSquareActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_search_yyq_join:
			// 进入发布界面
			Intent publishIntent = new Intent(context, PublishActivity.class);
			// Passes the raw keyword, '#' marks included, as the topic for the new post.
			publishIntent.putExtra("topic",
					getIntent().getStringExtra("key_words"));
			startActivity(publishIntent);
			break;

		default:
			break;
		}
	}
}
