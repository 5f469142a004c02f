/*
 * Simple id and name pair with a selection-ignore flag that is kept as a string.
 */
package com.albetia.yixin.model;

/***
 * 公共字符串model
 */
public class CommonStringModel {

	/***
	 * 是否被忽略选择的标记，默认为"0"
	 */
	private String isChooseIgnore = "0";

	private String id;

	private String name;
	
	

	public CommonStringModel() {
	}

	/**
	 * Name-only form that leaves id null and keeps the flag at its default "0".
	 */
	public CommonStringModel(String name) {
		this.name = name;
	}
	

	public CommonStringModel(String id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	/**
	 * Apart from setIsChooseIgnore, this is the only way to replace the "0" default.
	 */
	public CommonStringModel(String id, String name,String isChooseIgnore) {
		this.id = id;
		this.name = name;
		this.isChooseIgnore = isChooseIgnore;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIsChooseIgnore() {
		return isChooseIgnore;
	}

	public void setIsChooseIgnore(String isChooseIgnore) {
		this.isChooseIgnore = isChooseIgnore;
	}
	
}
