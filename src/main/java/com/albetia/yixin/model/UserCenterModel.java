/*
 * Holds the current user's own profile summary: uid, headshots, name, account number, trade,
 * company, four counters and a share link. Every value is a String passed through a plain getter
 * and setter, and each stays null until set.
 */
package com.albetia.yixin.model;

public class UserCenterModel {
	
	private String uid;//当前用户UID
	private String minHeadImage;//小头像
	private String maxHeadImage;//大头像
	private String name;//姓名
	private String yixinAccount;//攸信号
	private String profession;//行业
	private String company;//公司
	/**
	 * The four counters are text, so showing them needs no conversion. Arithmetic, such as adding
	 * one after a new follow, needs parsing first and fails on null.
	 */
	private String articleNum;//文章数
	private String friendNum;//好友数
	private String attentionNum;//关注数
	private String fansNum;//粉丝数
	/**
	 * Stored exactly as received, with no format check on the link.
	 */
	private String shareUrl;//分享链接地址

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMinHeadImage() {
		return minHeadImage;
	}

	public void setMinHeadImage(String minHeadImage) {
		this.minHeadImage = minHeadImage;
	}

	public String getMaxHeadImage() {
		return maxHeadImage;
	}

	public void setMaxHeadImage(String maxHeadImage) {
		this.maxHeadImage = maxHeadImage;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * yixinAccount is a separate string from uid, and nothing here keeps the two in step.
	 */
	public String getYixinAccount() {
		return yixinAccount;
	}

	public void setYixinAccount(String yixinAccount) {
		this.yixinAccount = yixinAccount;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getArticleNum() {
		return articleNum;
	}

	public void setArticleNum(String articleNum) {
		this.articleNum = articleNum;
	}

	public String getFriendNum() {
		return friendNum;
	}

	public void setFriendNum(String friendNum) {
		this.friendNum = friendNum;
	}

	public String getAttentionNum() {
		return attentionNum;
	}

	public void setAttentionNum(String attentionNum) {
		this.attentionNum = attentionNum;
	}

	public String getFansNum() {
		return fansNum;
	}

	public void setFansNum(String fansNum) {
		this.fansNum = fansNum;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	
}
