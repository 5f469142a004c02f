/*
 * Loads the signed-in user's attention list on a background thread and shows it in a list view
 * with a letter index bar. getAttentionList fetches and parses the data into listModels, then
 * posts GET_LIST to the handler. On the main thread the handler picks the failed, empty or success
 * state. On success it builds indexList: the models in their own sort order, entries with an empty
 * real name moved to the end, and a copy of each starred model placed at the front. onItemClick
 * maps a tapped row back to indexList to open that user's profile.
 */
package com.albetia.yixin.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import cn.ny.yixin.R;

import com.albetia.utils.adapter.IndexAdapter;
import com.albetia.utils.imp.Indexable;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.HHIndexListView;
import com.albetia.yixin.OtherUserInfoActivity;
import com.albetia.yixin.adapter.YiFriendListAdapter;
import com.albetia.yixin.data.ContactsDataManager;
import com.albetia.yixin.imp.ContactsCountListener;
import com.albetia.yixin.model.YiFriendListModel;
import com.albetia.yixin.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 关注页面
 */
public class AttentionListFragment extends HHBaseDataFragment implements AdapterView.OnItemClickListener{
	/**请求列表信息*/
	private final int GET_LIST = 1;
	/**索引字母*/
	private final String[] letters = new String[] { "*", "A", "B", "C", "D",
			"E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
	/**列表view*/
	private HHIndexListView listView;
	/**列表数据*/
	private List<YiFriendListModel> listModels;
	/**
	 * Rows actually given to the adapter; it can hold more entries than listModels because each
	 * starred contact appears twice.
	 */
	private List<Indexable> indexList;
	/**列表adapter*/
	private YiFriendListAdapter adapter;
	private IndexAdapter indexAdapter;
	/**联系人数量监听器*/
	private ContactsCountListener listener;
	/**处理数据的handler*/
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case GET_LIST:
				// A null list means the fetch or parse gave nothing usable, so the failed state is
				// shown; an empty list shows the no-data state instead.
				if (listModels == null) {
					onFirstLoadDataFailed();
				} else if (listModels.size() == 0) {
					onFirstLoadNoData();
				} else {
					onFirstLoadSuccess();
					indexList = new ArrayList<Indexable>();
					Collections.sort(listModels);
					for (YiFriendListModel model : listModels) {
						indexList.add(model);
					}
					// At this point indexList is the same size as listModels, so removing an entry
					// and adding it at size-1 appends it. For example, with 5 models a nameless
					// one goes to index 4.
					for (YiFriendListModel model : listModels) {
						if(TextUtils.isEmpty(model.getRealName())){
							indexList.remove(model);
							indexList.add(listModels.size()-1,model);
						}
					}
					// Each starred model ("1") gets a copy with pinyin "-1" inserted at index 0,
					// so later starred models end up before earlier ones. The original entry stays
					// in its lettered place.
					for (YiFriendListModel model : listModels) {
						if("1".equals(model.getIsStars())){
							YiFriendListModel model2 = new YiFriendListModel();
							model2.setPinyin("-1");
							model2.setRealName(model.getRealName());
							model2.setCompany(model.getCompany());
							model2.setUid(model.getUid());
							model2.setHeadImage(model.getHeadImage());
							model2.setPost(model.getPost());
							model2.setRelationType(model.getRelationType());
							model2.setRemark(model.getRemark());
							indexList.add(0,model2);
						}
					}
					adapter = new YiFriendListAdapter(context, indexList, listener,true);
					listView.setAdapter(adapter);
				}
				break;
			}
		};
	};
	@Override
	protected void initView(LayoutInflater arg0, Bundle arg1) {
		View view = View.inflate(context, R.layout.fragment_yi_friend_list, null);
		listView = getView(view, R.id.lv_yi_friend_list);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < letters.length; i++) {
			list.add(i,letters[i]);
		}
		// The index bar order is "*" followed by A to Z, matching the letters array.
		listView.setIndex(list);
		topHeaderLayout.setVisibility(View.GONE);
		// The parent fragment must implement ContactsCountListener, or this cast throws
		// ClassCastException.
		listener = (ContactsCountListener) getParentFragment();
		getAttentionList();
	}

	@Override
	protected void onReloadData() {
		getAttentionList();
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The list is fetched again on both hiding and showing, because the hidden flag is not
		// checked.
		getAttentionList();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only positions that fall on data rows are accepted, because header views come first. For
		// example, with 1 header and 10 rows, positions 1 to 10 map to indexes 0 to 9.
		if(position>=listView.getHeaderViewsCount()&&position<=indexList.size()-1+listView.getHeaderViewsCount()){
			int posi = position-listView.getHeaderViewsCount();
			Intent intent = new Intent(context, OtherUserInfoActivity.class);
			intent.putExtra("id", ((YiFriendListModel) indexList.get(posi)).getUid());
			startActivity(intent);
		}
	}
	/**
	 * 获取关注列表
	 */
	private void getAttentionList() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = ContactsDataManager.getAttentionList(uid);
				// listModels is assigned on this worker thread and read by the handler only after
				// the message below is sent.
				listModels = ModelUtils.getModelList("code", "result", YiFriendListModel.class, result, true);
				Log.i("chh", " attention result =="+result);
				handler.sendEmptyMessage(GET_LIST);
			}
		}).start();
	}
}
