/*
 * Holds one push message: receiver id, message type and content, all read-only text.
 */
package com.albetia.yixin.model;

/**
 * 推送消息
 */
public class PushModel {
	
	private String receiverUid;//接收者的用户Id
	private String messageType;//消息类型
	private String content;//消息内容
	
	public String getReceiverUid() {
		return receiverUid;
	}
	public String getMessageType() {
		return messageType;
	}
	public String getContent() {
		return content;
	}
}
