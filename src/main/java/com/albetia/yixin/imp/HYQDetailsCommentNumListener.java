/*
 * Callback that receives a detail view's updated comment count as a string.
 */
package com.albetia.yixin.imp;

/**
 * 设置详情评论数量
 */
public interface HYQDetailsCommentNumListener {
	public void setHYQDetailsCommentNum(String commentNum);
}
