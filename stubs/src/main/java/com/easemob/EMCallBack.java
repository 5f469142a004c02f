/*
 * 代替环信 SDK 的 com.easemob.EMCallBack（聊天服务不可得，见 README 的 Stand-ins）。
 * 只有调用方用到的成员。
 */
package com.easemob;

/**
 * 登录、发送消息、退出等操作的回调
 */
public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
