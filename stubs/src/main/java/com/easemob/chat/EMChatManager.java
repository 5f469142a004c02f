/*
 * 代替环信 SDK 的 com.easemob.chat.EMChatManager（聊天服务不可得，见 README 的 Stand-ins）。
 * 聊天服务器也在这里：登录的用户和各用户的会话都在本进程的内存里。
 * 账号是应用后台在用户注册时开的（用户 id，密码为 MD5(MD5(密码))）：登录时向后台替身的
 * /stub/im/account 查对；本进程里另开的账号（createAccountOnServer）直接查对。
 * 回调在调用方的线程上直接回。
 */
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录、会话和消息
 */
public class EMChatManager {

	/** 登录失败：用户不存在或密码不对 */
	private static final int ERROR_LOGIN = 1;
	/** 未登录时发送消息 */
	private static final int ERROR_NOT_LOGIN = 2;

	private static final EMChatManager instance = new EMChatManager();

	/** 聊天服务上的账号：用户名 → 密码 */
	private final Map<String, String> accounts = new HashMap<String, String>();
	/** 各用户的会话：用户名 → （对方用户名或群 id → 会话） */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	/** 当前登录的用户名，未登录为 null */
	private String currentUser;

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * 进程启动：内存里还没有账号、登录和会话
	 */
	public synchronized void init() {
		accounts.clear();
		conversations.clear();
		currentUser = null;
	}

	/**
	 * 在聊天服务上开一个账号（已有的改为新密码）
	 */
	public synchronized void createAccountOnServer(String username, String password) {
		accounts.put(username, password);
	}

	/**
	 * 登录：用户名已开户且密码相符才成功
	 */
	public void login(String username, String password, EMCallBack callback) {
		boolean success;
		synchronized (this) {
			success = !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)
					&& (password.equals(accounts.get(username)) || openedByBackEnd(username, password));
			if (success) {
				currentUser = username;
			}
		}
		if (success) {
			callback.onSuccess();
		} else {
			callback.onError(ERROR_LOGIN, "用户名或密码错误");
		}
	}

	/**
	 * 后台在注册时开的聊天账号是否相符
	 */
	private static boolean openedByBackEnd(String username, String password) {
		try {
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
					"http://api.service.example/stub/im/account?uid=" + java.net.URLEncoder.encode(username, "UTF-8")
							+ "&password=" + java.net.URLEncoder.encode(password, "UTF-8")).openConnection();
			try {
				return c.getResponseCode() == 200;
			} finally {
				c.disconnect();
			}
		} catch (java.io.IOException e) {
			return false;
		}
	}

	public synchronized void logout() {
		currentUser = null;
	}

	/**
	 * 当前登录的用户名，未登录为 null
	 */
	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/**
	 * 会话只在内存里，没有要从本地库加载的
	 */
	public void loadAllConversations() {
	}

	/**
	 * 当前用户与某个用户（单聊）或某个群（群聊）的会话，没有时新建
	 */
	public synchronized EMConversation getConversationByType(String username,
			EMConversation.EMConversationType type) {
		// The type argument is ignored, so a user id and a group id that are equal share one
		// conversation here, unlike the SDK, which keeps the type it is given on the new
		// conversation.
		return conversationOf(currentUser, username);
	}

	/**
	 * 某个用户与对方（用户名或群 id）的会话，没有时新建；类型不影响存放
	 */
	private EMConversation conversationOf(String owner, String other) {
		Map<String, EMConversation> conversationsOfOwner = conversations.get(owner);
		if (conversationsOfOwner == null) {
			conversationsOfOwner = new HashMap<String, EMConversation>();
			conversations.put(owner, conversationsOfOwner);
		}
		EMConversation conversation = conversationsOfOwner.get(other);
		if (conversation == null) {
			conversation = new EMConversation();
			conversationsOfOwner.put(other, conversation);
		}
		return conversation;
	}

	/**
	 * 当前用户与某个用户的单聊会话
	 */
	public EMConversation getConversation(String username) {
		return getConversationByType(username, EMConversation.EMConversationType.Chat);
	}

	/**
	 * 发送消息：登录中时消息进入发送方的会话，并送到对方——单聊进入接收方与发送方的会话，
	 * 群聊进入其他每个群成员的这个群的会话；未登录时失败
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		String to = message.getTo();
		// 群管理器会回头取当前用户，先在锁外取群；单聊的消息不找群
		EMGroup group = message.getChatType() == EMMessage.ChatType.GroupChat
				? EMGroupManager.getInstance().getGroup(to) : null;
		boolean sent;
		synchronized (this) {
			sent = currentUser != null;
			if (sent) {
				conversationOf(currentUser, to).addMessage(message);
				if (group == null) {
					conversationOf(to, currentUser).addMessage(message);
				} else {
					for (String member : group.getMembers()) {
						if (!member.equals(currentUser)) {
							conversationOf(member, to).addMessage(message);
						}
					}
				}
			}
		}
		if (sent) {
			callback.onSuccess();
		} else {
			callback.onError(ERROR_NOT_LOGIN, "未登录");
		}
	}

	/**
	 * 清空与某个用户的会话
	 */
	public synchronized boolean clearConversation(String username) {
		Map<String, EMConversation> mine = conversations.get(currentUser);
		if (mine != null && mine.containsKey(username)) {
			mine.get(username).clear();
		}
		return true;
	}

	/**
	 * 更新推送时显示的昵称；没有推送，登录中即算成功
	 */
	public synchronized boolean updateCurrentUserNick(String nick) {
		return currentUser != null;
	}
}
