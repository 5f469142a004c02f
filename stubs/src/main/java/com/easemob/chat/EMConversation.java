/*
 * 代替环信 SDK 的 com.easemob.chat.EMConversation（聊天服务不可得，见 README 的 Stand-ins）。
 * 消息只存在本进程的内存里。
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * 与一个用户或一个群的会话
 */
public class EMConversation {

	public enum EMConversationType {
		/** 单聊 */
		Chat,
		/** 群聊 */
		GroupChat
	}

	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation() {
	}

	/**
	 * 加入一条消息；已在会话里的同一条消息不再重复加入
	 */
	public synchronized void addMessage(EMMessage message) {
		if (!messages.contains(message)) {
			messages.add(message);
		}
	}

	/**
	 * 按加入的先后取出全部消息
	 */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	synchronized void clear() {
		messages.clear();
	}
}
