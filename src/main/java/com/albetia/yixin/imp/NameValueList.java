/*
 * Contract for objects that supply their data as a list of BasicNameValuePair entries.
 */
package com.albetia.yixin.imp;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public interface NameValueList {
	public List<BasicNameValuePair> getNameValueList();
}
