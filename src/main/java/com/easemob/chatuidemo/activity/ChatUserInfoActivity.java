/*
 * Shows the details of one chat partner and the actions the screen offers for that partner.
 * getOtherUserMsg loads the partner's profile on a worker thread and keeps the mobile number only
 * if it also appears in the device contacts. The result code is posted to the main-thread handler,
 * which updates the views through setValuesByModel. Starring, reporting and share-info requests
 * follow the same path: a worker thread makes the request, then a Message with a what code and an
 * arg1 result code goes to the handler. The model, is_load, db_su and is_darao fields are shared
 * between worker threads, the handler and the click listeners. Leaving the screen returns
 * RESULT_OK only if the chat history was cleared.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.UserUtils;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.yixin.EditMemoActivity;
import com.albetia.yixin.HHShareActivity;
import com.albetia.yixin.OtherUserInfoActivity;
import com.albetia.yixin.SendGoupChatActivity;
import com.albetia.yixin.SetChatBgActivity;
import com.albetia.yixin.data.ContactsDataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.db.ChatBgDao;
import com.albetia.yixin.db.IsPushManager;
import com.albetia.yixin.model.InvitFriendModel;
import com.albetia.yixin.model.OtherUserInfoModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.view.RecommendFriendPopupWindow;

import java.util.Map;

/**
 * The base class is a share-capable activity, so the handler can cast context to it to call its
 * share methods.
 */
public class ChatUserInfoActivity extends HHShareActivity implements View.OnClickListener {

	private TextView beizhuTextView;
	private TextView nameTextView;
	private TextView telTextView;
	private User userInfo;
	private View view;
	private ImageView headImageView;
	private ImageView addImageView;
	private TextView xingbiaoTextView;
	private RelativeLayout clearLayout;
	private RelativeLayout reportLayout;
	private LinearLayout telLayout;
	private TextView noDaraoTextView;
	private TextView tuijianTextView;
	private TextView chatBgTextView;
	private String userID;
	/**
	 * Becomes true once the conversation has been cleared; setUserResult uses it to pick the
	 * result code.
	 */
	private boolean clearHistory = false;
	private ChatBgDao chatBgManager;
	private ShareItemClickListener itemListener;
	private RecommendFriendPopupWindow sharePopupWindow;
	private InvitFriendModel invitModel;
	
	/**
	 * Handler what codes. Reports use what 0 and shares use SHARE_INFO. XING_BIAO shares the value
	 * 2 with REQUEST_CODE_EMPTY_HISTORY without clashing, because one is a message code and the
	 * other a request code.
	 */
	private final int GET_USER_INFO = 1;
	private final int XING_BIAO = 2;
	/**
	 * Parsed profile; stays null until a response parses, and it is written on a worker thread.
	 */
	private OtherUserInfoModel model;
	/**
	 * True from the start of a star request until the handler gets XING_BIAO, so repeated taps on
	 * the star are ignored meanwhile.
	 */
	private boolean is_load = false;
	private static final int REQUEST_CODE_EMPTY_HISTORY = 2;
	private final int SHARE_INFO = 6;// 分享消息
	/**
	 * Created lazily on the worker thread in setValuesByModel.
	 */
	private IsPushManager isPushManager;
	private boolean is_darao = false;
	/**
	 * Set after the local do-not-disturb lookup has finished, so taps on that row do nothing
	 * before isPushManager exists and is_darao is known.
	 */
	private boolean db_su = false;

	@Override
	protected void initListeners() {
		clearLayout.setOnClickListener(this);
		reportLayout.setOnClickListener(this);
		addImageView.setOnClickListener(this);
		backBaseTextView.setOnClickListener(this);
		headImageView.setOnClickListener(this);
		beizhuTextView.setOnClickListener(this);
		telTextView.setOnClickListener(this);
		xingbiaoTextView.setOnClickListener(this);
		noDaraoTextView.setOnClickListener(this);
		tuijianTextView.setOnClickListener(this);
		chatBgTextView.setOnClickListener(this);
	}

