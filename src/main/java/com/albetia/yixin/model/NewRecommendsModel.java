/*
 * Holds one person suggested in the industry circle: user id, name, company, post and avatar;
 * relationType alone has a setter, so it can follow a change in relation.
 */
package com.albetia.yixin.model;

/**
 * 行业圈中推荐的人
 */
public class NewRecommendsModel {
	
	private String uid;//用户Id
	private String realName;//用户姓名
	private String company;//所属公司
	private String post;//职位
	private String headImage;//头像
	private String relationType;//与我的关系
	
	public String getUid() {
		return uid;
	}
	public String getRealName() {
		return realName;
	}
	public String getCompany() {
		return company;
	}
	public String getPost() {
		return post;
	}
	public String getHeadImage() {
		return headImage;
	}
	public String getRelationType() {
		return relationType;
	}
	public void setRelationType(String relationType) {
		this.relationType = relationType;
	}
}
