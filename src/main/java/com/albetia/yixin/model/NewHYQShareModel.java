/*
 * Holds one user who reshared an industry circle article, with name, friend remark, company, post
 * and avatar; only relationType can be changed, so the viewer's relation can be updated in place.
 */
package com.albetia.yixin.model;

/**
 * 行业圈文章的转发
 */
public class NewHYQShareModel {
	
	private String shareUid;//转发人的用户Id
	private String realName;//用户姓名
	private String remark;//好友备注
	private String company;//所属公司
	private String post;//职位
	private String minHeadImage;//小头像
	private String relationType;//与我的关系
	
	public String getShareUid() {
		return shareUid;
	}
	public String getRealName() {
		return realName;
	}
	public String getRemark() {
		return remark;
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
