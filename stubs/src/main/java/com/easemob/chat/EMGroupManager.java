/*
 * 代替环信 SDK 的 com.easemob.chat.EMGroupManager（聊天服务不可得，见 README 的 Stand-ins）。
 * 群只在本进程的内存里，没有网络。
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

/**
 * 建群和群列表
 */
public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	private final List<EMGroup> groups = new ArrayList<EMGroup>();
	/** 上一个群 id */
	private long lastGroupId;

	private EMGroupManager() {
	}

	public static EMGroupManager getInstance() {
		return instance;
	}

	/**
	 * 进程启动：内存里还没有群
	 */
	public synchronized void init() {
		groups.clear();
	}

	/**
	 * 群只在内存里，没有要从本地库加载的
	 */
	public void loadAllGroups() {
	}

	/**
	 * 当前用户所在的群，按建群先后；未登录为空列表
	 */
	public synchronized List<EMGroup> getAllGroups() {
		String user = EMChatManager.getInstance().getCurrentUser();
		List<EMGroup> mine = new ArrayList<EMGroup>();
		for (EMGroup group : groups) {
			if (group.getMembers().contains(user)) {
				mine.add(group);
			}
		}
		return mine;
	}

	/**
	 * 按 id 取群，没有为 null
	 */
	public synchronized EMGroup getGroup(String groupId) {
		for (EMGroup group : groups) {
			if (group.getGroupId().equals(groupId)) {
				return group;
			}
		}
		return null;
	}

	/**
	 * 当前用户建一个私有群，成员为当前用户和 members
	 */
	public synchronized EMGroup createPrivateGroup(String groupName, String desc, String[] members,
			boolean allowInvites, int maxUsers) throws EaseMobException {
		String owner = EMChatManager.getInstance().getCurrentUser();
		if (owner == null) {
			throw new EaseMobException("未登录，不能建群");
		}
		List<String> all = new ArrayList<String>();
		all.add(owner);
		for (String member : members) {
			if (!all.contains(member)) {
				all.add(member);
			}
		}
		if (all.size() > maxUsers) {
			throw new EaseMobException("群成员超过上限");
		}
		// The easemob server assigns group ids, but this stub takes them from the clock;
		// lastGroupId + 1 keeps two groups made in the same millisecond apart.
		lastGroupId = Math.max(System.currentTimeMillis(), lastGroupId + 1);
		EMGroup group = new EMGroup(String.valueOf(lastGroupId), groupName, all);
		groups.add(group);
		return group;
	}
}
