/*
 * 代替环信 SDK 的 com.easemob.chat.EMMessage（聊天服务不可得，见 README 的 Stand-ins）。
 * 只有文字消息：调用方只发文字（分享卡片也是带 is_custom 属性的文字）。
 */
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * 一条消息
 */
public class EMMessage {

	public enum Type {
		TXT
	}

	public enum ChatType {
		Chat, GroupChat
	}

	private TextMessageBody body;
	private ChatType chatType = ChatType.Chat;
	/** 接收方：对方用户名或群 id */
	private String to;
	private final Map<String, Boolean> attributes = new HashMap<String, Boolean>();

	private EMMessage() {
	}

	/**
	 * 新建一条要发出的消息
	 */
	public static EMMessage createSendMessage(Type type) {
		// The type argument is ignored, since this stub builds only text messages.
		return new EMMessage();
	}

	public void addBody(TextMessageBody body) {
		this.body = body;
	}

	public TextMessageBody getBody() {
		return body;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	/** 群消息要设为 GroupChat，否则按单聊发给 to 这个用户名 */
	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setAttribute(String name, boolean value) {
		attributes.put(name, value);
	}

	public boolean getBooleanAttribute(String name, boolean defaultValue) {
		Boolean value = attributes.get(name);
		return value == null ? defaultValue : value;
	}
}
