/*
 * 代替环信 UI 库的 com.easemob.chatuidemo.DemoHXSDKHelper（聊天服务不可得，见 README 的 Stand-ins）。
 * 只有调用方用到的成员；联系人和用户资料都在本进程的内存里。
 */
package com.easemob.chatuidemo;

import android.content.Context;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 在 HXSDKHelper 之上加联系人列表和用户资料（昵称、头像）
 */
public class DemoHXSDKHelper extends HXSDKHelper {

	/** 联系人：用户名 → 用户 */
	private final Map<String, User> contactList = new HashMap<String, User>();
	private final UserProfileManager userProfileManager = new UserProfileManager();

	@Override
	public synchronized void onInit(Context context) {
		super.onInit(context);
		synchronized (contactList) {
			contactList.clear();
		}
		userProfileManager.clear();
	}

	public void setContactList(Map<String, User> users) {
		synchronized (contactList) {
			contactList.clear();
			contactList.putAll(users);
		}
	}

	/**
	 * 联系人列表本身（UserDao、UserUtils 在其中存取）
	 */
	public Map<String, User> getContactList() {
		return contactList;
	}

	public UserProfileManager getUserProfileManager() {
		return userProfileManager;
	}

	/**
	 * 各用户自己设的昵称和头像，按用户名存放
	 */
	public static class UserProfileManager {

		private final Map<String, String> nicks = new HashMap<String, String>();
		private final Map<String, byte[]> avatars = new HashMap<String, byte[]>();

		synchronized void clear() {
			nicks.clear();
			avatars.clear();
		}

		/**
		 * 更新当前用户的昵称；未登录时失败
		 */
		public synchronized boolean updateParseNickName(String nick) {
			String user = EMChatManager.getInstance().getCurrentUser();
			if (user == null) {
				return false;
			}
			nicks.put(user, nick);
			return true;
		}

		/**
		 * 上传当前用户的头像，返回头像的标识（即用户名）；未登录时为 null
		 */
		public synchronized String uploadUserAvatar(byte[] data) {
			String user = EMChatManager.getInstance().getCurrentUser();
			if (user == null) {
				return null;
			}
			avatars.put(user, data);
			return user;
		}

		public synchronized String getNick(String username) {
			return nicks.get(username);
		}

		public synchronized byte[] getAvatar(String username) {
			return avatars.get(username);
		}
	}
}
