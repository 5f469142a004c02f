/*
 * Search start page whose contents depend on the "type" argument, from 0 to 3. Every type shows
 * the local search history, and types 0, 2 and 3 also show a row of recommended keywords from the
 * server. Each load runs on a worker thread, stores its result in a field and posts a message. The
 * handler then adds one label per keyword. Tapping any label opens the search activity for the
 * same type with that keyword. A missing or other type loads nothing and ignores taps.
 */
package com.albetia.yixin.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.yixin.SearchFindPersonActivity;
import com.albetia.yixin.SearchHYQActivity;
import com.albetia.yixin.SearchNeiYiCircleActivity;
import com.albetia.yixin.SearchYYQActivity;
import com.albetia.yixin.autolabel.AutoLabelUI;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.db.DBManager;
import com.albetia.yixin.model.KeyWordsModel;
import com.albetia.yixin.utils.UserInfoUtils;

import java.util.List;

/**
 * 搜索框界面
 * 
 *
 */
public class SearchFragment extends HHBaseDataFragment {
	/**
	 * Message what values; the handler reads the matching field: historyList for history,
	 * recommemdList for recommendations.
	 */
	private static final int GET_SEARCH_HISTORY = 1;//查询历史记录
	private static final int GET_RECOMMEND_LIST = 0;//获取热门推荐
	private TextView hotSearchTextView;
	private List<KeyWordsModel> recommemdList;
	private List<KeyWordsModel> historyList;
	private AutoLabelUI hotAutoLabelUI;
	private AutoLabelUI historyAutoLabelUI;
	private LinearLayout hotSearchLayout;
	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View rootView=View.inflate(context, R.layout.fragment_search, null);
		hotAutoLabelUI = (AutoLabelUI) getView(rootView, R.id.label_search_recommend);
		historyAutoLabelUI = (AutoLabelUI) getView(rootView, R.id.label_search_history);
		hotSearchLayout = (LinearLayout) getView(rootView, R.id.ll_search_hot);
		hotSearchTextView = (TextView) getView(rootView, R.id.tv_search_recommend);
		addViewToContainer(rootView);
	}

	@Override
	protected void initValues() {
		topHeaderLayout.setVisibility(View.GONE);
		getData();
	}

	@Override
	protected void initListeners() {
		/**热门标签点击事件*/
		hotAutoLabelUI.setOnLabelClickListener(new AutoLabelUI.OnLabelClickListener() {
			@Override
			public void onClickLabel(View v) {
				// The label's tag is read back as the keyword string passed on to search.
				String key_words = (String) v.getTag();
				search(key_words);
			}
		});
		/**历史标签点击事件*/
		historyAutoLabelUI.setOnLabelClickListener(new AutoLabelUI.OnLabelClickListener() {
			
			@Override
			public void onClickLabel(View v) {
				String key_words = (String)v.getTag();
				search(key_words);
			}
		});
	}
	@Override
	protected void onReloadData() {
		getData();
	}
	
	private void getData(){
		// The type defaults to -1 when absent, which matches no case. Types 0, 2 and 3 each
		// request recommendations with their own code string, and type 1 hides the hot section and
		// loads only history.
		int type = getArguments().getInt("type", -1);
		switch (type) {
		case 0:
			hotSearchLayout.setVisibility(View.VISIBLE);
			hotSearchTextView.setText(R.string.famouse_people_recommend);
			getRecommendList("01");
			getSearchHistory(type);
			break;
		case 1:
			hotSearchLayout.setVisibility(View.GONE);
			getSearchHistory(type);
			break;
		case 2:
			hotSearchTextView.setText(R.string.hot_recommend);
			hotSearchLayout.setVisibility(View.VISIBLE);
			getRecommendList("02");
			getSearchHistory(type);
			break;
		case 3:
			hotSearchTextView.setText(R.string.hot_recommend);
			hotSearchLayout.setVisibility(View.VISIBLE);
			getRecommendList("03");
			getSearchHistory(type);
			break;
		default:
			break;
		}
	}
	/**
	 * 点击具体的标签进行搜索
	 */
	private void search(String key_words){
		Intent intent;
		// Reads the same type argument as getData, so a keyword always opens the search screen of
		// the page it was shown on.
		int type = getArguments().getInt("type", -1);
		switch (type) {
		case 0:
			intent = new Intent(context,SearchFindPersonActivity.class);
			intent.putExtra("key_words", key_words);
			startActivity(intent);
			break;

		case 1:
			intent = new Intent(context,SearchYYQActivity.class);
			intent.putExtra("key_words", key_words);
			startActivity(intent);
			break;
		case 2:
			intent = new Intent(context,SearchHYQActivity.class);
			intent.putExtra("key_words", key_words);
			startActivity(intent);
			break;
		case 3:
			intent = new Intent(context, SearchNeiYiCircleActivity.class);
			intent.putExtra("key_words", key_words);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/***
	 * 查询推荐列表
	 */
	private void getRecommendList(final String type) {
		// The user id and the stored la and lo values are read on the calling thread and passed
		// with the request.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String la = UserInfoUtils.getUserInfo(context,"la");
		final String lo = UserInfoUtils.getUserInfo(context, "lo");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = DataManager.getSearchRecommendSList(uid, type, la,lo);
				int code = JsonParse.getResponceCode(result);
				// The list is stored in a field before the message is posted; the handler reads it
				// only when the code is 100.
				recommemdList = ModelUtils.getModelList("code", "result",KeyWordsModel.class, result, true);
				Message msg = handler.obtainMessage();
				msg.what = GET_RECOMMEND_LIST;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/***
	 * 查询搜索历史
	 */
	private void getSearchHistory(final int type){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// History comes from the local database, not the network; the message carries no
				// data, only its what value.
				historyList = DBManager.getInstance(context).getSearchHistoryList(type);
				handler.sendEmptyMessage(GET_SEARCH_HISTORY);
			}
		}).start();
	}
	
	/**
	 * 
	 * 定义Handler
	 */
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Either reply ends the loading state, even when its list is null or empty.
			onFirstLoadSuccess();
			switch (msg.what) {
			case GET_SEARCH_HISTORY:
				// A null or empty history adds no labels.
				if (historyList != null && historyList.size() != 0) {
					for(int i = 0;i<historyList.size();i++){
						historyAutoLabelUI.addLabel(historyList.get(i).getKeywords());
					}
				}
				break;
			case GET_RECOMMEND_LIST:
				switch (msg.arg1) {
				case 100:
					// Any code other than 100, or an empty result, leaves the hot label row
					// unchanged.
					if (recommemdList != null && recommemdList.size() != 0) {
						for(int i = 0;i<recommemdList.size();i++){
							hotAutoLabelUI.addLabel(recommemdList.get(i).getKeywords());
						}
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	};
}
