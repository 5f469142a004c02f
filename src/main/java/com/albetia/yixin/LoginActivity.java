/*
 * Signs a user in with a phone number and password and, on success, opens MainActivity. login()
 * checks both fields and calls UserDataManager.login on a worker thread. That thread parses the
 * response code and a RegisterModel and posts them to handler. On the success code, handler logs
 * into the chat service with the server uid, loads groups and conversations, seeds placeholder
 * contacts and saves the login details. initValues prefills the form from the saved name, password
 * and avatar. showOrderDialog lets the user pick from accounts stored by LoginManager. loginName,
 * loginPwd and model are written before the worker posts its message and read by handler
 * afterwards.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.baidu.mobstat.StatService;
import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.tools.ActivityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.utils.view.CircleImageView;
import com.albetia.yixin.adapter.LoginMoreInfoAdapter;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.db.LoginManager;
import com.albetia.yixin.model.LoginInfoDBModel;
import com.albetia.yixin.model.RegisterModel;
import com.albetia.yixin.utils.MD5;
import com.albetia.yixin.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText phoneEditText, pwdEditText;
	private TextView loginTextView, forgetPwdTextView, registerTextView,
			moreInfoTextView;
	private CheckBox checkBox;
	private CircleImageView photoImageView;
	private View line;
	private PopupWindow popupWindow;
	private String loginPwd, loginName;
	/**
	 * Parsed from the server response on the worker thread just before the LOGIN message is sent,
	 * so handler can rely on it only after that message arrives.
	 */
	private RegisterModel model;
	private LinearLayout phoneLayout;
	/**
	 * Message "what" value for the result of the background login call; arg1 carries the server
	 * response code.
	 */
	private final int LOGIN = 1;
	private LoginManager loginManager;
	/**
	 * Accounts last loaded into the popup; item clicks index into this list, so it must stay the
	 * same list the adapter was built from.
	 */
	private List<LoginInfoDBModel> list;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOGIN:
				switch (msg.arg1) {
				case 100:
					Log.i("chenyuan", "uid=" + model.getUid() + ",name=="
							+ loginName);
					// The chat account is the uid returned by the server, and its password is the
					// MD5 digest applied twice to the trimmed typed password; the same two values
					// are stored on YiXinApplication once the chat login succeeds.
					EMChatManager.getInstance().login(model.getUid(),
							MD5.getMD5(MD5.getMD5(loginPwd)), new EMCallBack() {// 回调
								@Override
								public void onSuccess() {
									dismissProgressDialog();
									YiXinApplication.getInstance().setUserName(
											model.getUid());
									YiXinApplication.getInstance().setPassword(
											MD5.getMD5(MD5.getMD5(loginPwd)));
									// If loading groups, conversations or the placeholder contacts
									// throws, the user is told the login failed, is logged out of
									// chat and stays on this screen, and none of the login details
									// below are saved.
									try {
										EMGroupManager.getInstance()
												.loadAllGroups();
										EMChatManager.getInstance()
												.loadAllConversations();
										// 处理好友和群组
										initializeContacts();
									} catch (Exception e) {
										e.printStackTrace();
										// 取好友或者群聊失败，不让进入主页面
										runOnUiThread(new Runnable() {
											public void run() {
												showToast(R.string.Login_failed);
												DemoHXSDKHelper.getInstance()
														.logout(true, null);
											}
										});
										return;
									}
									// A failed nickname update is only logged and does not stop
									// the user from entering the main screen.
									boolean updatenick = EMChatManager
											.getInstance()
											.updateCurrentUserNick(
													YiXinApplication.currentUserNick
															.trim());
									if (!updatenick) {
										Log.e("LoginActivity",
												"update current user nick fail");
									}
									UserInfoUtils.saveUserLoginInfo(context,
											model);
									UserInfoUtils.saveUserInfo(context,
											"minHeadImage",
											model.getMinHeadImage());
									UserInfoUtils.saveUserInfo(context,
											"login_name", phoneEditText
													.getText().toString()
													.trim());
									UserInfoUtils.saveUserInfo(context, "first",
											"1");

									// The password is saved only when the remember box is checked;
									// the empty string saved otherwise makes initValues leave the
									// box unchecked and the field blank next time.
									UserInfoUtils.saveUserInfo(context,
											"user_pwd", checkBox.isChecked() ? pwdEditText.getText()
													.toString().trim() : "");

									// Every successful login is recorded in LoginManager with
									// name, avatar URL and password; these records are what
									// showOrderDialog lists.
									loginManager.addLoginInfo(
											phoneEditText.getText().toString()
													.trim(),
											model.getMinHeadImage(),
											pwdEditText.getText().toString()
													.trim());
									// 进入主页面

									ActivityUtils.getInstance()
											.getAliveActivity().clear();
									// CLEAR_TASK together with NEW_TASK starts MainActivity in a
									// fresh task, so this login screen is not left underneath it.
									Intent intent = new Intent(context,
											MainActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
									finish();
								}

								@Override
								public void onProgress(int progress,
										String status) {

								}

								@Override
								public void onError(int code, String msg) {
									Log.i("chenyuan", "msg==" + msg);
									// The error callback posts to the UI thread before closing the
									// dialog and showing the toast.
									runOnUiThread(new Runnable() {
										public void run() {
											dismissProgressDialog();
											showToast(R.string.Login_failed);
										}
									});
								}
							});
					break;
				case 202:
					dismissProgressDialog();
					showToast(R.string.code_time_out);
					break;
				case 203:
					dismissProgressDialog();
					showToast(R.string.error_name_pwd);
					break;
				case 205:
					dismissProgressDialog();
					showToast(R.string.clear_account);
					break;
				case 206:
					dismissProgressDialog();
					showToast(R.string.code_error);
					break;
				case -1:
					dismissProgressDialog();
					showToast(R.string.net_error);
					break;
				default:
					dismissProgressDialog();
					showToast(R.string.login_fa);
					break;
				}
				break;
			}
		};
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_login, null);
		phoneEditText = getView(view, R.id.et_log_phone);
		pwdEditText = getView(view, R.id.et_log_pwd);
		loginTextView = getView(view, R.id.tv_login);
		forgetPwdTextView = getView(view, R.id.tv_forget_pwd);
		registerTextView = getView(view, R.id.tv_register);
		checkBox = getView(view, R.id.cb_remember_pwd);
		moreInfoTextView = getView(view, R.id.tv_more_info);
		photoImageView = getView(view, R.id.img_user_photo);
		phoneLayout = getView(view, R.id.ll_phone);
		line = getView(view, R.id.line);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		loginManager = new LoginManager(context);
		StatService.onEvent(this, "yx", "衣信", 1);
		titleBaseTextView.setText(R.string.user_login);
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				R.drawable.logo,
				UserInfoUtils.getUserInfo(context, "minHeadImage"),
				photoImageView, true);
		Log.i("chh", "image ===" + UserInfoUtils.getUserInfo(context, "minHeadImage"));
		// Prefills the phone field with the name from the last successful login, if any.
		if (!TextUtils.isEmpty(UserInfoUtils.getUserInfo(context, "login_name"))) {
			phoneEditText.setText(UserInfoUtils.getUserInfo(context,
					"login_name"));
		}
		// A non-empty saved password means the remember box was checked at that login, so the box
		// is restored and the field filled.
		if (!TextUtils.isEmpty(UserInfoUtils.getUserInfo(context, "user_pwd"))) {
			checkBox.setChecked(true);
			pwdEditText.setText(UserInfoUtils.getUserInfo(context, "user_pwd"));
		}
		// 默认显示密码框密码
		if (checkBox.isChecked()) {
			pwdEditText
					.setText(UserInfoUtils.getUserInfo(context, "user_pwd"));
		}

	}

	@Override
	protected void initListeners() {
		forgetPwdTextView.setOnClickListener(this);
		registerTextView.setOnClickListener(this);
		loginTextView.setOnClickListener(this);
		moreInfoTextView.setOnClickListener(this);
		phoneEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			// When the phone number is about to change while the password field holds text, the
			// avatar is reset to the default logo by loading with a null image URL.
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (!TextUtils.isEmpty(pwdEditText.getText().toString())) {
					HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
							.loadImage(R.drawable.logo, null, photoImageView,
									true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clears the password whenever the phone field ends up exactly one character long,
				// e.g. after deleting a prefilled number down to its first digit, or after typing
				// the first digit into an empty field.
				if ((s.length() - 1) == 0) {
					pwdEditText.setText("");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_more_info:
			// The phone field gives up focus and the keyboard is hidden before the popup opens;
			// the popup's dismiss listener makes the field focusable again and requests focus.
			phoneEditText.setFocusable(false);
			phoneEditText.setFocusableInTouchMode(false);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);
			showOrderDialog();
			break;
		case R.id.tv_login:
			login();
			break;
		case R.id.tv_forget_pwd:
			Intent intent = new Intent(context, ForgetPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_register:
			Intent intentr = new Intent(context, RegisterActivity.class);
			startActivity(intentr);
			break;

		}

	}

	/**
	 * Resets the form to empty fields and the default avatar and closes the popup; popupWindow is
	 * created only in showOrderDialog, so this must not run before that method has been called.
	 */
	public void updateData() {
		phoneEditText.setText("");
		pwdEditText.setText("");
		photoImageView.setImageResource(R.drawable.logo);
		popupWindow.dismiss();
	}

	/**
	 * 已登录账号选择弹窗
	 */
	public void showOrderDialog() {
		// The PopupWindow object is created once and reused. Each call still inflates a fresh
		// layout, reloads the saved accounts from LoginManager and installs new listeners.
		View orderView = View.inflate(context,
				R.layout.dialog_login_more_info, null);
		if (popupWindow == null) {
			popupWindow = new PopupWindow(orderView);
		}
		ListView listView = (ListView) ViewHelper.getView(orderView,
				R.id.lv_more_info);
		list = loginManager.getAllLoginInfo();
		listView.setAdapter(new LoginMoreInfoAdapter(context, list));
		LinearLayout moreLayout = (LinearLayout) ViewHelper.getView(orderView,
				R.id.ll_more);
		int width = ScreenUtils.getScreenWidth(context);
		popupWindow.setContentView(orderView);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Full screen width, height fitted to the list, anchored directly below the phone row.
		popupWindow.setWidth(width);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.anim_window_select);
		ColorDrawable colorDrawable = new ColorDrawable(
				R.color.window_selector_background);
		popupWindow.setBackgroundDrawable(colorDrawable);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(phoneLayout, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				phoneEditText.setFocusable(true);
				phoneEditText.setFocusableInTouchMode(true);
				phoneEditText.requestFocus();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking an account fills name, avatar and stored password, then dismisses the
				// popup, which also restores phone-field focus.
				phoneEditText.setText(list.get(position).getLogin_name());
				HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
						.loadImage(R.drawable.logo,
								list.get(position).getUser_photo(),
								photoImageView, true);
				pwdEditText.setText(list.get(position).getLogin_pwd());
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Reads and trims both fields on the UI thread. An empty name is reported before an empty
	 * password, and the network request starts only when both are present.
	 */
	public void login() {
		loginPwd = pwdEditText.getText().toString().trim();
		loginName = phoneEditText.getText().toString().trim();

		if (TextUtils.isEmpty(loginName)) {
			showToast(R.string.input_phone_yiixn);
		} else if (TextUtils.isEmpty(loginPwd)) {
			showToast(R.string.input_reg_pwd);
		} else {
			showProgressDialog(R.string.logining);
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The locally stored "token" value is sent along with the Android release
					// string, the login name and the plain trimmed password.
					String cid = UserInfoUtils.getUserInfo(context, "token");
					String result = UserDataManager.login(cid,
							Build.VERSION.RELEASE, loginName,
							loginPwd);
					Log.i("chenyuan", "result:" + result);
					Log.i("chenyuan", "cid ===" + cid);
					int code = JsonParse.getResponceCode(result);
					model = ModelUtils.getModel("code", "result",
							RegisterModel.class, result, true);
					// The response code and parsed model reach the UI thread only through this
					// message.
					Message msg = handler.obtainMessage();
					msg.what = LOGIN;
					msg.arg1 = code;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	/**
	 * 初始化联系人信息：申请与通知、群聊、机器人
	 */
	private void initializeContacts() {
		// Builds three fixed entries keyed by their username. The map goes into the chat helper's
		// in-memory contact list, and the same users are saved to the local contact table; no
		// other contacts are added here.
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);
		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 添加"机器人"
		User chatRoomItem = new User();
		String strChatRoom = getResources().getString(R.string.robot_chat);
		chatRoomItem.setUsername("item_robots");
		chatRoomItem.setNick(strChatRoom);
		chatRoomItem.setHeader("");
		userlist.put("item_robots", chatRoomItem);

		// 存入内存
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}

}
