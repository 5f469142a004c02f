/*
 * 代替环信 SDK 的 com.easemob.chat.TextMessageBody（聊天服务不可得，见 README 的 Stand-ins）。
 */
package com.easemob.chat;

/**
 * 文字消息的内容
 */
public class TextMessageBody {

	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
