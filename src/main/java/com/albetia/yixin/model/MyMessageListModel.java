/*
 * Holds one entry of the message list: who sent it, what was said and when, plus the article it
 * refers to, named by articleType, articleId and authorUid. All fields are read-only.
 */
package com.albetia.yixin.model;

/**
 * 消息列表中的一条消息
 */
public class MyMessageListModel {
	
	private String senderUid;//发送者的用户Id
	private String name;//发送者姓名
	private String headImage;//发送者头像
	private String content;//消息内容
	private String createTime;//消息时间
	/**
	 * The codes are two-digit strings, so "01" and "1" differ when compared as text.
	 */
	private String articleType;//文章类型：01行业圈 02衣友圈
	private String articleId;//文章Id
	private String authorUid;//文章作者的用户Id
	private String articleImage;//文章图片
	private String articleIntro;//文章简介
	
	public String getSenderUid() {
		return senderUid;
	}
	public String getName() {
		return name;
	}
	public String getHeadImage() {
		return headImage;
	}
	public String getContent() {
		return content;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getArticleType() {
		return articleType;
	}
	public String getArticleId() {
		return articleId;
	}
	public String getAuthorUid() {
		return authorUid;
	}
	public String getArticleImage() {
		return articleImage;
	}
	public String getArticleIntro() {
		return articleIntro;
	}
}
