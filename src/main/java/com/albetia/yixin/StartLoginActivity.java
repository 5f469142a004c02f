/*
 * Offers five ways in from the start screen: account login, registration, and sign-in through
 * Weibo, WeChat or QQ. Each third-party path first gets an authorization from its SDK, then
 * fetches the user's id, nickname, avatar URL and gender, and passes them to loginOtherPlatform,
 * which calls the backend on a worker thread. The result code goes to handler; on code 100 it logs
 * into the Easemob chat service, seeds local contacts, saves profile fields and opens
 * MainActivity. WeChat results arrive by a "weixin_login" broadcast, while QQ and Weibo results
 * come back through onActivityResult.
 */
package com.albetia.yixin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.baidu.mobstat.StatService;
import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.albetia.hhbaseutils.HHDownLoadHelper;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.model.OtherLoginModel;
import com.albetia.yixin.model.WXUserInfoModel;
import com.albetia.yixin.openapi.User;
import com.albetia.yixin.openapi.UsersAPI;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.MD5;
import com.albetia.yixin.utils.UserInfoUtils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StartLoginActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Chat-service password shared by every third-party login: the fixed string hashed with MD5
	 * twice; it is also stored in the application object once chat login succeeds.
	 */
	private String			depaultPwd			= MD5.getMD5(MD5.getMD5("123456"));
	/**
	 * Message.what value the worker thread posts to handler after the backend login call returns.
	 */
	private static final int	LOGIN	= 1;
	private IWXAPI			wxApi;				// 微信登录
	private AuthInfo		authInfo;			// 新浪微博授权，用于获取accessTokent:2.0
	private SsoHandler		sinaHandler;		// 处理微博的授权
	private Tencent			mTencent;
	/**
	 * Kept in a field because onActivityResult must hand the same QQ listener to the Tencent
	 * result dispatchers; it stays null until the QQ button has been pressed.
	 */
	private IUiListener		listener;
	
	private TextView		loginTextView;
	private TextView		registerTextView;
	private TextView		weiboTextView;
	private TextView		weixinTextView;
	private TextView		qqTextView;
	/**
	 * Written by the login worker thread and read later by handler's success branch, so it only
	 * holds data after a code-100 response has been parsed.
	 */
	private OtherLoginModel	model;
	private WeiXinReceiver	receiver;
	/**
	 * Inflates the welcome layout and looks up the five clickable labels; initListeners needs them
	 * to be non-null.
	 */
	protected void initView() {
		View view = View.inflate(context, R.layout.item_welcome_last, null);
		loginTextView = (TextView) getView(view, R.id.tv_login);
		registerTextView = (TextView) getView(view, R.id.tv_register);
		weiboTextView = (TextView) getView(view, R.id.tv_weibo);
		weixinTextView = (TextView) getView(view, R.id.tv_weixin);
		qqTextView = (TextView) getView(view, R.id.tv_qq);
		addViewToContainer(view);
	}
	
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);
		wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", false);
		mTencent = Tencent.createInstance("QQ_APP_ID", this);
		String redirectUri = "https://api.weibo.com/oauth2/default.html";
		String scope = "email,direct_messages_read,direct_messages_write," + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
				+ "follow_app_official_microblog," + "invitation_write";
		authInfo = new AuthInfo(context, "WEIBO_APP_KEY", redirectUri, scope);
		sinaHandler = new SsoHandler(this, authInfo);
		// Hides the base activity's title bar, since this screen uses its own full layout.
		topBaseLayout.setVisibility(View.GONE);
		
		// The WeChat result comes as a broadcast with action "weixin_login", not through
		// onActivityResult; this registration must be matched by unregisterReceiver in onDestroy.
		receiver = new WeiXinReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("weixin_login");
		registerReceiver(receiver, filter);
	}
	
	protected void initListeners() {
		loginTextView.setOnClickListener(this);
		registerTextView.setOnClickListener(this);
		weiboTextView.setOnClickListener(this);
		weixinTextView.setOnClickListener(this);
		qqTextView.setOnClickListener(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	};
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
			break;
		// 注册
		case R.id.tv_register:
			Intent register_intent = new Intent(context, RegisterActivity.class);
			startActivity(register_intent);
			break;
		// 微信登录
		case R.id.tv_weixin:
			getWXUserInfo();
			break;
		// 微博登录
		case R.id.tv_weibo:
			getSinaUserInfo();
			break;
		// QQ登录
		case R.id.tv_qq:
			getQQUserInfo();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取新浪微博的用户信息
	 */
	private void getSinaUserInfo() {
		// Starts SSO authorization. The flow resumes in AuthListener.onComplete, which depends on
		// onActivityResult passing results to sinaHandler.authorizeCallBack.
		sinaHandler.authorize(new AuthListener());
	}
	
	/**
	 * 获取QQ用户信息
	 */
	private void getQQUserInfo() {
		// The anonymous subclass overrides only doComplete; errors and cancellation are only
		// logged, so the user sees no toast in those cases.
		listener = new BaseUiListener() {
			protected void doComplete(org.json.JSONObject values) {
				Log.i("LoginTag", "成功获取数据===");
				String access_token = values.optString("access_token");
				String expires_in = values.optString("expires_in");
				String uid = values.optString("openid");
				// 将数据保存到用户信息里
				if (TextUtils.isEmpty(access_token) || TextUtils.isEmpty(expires_in) || TextUtils.isEmpty(uid)) {
					showToast(R.string.user_login_failed);
				} else {
					// 设置，保存用户信息
					mTencent.setAccessToken(access_token, expires_in);
					mTencent.setOpenId(uid);
					
					// 获取用户信息
					getUserQQInfo();
				}
			};
		};
		// Scope "all" asks for every permission; the result returns through onActivityResult,
		// which passes it to listener.
		mTencent.login(this, "all", listener);
	}
	
	/**
	 * 获取QQ用户授权后传递过来的用户信息
	 */
	private void getUserQQInfo() {
		// Runs only with a valid session; otherwise the method does nothing and shows no progress
		// dialog.
		if (mTencent != null && mTencent.isSessionValid()) {
			Log.i("LoginTag", "开始获取用户的信息======");
			IUiListener listener = new IUiListener() {
				public void onError(UiError e) {
					Log.i("LoginTag", "用户信息错误==" + e.errorMessage + "," + e.errorDetail);
					dismissProgressDialog();
				}
				
				public void onComplete(Object response) {
					Log.i("LoginTag", "用户数据==" + response);
					if (response != null) {
						String str = response.toString();
						Log.i("LoginTag", "result qq===" + str);
						// Removes every backslash from the raw response text before parsing, so
						// escaped sequences such as \/ in the avatar URL become plain characters.
						str = str.replace("\\", "");
						Log.i("LoginTag", "result qq===" + str);
						try {
							JSONObject json = new JSONObject(str);
							String nickName = json.optString("nickname");
							String pic = json.optString("figureurl_qq_2");
							dismissProgressDialog();
							// Only the nickname is checked; a missing picture or gender is passed
							// on as an empty string by optString.
							if (TextUtils.isEmpty(nickName)) {
								TipUtils.showToast(context, R.string.get_data_failed);
							} else {
								String gender = json.optString("gender");
								String city = json.optString("province") + json.optString("city");
								loginOtherPlatform("QQ", mTencent.getOpenId(), nickName, pic, gender);
							}
						} catch (Exception e) {
							dismissProgressDialog();
							TipUtils.showToast(context, R.string.get_data_failed);
						}
					} else {
						dismissProgressDialog();
						TipUtils.showToast(context, R.string.get_data_failed);
					}
				}
				
				public void onCancel() {
					dismissProgressDialog();
				}
			};
			// The dialog opens before the request; onError, onCancel and each onComplete branch
			// close it.
			showProgressDialog(R.string.get_user_info_ing);
			com.tencent.connect.UserInfo mInfo = new com.tencent.connect.UserInfo(this, mTencent.getQQToken());
			mInfo.getUserInfo(listener);
		}
	}
	
	/**
	 * 获取微信的授权信息
	 */
	private void getWXUserInfo() {
		// Sends the WeChat auth request and returns; the user info arrives later through
		// WeiXinReceiver.
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "yixin_test";
		wxApi.sendReq(req);
		
	}
	
	/**
	 * 第三方登录
	 */
	private void loginOtherPlatform(final String source, final String userId, final String nickName, final String userHeadIcon, final String sex) {
		// Runs the backend third-party login off the UI thread. The callers shown pass "QQ",
		// "SINA" or "WEIXIN" as source, and the stored "token" value is sent along. On code 100
		// only, the server model is parsed and, if it has no avatar, userHeadIcon is downloaded
		// and uploaded. Both steps finish before the result is posted, so the progress dialog
		// stays open during them.
		Log.i("OtherLoginTag", "用户的信息==" + userId + "," + nickName + "," + userHeadIcon + "," + sex);
		showProgressDialog(R.string.logining);
		new Thread(new Runnable() {
			public void run() {
				String token = UserInfoUtils.getUserInfo(context, "token");
				String responceResult = UserDataManager.otherLogin(userId, nickName, token, sex, source);
				int code = JsonParse.getResponceCode(responceResult);
				if(code == 100){
					// 登录成功，需要获取用户的头像。
					model = ModelUtils.getModel("code", "result", OtherLoginModel.class, responceResult,true);
					// 用户头像为空时，下载第三方平台的头像并上传
					if(TextUtils.isEmpty(model.getMinHeadImage())){
						// A unique file name built from the current milliseconds, e.g. the cache
						// directory followed by 1234567890123.jpg.
						String headPath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
						File file = new File(ConstantParam.IMAGE_SAVE_CACHE);
						// The cache directory is created before the download so the target path
						// can be written.
						if(!file.exists()){
							file.mkdirs();
						}
						boolean downFlag = HHDownLoadHelper.download(userHeadIcon, headPath);
						// If the download fails, the upload is skipped without notice and login
						// goes on without an avatar.
						if(downFlag){
							// 更新用户头像
							UserDataManager.updatePhoto(headPath, model.getUid(), CommonUtils.getLocalMacAddress(context), CommonUtils.getIMEI(context), "0");
						}
					}
				}
				// Posted for every code, failures included, so handler can close the dialog and
				// report the outcome.
				Message msgMessage = handler.obtainMessage();
				msgMessage.what = LOGIN;
				msgMessage.arg1 = code;
				handler.sendMessage(msgMessage);
				Log.i("OtherLoginTag", "用户登录==" + responceResult);
			}
		}).start();
	}
	
	/**
	 * Reads the backend code from arg1: -1 is a network error, 100 is success, and any other value
	 * is a failed login.
	 */
	private Handler	handler	= new Handler() {
		
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case LOGIN:
					switch (msg.arg1) {
					// 网络错误
					case -1:
						dismissProgressDialog();
						showToast(R.string.net_error);
						break;
					// 登录成功
					case 100:
						showToast(R.string.login_su);
						// Logs into the chat service with the backend uid as username and the
						// fixed hashed password; onError and the load-failure path switch to the
						// UI thread with runOnUiThread before touching views.
						EMChatManager.getInstance().login(model.getUid(), depaultPwd, new EMCallBack() {//回调
							public void onSuccess() {
								dismissProgressDialog();
								YiXinApplication.getInstance().setUserName(model.getUid());
								YiXinApplication.getInstance().setPassword(depaultPwd);
								try {
									// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
									// ** manually load all local groups and
									// conversations in case we are auto login
									EMGroupManager.getInstance().loadAllGroups();
									EMChatManager.getInstance().loadAllConversations();
									initializeContacts();
								} catch (Exception e) {
									e.printStackTrace();
									// 取好友或者群聊失败，不让进入主页面
									runOnUiThread(new Runnable() {
										public void run() {
											showToast(R.string.Login_failed);
											DemoHXSDKHelper.getInstance().logout(true, null);
										}
									});
									return;
								}
								
								// 更新当前用户的nickname
								boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(YiXinApplication.currentUserNick.trim());
								if (!updatenick) {
									Log.e("LoginActivity", "update current user nick fail");
								}
								// 将部分用户信息保存到磁盘，方便使用过程的调用
								UserInfoUtils.saveUserInfo(context, "mobile", model.getMobile());
								UserInfoUtils.saveUserInfo(context, "user_id", model.getUid());
								UserInfoUtils.saveUserInfo(context, "real_name", model.getRealName());
								UserInfoUtils.saveUserInfo(context, "isCompleted", model.getIsCompleted());
								UserInfoUtils.saveUserInfo(context, "minHeadImage", model.getMinHeadImage());
								UserInfoUtils.saveUserInfo(context, "address", model.getAddress());
								UserInfoUtils.saveUserInfo(context, "post", model.getPost());
								UserInfoUtils.saveUserInfo(context, "company", model.getCompany());
								Intent intent = new Intent(context, MainActivity.class);
								startActivity(intent);
								// Finishing removes this screen from the back stack once
								// MainActivity opens.
								finish();
							}
							
							public void onProgress(int progress, String status) {}
							
							public void onError(int code, String message) {
								Log.i("OtherLoginTag", "msg==" + message);
								runOnUiThread(new Runnable() {
									public void run() {
										dismissProgressDialog();
										showToast(R.string.Login_failed);
									}
								});
							}
						});
						break;
					// 登录失败
					default:
						// Any code other than -1 and 100 shows the generic login-failed toast.
						dismissProgressDialog();
						showToast(R.string.login_fa);
						break;
					}
					break;
				default:
					break;
				}
			};
		};
	
	/**
	 * 获取新浪微博用户信息
	 * @param token
	 */
	private void getSinaUserInfo(Oauth2AccessToken token) {
		// Reached from AuthListener. The Weibo uid string must parse as a long for UsersAPI.show;
		// a non-numeric uid ends the flow with a toast.
		showProgressDialog(R.string.get_user_info_ing);
		UsersAPI usersAPI = new UsersAPI(context, "WEIBO_APP_KEY", token);
		long uid;
		try {
			uid = Long.parseLong(token.getUid());
		} catch (NumberFormatException e) {
			dismissProgressDialog();
			showToast(R.string.get_user_info_failed);
			return;
		}
		usersAPI.show(uid, new RequestListener() {
			
			public void onWeiboException(WeiboException arg0) {
				dismissProgressDialog();
				showToast(R.string.get_user_info_failed);
			}
			
			public void onComplete(String str) {
				dismissProgressDialog();
				User user = User.parse(str);
				if (user != null) {
					String sex = user.gender;
					// Maps the Weibo gender codes "m" and "f" to localized labels; any other
					// value, null included, becomes the undisclosed label.
					if ("m".equals(sex)) {
						sex = getString(R.string.man);
					} else if ("f".equals(sex)) {
						sex = getString(R.string.women);
					} else {
						sex = getString(R.string.gender_screct);
					}
					// The Weibo user id string becomes the backend user id.
					loginOtherPlatform("SINA", user.id, user.screen_name, user.profile_image_url, sex);
				} else {
					showToast(R.string.get_user_info_failed);
				}
			}
		});
	}
	
	/**
	 * Only onComplete continues the flow; cancel and exceptions need no dialog cleanup because no
	 * dialog has been shown yet.
	 */
	class AuthListener implements com.sina.weibo.sdk.auth.WeiboAuthListener {
		public void onComplete(Bundle values) {
			// 用户授权信息
			Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			getSinaUserInfo(mAccessToken);
		}
		
		public void onCancel() {
			// 取消用户的授权
		};
		
		public void onWeiboException(WeiboException e) {
			// 授权异常
			Log.i("LoginTag", "异常信心===" + e.getMessage());
		}
	}
	
	/**
	 * Casts the QQ response to JSONObject and passes it to doComplete, which subclasses override;
	 * the base version does nothing.
	 */
	private class BaseUiListener implements IUiListener {
		public void onComplete(Object response) {
			Log.i("LoginTag", "结果是===");
			doComplete((JSONObject) response);
		}
		
		protected void doComplete(JSONObject values) {}
		
		public void onError(UiError e) {
			Log.i("LoginTag", "登录失败====" + e.errorDetail + "==code==" + e.errorCode + "==" + e.errorMessage);
		}
		
		public void onCancel() {
			Log.i("LoginTag", "登录取消====");
		}
	}
	/**
	 * Passes every result to both the QQ and Weibo SDKs, since either login may have started the
	 * returning screen; the extra handleResultData call runs only for the request/result code pair
	 * checked here.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Tencent.onActivityResultData(requestCode, resultCode, data, listener);
		if (requestCode == 10100 && resultCode == 10101) {
			Tencent.handleResultData(data, listener);
			Log.d("LoginTag", "-->onActivityResult handle logindata");
		}
		super.onActivityResult(requestCode, resultCode, data);
		if (sinaHandler != null) {
			sinaHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 初始化环信的内容
	 */
	private void initializeContacts() {
		// Builds three placeholder contact entries under fixed usernames (new-friend
		// notifications, group chat, robot chat), sets them as the helper's in-memory contact list
		// and saves the same entries through UserDao. Called from the chat-login success path,
		// where an exception here cancels the login.
		Map<String, com.easemob.chatuidemo.domain.User> userlist = new HashMap<String, com.easemob.chatuidemo.domain.User>();
		// 添加user"申请与通知"
		com.easemob.chatuidemo.domain.User newFriends = new com.easemob.chatuidemo.domain.User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(R.string.Application_and_notify);
		newFriends.setNick(strChat);
		
		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		com.easemob.chatuidemo.domain.User groupUser = new com.easemob.chatuidemo.domain.User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);
		
		// 添加"Robot"
		com.easemob.chatuidemo.domain.User robotUser = new com.easemob.chatuidemo.domain.User();
		String strRobot = getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);
		
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
		
		UserDao dao = new UserDao(this);
		List<com.easemob.chatuidemo.domain.User> users = new ArrayList<com.easemob.chatuidemo.domain.User>(userlist.values());
		dao.saveContactList(users);
	}
	
	/**
	 * Expects a serialized WXUserInfoModel under "model" and ignores broadcasts without one.
	 * WeChat sex "1" maps to male, "0" to female and any other value to undisclosed; the openid
	 * becomes the backend user id.
	 */
	private class WeiXinReceiver extends BroadcastReceiver {
		
		public void onReceive(Context context, Intent intent) {
			WXUserInfoModel model = (WXUserInfoModel) intent.getSerializableExtra("model");
			if (model != null) {
				String sex = model.getSex();
				if ("1".equals(sex)) {
					sex = getString(R.string.man);
				} else if ("0".equals(sex)) {
					sex = getString(R.string.women);
				} else {
					sex = getString(R.string.gender_screct);
				}
				// 登录到平台
				loginOtherPlatform("WEIXIN", model.getOpenid(), model.getNickname(), model.getHeadimgurl(), sex);
			}
		}
		
	}
}
