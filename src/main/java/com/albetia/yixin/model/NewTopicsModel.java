/*
 * Holds one suggested topic with its short intro and small image, all read-only.
 */
package com.albetia.yixin.model;

/**
 * 行业圈中推荐的话题
 */
public class NewTopicsModel {
	
	private String topic;//话题
	private String remark;//话题简介
	private String minImagePath;//话题小图
	
	public String getTopic() {
		return topic;
	}
	public String getRemark() {
		return remark;
	}
	public String getMinImagePath() {
		return minImagePath;
	}
}
