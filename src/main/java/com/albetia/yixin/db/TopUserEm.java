/*
 * Mutable holder with no checks. type is a String, so callers compare it as text rather than as a
 * number.
 */
package com.albetia.yixin.db;

/**
 * 置顶的会话：环信用户名或群id，类型 0 单聊、1 群聊
 */
public class TopUserEm {
	private String id;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
