/*
 * Holds two lists that travel together, topics of NewTopicsModel and recommends of
 * NewRecommendsModel; both start null, and each setter stores the caller's list reference as
 * given, uncopied.
 */
package com.albetia.yixin.model;

import java.util.ArrayList;

public class NewHYQTopicsAndRecommendsModel {
	
	private ArrayList<NewTopicsModel> topics;//话题列表
	private ArrayList<NewRecommendsModel> recommends;//推荐列表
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
