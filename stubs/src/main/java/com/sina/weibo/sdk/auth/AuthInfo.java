/*
 * Stand-in for the Weibo SDK's app registration (com.sina.weibo.sdk.auth.AuthInfo). Only the app
 * key is kept: with no Weibo here the redirect address and scope are never used.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
	private final String appKey;

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
	}

	public String getAppKey() {
		return appKey;
	}
}
