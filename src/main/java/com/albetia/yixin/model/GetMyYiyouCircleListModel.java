/*
 * Response holder that pairs the three circle counts, kept as strings, with a list of NewYYQModel
 * articles.
 */
package com.albetia.yixin.model;

import java.util.ArrayList;

/**
 * 我的圈
 */
public class GetMyYiyouCircleListModel {

	/***
	 * 行业圈数量
	 */
	private String myHyqNum;
	/***
	 * 一友圈数量
	 */
	private String myYyqNum;
	/***
	 * 内邑圈数量
	 */
	private String myNyqNum;
	/***
	 * 一友圈列表
	 */
	private ArrayList<NewYYQModel> articleList;
	
	
	public String getMyHyqNum() {
		return myHyqNum;
	}


	public void setMyHyqNum(String myHyqNum) {
		this.myHyqNum = myHyqNum;
	}


	public String getMyYyqNum() {
		return myYyqNum;
	}


	public void setMyYyqNum(String myYyqNum) {
		this.myYyqNum = myYyqNum;
	}


	public String getMyNyqNum() {
		return myNyqNum;
	}


	public void setMyNyqNum(String myNyqNum) {
		this.myNyqNum = myNyqNum;
	}


	public ArrayList<NewYYQModel> getArticleList() {
		return articleList;
	}


	public void setArticleList(ArrayList<NewYYQModel> articleList) {
		this.articleList = articleList;
	}


	/**
	 * True only when the list is null. A present but empty list returns false, so callers that
	 * care about size must check it themselves.
	 */
	public boolean isEmpty(){
		if (articleList==null) {
			return true;
		}
		return false;
	}
	
}
