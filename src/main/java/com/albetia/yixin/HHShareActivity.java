/*
 * Base activity with share actions for QQ friends, WeChat and Sina Weibo. Each action creates its
 * SDK handle lazily on first use and keeps it in a field for later shares. QQ sharing passes this
 * activity as the result listener, and onActivityResult forwards results to the QQ SDK so that
 * onComplete, onError or onCancel run here. WeChat sharing downloads an optional network image on
 * a background thread, then builds and sends the request on the UI thread. Weibo sharing sends
 * text built from the model, together with any token saved by the authorisation listener.
 */
package com.albetia.yixin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.yixin.imp.HHShareQQImp;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.InputStream;
import java.net.URL;

/**
 * 带分享功能的界面的父类：分享到QQ好友、微信和新浪微博。
 * QQ的分享结果回到本界面（IUiListener），成功时发出本地广播"qq_share"；
 * 微信的分享结果回到 WXEntryActivity，成功时由它发出"weixin_share"；
 * 微博没有登录时先授权，授权结果回到 WeiboAuthListener
 */
public abstract class HHShareActivity extends BaseDataActivity implements HHShareQQImp {
	/** 微信缩略图的边长 */
	private static final int THUMB_SIZE = 100;
	private Tencent tencent;
	private IWXAPI wxApi;
	private IWeiboShareAPI weiboShareAPI;
	private AuthInfo weiboAuthInfo;
	/** 微博授权得到的token */
	private String weiboToken;

	/**
	 * 分享到QQ好友
	 */
	public void shareToQQ(HHShareModel model) {
		// Created once and reused by later shares.
		if (tencent == null) {
			tencent = Tencent.createInstance("QQ_APP_ID", getApplicationContext());
		}
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, model.getTitle());
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, model.getDescription());
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, model.getLinkUrl());
		// The image URL is only added when present, so a model without one shares just the title,
		// summary and link.
		if (!TextUtils.isEmpty(model.getImageUrl())) {
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, model.getImageUrl());
		}
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, getString(R.string.app_name));
		// The third argument makes this activity receive the outcome through onComplete, onError
		// or onCancel.
		tencent.shareToQQ(this, params, this);
	}

	/**
	 * 分享到微信
	 * 
	 * @param isTimeline
	 *            true 分享到朋友圈，false 分享给微信好友
	 */
	public void shareToWX(final HHShareModel model, final boolean isTimeline) {
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "WECHAT_APP_ID", false);
		}
		// The dialog is dismissed on the UI thread once the thumbnail step finishes, whether or
		// not a download succeeded.
		showProgressDialog(R.string.shareing_info);
		// 有网络图片时先下载作缩略图，没有时用给定的缩略图
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Starts from the model's own bitmap and replaces it only when a download returns
				// a decoded image, so a failed download falls back to it.
				Bitmap thumb = model.getThumpBitmap();
				if (!TextUtils.isEmpty(model.getImageUrl())) {
					Bitmap bitmap = loadBitmap(model.getImageUrl());
					if (bitmap != null) {
						thumb = bitmap;
					}
				}
				// Copied to a final local so the inner runnable can read it.
				final Bitmap thumbBitmap = thumb;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
						WXWebpageObject webpage = new WXWebpageObject();
						webpage.webpageUrl = model.getLinkUrl();
						WXMediaMessage msg = new WXMediaMessage(webpage);
						msg.title = model.getTitle();
						msg.description = model.getDescription();
						if (thumbBitmap != null) {
							// Scaled to a fixed THUMB_SIZE square before being attached.
							msg.setThumbImage(Bitmap.createScaledBitmap(thumbBitmap, THUMB_SIZE, THUMB_SIZE, true));
						}
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						// The timestamp makes the transaction string differ between shares.
						req.transaction = "webpage" + System.currentTimeMillis();
						req.message = msg;
						req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline
								: SendMessageToWX.Req.WXSceneSession;
						// 没有打开微信（例如没有安装）
						if (!wxApi.sendReq(req)) {
							showToast(R.string.share_fa);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 分享到新浪微博：标题、描述和链接作为一条微博的文字
	 */
	public void shareToSina(HHShareModel model) {
		if (weiboShareAPI == null) {
			weiboShareAPI = WeiboShareSDK.createWeiboAPI(getApplicationContext(), "WEIBO_APP_KEY");
			weiboAuthInfo = new AuthInfo(getApplicationContext(), "WEIBO_APP_KEY",
					"https://api.weibo.com/oauth2/default.html", "");
		}
		// Joins the non-empty parts with spaces. With title T, no description and link L, the
		// result is "T L"; trim removes the trailing space left when the link is empty.
		StringBuilder text = new StringBuilder();
		if (!TextUtils.isEmpty(model.getTitle())) {
			text.append(model.getTitle()).append(' ');
		}
		if (!TextUtils.isEmpty(model.getDescription())) {
			text.append(model.getDescription()).append(' ');
		}
		if (!TextUtils.isEmpty(model.getLinkUrl())) {
			text.append(model.getLinkUrl());
		}
		TextObject textObject = new TextObject();
		textObject.text = text.toString().trim();
		WeiboMultiMessage message = new WeiboMultiMessage();
		message.textObject = textObject;
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = message;
		// Passes the saved token, which stays null until an authorisation has completed, together
		// with the listener that stores a new one.
		weiboShareAPI.sendRequest(this, request, weiboAuthInfo, weiboToken, weiboAuthListener);
	}

	/**
	 * 微博授权的结果
	 */
	private WeiboAuthListener weiboAuthListener = new WeiboAuthListener() {

		@Override
		public void onComplete(Bundle values) {
			// A token is stored only when parsing returns one; later shares from this activity
			// reuse it.
			Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
			if (token != null) {
				weiboToken = token.getToken();
			}
		}

		@Override
		public void onCancel() {
			showToast(R.string.share_cancel);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// Falls back to the generic failure text when the exception carries no message.
			showShareError(e.getMessage());
		}
	};

	/**
	 * 下载网络图片，失败返回null
	 */
	private Bitmap loadBitmap(String imageUrl) {
		try {
			InputStream in = new URL(imageUrl).openStream();
			try {
				// decodeStream returns null for data it cannot decode, and any exception from
				// opening or reading also ends in null; the finally block closes the stream in
				// every case.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	private void showShareError(String message) {
		if (TextUtils.isEmpty(message)) {
			showToast(R.string.share_fa);
		} else {
			TipUtils.showToast(context, message);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// QQ分享界面返回的结果交给QQ的回调
		Tencent.onActivityResultData(requestCode, resultCode, data, this);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * QQ分享成功
	 */
	@Override
	public void onComplete(Object response) {
		showToast(R.string.share_su);
		// Other screens can register for this local broadcast action to react to a successful QQ
		// share.
		Intent intent = new Intent("qq_share");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * QQ分享失败
	 */
	@Override
	public void onError(UiError error) {
		// A null error is treated the same as an error without a message.
		showShareError(error == null ? null : error.errorMessage);
	}

	/**
	 * 取消QQ分享
	 */
	@Override
	public void onCancel() {
		showToast(R.string.share_cancel);
	}

	@Override
	public Activity getActivity() {
		// Lets code that works through the interface reach this activity.
		return this;
	}
}
