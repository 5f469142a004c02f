/*
 * Shows and edits three privacy choices, each made with one of three radio buttons and stored as
 * the code "1", "2" or "3". initValues starts getPrivacySet, whose background thread fetches the
 * settings, fills model and posts GET_SET to the handler; on code 100 setValueByModel copies the
 * codes into seeInfo, sendMsg and atMe and checks the matching buttons. onCheckedChanged keeps
 * those fields in step with later taps, the save button sends them through updatePrivacy, and the
 * back button asks before leaving without saving. Network calls run on their own threads and
 * report back only through handler messages.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.ny.yixin.R;

import com.baidu.mobstat.StatService;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.imp.OnOptionDialogClickListener;
import com.albetia.yixin.model.GetPrivacyInfoModel;
import com.albetia.yixin.utils.DialogUtils;
import com.albetia.yixin.utils.UserInfoUtils;

/**
 * 隐私设置
 * 
 */
public class SetingPrivacyActiivty extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private RadioGroup seeGroup; // 看圈子信息的组
	private RadioButton seeOnlyFriendButton;
	private RadioButton seeFriendFriendButton;
	private RadioButton seeAllFriendButton;
	private RadioGroup sendGroup; // 给圈子发消息的组
	private RadioButton sendOnlyFriendButton;
	private RadioButton sendFriendFriendButton;
	private RadioButton sendAllFriendButton;
	private RadioGroup atMeGroup; // 关于我的组
	private RadioButton atOnlyFriendButton;
	private RadioButton atFriendFriendButton;
	private RadioButton atAllFriendButton;
	private GetPrivacyInfoModel model; 
	/**
	 * Value of msg.what for fetch replies; it must differ from UPDATE_SET so the handler can tell
	 * the two requests apart.
	 */
	private final int GET_SET = 1; // 获取隐私设置
	/**
	 * These three codes start empty and stay "" until the fetch succeeds or the user checks a
	 * button, so a save sent before then carries empty strings.
	 */
	private String seeInfo = ""; // 看圈子成员信息的隐私设置
	private String sendMsg = ""; // 给圈子发消息的隐私设置
	private String atMe = ""; // 关于我的隐私设置
	private final int UPDATE_SET = 2; // 更新隐私设置

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_seting_privacy,
				null);
		seeGroup = (RadioGroup) getView(view, R.id.rg_see_info);
		seeOnlyFriendButton = (RadioButton) getView(view,
				R.id.rb_see_only_friend);
		seeFriendFriendButton = (RadioButton) getView(view,
				R.id.rb_see_friend_friend);
		seeAllFriendButton = (RadioButton) getView(view, R.id.rb_see_all);
		sendGroup = (RadioGroup) getView(view, R.id.rg_send_message);
		sendOnlyFriendButton = (RadioButton) getView(view,
				R.id.rb_send_only_friend);
		sendFriendFriendButton = (RadioButton) getView(view,
				R.id.rb_send_friend_friend);
		sendAllFriendButton = (RadioButton) getView(view, R.id.rb_send_all);
		atMeGroup = (RadioGroup) getView(view, R.id.rg_other_message);
		atOnlyFriendButton = (RadioButton) getView(view,
				R.id.rb_other_only_friend);
		atFriendFriendButton = (RadioButton) getView(view,
				R.id.rb_other_friend_friend);
		atAllFriendButton = (RadioButton) getView(view, R.id.rb_other_all);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		StatService.onEvent(SetingPrivacyActiivty.this, "yx", "衣信", 1);
		titleBaseTextView.setText(R.string.privacy_set);
		moreBaseTextView.setText(R.string.save);
		getPrivacySet();
	}

	@Override
	protected void initListeners() {
		backBaseTextView.setOnClickListener(this);
		moreBaseTextView.setOnClickListener(this);
		seeGroup.setOnCheckedChangeListener(this);
		sendGroup.setOnCheckedChangeListener(this);
		atMeGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// All three groups use the same mapping: the only-friend button is "2", friend-friend is
		// "3" and all is "1"; setValueByModel applies the reverse mapping, so the two must change
		// together. An unmatched checkedId leaves the field unchanged.
		switch (group.getId()) {
		case R.id.rg_see_info:
			/**
			 * 看圈子信息
			 */
			switch (checkedId) {
			case R.id.rb_see_only_friend:
				seeInfo = "2";
				break;
			case R.id.rb_see_friend_friend:
				seeInfo = "3";
				break;
			case R.id.rb_see_all:
				seeInfo = "1";
				break;
			default:
				break;
			}
			break;
		case R.id.rg_send_message:
			/**
			 * 给圈子发消息的隐私设置
			 */
			switch (checkedId) {
			case R.id.rb_send_only_friend:
				sendMsg = "2";
				break;
			case R.id.rb_send_friend_friend:
				sendMsg = "3";
				break;
			case R.id.rb_send_all:
				sendMsg = "1";
				break;
			default:
				break;
			}

			break;
		case R.id.rg_other_message:
			/**
			 * 关于我的隐私设置
			 */
			switch (checkedId) {
			case R.id.rb_other_only_friend:
				atMe = "2";
				break;
			case R.id.rb_other_friend_friend:
				atMe = "3";
				break;
			case R.id.rb_other_all:
				atMe = "1";
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Back goes through a confirmation dialog, while the top-right button sends the current
		// choices.
		switch (v.getId()) {
		case R.id.tv_base_top_back:
			saveInfo();
			break;
		case R.id.tv_base_top_more:
			updatePrivacy(); // 修改隐私设置
			break;
		default:
			break;
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Every reply closes the progress dialog opened before its thread started, whatever
			// the outcome.
			dismissProgressDialog();
			switch (msg.what) {
			// arg1 is the code from JsonParse: -1 means a network error, 100 success, 204 not
			// logged in, and anything else shows a failure toast.
			case GET_SET:
				/**
				 * 获取用户的隐私信息
				 */
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					/**
					 * 设置隐私信息
					 */
					setValueByModel();
					break;
				case 204:
					showToast(R.string.no_login);
					break;
				default:
					showToast(R.string.get_fa);
					break;
				}
				break;
			case UPDATE_SET:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				// Only a successful update closes the screen; any other code keeps it open so the
				// user can retry.
				case 100:
					showToast(R.string.update_su);
					finish();
					break;
				case 204:
					showToast(R.string.no_login);
					break;
				default:
					showToast(R.string.update_fa);
					break;
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * The first listener closes the screen without saving; the second just dismisses the dialog
	 * and stays.
	 */
	public void saveInfo() {
		/**
		 * 弹框提示是否需要保存
		 */
		DialogUtils.showOptionDialog(context,getString(R.string.sure_no_save),
				new OnOptionDialogClickListener() {
					@Override
					public void onClick(Dialog dialog, View view) {
						SetingPrivacyActiivty.this.finish();
						dialog.dismiss();
					}
				}, new OnOptionDialogClickListener() {
					@Override
					public void onClick(Dialog dialog, View view) {
						dialog.dismiss();
					}
				}, true);

	}
	private void updatePrivacy(){
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		showProgressDialog(R.string.updating);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The worker thread reads the three fields when it runs, so it sends whatever the
				// buttons last set before the tap.
				String result = UserDataManager.savePrivacySet(uid, seeInfo, sendMsg, atMe);
				int code = JsonParse.getResponceCode(result);
				Log.i("chh", "save result =="+result);
				Log.i("chh", "seeInfo==="+seeInfo);
				Log.i("chh", "sendMsg==="+sendMsg);
				Log.i("chh", "atMe==="+atMe);
				Message msg = handler.obtainMessage();
				msg.what = UPDATE_SET;
				msg.arg1 = code;
				handler.sendMessage(msg);
				
			}
		}).start();
	}
	private void getPrivacySet(){
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		showProgressDialog(R.string.geting);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UserDataManager.getPrivacySet(uid);
				// model is written on this thread before the message is sent and read only in
				// setValueByModel once GET_SET arrives with code 100, so the message orders the
				// write before the read.
				model = ModelUtils.getModel("code","result", GetPrivacyInfoModel.class,result, true);
				int code = JsonParse.getResponceCode(result);
				Log.i("chh", "get result =="+result);
				Message msg = handler.obtainMessage();
				msg.what = GET_SET;
				msg.arg1 = code;
				handler.sendMessage(msg);
				
			}
		}).start();
	}
	/**
	 * 根据model设置隐私显示现状
	 * 
	 */
	private void  setValueByModel(){
		// Fields are set before the buttons; checking a button may fire onCheckedChanged, which
		// maps back to the same code. A value outside "1" to "3" leaves that group's buttons as
		// they were.
		seeInfo = model.getCanSeeInfo();
		sendMsg = model.getCanSendMsg();
		atMe = model.getCanAtMe();
		if (atMe.equals("1")) {
			atOnlyFriendButton.setChecked(false);
			atFriendFriendButton.setChecked(false);
			atAllFriendButton.setChecked(true);
		} else if (atMe.equals("2")) {
			atOnlyFriendButton.setChecked(true);
			atFriendFriendButton.setChecked(false);
			atAllFriendButton.setChecked(false);
		} else if (atMe.equals("3")) {
			atOnlyFriendButton.setChecked(false);
			atFriendFriendButton.setChecked(true);
			atAllFriendButton.setChecked(false);
		}
		if (sendMsg.equals("1")) {
			sendOnlyFriendButton.setChecked(false);
			sendFriendFriendButton.setChecked(false);
			sendAllFriendButton.setChecked(true);
		} else if (sendMsg.equals("2")) {
			sendOnlyFriendButton.setChecked(true);
			sendFriendFriendButton.setChecked(false);
			sendAllFriendButton.setChecked(false);
		} else if (sendMsg.equals("3")) {
			sendOnlyFriendButton.setChecked(false);
			sendFriendFriendButton.setChecked(true);
			sendAllFriendButton.setChecked(false);
		}
		if (seeInfo.equals("1")) {
			seeOnlyFriendButton.setChecked(false);
			seeFriendFriendButton.setChecked(false);
			seeAllFriendButton.setChecked(true);
		} else if (seeInfo.equals("2")) {
			seeOnlyFriendButton.setChecked(true);
			seeFriendFriendButton.setChecked(false);
			seeAllFriendButton.setChecked(false);
		} else if (seeInfo.equals("3")) {
			seeOnlyFriendButton.setChecked(false);
			seeFriendFriendButton.setChecked(true);
			seeAllFriendButton.setChecked(false);
		}
	}
}
