/*
 * Stand-in for the Weibo SDK's access token (com.sina.weibo.sdk.auth.Oauth2AccessToken), read from
 * the values of a sign-in answer ("uid", "access_token").
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
	private final String uid;
	private final String token;

	private Oauth2AccessToken(String uid, String token) {
		this.uid = uid;
		this.token = token;
	}

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		if (values == null) {
			return null;
		}
		// Only uid and access_token are read here, while the Weibo SDK's token also keeps the
		// expiry and refresh token.
		return new Oauth2AccessToken(values.getString("uid", ""), values.getString("access_token", ""));
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}
}
