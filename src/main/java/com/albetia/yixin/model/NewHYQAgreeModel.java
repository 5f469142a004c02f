/*
 * Holds one user who liked an industry circle article, with their name, friend remark, company,
 * post and avatar. relationType is the only writable field, so the viewer's relation to that user
 * can be updated in place.
 */
package com.albetia.yixin.model;

/**
 * 行业圈文章的赞
 */
public class NewHYQAgreeModel {
	
	private String agreeUid;//点赞人的用户Id
	private String realName;//用户姓名
	private String remarkName;//好友备注
	private String company;//所属公司
	private String post;//职位
	private String minHeadImage;//小头像
	private String relationType;//与我的关系
	
	public String getAgreeUid() {
		return agreeUid;
	}
	public String getRealName() {
		return realName;
	}
	public String getRemarkName() {
		return remarkName;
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
	public String getRelationType() {
		return relationType;
	}
	public void setRelationType(String relationType) {
		this.relationType = relationType;
	}
}
