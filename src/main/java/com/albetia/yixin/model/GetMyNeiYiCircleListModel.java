/*
 * Response holder that pairs the three circle counts, kept as strings, with a list of
 * MyNeiYiListModel entries.
 */
package com.albetia.yixin.model;

import java.util.ArrayList;

public class GetMyNeiYiCircleListModel {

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
	 * 内邑圈列表
	 */
	private ArrayList<MyNeiYiListModel> articleList;
	
	
	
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
	public ArrayList<MyNeiYiListModel> getArticleList() {
		return articleList;
	}
	public void setArticleList(ArrayList<MyNeiYiListModel> articleList) {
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
