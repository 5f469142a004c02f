/*
 * Shows the signed-in user's profile page. On each resume or reload, a worker thread fetches the
 * profile and stores it in the shared model field, then posts GET_USER_INFO to the main-thread
 * handler, which fills the avatar, name, job, company, account line and counters. Taps on the
 * counters and list items start other activities. The top-right button opens a popup menu whose
 * add entry opens a second popup, where each share choice fetches invite data on another worker
 * thread. The handler then builds a share model and passes it to the context, cast to
 * HHShareActivity.
 */
package com.albetia.yixin.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.imp.LoadImageListener;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.utils.tools.ActivityUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.yixin.FeedBackActivity;
import com.albetia.yixin.HHShareActivity;
import com.albetia.yixin.ImageBrowerActivity;
import com.albetia.yixin.MainActivity;
import com.albetia.yixin.MessageCenterActivity;
import com.albetia.yixin.MyYiXinActivity;
import com.albetia.yixin.SearchActivity;
import com.albetia.yixin.SendGoupChatActivity;
import com.albetia.yixin.SetingYiXinNumActivity;
import com.albetia.yixin.SettingActivity;
import com.albetia.yixin.TopicSquareActivity;
import com.albetia.yixin.UnderWearActivity;
import com.albetia.yixin.UserInfoActivity;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.ContactsDataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.model.InvitFriendModel;
import com.albetia.yixin.model.UserCenterModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.utils.WJHTextUtils;
import com.albetia.yixin.view.AddFriendPopupWindow;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 个人中心
 *
 */
