/*
 * Wraps a single search keyword string with a getter and setter.
 */
package com.albetia.yixin.model;

/**
 * 搜索关键词
 */
public class KeyWordsModel {
	
	private String keywords;//关键词
	
	public String getKeywords() {
		return keywords;
	}
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
}
