/*
 * Shows the current user's fans in an indexed list inside the ContactsFragment tabs. A background
 * thread fetches and parses the list into listModels, then posts GET_LIST. The handler orders the
 * models into indexList and binds them to a new adapter. The list is fetched when values are first
 * set up, on reload, and each time the parent's page switching shows this tab again. Item clicks
 * open the chosen user's profile.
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
import java.util.List;

/**
 * 粉丝列表
 * **/
public class FansListFragment extends HHBaseDataFragment implements
		AdapterView.OnItemClickListener {

	private HHIndexListView listView;

	/** 获取列表 */
	private final int GET_LIST = 1;
	/**管理list的适配器*/
	private YiFriendListAdapter adapter;
	 /**
	  * The parent ContactsFragment, cast in initValues; this throws ClassCastException if the
	  * parent does not implement ContactsCountListener.
	  */
	 private ContactsCountListener listener;
	/**可索引的list*/
	private  List<Indexable> indexList;
	/** *编码解析后数组的集合 */
	private List<YiFriendListModel> list;
	private List<YiFriendListModel> listModels;

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.fragment_yi_friend_list, null);
		listView = (HHIndexListView) getView(view, R.id.lv_yi_friend_list);
		
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		topHeaderLayout.setVisibility(View.GONE);
		listener = (ContactsCountListener) getParentFragment();
		getFansList();
		
	}

	@Override
	protected void onReloadData() {
		getFansList();
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// ContactsFragment hides the tabs that are not selected, so this runs each time the fans
		// tab becomes the current page.
		if (!hidden) {
			//获取列表
			getFansList();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores taps on header views and positions past the data; for example, with one header
		// and five items only positions 1 to 5 pass, mapping to indexes 0 to 4.
		if (position < listView.getHeaderViewsCount() || position > indexList.size() - 1 + listView.getHeaderViewsCount()) {
			return;
		}
		int posi = position - listView.getHeaderViewsCount();
		Intent intent = new Intent(context, OtherUserInfoActivity.class);
		YiFriendListModel model = (YiFriendListModel) indexList.get(posi);
		intent.putExtra("id", model.getUid());
		intent.putExtra("type", model.getRelationType());
		startActivity(intent);
	}

	/** 获取列表的线程 */
	private void getFansList() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {
			public void run() {
				String json = ContactsDataManager.getFansList(uid);
				// A null result is shown as a load failure and an empty list as no data; the field
				// is written before the message is sent.
				listModels = ModelUtils.getModelList("code", "result",
						YiFriendListModel.class, json, true);
				Log.i("chh", " fans result =="+json);
				handler.sendEmptyMessage(GET_LIST);

			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_LIST:
				if (listModels == null) {
					onFirstLoadDataFailed();
					break;
				}else if (listModels.size() == 0) {
					onFirstLoadNoData();
					break;
				}else{
					onFirstLoadSuccess();
					
					indexList = new ArrayList<Indexable>();
					//在indexlist里面添加数据
					for (YiFriendListModel model : listModels) {
						indexList.add(model);
					}
					
					//没有名字的放到最后
					for (YiFriendListModel model : listModels) {
						if (TextUtils.isEmpty(model.getRealName())) {
							indexList.remove(model);
							indexList.add(listModels.size() - 1, model);
						}
					}
					//特别关注的再添加到最前面
					for (YiFriendListModel model : listModels) {
						// Each model whose star flag is "1" is inserted at index 0, so the last
						// starred model in listModels ends up first.
						if ("1".equals(model.getIsStars())) {//特别关注
							Log.i("chh", "star ==");
							indexList.add(0, model);
						}
					}
					Log.i("chh", "indexList =="+indexList.size());
					
					// A new adapter is built on each successful load, and it is given the parent
					// listener so it can request a count refresh.
					adapter = new YiFriendListAdapter(context, indexList,listener,true);
					//设置适配器
					listView.setAdapter(adapter);
				}
				break;

			default:
				break;
			}
		};
	};
}