public class TestUserCenterFragment extends HHBaseDataFragment implements
		OnClickListener {
	/**
	 * Created on the first showOrderDialog call and reused after that. The menu item cases in
	 * onClick call dismiss on it, and those views only exist once this popup has been shown.
	 */
	private PopupWindow popupWindow;
	private View view;
	private TextView sendGroupTextView, addTextView, feedBackTextView,
			topicTextView;// 其他
	private ImageView imageView;// 人头像
	private TextView nameTextView;// 人名字
	private TextView accountTextView;// 一信号
	private TextView yixinTextView;// 一信
	private TextView friendTextView;// 朋友
	private TextView attentionTextView;// 关注
	private TextView fansTextView;// 粉丝
	private TextView companyTextView;// 公司
	private TextView jobTextView;// 工作
	private TextView messageTextView;// 消息
	private TextView myYixinTextView;// 我的一信
	private TextView worldNeTextView;// 我的世界
	private TextView settingTextView;// 设置
	private AddFriendPopupWindow addPopupWindow;// 邀请
	private ShareItemClickListener itemListener;
	/**
	 * Stays null until the first getUserInfo thread assigns it, and is replaced on every later
	 * load. It is written on a worker thread and read on the main thread after the handler message
	 * arrives.
	 */
	private UserCenterModel model;
	/**
	 * Values for Message.what, so the one handler can tell profile results from invite results.
	 */
	private final int GET_USER_INFO = 1;
	private final int INVITE = 2;
	/**
	 * Filled by the getShareInfo thread before it posts INVITE, and read only in the INVITE
	 * success branch.
	 */
	private InvitFriendModel invitModel;
	private ImageView infoImageView;

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		// This root view is also the anchor for the invite popup shown from the add menu item.
		view = View.inflate(context, R.layout.fragment_user_center, null);
		imageView = getView(view, R.id.iv_user_photo);
		nameTextView = getView(view, R.id.tv_user_name);
		accountTextView = getView(view, R.id.tv_yixin_num);
		yixinTextView = getView(view, R.id.tv_yixin);
		friendTextView = getView(view, R.id.tv_friend);
		attentionTextView = getView(view, R.id.tv_attention);
		fansTextView = getView(view, R.id.tv_fans);
		companyTextView = getView(view, R.id.tv_company);
		jobTextView = getView(view, R.id.tv_job);
		messageTextView = getView(view, R.id.tv_message_center);
		myYixinTextView = getView(view, R.id.tv_my_yixin);
		worldNeTextView = getView(view, R.id.tv_world_net);
		settingTextView = getView(view, R.id.tv_setting);
		infoImageView = getView(view,R.id.iv_user_info);
		topicTextView = getView(view, R.id.tv_topic);
		addViewToContainer(view);
		onFirstLoadSuccess();
	}

	@Override
	protected void initValues() {
		// Placeholder text with zero counts and an unset account, shown until the first successful
		// load replaces it.
		titleBaseTextView.setText(R.string.common_me);
		moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				com.albetia.yixin.R.drawable.default_image, 0);
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.search_white, 0, 0, 0);
		// 一信号
		accountTextView.setText(String.format(getString(R.string.yiixn_num),
				getString(R.string.no_set)));
		// 一信
		yixinTextView.setText(String.format(getString(R.string.yixin), 0));
		// 朋友
		friendTextView.setText(String.format(getString(R.string.friend), 0));
		// 关注
		attentionTextView
				.setText(String.format(getString(R.string.attention), 0));
		// 粉丝
		fansTextView.setText(String.format(getString(R.string.fans), 0));
	}

	@Override
	protected void initListeners() {
		// The three menu item listeners are not set here; showOrderDialog attaches them, because
		// those views exist only after the menu layout is inflated.
		backBaseTextView.setOnClickListener(this);
		moreBaseTextView.setOnClickListener(this);
		yixinTextView.setOnClickListener(this);
		friendTextView.setOnClickListener(this);
		attentionTextView.setOnClickListener(this);
		fansTextView.setOnClickListener(this);
		messageTextView.setOnClickListener(this);
		myYixinTextView.setOnClickListener(this);
		worldNeTextView.setOnClickListener(this);
		accountTextView.setOnClickListener(this);
		imageView.setOnClickListener(this);
		settingTextView.setOnClickListener(this);
		infoImageView.setOnClickListener(this);
		topicTextView.setOnClickListener(this);
	}

	@Override
	protected void onReloadData() {
		// Reload and resume both run the same background fetch.
		getUserInfo();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetching on every resume means that returning from any screen this fragment started,
		// such as the set-account screen, shows fresh data.
		getUserInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 头像
		case R.id.iv_user_photo:
			// 资料还没取到（或取失败）时没有头像可看
			if (model == null) {
				break;
			}
			// The image browser gets two parallel one-element lists, with the small URL at index 0
			// of one and the large URL at index 0 of the other.
			List<String> smallList = new ArrayList<String>();
			List<String> bigList = new ArrayList<String>();
			smallList.add(model.getMinHeadImage());
			bigList.add(model.getMaxHeadImage());
			Intent intent = new Intent(context, ImageBrowerActivity.class);
			intent.putExtra("small", (Serializable) smallList);
			intent.putExtra("big", (Serializable) bigList);
			startActivity(intent);
			Log.i("chh", "small ==" + smallList.size() + "big ==" + bigList.size());
			break;
		// 其他-意见反馈
		case R.id.tv_feed_back:
			popupWindow.dismiss();
			Intent openCamera = new Intent(context,FeedBackActivity.class);
			startActivity(openCamera);
			break;
		// 其他-群聊
		case R.id.tv_send_group:
			Intent groupintent = new Intent(context, SendGoupChatActivity.class);
			startActivity(groupintent);
			popupWindow.dismiss();
			break;
		//添加
		case R.id.tv_add_friend:
			popupWindow.dismiss();
			// A new listener and a new popup are created on every tap, and addPopupWindow always
			// points at the latest one.
			itemListener = new ShareItemClickListener();
			addPopupWindow = new AddFriendPopupWindow(context, true,
					itemListener);
			addPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		
		// 点击一信号跳到设置一信号界面
		case R.id.tv_yixin_num:
			// Opens the set-account screen only while no account is stored, so tapping an account
			// that is already set, or tapping before the profile has loaded, does nothing.
			if (model != null && TextUtils.isEmpty(model.getYixinAccount())) {
				Intent acountIntent = new Intent(context,
						SetingYiXinNumActivity.class);
				startActivity(acountIntent);
			}
			break;
			
		//个人资料
		case R.id.iv_user_info:
			Intent userinfo = new Intent(context,UserInfoActivity.class);
			startActivity(userinfo);
			break;
		// 点击一信界面
		case R.id.tv_yixin:
			Intent yiXinintent = new Intent(context, MyYiXinActivity.class);
			startActivity(yiXinintent);
			break;
		// 点击朋友界面
		case R.id.tv_friend:
			// The friend, attention and fans cases clear the tracked activities and restart
			// MainActivity in a new, cleared task. They pass "posi" as 0, 1 and 2 respectively,
			// and the phone invite option passes 3.
			ActivityUtils.getInstance().getAliveActivity().clear();// 清除当前所有activity
			Intent friendintent = new Intent(context, MainActivity.class);
			friendintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			friendintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			friendintent.putExtra("is_center", true);
			friendintent.putExtra("posi", 0);
			startActivity(friendintent);
			break;
		// 点击关注界面
		case R.id.tv_attention:
			ActivityUtils.getInstance().getAliveActivity().clear();// 清除当前所有activity
			Intent attentionintent = new Intent(context, MainActivity.class);
			attentionintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			attentionintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			attentionintent.putExtra("is_center", true);
			attentionintent.putExtra("posi", 1);
			startActivity(attentionintent);
			break;
		// 点击粉丝界面
		case R.id.tv_fans:
			ActivityUtils.getInstance().getAliveActivity().clear();// 清除当前所有activity
			Intent fansintent = new Intent(context, MainActivity.class);
			fansintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			fansintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			fansintent.putExtra("is_center", true);
			fansintent.putExtra("posi", 2);
			startActivity(fansintent);
			break;
		// 点击消息中心界面
		case R.id.tv_message_center:
			Intent messageintent = new Intent(context,
					MessageCenterActivity.class);
			startActivity(messageintent);
			break;
		// 点击我的一信界面
		case R.id.tv_my_yixin:
			Intent myYiXinintent = new Intent(context, MyYiXinActivity.class);
			startActivity(myYiXinintent);
			break;
		// 点击我的世界界面
		case R.id.tv_world_net:
			Intent netintent = new Intent(context, UnderWearActivity.class);
			netintent.putExtra("mark", "1");
			startActivity(netintent);
			break;
		// 点击设置界面
		case R.id.tv_setting:
			Intent settingIntent = new Intent(context, SettingActivity.class);
			startActivity(settingIntent);
			break;
		case R.id.tv_topic:
			Intent topicIntent = new Intent(context, TopicSquareActivity.class);
			startActivity(topicIntent);
			break;
			
		// 顶部搜索
		case R.id.tv_base_top_back:
			Intent searchintent = new Intent(context, SearchActivity.class);
			startActivity(searchintent);
			break;
		// 顶部更多
		case R.id.tv_base_top_more:
			// Switches to the large icon while the menu is open; a blank-area tap or any dismissal
			// restores the default icon.
			moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					com.albetia.yixin.R.drawable.default_image_big, 0);
			showOrderDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * 顶部更多界面。
	 */
	public void showOrderDialog() {
		// A fresh content view is inflated on every call even though the popup is reused, so the
		// item views and their listeners are bound again each time.
		View orderView = View.inflate(context, R.layout.dialog_contacts_more,
				null);
		if (popupWindow == null) {
			popupWindow = new PopupWindow(orderView);
		}
		sendGroupTextView = ViewHelper.getView(orderView, R.id.tv_send_group);
		addTextView = ViewHelper.getView(orderView, R.id.tv_add_friend);
		feedBackTextView = ViewHelper.getView(orderView, R.id.tv_feed_back);
		LinearLayout linearLayout = ViewHelper.getView(orderView,
				R.id.ll_more);
		// The popup is a third of the screen wide and is offset by the screen width minus that
		// width, so it sits flush with the right edge. On a 1080 px screen it is 360 px wide and
		// starts at x = 720.
		int width = ScreenUtils.getScreenWidth(context)/3;
		// 给pop设置view
		popupWindow.setContentView(orderView);
		// 设置可获取焦点
		popupWindow.setFocusable(true);
		// 点击外部隐藏
		popupWindow.setOutsideTouchable(true);
		// 设置宽高
		popupWindow.setWidth(width);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		// 设置背景
		ColorDrawable colorDrawable = new ColorDrawable(
				R.color.window_selector_background);
		popupWindow.setBackgroundDrawable(colorDrawable);
		// The later call replaces the ColorDrawable, so the BitmapDrawable is the background in
		// effect.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 显示在顶部栏下方右侧
		popupWindow.showAsDropDown(topBaseLayout, ScreenUtils.getScreenWidth(context)-width, 0);
		// 设置动画
		popupWindow.setAnimationStyle(R.style.anim_window_select);
		sendGroupTextView.setOnClickListener(this);
		addTextView.setOnClickListener(this);
		feedBackTextView.setOnClickListener(this);
		feedBackTextView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				TipUtils.showToast(context, getString(R.string.tip_text));
				// Returning false does not consume the long press, so releasing the finger can
				// still deliver the normal click and open feedback after the toast.
				return false;
			}
		});
		// 点击空白处关闭弹窗
		linearLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						com.albetia.yixin.R.drawable.default_image, 0);
				popupWindow.dismiss();
			}
		});
		// Restores the icon however the popup closes, including after an item tap or a touch
		// outside it.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						com.albetia.yixin.R.drawable.default_image, 0);
			}
		});
	}

	/**
	 * Turns the share icon that was tapped into the type code for getShareInfo. The phone option
	 * instead opens MainActivity with posi 3, without the task clearing that the counter taps use.
	 */
	private class ShareItemClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_qq:
				addPopupWindow.dismiss();
				getShareInfo("01");
				break;

			case R.id.iv_weixin:
				addPopupWindow.dismiss();
				getShareInfo("02");
				break;
			case R.id.iv_weibo:
				addPopupWindow.dismiss();
				getShareInfo("03");
				break;
			case R.id.iv_phone:
				addPopupWindow.dismiss();
				Intent intent = new Intent(context,MainActivity.class);
				intent.putExtra("is_center", true);
				intent.putExtra("posi", 3);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 获取分享信息
	 * 
	 * @param type
	 *            01:qq 02:微信 03:微博
	 */
	private void getShareInfo(final String type) {
		// The user id is read on the calling thread before the worker starts.
		final String uid = UserInfoUtils.getUserInfo(context,
				"user_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The invite request runs off the main thread. Its result code goes in arg1 and
				// the share type in obj, so the handler knows where to share.
				String result = ContactsDataManager.invitFriend(uid);
				// 解析返回json
				invitModel = ModelUtils.getModel("code", "result",
						InvitFriendModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Log.i("chh", "invit result===" + result);
				Message msg = handler.obtainMessage();
				msg.what = INVITE;
				msg.arg1 = code;
				msg.obj = type;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void getUserInfo() {
		final String uid = UserInfoUtils.getUserInfo(context,
				"user_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The profile request sends the stored user id together with the device IMEI and
				// MAC address.
				String result = UserDataManager.userCenterInfo(uid,
						CommonUtils.getIMEI(context),
						CommonUtils.getLocalMacAddress(context));
				Log.i("chenyuan", "result:" + result);
				// 解析返回json
				model = ModelUtils.getModel("code", "result",
						UserCenterModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Log.i("chh", "get result==" + result);
				Message msg = handler.obtainMessage();
				msg.what = GET_USER_INFO;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 处理用户信息和分享信息的请求结果
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Created without a Looper argument, so it runs on the looper of the thread that
		// constructs the fragment. All view updates for both requests happen here.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_USER_INFO:
				switch (msg.arg1) {
				// A code of -1 means the request failed. Removing the account listener stops a tap
				// on the account line from reading a model that was never filled; the next
				// successful load restores it.
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					accountTextView.setOnClickListener(null);
					break;
				// On code 100 the account listener is attached again, the views are filled from
				// the model, and the account is stored under the key "yi_ixn_account" so other
				// screens can read it.
				case 100:
					accountTextView.setOnClickListener(TestUserCenterFragment.this);
					setValueByModel();
					UserInfoUtils.saveUserInfo(context,
							"yi_ixn_account",
							model.getYixinAccount());
					break;
				// Code 210 shows only a toast; the listeners and the earlier view contents stay as
				// they were.
				case 210:
					TipUtils.showToast(context, R.string.no_exist);
					break;
				default:
					break;
				}
				break;
			case INVITE:
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 204:
					TipUtils.showToast(context, R.string.no_login);
					break;
				case 100:
					HHShareModel shareModel = new HHShareModel();
					String type = (String) msg.obj;
					// 分享描述
					shareModel.setDescription(invitModel.getRemindTemplate());
					// 分享链接
					shareModel.setLinkUrl(invitModel.getShareUrl());
					// 分享标题
					shareModel.setTitle(CommonUtils.setHYQNameJobCompany(
							context, invitModel.getRealName(),
							invitModel.getCompany(), invitModel.getPost())
							.toString());
					// A non-empty small avatar URL is used as the share image. Otherwise the app
					// logo bitmap becomes the thumbnail, and it is skipped if decoding returns
					// null.
					if (!TextUtils.isEmpty(invitModel.getMinHeadImage())) {
						shareModel.setImageUrl(invitModel.getMinHeadImage());
					} else {
						Bitmap bitmap = BitmapFactory.decodeResource(
								context.getResources(), R.drawable.logo);
						if (bitmap != null) {
							shareModel.setThumpBitmap(bitmap);
						}
					}
					// The type string from msg.obj picks the target: "01" QQ, "02" WeChat (passed
					// false) and "03" Weibo. Any other value shares nothing.
					if (type.equals("01")) {
						((HHShareActivity) (context)).shareToQQ(shareModel);
					} else if (type.equals("02")) {
						((HHShareActivity) (context))
								.shareToWX(shareModel, false);
					} else if (type.equals("03")) {
						((HHShareActivity) (context)).shareToSina(shareModel);
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 设置颜色和大小
	 */
	private void setTextSizeAndColor(TextView textView, String string,
			String brend) {
		// Applies 16sp and the common black color to characters 0 up to brend.length() of the
		// text. For example, brend "12" styles the first two characters.
		WJHTextUtils.setTextSizeAndColor(textView, string,
				DensityUtils.sp2px(context, 16),
				context.getResources().getColor(R.color.common_black), 0,
				brend.length());
	}

	/**
	 * 上传头像
	 */
	private void uploadUserAvatar(final byte[] data) {
		// The upload runs on its own thread, so the call returns at once, and no result is
		// reported back.
		new Thread(new Runnable() {
			public void run() {
				((DemoHXSDKHelper) HXSDKHelper.getInstance())
						.getUserProfileManager().uploadUserAvatar(data);
			}
		}).start();
	}

	/**
	 * bitmap转成字节数组
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 根据mode类设置数据
	 * 
	 */
	private void setValueByModel() {
		// 人头像
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				R.drawable.default_image, model.getMaxHeadImage(), imageView,
				new LoadImageListener() {

					@Override
					public void onSizeChangedListener(int newWidth,
							int newHeight) {
					}

					@Override
					public void onGetBitmap(final Bitmap bitmap) {
						if (bitmap != null && getActivity() != null) {
							// Only the PNG compression runs inside the posted runnable; the upload
							// itself happens on uploadUserAvatar's own thread. The getActivity
							// check skips both steps once the fragment is detached.
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									uploadUserAvatar(Bitmap2Bytes(bitmap));
								}
							});
							imageView.setImageBitmap(bitmap);
						}
					}
				});

		// 人名字
		if (TextUtils.isEmpty(model.getName())) {
			model.setName(context.getString(R.string.anonymous));
		} else {
			nameTextView.setText(model.getName());
		}
		// 人工作
		if (TextUtils.isEmpty(model.getProfession())) {
			model.setProfession(context.getString(R.string.no_setting));
		} else {
			jobTextView.setText(model.getProfession());
		}

		// 人公司
		if (TextUtils.isEmpty(model.getCompany())) {
			model.setCompany(context.getString(R.string.no_setting));
		} else {
			String compay_str = model.getCompany();
			// Names of five or more characters are cut to five and get "..." added. For example,
			// "ABCDEFG" shows as "ABCDE...".
			if (compay_str.length() >= 5) {
				compay_str = compay_str.substring(0, 5) + "...";
			}
			companyTextView.setText(compay_str);
		}
		// 人一信号
		Log.i("wu", "yi xin hao is ="+model.getYixinAccount());
		// An empty account shows the "not set" text inside the same format string the initial
		// placeholder uses.
		if (TextUtils.isEmpty(model.getYixinAccount())) {
			accountTextView.setText(String.format(
					context.getString(R.string.yiixn_num), context.getString(R.string.no_setting)));
		} else {
			accountTextView.setText(String.format(
					context.getString(R.string.yiixn_num), model.getYixinAccount()));
		}
		// Each count fills its own format string, and the raw count string is passed on as well so
		// setTextSizeAndColor can size the styled span from its length.
		String yixinNum = String.format(context.getString(R.string.yixin),
				model.getArticleNum());
		String friendNum = String.format(context.getString(R.string.friend),
				model.getFriendNum());
		String atttentionNum = String.format(context.getString(R.string.attention),
				model.getAttentionNum());
		String fansNum = String.format(context.getString(R.string.fans),
				model.getFansNum());

		setTextSizeAndColor(yixinTextView, yixinNum, model.getArticleNum());
		setTextSizeAndColor(friendTextView, friendNum, model.getFriendNum());
		setTextSizeAndColor(attentionTextView, atttentionNum,
				model.getAttentionNum());
		setTextSizeAndColor(fansTextView, fansNum, model.getFansNum());
	}
}
