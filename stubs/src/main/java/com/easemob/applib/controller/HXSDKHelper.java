/*
 * 代替环信 UI 库的 com.easemob.applib.controller.HXSDKHelper（聊天服务不可得，见 README 的 Stand-ins）。
 * 只有调用方用到的成员。
 */
package com.easemob.applib.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

/**
 * 聊天服务的初始化、登录状态、用户名和密码、退出
 */
public abstract class HXSDKHelper {

	private static HXSDKHelper me;

	private String hxId;
	private String password;

	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	/**
	 * 应用启动时初始化：聊天服务的一切都在本进程的内存里，此时为空
	 */
	public synchronized void onInit(Context context) {
		hxId = null;
		password = null;
		EMChatManager.getInstance().init();
		EMGroupManager.getInstance().init();
	}

	/**
	 * 是否已登录聊天服务
	 */
	public boolean isLogined() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}

	public synchronized String getHXId() {
		return hxId;
	}

	public synchronized void setHXId(String hxId) {
		this.hxId = hxId;
	}

	public synchronized String getPassword() {
		return password;
	}

	/**
	 * 应用交来当前用户名的密码：聊天服务上以此用户名和密码开户，之后凭它们登录
	 */
	public synchronized void setPassword(String password) {
		this.password = password;
		// The easemob helper only stores the password here; this stub also opens an account for
		// hxId with it on the chat manager.
		if (hxId != null && hxId.length() > 0 && password != null && password.length() > 0) {
			EMChatManager.getInstance().createAccountOnServer(hxId, password);
		}
	}

	/**
	 * 退出聊天服务
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMChatManager.getInstance().logout();
		synchronized (this) {
			password = null;
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
