/*
 * 代替环信 UI 库的 com.easemob.chatuidemo.domain.User（聊天服务不可得，见 README 的 Stand-ins）。
 */
package com.easemob.chatuidemo.domain;

/**
 * 联系人
 */
public class User {

	private String username;
	/** 昵称（或备注） */
	private String nick;
	/** 通讯录分组的首字母 */
	private String header;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
