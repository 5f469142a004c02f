/*
 * Shows one topic category as a paged list, fetching each page on a background thread and applying
 * the result on the main thread through a Handler. The worker writes the shared fields tempList,
 * model and pageCount and then posts a message. The handler reads those fields to choose a
 * failure, empty or loaded state, passes the ads to the hosting TopicSquareActivity, and either
 * builds a fresh adapter for page 1 or appends later pages. Scrolling to the end while idle asks
 * for the next page only when the previous page held exactly 20 topics. Tapping a row opens a
 * search for that topic.
 */
package com.albetia.yixin.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.ny.yixin.R;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.RefreshListView;
import com.albetia.yixin.SearchHYQActivity;
import com.albetia.yixin.TopicSquareActivity;
import com.albetia.yixin.adapter.TopicAdapter;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.model.TopicModel;
import com.albetia.yixin.model.TopicWithADModel;
import com.albetia.yixin.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题广场-话题列表页
 */

public class TopicListFragment extends HHBaseDataFragment implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener{
	
	private RefreshListView listView;
	
	private View footerView;
	
	/**
	 * One-based number of the page to request next; the fetch thread reads it when it runs, not
	 * when it is started.
	 */
	private int pageIndex = 1;
	
	/**
	 * Size of the last page received; 20 means more pages may exist, and it is zeroed while a
	 * request is pending.
	 */
	private int pageCount = 0;
	
	/**
	 * Index just past the last visible data row, from onScroll, compared with the adapter count to
	 * detect the end of the list.
	 */
	private int visibleCount = 0;
	
	private static final int GET_TOPIC_LIST = 0;
	
	/**
	 * tempList holds the page just fetched, where null means the request failed; list accumulates
	 * every page shown by the adapter.
	 */
	private List<TopicModel> tempList,list;
	
	private TopicWithADModel model;
	
	private TopicAdapter adapter;              

	@Override
	protected void initView(LayoutInflater arg0, Bundle arg1) {
		View view = View.inflate(context, R.layout.fragment_new_comment_list, null);
		listView=(RefreshListView) getView(view, com.albetia.yixin.R.id.tv_base_top_title);
		footerView=View.inflate(context, R.layout.item_footer, null);
		
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		
		topHeaderLayout.setVisibility(View.GONE);
		
		getTopicList();
		
		
	}

	@Override
	protected void initListeners() {
		
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onReloadData() {
		// Reloads with the current pageIndex rather than resetting it to 1.
		getTopicList();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//滚动到底部

		if(pageCount == 20 
				&&visibleCount == adapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				){
			// Zeroing pageCount first keeps later idle events from firing a second request before
			// this one answers.
			pageCount = 0;
			pageIndex ++;
			getTopicList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Subtracting header and footer rows gives a data-row count, e.g. first=15, visible=7, one
		// header and one footer gives 20, matching a 20-item adapter.
		visibleCount = firstVisibleItem+visibleItemCount
				- listView.getFooterViewsCount()
				-listView.getHeaderViewsCount();
	}
	
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case GET_TOPIC_LIST:

				listView.onRefreshComplete();

				// A short page means the end was reached, so the footer is taken away if the list
				// has one.
				if  (pageCount!=20 &&
						(listView.getFooterViewsCount()>0)){
					listView.removeFooterView(footerView);
				}

				if (null == tempList) {
					if(1==pageIndex){
						onFirstLoadDataFailed();
					}else{
						TipUtils.showToast(context, R.string.net_error);
					}
				} else if (0 == tempList.size()) {
					// Ads are still handed to the activity when there are no topics, as long as
					// the response was parsed.
					if (model != null) {
						TopicSquareActivity act = (TopicSquareActivity) getActivity();
						if (act != null && model.getAdvertList().size()>0) {
							act.setTopImage(model.getAdvertList());
						}
					}
					if(1==pageIndex){
						onFirstLoadNoData();
					}else{
						TipUtils.showToast(context, R.string.no_more_data);
					}

				} else {
					
					onFirstLoadSuccess();
					
					// Page 1 replaces the list and adapter, so a reload starts from a clean list;
					// later pages append to the same list and refresh.
					if (pageIndex == 1) {

						TopicSquareActivity act = (TopicSquareActivity) getActivity();
						if (act != null && model.getAdvertList().size()>0) {
							act.setTopImage(model.getAdvertList());
						}

						list = new ArrayList<TopicModel>();
						list.addAll(tempList);
						adapter = new TopicAdapter(context, list);
						listView.setAdapter(adapter);
					} else {
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					}

				}
				break;

			}

		}
	};
	public void getTopicList() {

		// The user id and the "type" argument are read on the calling thread before the worker
		// starts.
		final String uid =UserInfoUtils.getUserInfo(context, "user_id");
		final String countType = getArguments().getString("type");
		Thread getTopicList = new Thread(new Runnable() {
			@Override
			public void run() {
			String topicList=DataManager.getYopicList(uid, countType, pageIndex);
				int code = JsonParse.getResponceCode(topicList);
				model = ModelUtils.getModel("code", "result", TopicWithADModel.class, topicList, true);
				// Code 100 yields the parsed page, -1 yields null (treated as failure), and any
				// other code yields an empty page.
				switch (code) {
				case 100:
					tempList = model.getTopicList();
					pageCount = tempList.size();
					break;
				case -1://请求出错
					tempList=null;
					pageCount= 0;
					break;
				default:
					tempList = new ArrayList<TopicModel>();
					pageCount = 0;
					break;
				}
				
				Message msg = handler.obtainMessage();
				msg.what=GET_TOPIC_LIST;
				// The response code travels in arg1, but the handler branches on tempList and
				// pageIndex.
				msg.arg1=code;
				handler.sendMessage(msg);
			}
		});
		getTopicList.start();
	
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Intent intent=new Intent();
		intent.setClass(context, SearchHYQActivity.class);
		// The click position includes header rows, so the header count is subtracted to index into
		// list.
		intent.putExtra("key_words", list.get(position-listView.getHeaderViewsCount() ).getTopic());
		startActivity(intent);

		
	}
	
	


}
