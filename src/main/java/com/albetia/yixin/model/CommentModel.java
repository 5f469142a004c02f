/*
 * Plain data holder for one comment: who wrote it, whom it replies to, its text and post time, and
 * the viewer's relation to the writer. It is filled either field by field through setters or by
 * one of two constructors that set different subsets of fields. Any field a constructor skips
 * stays null.
 */
package com.albetia.yixin.model;

/***
 * 评论model
 */
public class CommentModel {

	/***
	 * 评论id
	 */
	private String commentId;
	/***
	 * 评论人uid
	 */
	private String commentUid;
	/***
	 * 评论人国家
	 */
	private String commentCountry;
	/***
	 * 最小评论人头像
	 */
	private String minHeadImage;
	/***
	 * 最大评论人头像
	 */
	private String maxHeadImage;
	/***
	 * 评论人名字
	 */
	private String commentRealName;
	/***
	 * 评论人备注名称
	 */
	private String commentRemarkName;
	/***
	 * 被评论人uid
	 */
	private String replyedUid;
	/***
	 * 被评论人名称
	 */
	private String replyedRealName;
	/***
	 * 被评论人备注名
	 */
	private String replyedRemarkName;
	/***
	 * 评论内容
	 */
	private String content;
	/***
	 * 我和评论人关系
	 */
	private String relationType;
	/***
	 * 评论发表时间
	 */
	private String commentPost;
	public String getCommentId() {
		return commentId;
	}
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
	public String getCommentUid() {
		return commentUid;
	}
	public void setCommentUid(String commentUid) {
		this.commentUid = commentUid;
	}
	
	public String getCommentCountry() {
		return commentCountry;
	}
	public void setCommentCountry(String commentCountry) {
		this.commentCountry = commentCountry;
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
	public String getCommentRealName() {
		return commentRealName;
	}
	public void setCommentRealName(String commentRealName) {
		this.commentRealName = commentRealName;
	}
	
	public String getReplyedUid() {
		return replyedUid;
	}
	public void setReplyedUid(String replyedUid) {
		this.replyedUid = replyedUid;
	}
	public String getReplyedRealName() {
		return replyedRealName;
	}
	public void setReplyedRealName(String replyedRealName) {
		this.replyedRealName = replyedRealName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getRelationType() {
		return relationType;
	}
	public void setRelationType(String relationType) {
		this.relationType = relationType;
	}
	
	public String getCommentPost() {
		return commentPost;
	}
	public void setCommentPost(String commentPost) {
		this.commentPost = commentPost;
	}
	/**
	 * Leaves every field null, so the object must be filled through the setters.
	 */
	public CommentModel() {
		super();
	}
	/**
	 * Short form that fills only the writer, the replied-to user and the text. Here
	 * replyedRealName comes before replyedUid, the reverse of the full constructor, so check the
	 * argument order at each call.
	 */
	public CommentModel(String commentUid, String commentRealName,
			String replyedRealName,String replyedUid, String content) {
		super();
		this.commentUid = commentUid;
		this.commentRealName = commentRealName;
		this.replyedRealName = replyedRealName;
		this.content = content;
		this.replyedUid = replyedUid;
	}
	/**
	 * Full form that also sets the id, both head images, the relation type, the country and the
	 * post time. commentCountry is the tenth argument and commentPost the last, even though they
	 * sit elsewhere among the fields. Neither constructor sets the two remark-name fields.
	 */
	public CommentModel(String commentId, String commentUid,
			String minHeadImage, String maxHeadImage, String commentRealName,
			String replyedUid, String replyedRealName, String content,String relationType,String commentCountry, String commentPost) {
		super();
		this.commentCountry=commentCountry;
		this.commentId = commentId;
		this.commentUid = commentUid;
		this.minHeadImage = minHeadImage;
		this.maxHeadImage = maxHeadImage;
		this.commentRealName = commentRealName;
		this.replyedUid = replyedUid;
		this.replyedRealName = replyedRealName;
		this.content = content;
		this.relationType = relationType;
		this.commentPost = commentPost;
	}
	
}
