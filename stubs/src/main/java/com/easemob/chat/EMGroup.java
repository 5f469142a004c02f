/*
 * 代替环信 SDK 的 com.easemob.chat.EMGroup（聊天服务不可得，见 README 的 Stand-ins）。
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个群
 */
public class EMGroup {

	private final String groupId;
	private final String groupName;
	/** 群成员的用户名，含建群的人 */
	private final List<String> members;

	EMGroup(String groupId, String groupName, List<String> members) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.members = new ArrayList<String>(members);
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public List<String> getMembers() {
		return new ArrayList<String>(members);
	}
}
