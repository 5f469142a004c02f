/*
 * 代替环信 SDK 的 com.easemob.exceptions.EaseMobException（聊天服务不可得，见 README 的 Stand-ins）。
 */
package com.easemob.exceptions;

/**
 * 聊天服务的操作失败
 */
public class EaseMobException extends Exception {

	private static final long serialVersionUID = 1L;

	public EaseMobException(String message) {
		super(message);
	}
}
