/*
 * Handles WeChat SDK callbacks. When authorization succeeds, it trades the returned code for an
 * access token and then fetches the user's profile on a background thread. A successful share is
 * reported with a local broadcast. The worker thread never touches the UI: it posts its result to
 * the handler field, which runs on the main thread. There the handler dismisses the progress
 * dialog shown before the thread started, broadcasts the profile or shows a failure toast, and
 * finishes the activity.
 */
package cn.ny.yixin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import cn.ny.yixin.R;

import com.albetia.utils.tools.GetPostUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.yixin.model.WXTokenModel;
import com.albetia.yixin.model.WXUserInfoModel;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

// IWXAPI 是第三方app和微信通信的openapi接口 
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	// 微信服务
	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

		// handleIntent reads the intent that WeChat launched this activity with and dispatches it
		// to onReq or onResp on this object.
		wxApi.handleIntent(getIntent(), this);
		
		//发送广播,通知微信登录授权要开始了
		Intent intent = new Intent("weixin_start");
		// setPackage limits delivery to receivers inside this app's own package.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		if (baseResp instanceof SendAuth.Resp) { // 授权登录结果回复
			SendAuth.Resp resp = ((SendAuth.Resp) baseResp);
			Log.i("wxauth", "type==" + baseResp);
			Log.i("wxauth", "errCode==" + resp.errCode);
			Log.i("wxauth", "errStr==" + resp.errStr);
			Log.i("wxauth", "state==" + resp.state);
			Log.i("wxauth", "transaction==" + resp.transaction);
			// Any nonzero errCode, such as a user cancel, closes the activity without making a
			// network call.
			if (resp.errCode == 0)// 成功
			{
				getAccessToken(resp.code);
			} else {
				finish();
			}
		} else if (baseResp instanceof SendMessageToWX.Resp) {
			// 分享
			Log.i("wxshare", "argo code  is ==" + baseResp.errCode);
			// Only a successful share is reported and closes the activity; on failure it is not
			// finished here.
			if (baseResp.errCode == 0)// 成功
			{
				Intent intent = new Intent("weixin_share");
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
				finish();
			}
		}
	}

	/***
	 * 送code，获取token
	 * 
	 * @param code
	 *            授权返回的code
	 */
	private void getAccessToken(String code) {
		// The one-time code goes into the query string with grant_type authorization_code; both
		// requests run off the main thread below.
		final String reqUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + "YOUR_WX_APP_ID"
				+ "&secret=" + "YOUR_WX_APP_SECRET" + "&code=" + code + "&grant_type=authorization_code";

		// The dialog is dismissed in handleMessage, which always runs because the thread sends
		// message 0 on every path.
		TipUtils.showProgressDialog(WXEntryActivity.this, R.string.get_user_info_ing);

		new Thread(new Runnable() {

			@Override
			public void run() {
				String dataByGet = GetPostUtils.getDataByGet(reqUrl);
				Log.i("wxauth", "获取的token值是===" + (TextUtils.isEmpty(dataByGet) ? "empty" : "received"));
				WXTokenModel tokenModel = getTokenModel(dataByGet);

				// msg.obj stays null when no usable token arrives, or when the profile fails to
				// parse, and the handler turns that into a failure toast.
				Message msg = handler.obtainMessage();
				// The profile request needs both the access token and the openid from the token
				// response.
				if (tokenModel != null && !TextUtils.isEmpty(tokenModel.getAccess_token())) {
					// 用token和openid获取用户信息的网址
					String openidStr = "https://api.weixin.qq.com/sns/userinfo?access_token="
							+ tokenModel.getAccess_token() + "&openid=" + tokenModel.getOpenid();
					String userInfoJson = GetPostUtils.getDataByGet(openidStr);
					WXUserInfoModel userInfoMd = getUserInfoModel(userInfoJson);
					Log.i("wxauth", "用户信息室==" + userInfoJson);

					msg.obj = userInfoMd;
				}
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}).start();

	}

	/***
	 * 转换成tokenModel
	 */
	private WXTokenModel getTokenModel(String jsonData) {
		WXTokenModel tokenModel = null;
		// Null or empty input returns null without parsing; malformed JSON or a mapping error is
		// logged and also yields null.
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				tokenModel = ModelUtils.setModelValues(WXTokenModel.class, new JSONObject(jsonData));
			} catch (Exception e) {
				Log.i("wxauth", "获取model===" + e.getClass() + "==" + e.getMessage());
				e.printStackTrace();
			}
		}

		return tokenModel;
	}

	/***
	 * 获取用户的model
	 */
	private WXUserInfoModel getUserInfoModel(String jsonData) {
		WXUserInfoModel userInfoModel = null;
		// Same null rules as getTokenModel.
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				userInfoModel = ModelUtils.setModelValues(WXUserInfoModel.class, new JSONObject(jsonData));
			} catch (Exception e) {
				Log.i("wxauth", "获取用户model===" + e.getClass() + "==" + e.getMessage());
				e.printStackTrace();
			}
		}

		return userInfoModel;
	}

	/***
	 * 显示信息的handler
	 */
	private Handler handler = new Handler() {
		// This runs on the main thread because the handler is created while the activity is
		// constructed.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			TipUtils.dismissProgressDialog();
			switch (msg.what) {
			case 0:
				if (msg.obj == null) {
					TipUtils.showToast(WXEntryActivity.this, R.string.get_user_info_failed);
				} else {
					WXUserInfoModel userInfoMd = (WXUserInfoModel) msg.obj;
					Intent intent = new Intent("weixin_login");
					intent.setPackage(getPackageName());
					intent.putExtra("model", userInfoMd);
					sendBroadcast(intent);
				}
				// The activity finishes on both success and failure, so it never stays open after
				// a login attempt.
				WXEntryActivity.this.finish();
				break;

			default:
				break;
			}
		};
	};

}
