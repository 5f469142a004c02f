/*
 * Carries three contact counts (friends, people followed and followers) as text strings rather
 * than numbers, all read-only.
 */
package com.albetia.yixin.model;

/**
 * 人脉数量
 */
public class ContactsNumModel {
	
	private String friendNum;//好友数
	private String attentionNum;//关注数
	private String fansNum;//粉丝数
	
	public String getFriendNum() {
		return friendNum;
	}
	public String getAttentionNum() {
		return attentionNum;
	}
	public String getFansNum() {
		return fansNum;
	}
}
