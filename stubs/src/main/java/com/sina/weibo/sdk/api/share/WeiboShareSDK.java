/*
 * Stand-in for the Weibo SDK's share factory (com.sina.weibo.sdk.api.share.WeiboShareSDK). Weibo is
 * not installed here and there is no Weibo web page to sign in on: sendRequest shares nothing, it
 * answers false and, through the given listener, a WeiboException "微博未安装" (on the main thread).
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public final class WeiboShareSDK {
	private WeiboShareSDK() {
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
					String token, final WeiboAuthListener listener) {
				if (listener != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							listener.onWeiboException(new WeiboException("微博未安装，" + appKey + " 无法分享"));
						}
					});
				}
				// Unlike the Weibo SDK, this never opens Weibo to share.
				return false;
			}
		};
	}
}
