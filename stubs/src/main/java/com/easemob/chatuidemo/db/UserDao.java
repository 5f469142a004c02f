/*
 * 代替环信 UI 库的 com.easemob.chatuidemo.db.UserDao（聊天服务不可得，见 README 的 Stand-ins）。
 * 联系人存在 DemoHXSDKHelper 的内存联系人列表里。
 */
package com.easemob.chatuidemo.db;

import android.content.Context;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;

import java.util.List;
import java.util.Map;

/**
 * 保存联系人
 */
public class UserDao {

	/**
	 * The context is ignored; contacts go into the helper's in-memory map, not a database.
	 */
	public UserDao(Context context) {
	}

	public void saveContactList(List<User> users) {
		Map<String, User> contacts = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList();
		synchronized (contacts) {
			for (User user : users) {
				contacts.put(user.getUsername(), user);
			}
		}
	}
}
