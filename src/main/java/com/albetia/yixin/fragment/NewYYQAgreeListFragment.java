/*
 * Loads a paged list of like records for one article and shows them in a RefreshListView. Each
 * fetch runs on a new thread that parses the response into tempList and pageCount and then posts a
 * message. The handler reads those fields on its own thread and chooses between the failure,
 * no-data and success states. initValues and onReloadData fetch with the current pageIndex, while
 * getAgreeList first resets it to page 1. The fragment's arguments must contain "articleId".
 */
package com.albetia.yixin.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import cn.ny.yixin.R;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.RefreshListView;
import com.albetia.yixin.adapter.NewHYQAgreeAdapter;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.model.NewHYQAgreeModel;
import com.albetia.yixin.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 医友圈-点赞列表
 *
 */
public class NewYYQAgreeListFragment extends HHBaseDataFragment {
	private RefreshListView listView ;
	private View footerView;
	private List<NewHYQAgreeModel> tempList;
	private List<NewHYQAgreeModel> list;
	private NewHYQAgreeAdapter adapter;
	/**
	 * pageIndex is the page sent to the server: 1 rebuilds the list and any other value appends to
	 * it. pageCount is the size of the last fetched page and is compared with 20 in the handler.
	 */
	private int pageIndex = 1 , pageCount = 0 ,visibleCount = 0;
	private static final int GET_YYQ_AGREE_LIST = 0;
	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View contentView = View.inflate(context, R.layout.fragment_new_comment_list, null);
		listView = getView(contentView, com.albetia.yixin.R.id.tv_base_top_title);
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(contentView);
	}

	@Override
	protected void initValues() {
		topHeaderLayout.setVisibility(View.GONE);
		getYYQAgreeList();
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void onReloadData() {
		getYYQAgreeList();
	}
	
	public void getAgreeList(){
		pageIndex = 1;
		getYYQAgreeList();
	}

	/**
	 * Both ids are read on the calling thread. The worker then writes tempList and pageCount,
	 * which the handler reads only after the message arrives.
	 */
	private void getYYQAgreeList(){
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String articleId = getArguments().getString("articleId");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = DataManager.getYYQAgreeList(uid,articleId,pageIndex);
				int code = JsonParse.getResponceCode(result);
				
				// The handler treats a null tempList as a failed load and an empty one as no data.
				tempList = ModelUtils.getModelList("code", "result", NewHYQAgreeModel.class, result, true);
				pageCount = tempList == null ? 0 : tempList.size();
				
				Message msg = handler.obtainMessage();
				msg.what = GET_YYQ_AGREE_LIST;
				msg.arg1 = code ;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case GET_YYQ_AGREE_LIST:
				// A page with fewer than 20 rows means there is nothing more to load, so the
				// footer is removed. For example, 7 rows removes it.
				if (pageCount != 20 && listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				if (tempList == null) {
					// A failure on the first page switches to the failure state. Later pages only
					// show a toast, so rows already shown stay visible.
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					}else{
						TipUtils.showToast(context, R.string.net_error);
					}
				} else {
					if (tempList.size() == 0) {
						if (pageIndex == 1) {
							onFirstLoadNoData();
						}else{
							TipUtils.showToast(context, R.string.no_more_data);
						}
					}else{
						onFirstLoadSuccess();
						// Page 1 replaces both the list and the adapter. Later pages append and
						// refresh the existing adapter.
						if (pageIndex == 1) {
							list = new ArrayList<NewHYQAgreeModel>();
							list.addAll(tempList);
							adapter = new NewHYQAgreeAdapter(context, list);
							listView.setAdapter(adapter);
						} else {
							list.addAll(tempList);
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			}
		};
	};
}
