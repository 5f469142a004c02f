/*
 * Shows the user's circle articles as a paged, pull-to-refresh list, requested with the stored
 * user id, longitude and latitude. getNeiYiCircleList runs the request on a worker thread that
 * parses the reply straight into the fields model, tempList and pageCount, then sends an empty
 * message. The handler reads those shared fields as they are when the message is handled, so every
 * decision depends on the latest reply written. Page 1 replaces the list and adapter, and later
 * pages append to them. After each non-empty page, the counts in the reply go to the hosting
 * activity through MyYiXinCountListener.
 */
package com.albetia.yixin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.albetia.yixin.NewNYQUrlLookActivity;
import com.albetia.yixin.adapter.MyNeiYiCircleListAdapter;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.imp.MyYiXinCountListener;
import com.albetia.yixin.model.GetMyNeiYiCircleListModel;
import com.albetia.yixin.model.MyNeiYiListModel;
import com.albetia.yixin.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class MyNeiYiCircleListFragment extends HHBaseDataFragment implements RefreshListView.OnRefreshListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener{

	private RefreshListView listView;
	private GetMyNeiYiCircleListModel model;
	private List<MyNeiYiListModel> tempList;
	private List<MyNeiYiListModel> list;
	private MyNeiYiCircleListAdapter adapter;
	private View footerView;

	/**当前页*/
	private int pageIndex = 1;
	/**
	 * Set only before a next-page request and cleared by any reply; it keeps repeated idle scroll
	 * events from asking for the same page twice, but refreshes do not set it.
	 */
	private boolean isLoadingMore = false;

	/**当前页条目数*/
	private int pageCount = 0;
	/**当前可见条目*/
	private int visibleCount = 0;
	private MyYiXinCountListener listener;
	/**
	 * Message code with no payload; the results travel in the fields written by the worker.
	 */
	protected static final int GET_NEI_YI_CIRCLE_LIST = 0;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The hosting activity must implement MyYiXinCountListener, or this cast throws
		// ClassCastException when the fragment is attached.
		listener=(MyYiXinCountListener) activity;
	}
	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.include_common_refresh_listview, null);
		listView = (RefreshListView) getView(view, R.id.rlv_common);
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		topHeaderLayout.setVisibility(View.GONE);
		getNeiYiCircleList();
	}

	@Override
	protected void initListeners() {
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
	}

    @Override
    protected void onReloadData() {
        // Reload asks again for the current pageIndex without resetting it to 1.
        getNeiYiCircleList();
    }
	/**
	 * Each time the fragment is shown again, the list is reloaded from page 1.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			pageIndex = 1;
			getNeiYiCircleList();
		}
	}
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(position >= listView.getHeaderViewsCount() && position <= (list.size()-1+listView.getHeaderViewsCount())){
        	Intent intent;
        	int posi = position - listView.getHeaderViewsCount();
     		// An article with no link opens the detail screen, and one with a link opens the URL
     		// viewer; both get the article id and the organisation name as title.
     		if(TextUtils.isEmpty(list.get(posi).getLinkUrl())){
 				intent = new Intent(context, NYQDetailsActivity.class);
 			}else{
 				intent = new Intent(context, NewNYQUrlLookActivity.class);
 			}
     		intent.putExtra("articleId", list.get(posi).getArticleId());
     		intent.putExtra("title", list.get(posi).getOrgName());
     		startActivity(intent);
        }
    }
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Same rule as a full page of 20 with the last data row visible and scrolling idle; the
		// flag is set before the page number moves so further idle events wait for this reply.
		if (!isLoadingMore && pageCount == 20 && visibleCount == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			isLoadingMore = true;
			pageIndex += 1;
			getNeiYiCircleList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// With first 13, 9 visible, 1 header and 1 footer, visibleCount is 20, matching a 20-row
		// adapter.
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		getNeiYiCircleList();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_NEI_YI_CIRCLE_LIST:
				isLoadingMore = false;
				// model is whatever the most recent worker wrote, null when parsing failed.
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
				if (tempList == null) {
					// The page test reads pageIndex when the reply is handled, not the page the
					// worker requested.
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					} else {
						TipUtils.showToast(context, R.string.net_error);
					}
					return;
				}
				if (tempList.size() == 0) {
					if (pageIndex == 1) {
						onFirstLoadNoData();
					} else {
						TipUtils.showToast(context, R.string.no_more_data);
					}
					return;
				}
				onFirstLoadSuccess();
				// The counts are passed in the order yyq, hyq, nyq, and only after a non-empty
				// page.
				if(listener!=null){
					listener.setYYQAndHYQCount(model.getMyYyqNum(), model.getMyHyqNum(),model.getMyNyqNum());
				}
				Log.i("chh", "yiyou ==" + model.getMyYyqNum()
						+ "hangye ==" + model.getMyHyqNum());
				if (pageIndex == 1) {
					if (pageCount == 20 && listView.getFooterViewsCount() == 0) {
						listView.addFooterView(footerView);
					}
					// A fresh list and adapter drop the rows of any earlier load.
					list = new ArrayList<MyNeiYiListModel>();
					list.addAll(tempList);
					adapter = new MyNeiYiCircleListAdapter(context, list);
					listView.setAdapter(adapter);
				} else {
					// The adapter holds this same list object, so notifyDataSetChanged shows the
					// appended rows.
					list.addAll(tempList);
					adapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		}
	};
	private void getNeiYiCircleList() {
		final String uid=UserInfoUtils.getUserInfo(context, "user_id");
		final String longitude=UserInfoUtils.getUserInfo(context, "lo");
		final String latitude=UserInfoUtils.getUserInfo(context, "la");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// pageIndex is read when the worker runs, not when getNeiYiCircleList was called.
				String result=UserDataManager.getMyNeiYiCircleList(uid,longitude,latitude,pageIndex);
				model=ModelUtils.getModel("code", "result", GetMyNeiYiCircleListModel.class, result, true);
				Log.i("chh", " neiyi result ==" + result);
				if (model != null) {
					tempList = model.getArticleList();
					pageCount = tempList == null ? 0 : tempList.size();
				}
				// An empty message; handleMessage reads the fields set just above.
				handler.sendEmptyMessage(GET_NEI_YI_CIRCLE_LIST);
			}
		}).start();
		
	}

    
}
