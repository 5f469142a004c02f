/*
 * Stand-in for the QQ SDK's session token (com.tencent.connect.auth.QQToken): the access token,
 * open id and expiry that Tencent keeps.
 */
package com.tencent.connect.auth;

public class QQToken {
	private String accessToken;
	private String openId;
	private long expiresAt;

	public String getOpenId() {
		return openId;
	}

	public void setAccessToken(String accessToken, String expiresInSeconds) {
		this.accessToken = accessToken;
		long seconds;
		try {
			seconds = Long.parseLong(expiresInSeconds);
		} catch (NumberFormatException e) {
			seconds = 0;
		}
		this.expiresAt = System.currentTimeMillis() + seconds * 1000;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public boolean isSessionValid() {
		return accessToken != null && accessToken.length() > 0 && openId != null && openId.length() > 0
				&& System.currentTimeMillis() < expiresAt;
	}
}
