package com.albetia.yixin.utils;

import android.text.style.ForegroundColorSpan;

/**
 * 
 * 改变部分文字颜色
 * 
 */
public class WeiboColorSpan extends ForegroundColorSpan {

	public WeiboColorSpan(int argb) {
		super(argb);
	}
	
	/**
	 * Carries a keyword and an id with the colour, so click handling can tell which highlighted
	 * span was hit.
	 */
	public WeiboColorSpan(int argb,String mKeyWords,String id){
		super(argb);
		this.mKeyWords = mKeyWords;
		this.id = id;
	}

	private String mKeyWords;
	
	private String id;

	/**
	 * @return the mKeyWords
	 */
	public String keyWords() {
		return mKeyWords;
	}

	/**
	 * @return the mKeyWords
	 */
	public String getmKeyWords() {
		return mKeyWords;
	}

	/**
	 * @param mKeyWords
	 *            the mKeyWords to set
	 */
	public void setmKeyWords(String mKeyWords) {
		this.mKeyWords = mKeyWords;
	}

	/**
	 * 获取id
	 */
	public String getId() {
		return id;
	}

	/**
	 * 设置ID
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	
}
