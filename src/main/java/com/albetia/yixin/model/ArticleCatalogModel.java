/*
 * Holds a column's title and description. There are getters only, and this class never assigns the
 * fields.
 */
package com.albetia.yixin.model;

/**
 * 内衣圈入驻的专栏
 */
public class ArticleCatalogModel {
	
	private String catalogName;//专栏标题
	private String catalogDesc;//专栏内容
	
	public String getCatalogName() {
		return catalogName;
	}
	public String getCatalogDesc() {
		return catalogDesc;
	}
}
