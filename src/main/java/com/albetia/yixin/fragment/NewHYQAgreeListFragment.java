/*
 * Shows a paged list of likes for the article whose ID comes from the "articleId" argument.
 * getHYQAgreeList fetches page pageIndex on a new thread and stores the parsed list and its size
 * in tempList and pageCount. It then signals the main-thread handler, which builds a new adapter
 * on page 1 or appends on later pages. The handler shows the footer only while a page holds 20
 * items. getAgreeList restarts from page 1.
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

public class NewHYQAgreeListFragment extends HHBaseDataFragment {

	// 获取点赞数据
	private static final int GET_HYQ_AGREE_LIST = 0;
	// 点赞列表View
	private RefreshListView listView;
	// 列表的footerView
	private View footerView;
	// 单次获取到的点赞列表
	private List<NewHYQAgreeModel> tempList;
	// 页码
	private int pageIndex = 1;
	// 单次获取到的数据条数
	private int pageCount = 0;
	// 可见的最后一条数据位置
	private int visibleCount = 0;
	// 数据列表
	private List<NewHYQAgreeModel> list;
	// 适配器对象
	private NewHYQAgreeAdapter adapter;
	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.fragment_new_comment_list, null);
		listView = (RefreshListView) getView(view, com.albetia.yixin.R.id.tv_base_top_title);
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		topHeaderLayout.setVisibility(View.GONE);
		// 加载点赞列表
		getHYQAgreeList();
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void onReloadData() {
		// 重新加载数据
		getHYQAgreeList();
	}

	/**
	 * Public entry point that restarts from page 1 and reloads the likes.
	 */
	public void getAgreeList(){
		pageIndex = 1;
		getHYQAgreeList();
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The progress dialog is dismissed for every message, whatever the outcome.
			dismissProgressDialog();
			switch (msg.what) {
			case GET_HYQ_AGREE_LIST:
				// A page with fewer than 20 likes means no further pages, so the footer is
				// removed.
				if (pageCount != 20 && listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				// A null tempList means the response could not be parsed into a list. Page 1 then
				// shows the failure state, while later pages only show a toast.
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
					onFirstLoadSuccess();
					if (pageIndex == 1) {
						// The footer is added only on a full first page. Page 1 also replaces the
						// list and adapter, so a reload does not duplicate rows.
						if (pageCount == 20 && listView.getFooterViewsCount() == 0) {
							listView.addFooterView(footerView);
						}
						list = new ArrayList<NewHYQAgreeModel>();
						list.addAll(tempList);
						adapter = new NewHYQAgreeAdapter(context, list);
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

	/********** 获取点赞列表的方法 **********/
	private void getHYQAgreeList() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		// The fragment needs an arguments bundle before loading; without one, getArguments()
		// returns null and this line throws NullPointerException.
		final String articleId = getArguments().getString("articleId");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = DataManager.getHYQAgreeList(uid, articleId, pageIndex);
				int code = JsonParse.getResponceCode(result);
				// These fields are set on the worker thread before the message is sent, and the
				// handler reads them after the message arrives.
				tempList = ModelUtils.getModelList("code", "result", NewHYQAgreeModel.class, result, true);
				pageCount = tempList == null ? 0 : tempList.size();
				Message msg = handler.obtainMessage();
				msg.what = GET_HYQ_AGREE_LIST;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
