/*
 * Searches one category of listings for a keyword and shows the results in a pull-to-refresh list
 * that grows as the user scrolls. The keyword comes first from the launching intent and later from
 * the search box. getNeiyiCircleSearchList fetches and parses a page on a worker thread, leaving
 * the page in tempList and its size in pageCount. It then posts GET_SEARCH_NYQ, and the handler,
 * on the main thread, either replaces the list for page 1 or appends later pages. A page of
 * exactly 20 items counts as full and allows the next page to load.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;

import cn.ny.yixin.R;

import com.baidu.mobstat.StatService;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.utils.view.RefreshListView;
import com.albetia.utils.view.RefreshListView.OnRefreshListener;
import com.albetia.yixin.adapter.NeiYiShopAdapter;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.model.NeiYiShopModel;
import com.albetia.yixin.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @describe 搜索 内衣圈
 */
public class SearchNeiYiCircleActivity extends BaseActivity implements OnClickListener, OnItemClickListener, OnScrollListener, OnRefreshListener {

	/**
	 * Message code the worker posts once a page has been fetched and parsed.
	 */
	private static final int GET_SEARCH_NYQ = 0;

	private EditText searchEditText;

	private ImageView searchImageView;

	private RefreshListView listView;

	private NeiYiShopAdapter adapter;

	private List<NeiYiShopModel> list;

	private View footerView;

	/**
	 * Latest page parsed by the worker; null when parsing failed and empty when the server
	 * returned no items. The handler reads it after the message arrives.
	 */
	private List<NeiYiShopModel> tempList;

	/**
	 * 1-based page number sent with the request; page 1 rebuilds the list and later pages append
	 * to it.
	 */
	private int pageIndex = 1;

	/**
	 * Size of the last fetched page; 20 means more pages may exist.
	 */
	private int pageCount = 0;

	/** 可见的条数 */
	private int visibleCount = 0;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog is closed on every reply, whatever its outcome.
			TipUtils.dismissProgressDialog();
			switch (msg.what) {

			case GET_SEARCH_NYQ:
				listView.onRefreshComplete();
				// A page shorter than 20 is the last one, so the "load more" footer is taken away.
				if (pageCount != 20 && listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				// A null page means the fetch or parse failed; an empty page means nothing
				// matched. Which toast appears also depends on whether this was the first page.
				if (null == tempList) {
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
					// Page 1 gets a new list and a new adapter so earlier results are dropped; the
					// footer is added only when this first page is full.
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

			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_search_ni_yi_quan, null);
		searchEditText = (EditText) getView(view, R.id.et_af_search);
		searchImageView = (ImageView) getView(view, R.id.img_af_search);
		listView = (RefreshListView) getView(view, R.id.lv_snyq);
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);
		// Keyword passed in by the caller; it fills the search box because the fetch reads its
		// keyword from there.
		String key_words = getIntent().getStringExtra("key_words");
		if (!TextUtils.isEmpty(key_words)) {
			searchEditText.setText(key_words);
		}
		titleBaseTextView.setText(key_words);
		//进来首先搜索关键字
		getNeiyiCircleSearchList();
	}

	@Override
	protected void initListeners() {
		searchImageView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
	}

	/**
	 * 获取 内衣圈 搜索列表
	 */
	private void getNeiyiCircleSearchList() {
		// The keyword is trimmed and read on the main thread before the worker starts.
		final String key_words = searchEditText.getText().toString().trim();
		TipUtils.showProgressDialog(context);
		final  String uid = UserInfoUtils.getUserInfo(context, "user_id");
		 final String la = UserInfoUtils.getUserInfo(context, "la");
		 final String lo = UserInfoUtils.getUserInfo(context, "lo");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Search type "04" selects this category; the user id and the "la"/"lo" values are
				// sent with the keyword and the page.
				String result = DataManager.getSearchList(uid, "04", key_words, pageIndex, la, lo);
				tempList = ModelUtils.getModelList("code", "result", NeiYiShopModel.class, result, true);
				// A failed parse is recorded as a page size of 0, which stops further paging.
				pageCount = tempList==null?0:tempList.size();
				handler.sendEmptyMessage(GET_SEARCH_NYQ);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.img_af_search:
			// A new search restarts at page 1 and clears the shown rows at once, so stale results
			// are not visible while the request runs.
			pageIndex = 1;
			if(null != list){
				list.clear();
				adapter.notifyDataSetChanged();
			}
			getNeiyiCircleSearchList();
			break;

		default:
			break;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows before the header count or after the last data row, such as the footer, are
		// ignored. With one header and 5 items, positions 1 to 5 map to list indexes 0 to 4.
		if (position >= listView.getHeaderViewsCount() && position <= list.size() - 1 + listView.getHeaderViewsCount()) {
			int posi = position - listView.getHeaderViewsCount();
			Intent intent;
			// An item without a link URL opens the native detail screen; an item with one opens
			// the URL viewer. Both receive the article id and the org name as the title.
			if (TextUtils.isEmpty(list.get(posi).getLinkUrl())) {
				intent = new Intent(context,NYQDetailsActivity.class);
			} else {
				intent = new Intent(context,NewNYQUrlLookActivity.class);
			}
			intent.putExtra("articleId", list.get(posi).getArticleId());
			intent.putExtra("title", list.get(posi).getOrgName());
			startActivity(intent);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (pageCount == 20 && visibleCount == adapter.getCount() && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// pageCount is zeroed before the fetch so further idle events cannot start another
			// page until the worker reports a full page again.
			pageCount = 0;
			pageIndex++;
			getNeiyiCircleSearchList();
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Index just past the last visible data row. For example, first 15, visible 7, one header
		// and one footer give 20, which equals a count of 20 and means the bottom has been
		// reached.
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();

	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads page 1, which the handler then uses to rebuild the list.
		pageIndex = 1;
		getNeiyiCircleSearchList();
	}
}
