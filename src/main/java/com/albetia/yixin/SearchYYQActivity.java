/*
 * Searches another category of posts for the keyword passed in the intent and lists the results in
 * a pull-to-refresh list that loads more as the user scrolls. Each call to searchYiYouCircle
 * captures a new request id and the current page, then fetches and parses on a worker thread. The
 * worker hands the parsed list back to the handler in the message. The handler applies only the
 * newest reply: it replaces the list on page 1, appends on later pages, and reports first-page
 * outcomes to the base class callbacks. The loading flag keeps scroll paging from starting a
 * second request while one is pending.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import cn.ny.yixin.R;

import com.baidu.mobstat.StatService;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;
import com.albetia.utils.view.RefreshListView.OnRefreshListener;
import com.albetia.yixin.adapter.SearchYYQAdapter;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.model.SearchHYQModel;
import com.albetia.yixin.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索衣友圈页面
 *
 */
public class SearchYYQActivity extends BaseDataActivity implements OnRefreshListener,OnScrollListener,OnItemClickListener{

	private RefreshListView listView;
	private SearchYYQAdapter adapter;
	private View footerView;
	private List<SearchHYQModel> list;
	private List<SearchHYQModel> tempList;
	private int pageIndex = 1;
	/**
	 * Size of the newest accepted page; 0 after a failed parse, and 20 marks a full page.
	 */
	private int pageCount = 0;
	/**
	 * Index just past the last visible data row, updated in onScroll and compared with the adapter
	 * count to detect the bottom.
	 */
	private int visibleCount;
	private static final int SEARCH_YYQ = 0;
	/**
	 * Id of the latest request; replies carrying an older id are ignored.
	 */
	private int requestId = 0;
	/**
	 * Set when a request starts and cleared only when its own reply arrives, so replies that are
	 * ignored leave it set until the newest one lands.
	 */
	private boolean loading = false;


	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the creating thread with the worker's result; replies from superseded requests are ignored.
			if(msg.arg1 != requestId)
				return;
			dismissProgressDialog();
			switch (msg.what) {
			case SEARCH_YYQ:
				loading = false;
				// The page comes from the message, not from a shared field written by the worker.
				tempList = (List<SearchHYQModel>) msg.obj;
				pageCount = tempList == null ? 0 : tempList.size();
				listView.onRefreshComplete();
				// A page shorter than 20 is the last one, so the "load more" footer is removed.
				if(pageCount != 20 && listView.getFooterViewsCount() > 0)
					listView.removeFooterView(footerView);
				if(tempList == null){
					if(pageIndex == 1){
						// First-page failure and empty results go to the base class; later pages
						// only show a toast.
						onFirstLoadDataFailed();
					}else{
						TipUtils.showToast(context, R.string.net_error);
					}
				}else if(tempList.size() == 0){
					if(pageIndex == 1){
						onFirstLoadNoData();
					}else{
						TipUtils.showToast(context, R.string.no_more_data);
					}
				}else{
					onFirstLoadSuccess();
					if(pageIndex == 1){
						if(pageCount == 20 && listView.getFooterViewsCount() == 0)
							listView.addFooterView(footerView);
						// Page 1 rebuilds the list and adapter so a refresh discards older pages;
						// the footer is added only when this first page is full.
						list = new ArrayList<SearchHYQModel>();
						list.addAll(tempList);
						adapter = new SearchYYQAdapter(context, list);
						listView.setAdapter(adapter);
					}else{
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
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_search_yyq, null);
		listView = (RefreshListView) getView(view, R.id.rlv_search_yyq);
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);
		// The title shows the search keyword from the launching intent.
		titleBaseTextView.setText(getIntent().getStringExtra("key_words"));
		searchYiYouCircle();
	}

	@Override
	protected void initListeners() {
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onLoad() {
		// onLoad runs the same search again with the current page number.
		searchYiYouCircle();
	}

	/**
	 * 搜索衣友圈
	 */
	private void searchYiYouCircle() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String la =  UserInfoUtils.getUserInfo(context, "la");
		final String lo =  UserInfoUtils.getUserInfo(context, "lo");
		// The keyword is read again from the intent on each request, so every page searches for
		// the same term.
		final String key_words = getIntent().getStringExtra("key_words");
		// Each request takes the next id, so a refresh that starts while a page is loading makes
		// the older reply stale.
		final int id = ++requestId;
		final int page = pageIndex;
		loading = true;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Uses type "03" for this search. The page is captured before the worker starts.
				String result = DataManager.getSearchList(uid, "03", key_words, page, la, lo);
				List<SearchHYQModel> models = ModelUtils.getModelList("code", "result", SearchHYQModel.class, result, true);
				handler.obtainMessage(SEARCH_YYQ, id, 0, models).sendToTarget();
			}
		}).start();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page loads only when no request is pending, the last page was full, the bottom
		// row is visible and scrolling has stopped.
		if(!loading && pageCount == 20 && visibleCount == adapter.getCount() && scrollState == OnScrollListener.SCROLL_STATE_IDLE){
			pageIndex ++;
			searchYiYouCircle();
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}


	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts at page 1; its new request id supersedes any page request still
		// running.
		pageIndex = 1;
		searchYiYouCircle();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Header and footer positions are skipped. With one header, position 3 maps to list index
		// 2, whose author uid and article id are passed to the detail screen.
		if(position >= listView.getHeaderViewsCount() 
				&& position <= list.size() - 1 + listView.getHeaderViewsCount()){
			int posi = position - listView.getHeaderViewsCount();
			Intent intent = new Intent(context, NewYYQDetailsActivity.class);
			intent.putExtra("author_uid", list.get(posi).getAuthorUid());
			intent.putExtra("article_id", list.get(posi).getArticleId());
			startActivity(intent);
		}
	}

}
