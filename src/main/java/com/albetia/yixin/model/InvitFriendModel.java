/*
 * Holds what an invitation share shows: the inviter's name, company, post and small avatar, plus
 * the invitation text and link. All fields are read-only.
 */
package com.albetia.yixin.model;

/**
 * 邀请好友的分享信息
 */
public class InvitFriendModel {
	
	private String realName;//用户姓名
	private String company;//所属公司
	private String post;//职位
	private String minHeadImage;//小头像
	private String remindTemplate;//邀请语
	private String shareUrl;//分享链接地址
	
	public String getRealName() {
		return realName;
	}
	public String getCompany() {
		return company;
	}
	public String getPost() {
		return post;
	}
	public String getMinHeadImage() {
		return minHeadImage;
	}
	public String getRemindTemplate() {
		return remindTemplate;
	}
	public String getShareUrl() {
		return shareUrl;
	}
}
