/*
 * Immutable once built: the constructor fixes all four values, and the class exposes them only
 * through getters. A null id is how a topic is told apart from a mention.
 */
package com.albetia.yixin.model;

/**
 * 文本中的@好友或#话题#标签，记下在原文中的位置
 */
public class AtModel {
	
	private int start;//标签在原文中的开始位置
	private int end;//标签在原文中的结束位置
	private String info;//标签中显示的文字
	private String id;//@的用户Id，话题为null
	
	public AtModel(int start, int end, String info, String id) {
		this.start = start;
		this.end = end;
		this.info = info;
		this.id = id;
	}
	public int getStart() {
		return start;
	}
	public int getEnd() {
		return end;
	}
	public String getInfo() {
		return info;
	}
	public String getId() {
		return id;
	}
}
