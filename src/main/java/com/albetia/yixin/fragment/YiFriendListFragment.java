/*
 * Loads the current user's friend list on a background thread, sorts it and shows it in an indexed
 * list with a letter sidebar. The worker stores the parsed models in listModels and signals the
 * Handler. The Handler picks the failed, empty or loaded state and builds the display list: sorted
 * friends, with those lacking a real name moved to the end and starred friends copied to the top.
 * The list reloads each time the fragment is shown again after being hidden, and a tap opens that
 * friend's profile.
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

public class YiFriendListFragment extends HHBaseDataFragment implements AdapterView.OnItemClickListener {
	private final int GET_LIST=1;
	
	private HHIndexListView  listView;
	
	private YiFriendListAdapter adapter;
	
	/**
	 * Sidebar entries: "*" followed by A to Z, 27 in all, handed to the index list in this order.
	 */
	private final String[] letters = { "*", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private List<YiFriendListModel> listModels;
	
	/**
	 * Display list given to the adapter; it can be longer than listModels because starred friends
	 * appear twice.
	 */
	private List<Indexable> list;
	
	private ContactsCountListener listener;
	@Override
	protected void initView(LayoutInflater arg0, Bundle arg1) {
		View view = View.inflate(context, R.layout.fragment_yi_friend_list, null);
		listView=(HHIndexListView) getView(view, R.id.lv_yi_friend_list);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		
		//设置右侧侧边栏
		List<String> list=new ArrayList<String>();
		for (int i = 0; i < letters.length; i++) {
			list.add(i, letters[i]);
		}
		listView.setIndex(list);
		
		topHeaderLayout.setVisibility(View.GONE);
		
		// The parent fragment must implement ContactsCountListener, or this cast throws; the
		// listener is passed on to the adapter.
		listener=(ContactsCountListener)getParentFragment();

		getYiFriendList();
	}
	@Override
	protected void onReloadData() {
		getYiFriendList();
	}
	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
	}
	
	 @Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Fetches again whenever the fragment becomes visible, so the list reflects changes made
		// elsewhere.
		if(!hidden){
			getYiFriendList();
		}
	} 
	private void getYiFriendList(){

		final String uid = UserInfoUtils.getUserInfo(context, "user_id");//用户ID
		Thread  thread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = ContactsDataManager.getYiFriendList(uid);
				// A null result means parsing failed and leads to the failed state; an empty list
				// leads to the no-data state.
				listModels = ModelUtils.getModelList("code", "result", YiFriendListModel.class, result, true);
				Log.i("chh", " yiyou result =="+result);
				handler.sendEmptyMessage(GET_LIST);
			}
			
		});
		thread.start();
	
	};
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_LIST:
				if(listModels==null){
					onFirstLoadDataFailed();
				}else if(listModels.size()==0){
					onFirstLoadNoData();
				}else{
					onFirstLoadSuccess();
					// Sorts by the model's own comparison before the display list is built, so the
					// moves below act on sorted order.
					Collections.sort(listModels);
					list = new ArrayList<Indexable>();
					// 循环的添加,把好友添加到好友列表里面去
					for (YiFriendListModel model : listModels) {
						Log.i("wu", "pingyin is =="+model.getPinyin());
						list.add(model);
					}
					
					for (YiFriendListModel model : listModels) {
						if(TextUtils.isEmpty(model.getRealName())){
							// After the removal list has one element fewer, so inserting at
							// listModels.size()-1 appends the friend at the very end.
							list.remove(model);
							list.add(listModels.size()-1, model);
						}
					}
					for (YiFriendListModel model : listModels) {
						// Each starred friend gets a copy whose pinyin is "-1", inserted at index
						// 0; the original stays in its sorted place, and the copies end up in
						// reverse sorted order.
						if("1".equals(model.getIsStars())){
							YiFriendListModel newModel=new YiFriendListModel();
							newModel.setPinyin("-1");
							newModel.setRealName(model.getRealName());
							newModel.setCompany(model.getCompany());
							newModel.setUid(model.getUid());
							newModel.setHeadImage(model.getHeadImage());
							newModel.setPost(model.getPost());
							newModel.setRelationType(model.getRelationType());
							newModel.setRemark(model.getRemark());
							list.add(0, newModel);
						}
					}
					adapter =new YiFriendListAdapter(context, list, listener);
					listView.setAdapter(adapter);
				}
				break;
			}
		}
	};
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Accepts only positions that land on a data row: with one header, positions 1 to
		// list.size() map to indexes 0 to list.size()-1.
		if (position >= listView.getHeaderViewsCount() && position<=list.size()-1+listView.getHeaderViewsCount()) {
			int posi = position - listView.getHeaderViewsCount();
			Intent intent = new Intent(context,OtherUserInfoActivity.class);
			intent.putExtra("id", ((YiFriendListModel) list.get(posi)).getUid());
			startActivity(intent);
		}
	}
}
