/*
 * Lets the user pick friends from their friend list and then, depending on intent extras, shares
 * content to them, returns new member ids to the caller, or creates an Easemob private group and
 * registers it with the app server. A worker thread fetches the friend list into list, and the
 * handler on the main thread sorts it into indexabeList for the indexed list view. Picks are
 * mirrored into horList, which feeds the horizontal avatar strip and is what the sure button acts
 * on. Both network calls run off the main thread and report back only through handler messages
 * keyed by what, with the server code in arg1.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.baidu.mobstat.StatService;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.exceptions.EaseMobException;
import com.albetia.utils.imp.Indexable;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.HHIndexListView;
import com.albetia.yixin.adapter.ATFriendsImageAdapter;
import com.albetia.yixin.adapter.ATFrinendsAdapter;
import com.albetia.yixin.data.ContactsDataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.model.YiFriendListModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.view.HorizontalListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 发送到群组发起群聊
 */
public class SendGoupChatActivity extends BaseDataActivity implements View.OnClickListener {

	private HHIndexListView listView;
	private ATFrinendsAdapter adapter;
	/**
	 * Rows shown by the indexed list; the adapter is built on this same list object, so searches
	 * clear and refill it in place instead of replacing it.
	 */
	private List<Indexable> indexabeList;
	private EditText searchEditText;
	private ImageView searchImageView;
	private TextView selecGroupTextView;
	private HorizontalListView horListView;
	private ATFriendsImageAdapter imageAdapter;
	/**
	 * Friends the user has picked, in pick order; createGroupChat may receive it with an extra
	 * member inserted at the front.
	 */
	private List<YiFriendListModel> horList;
	/**
	 * Full friend list as parsed from the server, written by the fetch thread before its message
	 * is posted; once the handler has sorted it, it is the source every search filters from.
	 */
	private List<YiFriendListModel> list;
	private TextView sureTextView;
	/** 已有群成员的id */
	private String groupMemberList[];
	/** 是否为已有群聊添加群成员 */
	private boolean addGroupMember = false;

	/** 获取用户的一信好友 */
	private static final int GET_YI_YOU_FRIENDS = 0;

	/** 创建群组 */
	protected static final int CREATE_GROUP = 1;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_YI_YOU_FRIENDS:
				switch (msg.arg1) {
				// Code 100 is success; an empty or unparsed list is still shown as no data rather
				// than as a failure.
				case 100:
					if (list == null || list.size() == 0) {
						onFirstLoadNoData();
					} else {
						onFirstLoadSuccess();
						Collections.sort(list);
						indexabeList = new ArrayList<Indexable>();
						for (int i = 0; i < list.size(); i++) {
							indexabeList.add(i, list.get(i));
						}
						/** 将没有真实姓名的好友放在最后显示 */
						for (int i = 0; i < list.size(); i++) {
							if (TextUtils.isEmpty(list.get(i).getRealName())) {
								indexabeList.remove(list.get(i));
								indexabeList.add(list.size() - 1, list.get(i));
							}
						}
						adapter = new ATFrinendsAdapter(context,
								indexabeList, true, groupMemberList);

						listView.setAdapter(adapter);
					}
					break;
				case -1:
					onFirstLoadDataFailed();
					break;

				default:
					onFirstLoadNoData();
					break;
				}
				break;
			case CREATE_GROUP:
				dismissProgressDialog();

