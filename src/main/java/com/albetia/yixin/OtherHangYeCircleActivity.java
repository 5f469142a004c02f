/*
 * Shows another user's circle posts in a pull-to-refresh list, loaded page by page. initValues
 * sets the title from the "sex" extra and asks for page 1. A pull-to-refresh goes back to page 1,
 * and a scroll that stops at the end of a full page of 20 asks for the next page. Each request
 * runs on a background thread and posts its parsed list to the handler, which updates the rows,
 * the footer and the loading state on the main thread.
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

import cn.ny.yixin.R;

import com.baidu.mobstat.StatService;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;
import com.albetia.yixin.adapter.OtherHYQAdapter;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.model.NewHYQModel;
import com.albetia.yixin.utils.HHModelUtils;
import com.albetia.yixin.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 他人行业圈
 */
public class OtherHangYeCircleActivity extends BaseDataActivity implements AdapterView.OnItemClickListener, RefreshListView.OnRefreshListener, AbsListView.OnScrollListener{

	/**
	 * The only message kind the handler acts on; it carries one page of results.
	 */
	private static final int GET_HANG_YE_CIRLCE_LIST = 0;
	private RefreshListView listView;
	private View footerView;
	private OtherHYQAdapter adapter;
	/**
	 * list backs the adapter and collects every page loaded so far; tempList holds the most recent
	 * reply.
	 */
	private List<NewHYQModel> list,tempList;
	/**
	 * pageCount is the size of the last reply, and 20 means a full page, so more may follow.
	 * visibleCount is the number of data rows shown up to the bottom of the screen.
	 */
	private int pageIndex = 1, pageCount = 0, visibleCount = 0;
	/**
	 * Raised once per request; the handler keeps only the reply whose token matches it.
	 */
	private int loadToken = 0;
	private boolean isLoading = false;
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.include_common_refresh_listview, null);
		listView = (RefreshListView) getView(view, R.id.rlv_common);
		// Inflated once; it is added only when a first page comes back full and removed whenever a
		// reply holds fewer than 20 rows.
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);
		String sex = getIntent().getStringExtra("sex");
		if(sex.equals(getString(R.string.women))){
			titleBaseTextView.setText(R.string.women_hangye_circle);
		}else{
			titleBaseTextView.setText(R.string.other_hangye_circle);
		}
		getHangYeCircleList();
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: last page full and adapter holding 40 rows; once the user stops with
		// visibleCount at 40 and no load is pending, page 3 is requested.
		if (pageCount == 20 && visibleCount == adapter.getCount()) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading) {
				pageIndex++;
				getHangYeCircleList();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Example: first 30, 12 visible, 1 header, 1 footer gives 40 data rows reached.
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}

	@Override
	public void onRefresh() {
		// Page 1 makes the handler rebuild the list and adapter rather than append to them.
		pageIndex =1 ;
		getHangYeCircleList();
	}

	/**
	 *行业圈
	 */
	private void getHangYeCircleList(){
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String hisUid = getIntent().getStringExtra("uid");
		// Page and token are copied now, so later changes to pageIndex or loadToken cannot alter
		// this request's reply.
		final int page = pageIndex;
		final int token = ++loadToken;
		isLoading = true;
		Log.i("chh", "hyq uid ==="+uid);
		Log.i("chh", "hyq hisUid ==="+hisUid);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = UserDataManager.getHisHangyeCircleList(uid, hisUid, page);
				// The fetch runs off the main thread. The result goes through a message
				// to the handler, which touches the views. A null list means the request failed.
				List<NewHYQModel> models = HHModelUtils.getModelList("code", "result", NewHYQModel.class, result,true);
				Log.i("chh", "his result=="+result);
				// arg1 carries the token and arg2 the page; obj is the parsed list, or null.
				handler.obtainMessage(GET_HANG_YE_CIRLCE_LIST, token, page, models).sendToTarget();
			}
		}).start();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions count header rows, so with 1 header and 5 items only positions 1 to 5 open a
		// post, as indexes 0 to 4; header and footer clicks are ignored.
		if(position >= listView.getHeaderViewsCount() && position <= list.size() - 1 + listView.getHeaderViewsCount()){
			int posi = position - listView.getHeaderViewsCount();
			Intent intent = new Intent(context, NewHYQDetailsActivity.class);
			intent.putExtra("author_uid", list.get(posi).getAuthorUid());
			intent.putExtra("article_id", list.get(posi).getArticleId());
			startActivity(intent);
			
		}
		
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, stale ones included.
			dismissProgressDialog();
			switch (msg.what) {
			case GET_HANG_YE_CIRLCE_LIST:
				// A reply from an older request, such as a page load overtaken by a refresh, is
				// dropped and leaves isLoading set for the newer request.
				if (msg.arg1 != loadToken) {
					break;
				}
				isLoading = false;
				tempList = (List<NewHYQModel>) msg.obj;
				// A null reply counts as 0 rows, so a failed load also removes the footer.
				pageCount = tempList == null ? 0 : tempList.size();
				listView.onRefreshComplete();
				if( pageCount != 20){
					if(listView.getFooterViewsCount() > 0){
						listView.removeFooterView(footerView);
					}
				}
				// On page 1, failure and emptiness switch the whole screen's state; on later pages
				// they only show a toast and keep the rows already loaded.
				if(tempList == null){
					if(pageIndex == 1){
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
				}else {
					onFirstLoadSuccess();
					// The first page replaces the list and adapter; later pages append and notify.
					if(pageIndex == 1){
						if(pageCount == 20){
							if(listView.getFooterViewsCount() == 0){
								listView.addFooterView(footerView);
							}
						}
						list = new ArrayList<NewHYQModel>();
						list.addAll(tempList);
						adapter = new OtherHYQAdapter(context, list);
						listView.setAdapter(adapter);
					}else {
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	};
}
