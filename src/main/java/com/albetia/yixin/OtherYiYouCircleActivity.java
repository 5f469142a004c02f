/*
 * Lists another user's circle posts with pull-to-refresh and paging, mirroring the sibling screen
 * but calling getHisYiyouCircleList and opening NewYYQDetailsActivity. initValues picks the title
 * from the "sex" extra and requests page 1. A background thread fetches and parses each page and
 * hands the list to the main-thread handler through a message. requestSeq and loading are shared
 * between the request method, the scroll listener and the handler; only the newest request's reply
 * is applied.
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
import com.albetia.yixin.adapter.OtherYYQAdapter;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.model.NewYYQModel;
import com.albetia.yixin.utils.HHModelUtils;
import com.albetia.yixin.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 他人衣友圈
 */
public class OtherYiYouCircleActivity extends BaseDataActivity implements AdapterView.OnItemClickListener, RefreshListView.OnRefreshListener, AbsListView.OnScrollListener{

	/**
	 * Message kind used for one page of results.
	 */
	private static final int GET_YI_YOU_CIRLCE_LIST = 0;
	private RefreshListView listView;
	private View footerView;
	private OtherYYQAdapter adapter;
	/**
	 * list collects every page shown by the adapter; tempList is the latest reply.
	 */
	private List<NewYYQModel> list,tempList;
	/**
	 * A pageCount of 20 marks a full page, meaning another page may exist.
	 */
	private int pageIndex = 1, pageCount = 0, visibleCount = 0;
	/**
	 * Each request takes the next number; the handler ignores replies carrying an older one.
	 */
	private int requestSeq = 0;
	/**
	 * Set when a request starts and cleared only by its own reply, so scrolling cannot start a
	 * second page load meanwhile.
	 */
	private boolean loading = false;
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.include_common_refresh_listview, null);
		listView = (RefreshListView) getView(view, R.id.rlv_common);
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);
		String sex = getIntent().getStringExtra("sex");
		if(sex.equals(getString(R.string.women))){
			titleBaseTextView.setText(R.string.women_yiyou_circle);
		}else{
			titleBaseTextView.setText(R.string.other_yiyou_circle);
		}
		getYiYouCircleList();
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A next page loads only after a full page, with the last data row on screen, once
		// scrolling stops.
		if (pageCount == 20 && visibleCount == adapter.getCount()) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loading) {
				pageIndex++;
				getYiYouCircleList();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Headers and footers are subtracted so the value compares with adapter.getCount(); e.g. 0
		// + 21 - 1 - 0 = 20.
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}

	@Override
	public void onRefresh() {
		// Restarting at page 1 makes the handler replace rather than extend the rows.
		pageIndex =1 ;
		getYiYouCircleList();
	}

	/**
	 *衣友圈
	 */
	private void getYiYouCircleList(){
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String hisUid = getIntent().getStringExtra("uid");
		Log.i("chh", "yyq uid ==="+uid);
		Log.i("chh", "yyq hisUid ==="+hisUid);
		final int page = pageIndex;
		// page and seq are captured here, before the thread starts, so this reply stays tied to
		// this request.
		final int seq = ++requestSeq;
		loading = true;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = UserDataManager.getHisYiyouCircleList(uid, hisUid, page);
				List<NewYYQModel> data = HHModelUtils.getModelList("code", "result", NewYYQModel.class, result,true);
				Log.i("chh", "his yiyou result=="+result);
				// arg1 holds the sequence number; obj is the list, or null when the request
				// failed.
				handler.sendMessage(handler.obtainMessage(GET_YI_YOU_CIRLCE_LIST, seq, 0, data));
			}
		}).start();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Example: 1 header and 3 items make positions 1 to 3 valid, mapped to indexes 0 to 2.
		if(position >= listView.getHeaderViewsCount() && position <= list.size() - 1 + listView.getHeaderViewsCount()){
			int posi = position - listView.getHeaderViewsCount();
			Intent intent = new Intent(context, NewYYQDetailsActivity.class);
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
			// The progress dialog is dismissed before the staleness check, so even an ignored
			// reply closes it.
			dismissProgressDialog();
			switch (msg.what) {
			case GET_YI_YOU_CIRLCE_LIST:
				// Drops replies overtaken by a newer request, e.g. a page 2 load still running
				// when the user refreshes.
				if (msg.arg1 != requestSeq) {
					break;
				}
				loading = false;
				tempList = (List<NewYYQModel>) msg.obj;
				// Null is treated as an empty page here, so any short or failed reply hides the
				// footer.
				pageCount = tempList == null ? 0 : tempList.size();
				listView.onRefreshComplete();
				if( pageCount != 20){
					if(listView.getFooterViewsCount() > 0){
						listView.removeFooterView(footerView);
					}
				}
				if(tempList == null){
					// Only a first-page failure or an empty first page changes the screen state;
					// later pages get a toast instead.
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
					// A full first page also gets the footer, hinting that more can load; later
					// pages are appended to the same adapter.
					if(pageIndex == 1){
						if(pageCount == 20){
							if(listView.getFooterViewsCount() == 0){
								listView.addFooterView(footerView);
							}
						}
						list = new ArrayList<NewYYQModel>();
						list.addAll(tempList);
						adapter = new OtherYYQAdapter(context, list);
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
