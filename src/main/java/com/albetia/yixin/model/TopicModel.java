/*
 * Pairs a topic's text with its view count, which is kept as a string and read only through
 * getters.
 */
package com.albetia.yixin.model;

/**
 * 话题
 */
public class TopicModel {
	
	private String topic;//话题
	private String countNum;//浏览数
	
	public String getTopic() {
		return topic;
	}
	public String getCountNum() {
		return countNum;
	}
}
