/*
 * Shows the user's chat groups, fetched with EMGroupManager.getAllGroups on a worker thread on
 * every resume and every list reload. The fetched list is stored in groupList and a GET_LIST
 * message is posted. The handler then picks the BaseDataActivity failed, empty or success state
 * and builds a new adapter. Tapping a group either shares the content described by the share
 * extras to that group, when a shareId extra is present, or opens ChatActivity for that group. The
 * top-right view opens SendGoupChatActivity, and a RESULT_OK reply reloads the list.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.mobstat.StatService;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;
import com.albetia.yixin.adapter.GroupListAdapter;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.UserInfoUtils;

import java.util.List;

/**
 * 群组列表
 */
public class GroupListActivity extends BaseDataActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Assigned on the worker thread and read on the main thread by the handler and onItemClick.
	 * List rows map to it by index.
	 */
	private List<EMGroup> groupList;
	private RefreshListView listView;
	private GroupListAdapter adapter;
	private final int GET_LIST = 1;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_LIST:
				// A null list is treated as a load failure and an empty list as no data. Only a
				// non-empty list gets a fresh adapter.
				if (groupList == null) {
					onFirstLoadDataFailed();
				} else if (groupList.size() == 0) {
					onFirstLoadNoData();
				} else {
					onFirstLoadSuccess();
					adapter = new GroupListAdapter(context, groupList);
					listView.setAdapter(adapter);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, cn.ny.yixin.R.layout.include_common_refresh_listview, null);
		listView = (RefreshListView) getView(view, cn.ny.yixin.R.id.rlv_common);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);
		titleBaseTextView.setText(cn.ny.yixin.R.string.group);
		moreBaseTextView.setText(cn.ny.yixin.R.string.send_group);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the list after returning from a chat or from group
		// creation.
		getGroupList();
	}

	@Override
	protected void initListeners() {
		moreBaseTextView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// Pull-to-refresh and the RESULT_OK path both reload the groups through here.
		getGroupList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case cn.ny.yixin.R.id.tv_base_top_more:
			Intent intent = new Intent(context, SendGoupChatActivity.class);
			startActivityForResult(intent, 0);
			break;

		default:
			break;
		}
	}

	// 获取群组列表
	private void getGroupList() {
		UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {
			public void run() {
				groupList = EMGroupManager.getInstance().getAllGroups();

				handler.sendEmptyMessage(GET_LIST);
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Only request 0, the group-creation screen, triggers a reload here. Returning from a
			// chat relies on onResume instead.
			case 0:
				onLoad();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A non-empty shareId puts the screen in share mode, and the other share extras are passed
		// through unchecked.
		String isShare = getIntent().getStringExtra("shareId");
		if (!TextUtils.isEmpty(isShare)) {
			CommonUtils.shareToGroup(context, getIntent().getStringExtra("shareDescribe"),
					getIntent().getStringExtra("shareImageUrl"), getIntent().getStringExtra("shareTitle"),
					getIntent().getStringExtra("shareId"), getIntent().getStringExtra("shareType"),
					groupList.get(position - listView.getHeaderViewsCount()).getGroupId());
		} else {
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("chatType", 2);// 群聊
			intent.putExtra("groupId", groupList.get(position - listView.getHeaderViewsCount()).getGroupId());
			startActivityForResult(intent, 1);
		}
	}
}
