/*
 * Message-list response holder with two new-message counts, kept as strings, and the
 * MyMessageListModel entries.
 */
package com.albetia.yixin.model;

import java.util.ArrayList;

/***
 * 我的消息model
 */
public class MyMessageModel {

	private String mineNewMsgNum;
	
	private ArrayList<MyMessageListModel> messageList;
	/***
	 * 系统消息新消息数量
	 */
	private String sysNewMsgNum;
	
	
	
	
	public String getSysNewMsgNum() {
		return sysNewMsgNum;
	}
	public void setSysNewMsgNum(String sysNewMsgNum) {
		this.sysNewMsgNum = sysNewMsgNum;
	}
	public String getMineNewMsgNum() {
		return mineNewMsgNum;
	}
	public void setMineNewMsgNum(String mineNewMsgNum) {
		this.mineNewMsgNum = mineNewMsgNum;
	}
	public ArrayList<MyMessageListModel> getMessageList() {
		return messageList;
	}
	public void setMessageList(ArrayList<MyMessageListModel> messageList) {
		this.messageList = messageList;
	}
	
	/**
	 * True only for a null list. An empty list returns false, so callers must check its size
	 * themselves.
	 */
	public boolean isEmpty(){
		if (messageList==null) {
			return true;
		}
		return false;
	}
	
}
