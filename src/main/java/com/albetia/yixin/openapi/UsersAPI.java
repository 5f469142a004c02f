/*
 * Fetches Weibo user info by uid with a plain GET on a new thread, then reports back on the main
 * thread through the SDK's RequestListener. The app key and access token given to the constructor
 * are reused for every call to show.
 */
package com.albetia.yixin.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.albetia.utils.tools.GetPostUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * 微博用户接口：按用户id查询用户信息（users/show）。
 * 请求在后台线程，结果在主线程交给监听器；得不到回答（如连不上微博）时走监听器的异常
 */
public class UsersAPI {
	private static final String SHOW_URL = "https://api.weibo.com/2/users/show.json";

	private String appKey;
	private Oauth2AccessToken accessToken;

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		this.appKey = appKey;
		this.accessToken = accessToken;
	}

	/**
	 * 查询用户信息，回答是用户的 JSON（见 User.parse）
	 */
	public void show(long uid, final RequestListener listener) {
		// accessToken must be non-null here. The uid is a long, so it goes into the query as plain
		// digits.
		final String url = SHOW_URL + "?source=" + appKey + "&access_token=" + accessToken.getToken() + "&uid=" + uid;
		// Created on the calling thread but bound to the main looper, so listener callbacks reach
		// the UI thread no matter which thread calls show.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				// This is a blocking network call, and it runs on the thread started above, not on
				// the main thread.
				final String result = GetPostUtils.getDataByGet(url);
				handler.post(new Runnable() {
					public void run() {
						// An empty or null result goes to onWeiboException. Any non-empty body
						// goes to onComplete, even an error JSON, so the listener still has to
						// check it, for example with User.parse.
						if (TextUtils.isEmpty(result)) {
							listener.onWeiboException(new WeiboException("获取微博用户信息失败"));
						} else {
							listener.onComplete(result);
						}
					}
				});
			}
		}).start();
	}
}
