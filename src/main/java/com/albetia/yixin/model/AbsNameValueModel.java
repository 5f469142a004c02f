/*
 * Abstract NameValueList base that adds a protected pair list, which stays null until a subclass
 * assigns it.
 */
package com.albetia.yixin.model;

import com.albetia.yixin.imp.NameValueList;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public abstract class AbsNameValueModel implements NameValueList {

	/***
	 * 参数集合（不包括加了Ignore注解的属性）
	 */
	protected ArrayList<BasicNameValuePair> nameValueListIgnore;
	
}
