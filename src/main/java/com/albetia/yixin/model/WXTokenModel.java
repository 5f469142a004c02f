/*
 * Holds the WeChat access token and the openid of the authorized user, both as read-only strings.
 */
package com.albetia.yixin.model;

/**
 * 微信授权返回的access_token
 */
public class WXTokenModel {
	
	private String access_token;//接口调用凭证
	private String openid;//授权用户唯一标识
	
	public String getAccess_token() {
		return access_token;
	}
	public String getOpenid() {
		return openid;
	}
}