				switch (msg.arg1) {
				// RESULT_OK is set before finish so the caller sees it, and the Easemob group's id
				// is passed with chatType 2 to open the group conversation.
				case 100:
					showToast(R.string.create_success);
					setResult(RESULT_OK);
					EMGroup group = (EMGroup) msg.obj;

					Intent intent = new Intent(SendGoupChatActivity.this,
							ChatActivity.class);
					intent.putExtra("groupId", group.getGroupId());
					intent.putExtra("chatType", 2);
					startActivity(intent);
					finish();

					break;

					// 221 is a distinct server code with its own message; any other code,
					// including the 0 left by a failed Easemob call, falls to the generic failure
					// toast.
					case 221:
						showToast(R.string.create_group_error);
						break;
				default:
					showToast(R.string.create_failed);
					break;
				}

				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_send_group_chat, null);

		searchEditText = getView(view, R.id.et_af_search);
		searchImageView = getView(view, R.id.img_af_search);
		selecGroupTextView = getView(view, R.id.tv_selector_group);
		listView = getView(view, R.id.lv_af);
		horListView = getView(view, R.id.hlv_af);
		sureTextView = getView(view, R.id.tv_af_sure);

		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);// 统计
		if (getIntent().getBooleanExtra("fromShare", false)) {
			titleBaseTextView.setText(R.string.choose_yi_friends);
		} else {
			titleBaseTextView.setText(R.string.send_group);
		}
		
		onFirstLoadSuccess();
		horList = new ArrayList<YiFriendListModel>();
		imageAdapter = new ATFriendsImageAdapter(context, horList);
		horListView.setAdapter(imageAdapter);

		// Read before the fetch starts because the friend adapter built in the handler receives
		// these existing member ids.
		groupMemberList = getIntent().getStringArrayExtra("group_member");
		addGroupMember = getIntent().getBooleanExtra("add_member", false);
		getMyFriendsList();
	}

	@Override
	protected void initListeners() {
		selecGroupTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
		searchImageView.setOnClickListener(this);
	}

	/**
	 * 获取用户的一信好友列表
	 */
	private void getMyFriendsList() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");

		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = ContactsDataManager.getYiFriendList(uid);
				list = ModelUtils.getModelList("code", "result",
						YiFriendListModel.class, result, true);
				// The code is parsed separately from the model list, so the handler can tell a
				// failed request (-1) from an empty success.
				int code = JsonParse.getResponceCode(result);

				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = GET_YI_YOU_FRIENDS;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 传递数据更新image
	 */
	public void setHorListViewValues(int posi, int remove_add) {
		// posi indexes indexabeList as currently displayed, so after a search it refers to the
		// filtered rows. A remove_add of 0 removes the picked entry whose uid matches that row,
		// found by comparing uids because horList has its own order; any other value appends the
		// row.
		if (remove_add == 0) {
			int position = 0;
			for (int i = 0; i < horList.size(); i++) {
				if (horList
						.get(i)
						.getUid()
						.equals(((YiFriendListModel) indexabeList.get(posi))
								.getUid())) {
					position = i;
					break;
				}
			}
			horList.remove(position);
		} else {
			horList.add((YiFriendListModel) indexabeList.get(posi));
		}
		imageAdapter.notifyDataSetChanged();
	}

	/**
	 * 搜索
	 */
	private void searchFriendsByName() {
		// Before the friend list has loaded there is no adapter and nothing to filter.
		if (adapter == null) {
			return;
		}
		indexabeList.clear();
		String key_words = searchEditText.getText().toString().trim();

		// An empty keyword restores every friend in list's sorted order; otherwise a friend is
		// kept when its real name contains the keyword, case-sensitively, e.g. keyword "an" keeps
		// "Dan" but not "Anna".
		if (TextUtils.isEmpty(key_words)) {
			for (int i = 0; i < list.size(); i++) {
				indexabeList.add(i, list.get(i));
			}
		} else {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getRealName().contains(key_words)) {
					indexabeList.add(list.get(i));
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_af_search:
			searchFriendsByName();
			break;
		case R.id.tv_selector_group:
			// Share extras are forwarded so the share can target a group instead of individual
			// friends.
			Intent intent = new Intent(this, GroupListActivity.class);
			if (getIntent().getBooleanExtra("fromShare", false)) {
				intent.putExtra("fromShare", true);
				intent.putExtra("shareImageUrl", getIntent().getStringExtra("shareImageUrl"));
				intent.putExtra("shareTitle", getIntent().getStringExtra("shareTitle"));
				intent.putExtra("shareId", getIntent().getStringExtra("shareId"));
				intent.putExtra("shareType", getIntent().getStringExtra("shareType"));
				intent.putExtra("shareDescribe", getIntent().getStringExtra("shareDescribe"));
			}
			startActivity(intent);
			break;
		case R.id.tv_af_sure:
			// Every action below needs at least one picked friend.
			if (horList == null || horList.size() == 0) {
				showToast(R.string.choose_chat_friends);
			} else {
				// Sharing takes priority over the add-member and create-group paths and ends the
				// activity.
				if (getIntent().getBooleanExtra("fromShare", false)) {//分享到好友
					Log.i("dev_b", "shareImageUrl is ==="+getIntent().getStringExtra("shareImageUrl"));
					Log.i("dev_b", "shareTitle is ==="+getIntent().getStringExtra("shareTitle"));
					Log.i("dev_b", "shareId is ==="+getIntent().getStringExtra("shareId"));
					CommonUtils.shareToUser(this, getIntent().getStringExtra("shareDescribe"), getIntent().getStringExtra("shareImageUrl"),
							getIntent().getStringExtra("shareTitle"), getIntent().getStringExtra("shareId"),
							getIntent().getStringExtra("shareType"), horList);
					finish();
					return;
				}
				
				if (addGroupMember) {// 为衣信添加群成员
					String newmembers[] ;
					
					// Existing members are filtered out through a SparseArray keyed by each uid's
					// int value, so every uid here must parse as an int. Example: existing members
					// 5 and 7 with picks 7 and 9 give newmembers {9}.
					if (groupMemberList != null && groupMemberList.length != 0) {
						SparseArray<String> map = new SparseArray<String>();
						for (int i = 0; i < groupMemberList.length; i++) {
							map.put(Integer.valueOf(groupMemberList[i]), groupMemberList[i]);
						}
						
						List<String> list = new ArrayList<String>();
						for (int i = 0; i < horList.size(); i++) {
							if (map.get(Integer.valueOf(horList.get(i).getUid())) == null) {
								list.add(horList.get(i).getUid());
							}
						}
						
						newmembers = new String[list.size()];
						list.toArray(newmembers);
					} else {
						// With no known members every pick is returned as new.
						newmembers = new String[horList.size()];
						for (int i = 0; i < newmembers.length; i++) {
							newmembers[i] = horList.get(i).getUid();
						}
					}
					
					// The caller receives only the ids; no group call is made on this path.
					Intent data = new Intent();
					data.putExtra("newmembers", newmembers);
					setResult(RESULT_OK, data);
					finish();
				} else {
					boolean create_group = getIntent().getBooleanExtra("create_group", false);
					// When create_group is set, groupMemberList[0] must be present; unless already
					// picked, that user is inserted first in horList with the name extra, so the
					// group includes them and their name can lead the default group name.
					if (create_group) {
						// 确保groupMemberList中的第一个成员在群成员中
						boolean exit = false;
						for (int i = 0; i < horList.size(); i++) {
							if (horList.get(i).getUid().equals(groupMemberList[0])) {
								exit = true;
							}
						}
						
						if (!exit) {
							YiFriendListModel model = new YiFriendListModel();
							model.setUid(groupMemberList[0]);
							model.setRealName(getIntent().getStringExtra("name"));
							horList.add(0, model);
						}
					}
					
					createGroupChat(horList);
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 创建群组
	 * 
	 * @param userList
	 */
	private void createGroupChat(final List<YiFriendListModel> userList) {
		// The dialog is dismissed by the handler's CREATE_GROUP case, which this thread posts both
		// after success and after an EaseMobException.
		showProgressDialog(R.string.submiting);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String groupName = getIntent().getStringExtra("groupName");
				// Without a groupName extra the name is built from the first one or two real
				// names, comma-joined, plus the and_so_on suffix; e.g. picks A, B, C give "A,B"
				// followed by that suffix. The list is never empty here, so deleteCharAt always
				// has a trailing comma to drop.
				if (TextUtils.isEmpty(groupName)) {
					StringBuilder builder = new StringBuilder();
					for (int i = 0; i < (userList.size() > 2 ? 2
							: userList.size()); i++) {
						builder.append(userList.get(i).getRealName());
						builder.append(",");
					}

					builder.deleteCharAt(builder.length() - 1);
					builder.append(getString(R.string.and_so_on));
					groupName = builder.toString();
				}

				// 当前用户id
				String uid = UserInfoUtils.getUserInfo(context, "user_id");
				String group_id = getIntent().getStringExtra("groupID"); // 外部传入的群id，为空时使用新建环信群组的id
				String array_uid[] = new String[userList.size()];

				for (int i = 0; i < userList.size(); i++) {
					array_uid[i] = userList.get(i).getUid();
				}
				
				// Stays 0 if group creation throws, which the handler treats as a generic failure.
				int code = 0;
				/**
				 * true 群成员可以邀请其他好友，200 为最大群成员数
				 */
				Message msg = handler.obtainMessage();
				try {
					// Easemob creation comes first because its group id is the fallback group_id
					// sent to the server.
					EMGroup group = EMGroupManager.getInstance()
							.createPrivateGroup(groupName, "", array_uid, true,200);

					msg.obj = group;

					if (TextUtils.isEmpty(group_id)) {
						group_id = group.getGroupId();
					}

					// The server record gets the same name and the full userList, including any
					// member inserted in onClick.
					String result = UserDataManager.createGroupChat(uid,
							group_id, groupName, userList);
					Log.i("dev_a", "创建群组===" + result);

					code = JsonParse.getResponceCode(result);

				} catch (EaseMobException e) {
					e.printStackTrace();
				}

				msg.what = CREATE_GROUP;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
