/*
 * 代替环信 UI 库的聊天界面 com.easemob.chatuidemo.activity.ChatActivity（聊天服务不可得，见 README 的 Stand-ins）。
 * 只用 Android 自带的控件：显示一个会话（单聊或群聊，按 extras），发送输入的文字，
 * 单聊时标题栏的“聊天信息”打开应用的 ChatUserInfoActivity。
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ny.yixin.R;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.utils.UserUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面。extras：单聊 userId（及 title），群聊 chatType=2 和 groupId
 */
public class ChatActivity extends Activity implements View.OnClickListener {

	/** 单聊 */
	public static final int CHATTYPE_SINGLE = 1;
	/** 群聊 */
	public static final int CHATTYPE_GROUP = 2;
	/** 应用的聊天信息界面（按类名打开，它在本代替品之外） */
	private static final String CHAT_USER_INFO_ACTIVITY = "com.easemob.chatuidemo.activity.ChatUserInfoActivity";

	private EMConversation.EMConversationType chatType;
	/** 对方用户名或群 id */
	private String toChatId;
	private EditText inputEditText;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_chat);
		TextView titleTextView = (TextView) findViewById(R.id.em_chat_title);
		View infoView = findViewById(R.id.em_chat_info);
		if (getIntent().getIntExtra("chatType", CHATTYPE_SINGLE) == CHATTYPE_GROUP) {
			chatType = EMConversation.EMConversationType.GroupChat;
			toChatId = getIntent().getStringExtra("groupId");
			EMGroup group = EMGroupManager.getInstance().getGroup(toChatId);
			titleTextView.setText(group == null ? toChatId : group.getGroupName());
			infoView.setVisibility(View.GONE);
		} else {
			chatType = EMConversation.EMConversationType.Chat;
			toChatId = getIntent().getStringExtra("userId");
			String title = getIntent().getStringExtra("title");
			if (TextUtils.isEmpty(title)) {
				UserUtils.setUserNick(toChatId, titleTextView);
			} else {
				titleTextView.setText(title);
			}
			infoView.setOnClickListener(this);
		}
		inputEditText = (EditText) findViewById(R.id.em_chat_input);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.em_chat_list)).setAdapter(adapter);
		findViewById(R.id.em_chat_back).setOnClickListener(this);
		findViewById(R.id.em_chat_send).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 别处发来的分享、聊天信息里清空的记录，回到这里时都按会话重新显示
		showMessages();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.em_chat_back) {
			finish();
		} else if (id == R.id.em_chat_info) {
			Intent intent = new Intent().setClassName(this, CHAT_USER_INFO_ACTIVITY);
			intent.putExtra("id", toChatId);
			startActivity(intent);
		} else if (id == R.id.em_chat_send) {
			sendText(inputEditText.getText().toString().trim());
		}
	}

	/**
	 * 发送文字；发送成功后清空输入框
	 */
	private void sendText(String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		message.setReceipt(toChatId);
		// 先取一次会话，群聊的会话就以群聊类型建立
		EMChatManager.getInstance().getConversationByType(toChatId, chatType);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						inputEditText.setText("");
						showMessages();
					}
				});
			}

			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ChatActivity.this, R.string.em_send_failed, Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * 按先后显示会话里的消息；分享卡片（is_custom）显示其标题
	 */
	private void showMessages() {
		List<String> lines = new ArrayList<String>();
		for (EMMessage message : EMChatManager.getInstance().getConversationByType(toChatId, chatType)
				.getAllMessages()) {
			String text = message.getBody() == null ? "" : message.getBody().getMessage();
			if (message.getBooleanAttribute("is_custom", false)) {
				try {
					text = getString(R.string.em_share_card, new JSONObject(text).optString("title"));
				} catch (JSONException e) {
					// 不是卡片的内容，照原文显示
				}
			}
			lines.add(text);
		}
		adapter.clear();
		adapter.addAll(lines);
	}
}
