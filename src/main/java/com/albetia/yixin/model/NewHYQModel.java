/*
 * Holds one item of the industry circle list: an article with its author, counters and viewer
 * flags, plus lists of likes, reshares, comments, topics and recommended people. shareSourceType
 * labels the item, e.g. 05 for a topic, and shareSource holds the reshared object when there is
 * one. Unlike the detail model, most counters, flags and lists have setters, so a list item can be
 * patched in place; commentList, imagesUrl and the author fields have none.
 */
package com.albetia.yixin.model;

import com.albetia.yixin.imp.InstanceModel;

import java.util.ArrayList;

/**
 * 行业圈列表中的文章（也用作话题、推荐两种插入项）
 */
public class NewHYQModel {
	
	private String articleId;//文章Id
	private String authorUid;//作者的用户Id
	private String minHeadImage;//小头像
	private String maxHeadImage;//大头像
	private String realName;//用户姓名
	private String remarkName;//好友备注
	private String company;//所属公司
	private String post;//职位
	private String publishAddress;//文章发布地点
	private String publishTime;//文章发布时间
	private String title;//文章标题
	private String commentNum;//评论数
	private String agreeNum;//赞数
	private String transpondNum;//转发数
	private String readNum;//阅读数量
	private String isAgree;//1代表是已赞
	private String isFavority;//是否收藏此文章
	private String relationType;//与我的关系
	/**
	 * Codes are two-digit text, so a caller compares against strings such as "04", not the number
	 * 4.
	 */
	private String shareSourceType;//转发资源类型：01转发 03内衣圈 04推荐 05话题
	@InstanceModel
	private ShareSourceModel shareSource;//转发的资源
	private ArrayList<ImagesUrlModel> imagesUrl;//图片地址
	/**
	 * The list setters replace the whole list reference; a caller that instead edits the list from
	 * a getter changes this model's list too.
	 */
	private ArrayList<AgreeModel> agreeList;//赞列表
	private ArrayList<ShareModel> shareList;//转发列表
	private ArrayList<CommentModel> commentList;//评论列表
	/**
	 * These two lists fill the topic and recommendation inserts, each item being a NewTopicsModel
	 * or a NewRecommendsModel.
	 */
	private ArrayList<NewTopicsModel> topics;//话题列表
	private ArrayList<NewRecommendsModel> recommends;//推荐列表
	
	public String getArticleId() {
		return articleId;
	}
	public String getAuthorUid() {
		return authorUid;
	}
	public String getMinHeadImage() {
		return minHeadImage;
	}
	public String getMaxHeadImage() {
		return maxHeadImage;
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
	public String getPublishAddress() {
		return publishAddress;
	}
	public String getPublishTime() {
		return publishTime;
	}
	public String getTitle() {
		return title;
	}
	public String getCommentNum() {
		return commentNum;
	}
	/**
	 * commentNum has a setter though commentList has none, so the count can change while the list
	 * stays as it was.
	 */
	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}
	public String getAgreeNum() {
		return agreeNum;
	}
	public void setAgreeNum(String agreeNum) {
		this.agreeNum = agreeNum;
	}
	public String getTranspondNum() {
		return transpondNum;
	}
	public void setTranspondNum(String transpondNum) {
		this.transpondNum = transpondNum;
	}
	public String getReadNum() {
		return readNum;
	}
	public String getIsAgree() {
		return isAgree;
	}
	public void setIsAgree(String isAgree) {
		this.isAgree = isAgree;
	}
	public String getIsFavority() {
		return isFavority;
	}
	public void setIsFavority(String isFavority) {
		this.isFavority = isFavority;
	}
	public String getRelationType() {
		return relationType;
	}
	public void setRelationType(String relationType) {
		this.relationType = relationType;
	}
	public String getShareSourceType() {
		return shareSourceType;
	}
	public void setShareSourceType(String shareSourceType) {
		this.shareSourceType = shareSourceType;
	}
	public ShareSourceModel getShareSource() {
		return shareSource;
	}
	public void setShareSource(ShareSourceModel shareSource) {
		this.shareSource = shareSource;
	}
	public ArrayList<ImagesUrlModel> getImagesUrl() {
		return imagesUrl;
	}
	public ArrayList<AgreeModel> getAgreeList() {
		return agreeList;
	}
	public void setAgreeList(ArrayList<AgreeModel> agreeList) {
		this.agreeList = agreeList;
	}
	public ArrayList<ShareModel> getShareList() {
		return shareList;
	}
	public void setShareList(ArrayList<ShareModel> shareList) {
		this.shareList = shareList;
	}
	public ArrayList<CommentModel> getCommentList() {
		return commentList;
	}
	public ArrayList<NewTopicsModel> getTopics() {
		return topics;
	}
	public void setTopics(ArrayList<NewTopicsModel> topics) {
		this.topics = topics;
	}
	public ArrayList<NewRecommendsModel> getRecommends() {
		return recommends;
	}
	public void setRecommends(ArrayList<NewRecommendsModel> recommends) {
		this.recommends = recommends;
	}
}
