/*
 * Lists the user's friends in an indexed list, filters them by real name and keeps a chosen set in
 * a horizontal strip that can be sent to PublishActivity. getMyFriendsList fetches on a worker
 * thread during initValues and posts the response code to handler, which copies list into
 * indexabeList and builds the adapter. map, keyed by uid, holds the selection and horList is
 * rebuilt from it after each change. The more button opens ATAllFriendsListActivity with the
 * current selection, and onActivityResult adopts the selection returned from it, clearing the
 * flags of friends dropped there.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.albetia.utils.imp.Indexable;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.HHIndexListView;
import com.albetia.yixin.adapter.ATFriendsImageAdapter;
import com.albetia.yixin.adapter.ATFrinendsAdapter;
import com.albetia.yixin.data.ContactsDataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.model.YiFriendListModel;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.view.HorizontalListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ATFriendsActivity extends BaseDataActivity implements OnClickListener, OnItemClickListener {
	
	/**
	 * 获取我的所有衣友
	 */
	private static final int GET_YI_YOU_FRIENDS = 0;
	/**
	 * 全部好友请求码
	 */
	private static final int AT_FRIENDS = 1;
	/**
	 * 确定按钮
	 */
	private TextView sureTextView;
	/**
	 * Text here filters list by real name when the search image is tapped.
	 */
	private EditText searchEditText;
	/**
	 * 搜索图片
	 */
	private ImageView searchImageView;
	/**
	 * 列表
	 */
	private HHIndexListView listView;
	
	/**
	 * Horizontal strip of chosen friends; tapping an item removes it from the selection.
	 */
	private HorizontalListView horListView;
	
	/**
	 * 适配器
	 */
	private ATFrinendsAdapter adapter;
	/**
	 * 列表数据和绑定到适配器的数据
	 */
	private List<YiFriendListModel> list,horList;
	
	/**
	 * The rows the adapter shows; search clears and refills it, while list keeps the full set.
	 */
	private List<Indexable> indexabeList;
	
	/**
	 * Chosen friends keyed by uid; horList is rebuilt from it.
	 */
	private Map<String, YiFriendListModel> map = new HashMap<String, YiFriendListModel>();
	
	private ATFriendsImageAdapter imageAdapter;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		
		// Branches on msg.arg1, the response code set by getMyFriendsList.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_YI_YOU_FRIENDS:
				switch (msg.arg1) {
				// A code of -1 shows the first-load failure state.
				case -1:
					onFirstLoadDataFailed();
					break;
				// Code 100 with friends builds indexabeList in list order and a new adapter; 100
				// with none, or any other code, shows the no-data state.
				case 100:
					if (list == null || list.size() == 0) {
						onFirstLoadNoData();
					}else {
						onFirstLoadSuccess();
						indexabeList = new ArrayList<Indexable>();
						for (int i = 0; i < list.size() ; i++) {
							indexabeList.add(i, list.get(i));
						}
						adapter = new ATFrinendsAdapter(context, indexabeList, false, null);
						listView.setAdapter(adapter);
					}
					break;

				default:
					onFirstLoadNoData();
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.include_layout_loadding, null);
		listView = getView(view, cn.ny.yixin.R.id.lv_af);
		horListView = getView(view, cn.ny.yixin.R.id.hlv_af);
		sureTextView = getView(view, cn.ny.yixin.R.id.tv_af_sure);
		searchEditText = getView(view, cn.ny.yixin.R.id.et_af_search);
		searchImageView = getView(view, cn.ny.yixin.R.id.img_af_search);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);
		// Back and more texts get icons; the more text opens the all-friends page.
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.window_photo_cancel_unse, 0, 0, 0);
		moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.window_photo_cancel, 0, 0, 0);
		// horList starts empty and is shared with imageAdapter.
		horList = new ArrayList<YiFriendListModel>();
		imageAdapter = new ATFriendsImageAdapter(context, horList);
		horListView.setAdapter(imageAdapter);
		// The fetch starts here, so list and adapter stay null until the handler runs.
		getMyFriendsList();
		
	}

	@Override
	protected void initListeners() {
		moreBaseTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
		searchImageView.setOnClickListener(this);
		horListView.setOnItemClickListener(this);
	}
	
	/**
	 * 获取我的所有朋友列表
	 */
	private void getMyFriendsList(){
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = ContactsDataManager.getYiFriendList(uid);
				// The model list and the response code both come from the same result string; list
				// is set on the worker thread and read by the handler after the message.
				list = ModelUtils.getModelList("code", "result", YiFriendListModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = GET_YI_YOU_FRIENDS;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case cn.ny.yixin.R.id.tv_base_top_more:
			// Passes the selection so the all-friends page can mark those friends; its reply comes
			// back in onActivityResult under AT_FRIENDS.
			intent = new Intent(context, ATAllFriendsListActivity.class);
			intent.putExtra("list", (Serializable)horList);
			startActivityForResult(intent, AT_FRIENDS);
			break;
		case cn.ny.yixin.R.id.tv_af_sure:
			// With at least one friend chosen, the selection goes to PublishActivity; otherwise a
			// toast asks the user to choose.
			if(horList != null && horList.size() != 0){
				intent = new Intent(context, PublishActivity.class);
				intent.putExtra("list", (Serializable)horList);
				startActivity(intent);
			}else {
				showToast(cn.ny.yixin.R.string.choose_at_friends);
			}
			break;
		case cn.ny.yixin.R.id.img_af_search:
			searchFriendsByName();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置横向listView 的数据
	 */
	public void setHorListViewValues(YiFriendListModel model,int remove_add){
		// Mode 0 drops the friend by uid and sets its flag to "0" in both list and indexabeList,
		// refreshing the adapter on each match; other values add it to map.
		if(remove_add == 0){// 取消
			map.remove(model.getUid());
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).getUid().equals(model.getUid())){
					list.get(i).setIsChooseIgnore("0");
				}
			}
			for (int i = 0; i < indexabeList.size(); i++) {
				YiFriendListModel yfModel = (YiFriendListModel) indexabeList.get(i);
				if(yfModel.getUid().equals(model.getUid())){
					yfModel.setIsChooseIgnore("0");
					indexabeList.set(i, yfModel);
					adapter.notifyDataSetChanged();
				}
			}
		}else {//加入
			map.put(model.getUid(), model);
		}
		// horList is refilled in place from map, in HashMap iteration order.
		horList.clear();
		Set<String> set = map.keySet();
		for (String key : set) {
			horList.add(map.get(key));
		}
		Log.i("wu", "horList size is ==="+horList.size());
		imageAdapter.notifyDataSetChanged();
	}
	/**
	 * 根据名字查询衣友
	 */
	@SuppressWarnings("unchecked")
	private void searchFriendsByName(){
		// indexabeList is emptied first, so the adapter shows only what is re-added below.
		indexabeList.clear();
		String key_words = searchEditText.getText().toString().trim();
		// An empty or blank keyword restores every friend in list order.
		if(TextUtils.isEmpty(key_words)){
			for (int i = 0; i < list.size(); i++) {
				indexabeList.add(i, list.get(i));
			}
			adapter.notifyDataSetChanged();
			return ;
		}
		for (int i = 0; i < list.size(); i++) {
			// Keeps friends whose real name contains the keyword as a case-sensitive substring,
			// e.g. "li" matches "lily" but not "Li".
			if(list.get(i).getRealName().contains(key_words)){
				indexabeList.add(list.get(i));
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping a friend in the strip removes it from the selection.
		setHorListViewValues(horList.get(position), 0);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to the AT_FRIENDS request is handled; its extra "list" is the
		// selection made on the all-friends page.
		if(resultCode ==  Activity.RESULT_OK && requestCode == AT_FRIENDS){
			Map<String, YiFriendListModel> atAllMap = new HashMap<String, YiFriendListModel>();
			List<YiFriendListModel> atAllList = (List<YiFriendListModel>) data.getSerializableExtra("list");
			List<YiFriendListModel> removeModeList = new ArrayList<YiFriendListModel>();
			for (int i = 0; i < atAllList.size(); i++) {
				atAllMap.put(atAllList.get(i).getUid(), atAllList.get(i));
			}
			//取到map中的值和“所有好友页”的所有数据比较，查看是否有被删除的好友
			Set<String> keySet = map.keySet();
			// Any uid chosen here but absent from the reply was removed there, e.g. map {a, b} and
			// reply {b, c} give removeModeList [a].
			for (String key : keySet) {
				if(!atAllMap.containsKey(key)){
					removeModeList.add(map.get(key));
				}
			}
			Log.i("wu", "removeModel is =="+removeModeList.size());
			// The reply becomes the selection, so friends added on the other page are kept.
			map = atAllMap;//要更换数据
			// With nothing removed, horList is just rebuilt from the new map.
			if(removeModeList.size() == 0){
				horList.clear();
				Set<String> set = map.keySet();
				for (String key : set) {
					horList.add(map.get(key));
				}
				Log.i("wu", "horList size is ==="+horList.size());
				imageAdapter.notifyDataSetChanged();
				return;
			}
			// Each removed friend goes through mode 0, which clears its flag in list and
			// indexabeList and rebuilds horList; its map.remove changes nothing because the new
			// map already lacks that uid.
			for (int i = 0; i < removeModeList.size(); i++) {
				setHorListViewValues(removeModeList.get(i), 0);
			}
		}
	}
	
	
	
	

}
