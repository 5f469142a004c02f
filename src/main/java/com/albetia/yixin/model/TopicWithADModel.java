/*
 * Bundles an advert list and a topic list from one result. Either list stays null if it was never
 * filled, and each getter returns the list object itself.
 */
package com.albetia.yixin.model;

import java.util.ArrayList;

/**
 * 话题列表及广告
 */
public class TopicWithADModel {
	
	private ArrayList<AdvertCommonModel> advertList;//广告列表
	private ArrayList<TopicModel> topicList;//话题列表
	
	public ArrayList<AdvertCommonModel> getAdvertList() {
		return advertList;
	}
	public ArrayList<TopicModel> getTopicList() {
		return topicList;
	}
}
