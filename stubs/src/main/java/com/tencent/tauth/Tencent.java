/*
 * Stand-in for the QQ SDK's entry (com.tencent.tauth.Tencent). QQ is not installed here: login
 * signs nobody in and shareToQQ shares nothing, each answers through the given listener with an
 * error "QQ未安装" (on the main thread). No QQ screen is ever started, so no activity result is QQ's.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
	/** Error code of the stand-in's "not installed" answers. */
	public static final int ERROR_NOT_INSTALLED = -1;

	private final QQToken token;

	private Tencent() {
		token = new QQToken();
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ未安装", "本机没有QQ，无法授权登录"));
				}
			});
		}
		return ERROR_NOT_INSTALLED;
	}

	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ未安装", "本机没有QQ，无法分享"));
				}
			});
		}
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public String getOpenId() {
		return token.getOpenId();
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public QQToken getQQToken() {
		return token;
	}

	/** False: no QQ screen was started, so the result is not QQ's. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	/** Nothing to hand on: no QQ screen was started. */
	public static void handleResultData(Intent data, IUiListener listener) {
	}
}
