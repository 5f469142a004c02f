/*
 * Holds three privacy settings as strings: who may see profile info, who may send messages and who
 * may mention the user in comments. Each value is stored exactly as set.
 */
package com.albetia.yixin.model;

/***
 * 获取隐私信息
 */
public class GetPrivacyInfoModel {

	/***
	 * 查看资料范围
	 */
	private String canSeeInfo;
	/***
	 * 发消息
	 */
	private String canSendMsg;
	/***
	 * 在评论中@我
	 */
	private String canAtMe;
	
	
	
	
	public String getCanSeeInfo() {
		return canSeeInfo;
	}




	public void setCanSeeInfo(String canSeeInfo) {
		this.canSeeInfo = canSeeInfo;
	}




	public String getCanSendMsg() {
		return canSendMsg;
	}




	public void setCanSendMsg(String canSendMsg) {
		this.canSendMsg = canSendMsg;
	}




	public String getCanAtMe() {
		return canAtMe;
	}




	public void setCanAtMe(String canAtMe) {
		this.canAtMe = canAtMe;
	}







	
	
}
