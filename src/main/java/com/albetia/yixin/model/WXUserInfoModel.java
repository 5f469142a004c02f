/*
 * Holds a WeChat user's openid, nickname, sex and avatar URL as read-only strings. It is
 * Serializable, so the whole object can be carried in an Android Intent extra or a Bundle.
 */
package com.albetia.yixin.model;

import java.io.Serializable;

/**
 * 微信用户信息
 */
public class WXUserInfoModel implements Serializable {
	
	private String openid;//授权用户唯一标识
	private String nickname;//昵称
	private String sex;//性别
	private String headimgurl;//头像地址
	
	public String getOpenid() {
		return openid;
	}
	public String getNickname() {
		return nickname;
	}
	public String getSex() {
		return sex;
	}
	public String getHeadimgurl() {
		return headimgurl;
	}
}
