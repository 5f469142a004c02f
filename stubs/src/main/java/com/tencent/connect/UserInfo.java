/*
 * Stand-in for the QQ SDK's user info request (com.tencent.connect.UserInfo). There is no QQ server
 * here: the answer is an error through the given listener (on the main thread), "未登录QQ" when the
 * token holds no valid session, otherwise "QQ服务不可用".
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		final String message = token != null && token.isSessionValid() ? "QQ服务不可用" : "未登录QQ";
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(Tencent.ERROR_NOT_INSTALLED, message, ""));
			}
		});
	}
}
