/*
 * 代替环信 UI 库的聊天界面 com.easemob.chatuidemo.activity.ChatActivity（聊天服务不可得，见 README 的 Stand-ins）。
 * 只用 Android 自带的控件：显示一个会话（单聊或群聊，按 extras），发送输入的文字，
 * 单聊时标题栏的“聊天信息”打开应用的 ChatUserInfoActivity。
 * 同应用改过的环信界面：消息衬着应用里选的聊天背景（ChatBgDao 里这个会话的，否则是装扮里的 chat_bg），
 * 下方列出下载的表情包（表情文件夹下每包一个文件夹，ChatItemView），点开用 CustomExpressionAdapter 列出表情，
 * 点一个即发出“[表情名]”。
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.easemob.chatuidemo.adapter.CustomExpressionAdapter;
import com.easemob.chatuidemo.utils.UserUtils;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.db.ChatBgDao;
import com.albetia.yixin.model.EmotionItemModel;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.view.ChatItemView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 聊天界面。extras：单聊 userId（及 title），群聊 chatType=2 和 groupId
 */
public class ChatActivity extends Activity implements View.OnClickListener, ChatItemView.OnEmotionTypeClickListener {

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
		// 聊天信息、装扮里换的背景与添加的表情包，回到这里时也重新显示
		showBackground();
		showExpressions();
	}

	/**
	 * 聊天背景：这个会话选过的，否则是装扮里选的；都没选过时不衬
	 */
	private void showBackground() {
		String url = ChatBgDao.getInstance(this).getImageUrl(toChatId,
				chatType == EMConversation.EMConversationType.GroupChat);
		if (TextUtils.isEmpty(url)) {
			url = UserInfoUtils.getUserInfo(this, "chat_bg");
		}
		ImageView bgImageView = (ImageView) findViewById(R.id.em_chat_bg);
		if (TextUtils.isEmpty(url)) {
			bgImageView.setImageDrawable(null);
		}
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(0, url, bgImageView);
	}

	/**
	 * 下载的表情包：表情文件夹下的每个文件夹一包，其中每个文件一个表情（文件名即表情名）
	 */
	private void showExpressions() {
		LinearLayout bar = (LinearLayout) findViewById(R.id.em_chat_expressions);
		bar.removeAllViews();
		File[] dirs = new File(ConstantParam.EXPRESSION_SAVE_CACHE).listFiles();
		if (dirs != null) {
			Arrays.sort(dirs);
			for (File dir : dirs) {
				File[] files = dir.isDirectory() ? dir.listFiles() : null;
				if (files == null || files.length == 0) {
					continue;
				}
				Arrays.sort(files);
				List<EmotionItemModel> emotionList = new ArrayList<EmotionItemModel>();
				for (File file : files) {
					EmotionItemModel item = new EmotionItemModel();
					item.setParentFilePath(dir.getAbsolutePath());
					item.setSmallIconUrl(file.getName());
					item.setIconUrl(file.getName());
					int dot = file.getName().lastIndexOf('.');
					item.setEmotionName(dot > 0 ? file.getName().substring(0, dot) : file.getName());
					emotionList.add(item);
				}
				ChatItemView itemView = new ChatItemView(this);
				itemView.setImageFilePath(emotionList.get(0).getSmallIconFileName(), emotionList);
				itemView.setOnEmotionTypeClickListener(this);
				bar.addView(itemView, new LinearLayout.LayoutParams(DensityUtils.dip2px(this, 56),
						LinearLayout.LayoutParams.MATCH_PARENT));
			}
		}
		bar.setVisibility(bar.getChildCount() == 0 ? View.GONE : View.VISIBLE);
		findViewById(R.id.em_chat_expression_grid).setVisibility(View.GONE);
	}

	/**
	 * 点开一个表情包：列出其中的表情，点一个即发出
	 */
	@Override
	public void onEmotionTypeClicked(final List<EmotionItemModel> emotionList) {
		GridView grid = (GridView) findViewById(R.id.em_chat_expression_grid);
		grid.setAdapter(new CustomExpressionAdapter(this, emotionList));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sendText("[" + emotionList.get(position).getEmotionName() + "]");
			}
		});
		grid.setVisibility(View.VISIBLE);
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
		// Only text messages are sent from this screen; the easemob chat screen also sends
		// pictures, voice, location and files.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		message.setReceipt(toChatId);
		if (chatType == EMConversation.EMConversationType.GroupChat) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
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
		// No listener for incoming messages is registered here, unlike the easemob screen, so the
		// list changes only on resume or after a successful send.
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
			// Each message is one plain line with no sender, time or avatar, unlike the easemob
			// screen's message bubbles.
			lines.add(text);
		}
		adapter.clear();
		adapter.addAll(lines);
	}
}