	@Override
	protected void initValues() {
		// The partner id from the launching intent; every request and local lookup below uses it.
		userID = getIntent().getStringExtra("id");
		UserUtils.setUserNick(userID, nameTextView);
		UserUtils.setUserAvatar(context, userID, headImageView);
		userInfo = UserUtils.getUserInfo(userID);
		titleBaseTextView.setText(R.string.chat_info);
		chatBgManager = ChatBgDao.getInstance(context);
		// Starts the first profile load; the handler decides between the loaded, empty or failed
		// views.
		getOtherUserMsg();
	}

	@Override
	protected void initView() {
		view = View.inflate(context, R.layout.activity_chat_user_info, null);
		headImageView = (ImageView) getView(view, R.id.img_user_head);
		addImageView = (ImageView) getView(view, R.id.img_add_user);
		nameTextView = (TextView) getView(view, R.id.tv_user_name);
		clearLayout = (RelativeLayout) getView(view, R.id.clear_all_history);
		beizhuTextView = (TextView) getView(view, R.id.tv_user_beizhu);
		telTextView = (TextView) getView(view, R.id.tv_user_tel);
		telLayout = (LinearLayout) getView(view, R.id.ll_user_tel);
		reportLayout = (RelativeLayout) getView(view, R.id.rl_report_group);
		xingbiaoTextView = (TextView) getView(view, R.id.tv_user_xingbiao);
		noDaraoTextView = (TextView) getView(view, R.id.tv_user_no_darao);
		tuijianTextView = (TextView) getView(view, R.id.tv_user_tuijian);
		chatBgTextView = (TextView) getView(view, R.id.tv_user_bg);
		addViewToContainer(view);
	}

