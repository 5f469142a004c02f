/*
 * Holds the user returned by a third-party login; its fields match RegisterModel one for one, and
 * isCompleted tells whether the profile is done. Every field is read-only here.
 */
package com.albetia.yixin.model;

/**
 * 第三方登录返回的用户信息
 */
public class OtherLoginModel {
	
	private String uid;//用户Id
	private String mobile;//手机号
	private String realName;//用户姓名
	private String minHeadImage;//小头像
	private String company;//所属公司
	private String post;//职位
	private String address;//地址
	private String isCompleted;//资料是否已完善
	
	public String getUid() {
		return uid;
	}
	public String getMobile() {
		return mobile;
	}
	public String getRealName() {
		return realName;
	}
	public String getMinHeadImage() {
		return minHeadImage;
	}
	public String getCompany() {
		return company;
	}
	public String getPost() {
		return post;
	}
	public String getAddress() {
		return address;
	}
	public String getIsCompleted() {
		return isCompleted;
	}
}
