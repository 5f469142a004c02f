/*
 * Shows two label clouds: keyword categories from DataManager.getPopelKey and the local search
 * history of TYPE from DBManager. getData starts both loads on separate worker threads. Each load
 * stores its list in a field and posts a message, and the main-thread handler adds one label per
 * keyword. Both clouds share one click listener that opens SearchFindPersonActivity with the label
 * text as key_words. The two results can arrive in either order.
 */
package com.albetia.yixin.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.yixin.SearchFindPersonActivity;
import com.albetia.yixin.autolabel.AutoLabelUI;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.db.DBManager;
import com.albetia.yixin.model.KeyWordsModel;
import com.albetia.yixin.utils.UserInfoUtils;

import java.util.List;

/**
 * 找人界面：按类别找人和找人的搜索历史，点击标签去搜人
 */
public class LookForPeopleFragment extends HHBaseDataFragment {
	private static final int GET_CATEGORY_LIST = 0;//获取人的类别
	private static final int GET_SEARCH_HISTORY = 1;//查询历史记录
	/** 找人的搜索历史的类别，同 SearchActivity 的第一页 */
	private static final int TYPE = 0;
	private TextView categoryTextView;
	private AutoLabelUI categoryAutoLabelUI;
	private AutoLabelUI historyAutoLabelUI;
	private List<KeyWordsModel> categoryList;
	private List<KeyWordsModel> historyList;

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View rootView = View.inflate(context, R.layout.fragment_search, null);
		categoryAutoLabelUI = getView(rootView, R.id.label_search_recommend);
		historyAutoLabelUI = getView(rootView, R.id.label_search_history);
		categoryTextView = getView(rootView, R.id.tv_search_recommend);
		addViewToContainer(rootView);
	}

	@Override
	protected void initValues() {
		topHeaderLayout.setVisibility(View.GONE);
		categoryTextView.setText(R.string.look_for_people_category);
		getData();
	}

	@Override
	protected void initListeners() {
		AutoLabelUI.OnLabelClickListener listener = new AutoLabelUI.OnLabelClickListener() {
			@Override
			public void onClickLabel(View v) {
				// The cast holds because every label here is added with addLabel(String), whose
				// tag is the label text.
				search((String) v.getTag());
			}
		};
		categoryAutoLabelUI.setOnLabelClickListener(listener);
		historyAutoLabelUI.setOnLabelClickListener(listener);
	}

	@Override
	protected void onReloadData() {
		getData();
	}

	private void getData() {
		// The two loads run at the same time, with no order between them.
		getCategoryList();
		getSearchHistory();
	}

	/**
	 * 按标签搜人
	 */
	private void search(String key_words) {
		Intent intent = new Intent(context, SearchFindPersonActivity.class);
		intent.putExtra("key_words", key_words);
		startActivity(intent);
	}

	/**
	 * 获取人的类别
	 */
	private void getCategoryList() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = DataManager.getPopelKey(uid);
				// The code is read apart from the list so the handler can require 100 before using
				// it. A value of -1 means the text was empty or not JSON.
				int code = JsonParse.getResponceCode(result);
				categoryList = ModelUtils.getModelList("code", "result", KeyWordsModel.class, result, true);
				Message msg = handler.obtainMessage();
				msg.what = GET_CATEGORY_LIST;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 查询找人的搜索历史
	 */
	private void getSearchHistory() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// History rows of type TYPE are read from the local database on the worker thread.
				historyList = DBManager.getInstance(context).getSearchHistoryList(TYPE);
				handler.sendEmptyMessage(GET_SEARCH_HISTORY);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Whichever message arrives first ends the first-load state, even when that result
			// failed.
			onFirstLoadSuccess();
			switch (msg.what) {
			case GET_CATEGORY_LIST:
				// Labels are added only when the code is 100 and the list is non-null. Otherwise
				// the category cloud stays empty.
				if (msg.arg1 == 100 && categoryList != null) {
					for (int i = 0; i < categoryList.size(); i++) {
						// getKeywords becomes both the text and the tag of each label.
						categoryAutoLabelUI.addLabel(categoryList.get(i).getKeywords());
					}
				}
				break;
			case GET_SEARCH_HISTORY:
				if (historyList != null) {
					for (int i = 0; i < historyList.size(); i++) {
						historyAutoLabelUI.addLabel(historyList.get(i).getKeywords());
					}
				}
				break;
			default:
				break;
			}
		}
	};
}