	/**
	 * 获取用户的备注信息j及状态信息
	 */
	private void getOtherUserMsg() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The logged-in user's id, read from stored user info and sent together with the
				// partner id.
				String id = UserInfoUtils.getUserInfo(context, "user_id");
				String result = ContactsDataManager.getOtherUserInfo(id, userID);
				// The model can be null, but the code is parsed separately so the handler can
				// still report the failure.
				model = ModelUtils.getModel("code", "result", OtherUserInfoModel.class, result, true);
				int code=JsonParse.getResponceCode(result);
				if(model != null){
					// The server number is cleared and put back only on an exact match with a
					// contact number whose spaces are removed. For example, a contact "123 45"
					// becomes "12345" and matches a server value "12345"; with no match the phone
					// row stays hidden.
					String showNum = model.getMobile();
					model.setMobile("");
					// Queries every phone row in the device contacts; a null cursor skips the
					// matching, leaving the mobile empty.
					Cursor cc = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null); 
					if (cc != null) {
						while (cc.moveToNext()) { 
							int  indexPeopleNum = cc.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
							String phoneNum = cc.getString(indexPeopleNum).replace(" ", "");
							if(!TextUtils.isEmpty(showNum) && showNum.equals(phoneNum)){
								model.setMobile(phoneNum);
							}
						}
						cc.close();
					}
				}
				// Handing the code to the handler moves the view updates onto the main thread.
				Message msg = handler.obtainMessage();
				msg.what = GET_USER_INFO;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	@Override
	protected void onLoad() {
		super.onLoad();
		// Reloads the profile when the base class triggers a retry after a failed first load.
		getOtherUserMsg();
	}
	
	/**
	 * 更改星标状态
	 * @param sate
	 */
	private void changeXingbiaoSate(final String sate,int hint){
		// sate is "1" to star and "0" to unstar; hint is the progress message, which the handler
		// dismisses.
		showProgressDialog(hint);
		is_load = true;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String id = UserInfoUtils.getUserInfo(context, "user_id");
				String result = ContactsDataManager.xingbiao(id, userID, sate);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = XING_BIAO;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_user_head:
			Intent intent = new Intent(this, OtherUserInfoActivity.class);
			intent.putExtra("id", userID);
			startActivity(intent);
			break;
		case R.id.img_add_user:
			intent = new Intent(this, SendGoupChatActivity.class);
			// Starts group creation with the partner as the only preset member, named by the
			// cached nick or else the id.
			String[] member = { userID };
			intent.putExtra("group_member", member);
			intent.putExtra("create_group", true);
			intent.putExtra("name", userInfo == null ? userID : userInfo.getNick());
			startActivity(intent);
			break;
		case R.id.tv_user_beizhu://备注
			intent = new Intent(this, EditMemoActivity.class);
			intent.putExtra("userID", userID);
			intent.putExtra("name", model.getRemark());
			// Request code 11 is matched in onActivityResult to show the edited remark.
			startActivityForResult(intent, 11);
			break;
		case R.id.tv_user_tel:
			//拨号：
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+model.getMobile()));
			startActivity(intent);
			break;
		case R.id.tv_user_xingbiao:
			if(!is_load){
				// Requests the opposite of the current star state; the icon changes only after the
				// server reports success.
				if(model.getIsStars().equals("1")){
					//取消星标
					changeXingbiaoSate("0",R.string.option_remove);
				}else{
					//加为星标
					changeXingbiaoSate("1",R.string.option_add);
				}				
			}
			break;
		case R.id.tv_user_no_darao:
			if(db_su){
				if(is_darao){//取消消息免打扰
					// The flag and icon are flipped right after the local store is written,
					// without waiting for any reply.
					isPushManager.addPushMsg("Chat",userID,"1","1");
					noDaraoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.set_notify, 0);
					is_darao = false;
				}else{
					isPushManager.addPushMsg("Chat",userID,"0","0");
					noDaraoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.set_notify_click, 0);
					is_darao = true;
				}
			}
			break;
		case R.id.tv_user_tuijian://推荐给朋友
			// A new listener and popup are created on each tap, anchored at the bottom of the
			// inflated layout.
			itemListener = new ShareItemClickListener();
			sharePopupWindow = new RecommendFriendPopupWindow(context, itemListener);
			sharePopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.tv_user_bg:
			Intent it = new Intent();
			it.setClass(context, SetChatBgActivity.class);
			it.putExtra("type", 0);
			it.putExtra("id", userID);
			startActivity(it);
			break;
		case R.id.clear_all_history:
			String st5 = getResources().getString(R.string.Whether_to_empty_all_chats);
			// Opens the confirmation screen for a result; only RESULT_OK with
			// REQUEST_CODE_EMPTY_HISTORY clears the conversation.
			startActivityForResult(new Intent(this, AlertDialog.class).putExtra("titleIsCancel", true)
					.putExtra("msg", st5).putExtra("cancel", true), REQUEST_CODE_EMPTY_HISTORY);
			break;
		case R.id.rl_report_group://举报
			reportUser();
			break;
		case R.id.tv_base_top_back:
			// The top back button ends the screen the same way as the system back key.
			setUserResult();
			break;
		}
	}
	
	/**
	 * Runs only after a code 100 profile load. A non-empty remark also replaces the cached nick,
	 * so other screens show the remark.
	 */
	private void setValuesByModel(){
		beizhuTextView.setText(model.getRemark());//备注
		if(!TextUtils.isEmpty(model.getRemark()) && userInfo != null){
			userInfo.setNick(model.getRemark());
			UserUtils.saveUserInfo(userInfo);
		}
		UserInfoUtils.getUserInfo(context,"is_shake");
		UserInfoUtils.getUserInfo(context,"is_vioce");
		if(model.getIsStars().equals("1")){//是否星标状态
			xingbiaoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.xingbiao_check, 0);
		}else{
			xingbiaoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.xingbiao, 0);
		}
		// The mobile is non-empty only after a contact match in getOtherUserMsg, so the phone row
		// shows only for partners in the device contacts.
		if(TextUtils.isEmpty(model.getMobile())){
			telLayout.setVisibility(View.GONE);
		}else{
			telTextView.setText(model.getMobile());
			telLayout.setVisibility(View.VISIBLE);
		}
		// The local database is read off the main thread, and the icon and is_darao are then set
		// back on the main thread.
		new Thread(new Runnable() {
			public void run() {
				if(isPushManager == null){
					isPushManager = new IsPushManager(context);
				}
				final Map<String,String> map = isPushManager.getPushInfo("Chat",userID);
				db_su = true;
				runOnUiThread(new Runnable() {//查询本地数据库是否设置消息免打扰
					@Override
					public void run() {
						if(map != null){
							Log.i("chh", "user  is_shake=="+map.get("is_shake"));
							// An is_shake value of "0" means do-not-disturb is on; any other
							// value, or no stored row, means it is off.
							if("0".equals(map.get("is_shake"))){
								noDaraoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.set_notify_click, 0);
								is_darao = true;
							}else{
								noDaraoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.set_notify, 0);
								is_darao = false;
							}							
						}else{
							noDaraoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.set_notify, 0);
							is_darao = false;
						}						
					}
				});
			}
		}).start();
	}

	/**
	 * 举报用户
	 */
	private void reportUser() {
		// The progress dialog is closed by the handler's common dismissProgressDialog call.
		TipUtils.showProgressDialog(this, R.string.reporting);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String id = UserInfoUtils.getUserInfo(ChatUserInfoActivity.this, "user_id");
				String result = UserDataManager.reportUser(id, userID);
				Log.i("chh", "user_id ==" + id);
				Log.i("chh", "report_uid===" + userID);
				Message msg = handler.obtainMessage();
				// what 0 marks a report result; arg1 holds the response code.
				msg.what = 0;
				msg.arg1 = JsonParse.getResponceCode(result);
				handler.sendMessage(msg);
			}
		}).start();
	}


	/**
	 * 接收此Activity的返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed child screens change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_EMPTY_HISTORY:
				// 清空会话
				EMChatManager.getInstance().clearConversation(userID);
				showToast(R.string.has_clear_chat_his);
				clearHistory = true;
				break;
			case 11: {
				// The edited remark is shown as both remark and name; model is not updated here.
				String memo = data.getStringExtra("memo");
				beizhuTextView.setText(memo);// 备注
				nameTextView.setText(memo);
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The result is set before super finishes the screen, which sends it.
		setUserResult();
		super.onBackPressed();
	}

	private void setUserResult() {
		// RESULT_OK tells the caller the history was cleared; otherwise it gets RESULT_CANCELED.
		setResult(clearHistory ? RESULT_OK : RESULT_CANCELED);
		finish();
	}

	/**
	 * 通过id获取邀粉好友信息
	 * 
	 * @param type
	 *            分享方式
	 */
	private void getShareInfo(final String type) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Share info is fetched by the view uid from the loaded profile.
				String result = ContactsDataManager.invitFriend(model.getViewUid());
				invitModel = ModelUtils.getModel("code", "result", InvitFriendModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = SHARE_INFO;
				msg.arg1 = code;
				// The share type code travels in obj, so the handler knows which share target to
				// use.
				msg.obj = type;
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * Created with no Looper argument, so it runs on the thread that builds the activity. Every
	 * message first dismisses the progress dialog, including messages whose request never showed
	 * one.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			// Report result codes: -1 gives a network error, 100 success, and any other code a
			// failure toast.
			case 0:
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(ChatUserInfoActivity.this, R.string.net_error);
					break;
				case 100:
					TipUtils.showToast(ChatUserInfoActivity.this, R.string.report_success);
					break;
				default:
					TipUtils.showToast(ChatUserInfoActivity.this, R.string.report_failed);
					break;
				}
				break;
			// Profile codes: 100 fills the views, 222 shows the friends-only empty state, 210 only
			// shows a toast, and -1 or any other code shows the failed-load view.
			case GET_USER_INFO:
				switch(msg.arg1){
				case-1:
					onFirstLoadDataFailed();
					break;
				case 100:
					onFirstLoadSuccess();
					setValuesByModel();
					break;
				case 222:
					onFirstLoadNoData(R.string.only_friend_see_info,R.drawable.loadding_no_data);
					break;
				case 210:
					showToast(R.string.no_exist);
					break;
				default:
					onFirstLoadDataFailed();
					break;
				}
				break;
			case XING_BIAO://星标朋友的处理
				// Cleared for every outcome so the star can be tapped again.
				is_load = false;
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.option_su);
					//操作成功
					if(model.getIsStars().equals("0")){
						xingbiaoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.xingbiao_check, 0);
						model.setIsStars("1");
					}else{
						xingbiaoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.xingbiao, 0);
						model.setIsStars("0");
					}
					break;
				default:
					showToast(R.string.option_fa);
					break;
				}
				break;
			case SHARE_INFO:
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					HHShareModel shareModel = new HHShareModel();
					String type = (String) msg.obj;
					shareModel.setDescription(invitModel.getRemindTemplate());
					shareModel.setLinkUrl(invitModel.getShareUrl());
					shareModel.setTitle(CommonUtils.setHYQNameJobCompany(context,invitModel.getRealName(),
							invitModel.getCompany(),invitModel.getPost()).toString());
					// Without a small head image URL, the app logo bitmap is used as the thumbnail
					// when it decodes.
					if (!TextUtils.isEmpty(invitModel.getMinHeadImage()))
						shareModel.setImageUrl(invitModel.getMinHeadImage());
					else {
						Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
						if (bitmap != null)
							shareModel.setThumpBitmap(bitmap);
					}
					// Each type code selects one share method of the base activity; code "04"
					// instead opens the group-chat send screen with the share details as extras.
					if (type.equals("01")) {
						((HHShareActivity) context).shareToQQ(shareModel);
					}
					// 微信好友
					else if (type.equals("02")) {
						((HHShareActivity) context).shareToWX(shareModel, false);
					}
					// 新浪微博
					else if (type.equals("03"))
						((HHShareActivity) context).shareToSina(shareModel);
					// 医信群聊
					else if (type.equals("04")) {
						Intent intent = new Intent(context, SendGoupChatActivity.class);
						intent.putExtra("fromShare", true);
						intent.putExtra("shareImageUrl", invitModel.getMinHeadImage());
						intent.putExtra("shareTitle", CommonUtils.setHYQNameJobCompany(context,invitModel.getRealName(),
								invitModel.getCompany(),invitModel.getPost()).toString());
						intent.putExtra("shareId", model.getViewUid());
						intent.putExtra("shareType", "04");
						intent.putExtra("shareDescribe", getString(R.string.share_content));
						context.startActivity(intent);
					}
					break;
				// Result codes other than -1, 100 and 204 give no feedback.
				case 204:
					TipUtils.showToast(context, R.string.no_login);
					break;
				}
				break;
			}
		}
	};
	
	/**
	 * 向朋友分享
	 */
	private class ShareItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_qq:
				sharePopupWindow.dismiss();
				getShareInfo("01");
				break;
			case R.id.iv_weibo:
				sharePopupWindow.dismiss();
				getShareInfo("03");
				break;
			case R.id.iv_weixin:
				sharePopupWindow.dismiss();
				getShareInfo("02");
				break;
			//分享给医信手机用户
			case R.id.iv_yy:
				sharePopupWindow.dismiss();
				getShareInfo("04");
				break;
			default:
				break;
			}
		}
	}
}
