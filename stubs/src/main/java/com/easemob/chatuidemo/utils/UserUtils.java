/*
 * 代替环信 UI 库的 com.easemob.chatuidemo.utils.UserUtils（聊天服务不可得，见 README 的 Stand-ins）。
 * 只有调用方用到的成员。
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;

import java.util.Map;

/**
 * 联系人的资料和显示
 */
public class UserUtils {

	private static DemoHXSDKHelper helper() {
		return (DemoHXSDKHelper) HXSDKHelper.getInstance();
	}

	/**
	 * 联系人列表里的用户，没有为 null
	 */
	public static User getUserInfo(String username) {
		Map<String, User> contacts = helper().getContactList();
		synchronized (contacts) {
			// A username not in the list gives null here; the demo library's version returns a new
			// User for that name, with the name as its nick.
			return contacts.get(username);
		}
	}

	/**
	 * 存入联系人列表
	 */
	public static void saveUserInfo(User user) {
		Map<String, User> contacts = helper().getContactList();
		synchronized (contacts) {
			contacts.put(user.getUsername(), user);
		}
	}

	/**
	 * 显示昵称：联系人的昵称（备注），否则用户自己设的昵称，否则用户名
	 */
	public static void setUserNick(String username, TextView textView) {
		User user = getUserInfo(username);
		String nick = user == null ? null : user.getNick();
		if (TextUtils.isEmpty(nick)) {
			nick = helper().getUserProfileManager().getNick(username);
		}
		textView.setText(TextUtils.isEmpty(nick) ? username : nick);
	}

	/**
	 * 显示用户上传的头像；没有上传过的保持原图
	 */
	public static void setUserAvatar(Context context, String username, ImageView imageView) {
		byte[] avatar = helper().getUserProfileManager().getAvatar(username);
		if (avatar != null) {
			imageView.setImageBitmap(BitmapFactory.decodeByteArray(avatar, 0, avatar.length));
		}
	}
}
