/*
 * Loads the shares of the article named by the "articleId" argument, using the same pattern: a
 * background thread fetches and parses a page, and a Handler applies it on the main thread. There
 * is only one message kind. getShareList lets other code reload the list.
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
import com.albetia.yixin.adapter.NewHYQShareAdapter;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.model.NewHYQShareModel;
import com.albetia.yixin.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子分享列表
 */
public class NewHYQShareListFragment extends HHBaseDataFragment {

	private RefreshListView listView;
	private static final int GET_HYQ_SHARE_LIST = 0x00;
	private NewHYQShareAdapter adapter;
	private List<NewHYQShareModel> tempList, list;
	/**
	 * pageCount holds the size of the last parsed page; a full page is exactly 20.
	 */
	private int pageIndex = 1, pageCount = 0, visibleCount = 0;
	private View footerView;

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.fragment_new_comment_list,
				null);
		listView = getView(view, com.albetia.yixin.R.id.tv_base_top_title);
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		topHeaderLayout.setVisibility(View.GONE);
		getHYQShareList();
	}

	@Override
	protected void initListeners() {
	}
	
	/**
	 * Public entry point that lets other code run the same load as the first display and a reload.
	 */
	public void getShareList(){
		getHYQShareList();
	}

	@Override
	protected void onReloadData() {
		getHYQShareList();
	}

	/**
	 * 获取分享列表
	 */
	private void getHYQShareList() {
		final String uid = UserInfoUtils.getUserInfo(context,
				"user_id");
		final String articleId = getArguments().getString("articleId");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = DataManager.getHYQShareList(uid, articleId,
						pageIndex);
				int code = JsonParse.getResponceCode(result);
				tempList = ModelUtils.getModelList(
						"code",
						"result", NewHYQShareModel.class,
						result, true);
				// A failed parse leaves tempList null and pageCount 0.
				pageCount = tempList == null ? 0 : tempList.size();
				Message msg = handler.obtainMessage();
				msg.what = GET_HYQ_SHARE_LIST;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case GET_HYQ_SHARE_LIST:
				// A page that is not exactly 20 items long removes the footer.
				if (pageCount != 20
						&& listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				if (tempList == null) {
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					} else {
						TipUtils.showToast(context, R.string.net_error);
					}
				} else {
					if (tempList.size() == 0) {
						if (pageIndex == 1) {
							// Unlike the comment list, this calls the no-argument no-data state.
							onFirstLoadNoData();
						} else {
							TipUtils.showToast(context, R.string.no_more_data);
						}
					} else {
						onFirstLoadSuccess();
						// On the first page an empty list and a new adapter are created, and then
						// both paths share the append and notify steps below.
						if (pageIndex == 1) {
							if (pageCount == 20 && listView.getFooterViewsCount() == 0) {
								listView.addFooterView(footerView);
							}
							list = new ArrayList<NewHYQShareModel>();
							adapter = new NewHYQShareAdapter(context, list);
							listView.setAdapter(adapter);
						}
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	};
}
