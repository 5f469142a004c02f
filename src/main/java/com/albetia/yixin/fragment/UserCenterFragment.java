/*
 * Shows the signed-in user's profile page. A background thread fetches the profile and hands the
 * result code to a main-thread Handler, and only then are names, counts and a QR code filled in
 * from the shared model field. initView, initValues and initListeners build the views, show zero
 * placeholders, start the first fetch and attach the click router, and onResume fetches again. One
 * onClick routes taps from the page, the title bar and the More popup by view id. Invites flow
 * from the More popup to the add-friend window, then ShareItemClickListener, a getShareInfo thread
 * and the Handler's INVITE branch, which picks a share target from a two-digit type code.
 */
package com.albetia.yixin.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.CaptureActivity;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.imp.LoadImageListener;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.utils.tools.ActivityUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.ui.frag.HHBaseFragment;
import com.albetia.yixin.HHShareActivity;
import com.albetia.yixin.ImageBrowerActivity;
import com.albetia.yixin.MainActivity;
import com.albetia.yixin.MyCollectActivity;
import com.albetia.yixin.MyMessageListActivity;
import com.albetia.yixin.MyYiXinActivity;
import com.albetia.yixin.SearchActivity;
import com.albetia.yixin.SendGoupChatActivity;
import com.albetia.yixin.SetingYiXinNumActivity;
import com.albetia.yixin.SettingActivity;
import com.albetia.yixin.TopicSquareActivity;
import com.albetia.yixin.UnderWearActivity;
import com.albetia.yixin.UserInfoActivity;
import com.albetia.yixin.YiXinDressActivity;
import com.albetia.yixin.YiXinHelperActivity;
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
import com.albetia.yixin.view.DecodeUtils;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so that one onClick can serve every tappable view, including the
 * views of the More popup, which it tells apart by view id.
 */
public class UserCenterFragment extends HHBaseFragment implements OnClickListener {
	private View view;
	private ImageView imageView,infoImageView,codeImageView;
	private TextView nameTextView,jobTextView,companyTextView,accountTextView,yixinTextView,
		friendTextView,attentionTextView,fansTextView,topicTextView,messageTextView,myYixinTextView,
		worldNeTextView,settingTextView,collectTextView,dressTextView,weallTextView,yingxiangTextView;
	/**
	 * Replaced by each getUserInfo worker thread and read by the handler and the click paths. It
	 * stays null until the first response is parsed, which is why the photo and QR taps check it.
	 */
	private UserCenterModel model;
	/**
	 * These what codes tell the handler which background request finished; arg1 then carries the
	 * server response code.
	 */
	private final int GET_USER_INFO=1;
	private final int INVITE=2;
	private AddFriendPopupWindow addPopupWindow;
	private ShareItemClickListener itemListener;
	/**
	 * Written by the getShareInfo worker just before it posts INVITE, and read only in that branch
	 * of the handler.
	 */
	private InvitFriendModel invitModel;
	private TextView addTextView, sendGroupTextView, richScanTextView, feedBackTextView;
	/** More更多弹出窗体 */
	private PopupWindow popupWindow;
	
	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		// Inflated with no parent, then handed to addViewToContainer so the base fragment hosts
		// it.
		view = View.inflate(context, R.layout.test_fragment_user_center, null);
		imageView = (ImageView) getView(view, R.id.iv_user_photo);
		nameTextView = (TextView) getView(view, R.id.tv_user_name);
		accountTextView = (TextView) getView(view, R.id.tv_yixin_num);
		yixinTextView = (TextView) getView(view, R.id.tv_yixin);
		friendTextView = (TextView) getView(view, R.id.tv_friend);
		attentionTextView = (TextView) getView(view, R.id.tv_attention);
		fansTextView = (TextView) getView(view, R.id.tv_fans);
		companyTextView = (TextView) getView(view, R.id.tv_company);
		jobTextView = (TextView) getView(view, R.id.tv_job);
		
		messageTextView = (TextView) getView(view, R.id.tv_message_center);
		myYixinTextView = (TextView) getView(view, R.id.tv_my_yixin);
		worldNeTextView = (TextView) getView(view, R.id.tv_world_net);
		settingTextView = (TextView) getView(view, R.id.tv_setting);
		infoImageView = (ImageView) getView(view, R.id.iv_user_info);
		topicTextView = (TextView) getView(view, R.id.tv_topic);
		collectTextView = (TextView) getView(view, R.id.tv_user_collect);
		dressTextView = (TextView) getView(view, R.id.tv_user_wear);
		codeImageView = (ImageView) getView(view, R.id.iv_user_code);
		weallTextView = (TextView) getView(view, R.id.tv_user_weall);
		yingxiangTextView = (TextView) getView(view, R.id.tv_user_yingxiang);
		codeImageView = (ImageView) getView(view, R.id.iv_user_code);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.common_me);
		moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.albetia.yixin.R.drawable.default_image, 0);
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_white, 0, 0, 0);
		// Placeholders until the first fetch returns: the account reads as not set and each count
		// as 0. setValueByModel overwrites them on code 100.
		accountTextView.setText(String.format(getString(R.string.yiixn_num), getString(R.string.no_set)));
		yixinTextView.setText(String.format(getString(R.string.yixin), 0));
		friendTextView.setText(String.format(getString(R.string.friend), 0));
		attentionTextView.setText(String.format(getString(R.string.attention), 0));
		fansTextView.setText(String.format(getString(R.string.fans), 0));
		// Starts the first fetch. onResume starts another, so two requests can be in flight, and
		// the one that finishes last decides the model.
		getUserInfo();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initListeners() {
		// The title bar's back slot acts as a search button here (see the tv_base_top_back case),
		// and its more slot opens the popup menu.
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
		collectTextView.setOnClickListener(this);
		dressTextView.setOnClickListener(this);
		codeImageView.setOnClickListener(this);
		yingxiangTextView.setOnClickListener(this);
		weallTextView.setOnClickListener(this);
		codeImageView.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches on each return to the page, so changes made on other screens, such as a newly
		// set account, show up.
		getUserInfo();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_USER_INFO:
				// arg1 is the response code from JsonParse: -1 means a network failure, 100
				// success, and 210 that the user does not exist. Other codes are ignored.
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					// After a failed load the account line stops reacting to taps, because its
					// click path reads fields of the model. The next successful load restores it.
					accountTextView.setOnClickListener(null);
					break;
				case 100:
					accountTextView.setOnClickListener(UserCenterFragment.this);
					// Fills the header from the model before the account is saved and the QR code
					// is drawn, since all three read the same model.
					setValueByModel();
					//保存易信号
					UserInfoUtils.saveUserInfo(context,"yi_ixn_account",model.getYixinAccount());
					// 创建二维码
					try {
						// The QR payload is the model's share URL with ?uid= and the stored user
						// id appended; for example, share URL S and id 42 encode S?uid=42.
						// showQrCodeDialog builds the same string.
						String uId=UserInfoUtils.getUserInfo(context, "user_id");
						Bitmap bitmap=DecodeUtils.Create2DCode(model.getShareUrl()+"?uid="+uId);
						Log.i("chh", "bitmap =="+bitmap);
						codeImageView.setImageBitmap(bitmap);
					} catch (WriterException e) {
						// If encoding fails, the small code image keeps whatever it showed before.
						e.printStackTrace();
					}
					break;
				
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
					// obj carries the type code that was passed to getShareInfo: 01, 02 or 03.
					String type=(String) msg.obj;
					shareModel.setDescription(invitModel.getRemindTemplate());
					shareModel.setLinkUrl(invitModel.getShareUrl());
					shareModel	.setTitle(CommonUtils.setHYQNameJobCompany(context,
						 invitModel. getRealName(), invitModel.getCompany(), invitModel.getPost()) .toString());
					// The share uses the user's small head image URL when there is one, and
					// otherwise the bundled logo bitmap as its thumbnail.
					if (!TextUtils.isEmpty(invitModel.getMinHeadImage())) {
						shareModel.setImageUrl(invitModel.getMinHeadImage());
					}else {
						Bitmap bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
						if (bitmap!=null) {
							shareModel.setThumpBitmap(bitmap);
						}
					}
					// 01 calls shareToQQ, 02 calls shareToWX with false, and 03 calls shareToSina;
					// any other code shares nothing. These casts need the host activity to be an
					// HHShareActivity.
					if (type.equals("01")) {
						((HHShareActivity) context).shareToQQ(shareModel);
					}else if(type.equals("02")){
						((HHShareActivity) context).shareToWX(shareModel,false);
					}else if(type.equals("03")){
						((HHShareActivity) context).shareToSina(shareModel);
					}
					break;
				default:
					break;
				}
			default:
				break;
			}
		};
	};
	
	/**
	 * Builds a fresh dialog on each call, showing the head image, the name and a full-size QR
	 * code. Callers must check that model is loaded first, as the iv_user_code case does.
	 */
	private void showQrCodeDialog() {
		Dialog dialog=new Dialog(context, R.style.albetia_dialog);
		View codeView=View.inflate(context, R.layout.dialog_qr_code, null);
		LinearLayout layout=(LinearLayout) ViewHelper.getView(codeView, R.id.ll_code);
		ImageView photoImageView=(ImageView) ViewHelper.getView(codeView, R.id.img_user_photo);
		ImageView imageView=(ImageView) ViewHelper.getView(codeView, R.id.img_qr_code);
		TextView nameTextView=(TextView) ViewHelper.getView(codeView, R.id.tv_user_name);
		dialog.setContentView(codeView);
		//设置图片
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, model.getMinHeadImage(), photoImageView, true);
		nameTextView.setText(model.getName());
		LayoutParams lp=dialog.getWindow().getAttributes();
		// The dialog is five sixths of the screen wide, and its height is 1.5 times that width
		// less 50dp. For example, a 1080px screen gives width 900 and, if 50dp is 150px, height
		// (900-150)*3/2 = 1125.
		lp.width=ScreenUtils.getScreenWidth(context)*5/6;
		lp.height=(lp.width-DensityUtils.dip2px(context, 50))*3/2;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
		// Tapping the card area closes the dialog.
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		// The code is encoded after the dialog is shown, using the same payload as the header
		// image. If encoding fails, the dialog stays open without a code.
		try {
			String uId=UserInfoUtils.getUserInfo(context, "user_id");
			Bitmap bitmap=DecodeUtils.Create2DCode(model.getShareUrl()+"?uid="+uId);
			imageView.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(final View v) {
		// Dispatches on view id. The popup item ids arrive here because showOrderDialog registers
		// this fragment on them.
		switch (v.getId()) {
		case R.id.iv_user_photo:
			// 资料还没取到（或取失败）时没有头像可看
			if (model == null) {
				break;
			}
			// The image browser gets one-entry lists of the small and large head image URLs,
			// passed as Serializable extras under small and big.
			List<String> smalList = new ArrayList<String>();
			List<String> bigList = new ArrayList<String>();
			smalList.add(model.getMinHeadImage());
			bigList.add(model.getMaxHeadImage());
			@SuppressWarnings({ "rawtypes", "unchecked" })
			Intent intent = new Intent(context,ImageBrowerActivity.class);
			intent.putExtra("small", (Serializable)smalList);
			intent.putExtra("big", (Serializable)bigList);
			startActivity(intent);
			Log.i("chh", "small ==" + smalList.size()+ "big ==" + bigList.size());
			break;
		case R.id.tv_feed_back:
			// Each of the four popup items closes the More popup first, so these cases expect
			// showOrderDialog to have created it.
			popupWindow.dismiss();
			 intent=new Intent(context, YiXinHelperActivity.class);
			intent.putExtra("feed_back", false);
			startActivity(intent);
			break;
		case R.id.tv_richscan:
			popupWindow.dismiss();
			 intent=new Intent(context,CaptureActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_send_group:
			popupWindow.dismiss();
			intent=new Intent(context,SendGoupChatActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_add_friend:
			popupWindow.dismiss();
			 // Opens the add-friend window at the bottom of the page. Its buttons go to
			 // ShareItemClickListener, which starts the invite share.
			 itemListener=new ShareItemClickListener();
			addPopupWindow=new AddFriendPopupWindow(context, true, itemListener);
			addPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.tv_yixin_num:
			// The set-account screen opens only while no account is set. Once an account exists,
			// tapping does nothing, and so does a tap before the profile has loaded.
			if (model != null && TextUtils.isEmpty(model.getYixinAccount())) {
				Intent intent2=new Intent(context, SetingYiXinNumActivity.class);
				startActivity(intent2);
			}
			break;
			case R.id.iv_user_info:
				Intent intent2=new Intent(context, UserInfoActivity.class);
				startActivity(intent2);
				break;
			case R.id.tv_yixin:
				intent2 = new Intent(context,MyYiXinActivity.class);
				startActivity(intent2);
				break;
			case R.id.tv_friend:
				// The friend, attention and fans counts each empty the alive-activity list and
				// relaunch MainActivity in a cleared new task, with is_center true and posi 0, 1
				// and 2 respectively.
				ActivityUtils.getInstance().getAliveActivity().clear();
				intent2=new Intent(context, MainActivity.class);
				intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);  
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				intent2.putExtra("is_center", true);
				intent2.putExtra("posi", 0);
				startActivity(intent2);
				break;
			case R.id.tv_attention:
				ActivityUtils.getInstance().getAliveActivity().clear();
				intent2=new Intent(context, MainActivity.class);
				intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);  
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				intent2.putExtra("is_center", true);
				intent2.putExtra("posi", 1);
				startActivity(intent2);
				break;
				case R.id.tv_fans:
					ActivityUtils.getInstance().getAliveActivity().clear();
					intent2=new Intent(context, MainActivity.class);
					intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);  
					intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
					intent2.putExtra("is_center", true);
					intent2.putExtra("posi", 2);
					startActivity(intent2);
					break;
				case R.id.tv_message_center:
					intent2 = new Intent(context, MyMessageListActivity.class);
					startActivity(intent2);
					break;
				case R.id.tv_my_yixin:
					intent2 = new Intent(context, MyYiXinActivity.class);
					startActivity(intent2);
					break;
				case R.id.tv_world_net:
					intent2 = new Intent(context, UnderWearActivity.class);
					intent2.putExtra("mark", "1");
					startActivity(intent2);
					break;
				case R.id.tv_setting:
					intent2 = new Intent(context, SettingActivity.class);
					startActivity(intent2);
					break;	
				case R.id.tv_topic:
					intent2 = new Intent(context, TopicSquareActivity.class);
					startActivity(intent2);
					break;
				case R.id.tv_base_top_back:
					 // The back slot of the title bar opens search instead of going back.
					 intent=new Intent(context, SearchActivity.class);
					startActivity(intent);
					break;
				case R.id.tv_base_top_more:
					// Swaps the more icon while the popup is open; the dismiss listener in
					// showOrderDialog swaps it back.
					moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.albetia.yixin.R.drawable.default_image_big, 0);
					showOrderDialog();
					break;
				case R.id.iv_user_code:
					// 资料还没取到（或取失败）时没有名片可看
					if (model == null) {
						break;
					}
					showQrCodeDialog();
					break;
				case R.id.tv_user_collect:
					intent2 = new Intent(context, MyCollectActivity.class);
					startActivity(intent2);
					break;
				case R.id.tv_user_wear:
					intent2 = new Intent(context, YiXinDressActivity.class);
					startActivity(intent2);
					break;
				case R.id.tv_user_weall:
					// Both of these entries only show a not-available-yet toast.
					TipUtils.showToast(context, R.string.can_not_use_now);
					break;
				case R.id.tv_user_yingxiang:
					TipUtils.showToast(context, R.string.can_not_use_now);
					break;
			default:
				break;
		}
	}
	
	/**
	 * Reuses one PopupWindow but inflates a new content view on each call, so the item lookups and
	 * listeners are redone every time.
	 */
	public void showOrderDialog() {
		View orderView = View.inflate(context, R.layout.dialog_contacts_more, null);
		if (popupWindow == null) {
			popupWindow = new PopupWindow(orderView);
		}
		richScanTextView = (TextView) ViewHelper.getView(orderView, R.id.tv_richscan);
		sendGroupTextView = (TextView) ViewHelper.getView(orderView, R.id.tv_send_group);
		addTextView = (TextView) ViewHelper.getView(orderView, R.id.tv_add_friend);
		feedBackTextView = (TextView) ViewHelper.getView(orderView, R.id.tv_feed_back);
		LinearLayout linearLayout = (LinearLayout) ViewHelper.getView(orderView, R.id.ll_more);
		// The popup is a third of the screen wide and is offset by the screen width minus that
		// width. For example, 1080px gives width 360 and an x offset of 720, which puts the popup
		// against the right side when the anchor starts at the left edge.
		int width = ScreenUtils.getScreenWidth(context) / 3;
		popupWindow.setContentView(orderView);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setWidth(width);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		// Only the empty BitmapDrawable set next remains as the background, since each
		// setBackgroundDrawable call replaces the previous one.
		ColorDrawable cd = new ColorDrawable(R.color.window_selector_background);
		popupWindow.setBackgroundDrawable(cd);
		@SuppressWarnings("deprecation")
		BitmapDrawable bp = new BitmapDrawable();
		popupWindow.setBackgroundDrawable(bp);
		popupWindow.showAsDropDown(topBaseLayout, ScreenUtils.getScreenWidth(context) - width,0);
		// This is set after showAsDropDown, so under PopupWindow's rules the animation applies
		// from the next show.
		popupWindow.setAnimationStyle(R.style.anim_window_select);
		richScanTextView.setOnClickListener(this);
		sendGroupTextView.setOnClickListener(this);
		addTextView.setOnClickListener(this);
		feedBackTextView.setOnClickListener(this);
		// Returning false leaves the long press unconsumed after the tip toast is shown.
		feedBackTextView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				TipUtils.showToast(context, getString(R.string.tip_text));
				return false;
			}
		});
		// Taps on the popup's background layout restore the normal more icon and close the popup.
		linearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.albetia.yixin.R.drawable.default_image, 0);
				popupWindow.dismiss();
			}
		});
		// Restores the icon however the popup closes, including through the outside touches
		// allowed by setOutsideTouchable.
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.albetia.yixin.R.drawable.default_image, 0);
			}
		});
	}
	
	/**
	 * 获取分享信息
	 * 
	 * @param type
	 */
	private void getShareInfo(final String type) {
		// The user id is read on the caller's thread; only the network request and the parsing run
		// on the worker.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = ContactsDataManager.invitFriend(uid);
				// invitModel is set before the message is posted, so the INVITE branch sees this
				// response's data.
				invitModel = ModelUtils.getModel("code", "result", InvitFriendModel.class, result, true);
				int resultCode = JsonParse.getResponceCode(result);
				Log.i("chh", "invit result===" +result);
				Message msg = handler.obtainMessage();
				msg.what = INVITE;
				msg.arg1 = resultCode;
				// The type code rides in obj so the handler can pick the share target.
				msg.obj = type;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Fetches the profile, sending the IMEI and MAC address along with the user id. It parses the
	 * response into the shared model and posts GET_USER_INFO with the response code.
	 */
	private void getUserInfo(){
		final String uid=UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(){
			@Override
			public void run() {
				String result=UserDataManager.userCenterInfo(uid,CommonUtils.getIMEI(context),CommonUtils.getLocalMacAddress(context));
				Log.i("chenyuan", "result:" + result);
				// Assigned on the worker thread; the handler reads it after the message arrives.
				model=ModelUtils.getModel("code", "result", UserCenterModel.class, result, true);
				int code=JsonParse.getResponceCode(result);
				Log.i("chh", "get result=="+result);
				Message msg=handler.obtainMessage();
				msg.what=GET_USER_INFO;
				msg.arg1=code;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Styles the character range from 0 to the length of num with 16sp and common black, e.g. 0 to
	 * 3 for "125". The formatted string is therefore expected to begin with the number.
	 */
	private void setTextSizeAndColor(TextView textView,String string,String num){
		WJHTextUtils.setTextSizeAndColor(textView, string,
				DensityUtils.sp2px(context, 16), context.getResources().getColor(R.color.common_black),
				0, num.length());
	}
	
	/**
	 * Sends the avatar bytes through the chat SDK's profile manager on a thread of its own.
	 * Nothing here waits for the result or reports it.
	 */
	private void uploadUserAvatar(final byte[] data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				 ((DemoHXSDKHelper)HXSDKHelper.getInstance()).getUserProfileManager().uploadUserAvatar(data);
			}
		}).start();
	}
	/**
	 * Encodes the bitmap as PNG into a byte array of the kind uploadUserAvatar takes. PNG is
	 * lossless, so the quality value 100 has no effect.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	/**
	 * 分享菜单点击监听器
	 */
	private class ShareItemClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The QQ, Weibo and WeChat buttons map to type codes 01, 03 and 02, which the INVITE
			// handler turns back into share targets. Each button closes the window before the
			// request starts.
			switch (v.getId()) {
			case R.id.iv_qq:
				addPopupWindow.dismiss();
				getShareInfo("01");
				break;
			case R.id.iv_weibo:
				addPopupWindow.dismiss();
				getShareInfo("03");
				break;
			case R.id.iv_weixin:
				addPopupWindow.dismiss();
				getShareInfo("02");
				break;
			case R.id.iv_phone:
				addPopupWindow.dismiss();
				// The phone button opens MainActivity at posi 3 without the task-clearing flags
				// that the count taps use.
				Intent intent=new Intent(context, MainActivity.class);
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
	 * Runs on the handler's thread after a code 100 response and reads only model.
	 */
	private void setValueByModel(){
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, model.getMaxHeadImage(), imageView, new LoadImageListener() {
			
			@Override
			public void onSizeChangedListener(int width, int height) {
				
			}
			@Override
			public void onGetBitmap(Bitmap bitmap) {
				// Only a non-null bitmap that arrives while the fragment still has an activity
				// replaces the placeholder.
				if (bitmap!=null&&getActivity()!=null) {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							
						}
					});
					imageView.setImageBitmap(bitmap);
				}
			}
		});
		// An empty name is replaced in the model by the anonymous string, which the QR dialog
		// later shows; the name view itself is left as it was. Profession and company follow the
		// same pattern with the not-set string.
		if (TextUtils.isEmpty(model.getName())) {
			model.setName(context.getString(R.string.anonymous));
		}else {
			nameTextView.setText(model.getName());
		}
		if (TextUtils.isEmpty(model.getProfession())) {
			model.setProfession(context.getString(R.string.no_setting));;
		}else {
			jobTextView.setText(model.getProfession());
		}
		if (TextUtils.isEmpty(model.getCompany())) {
			model.setCompany(context.getString(R.string.no_setting));;
		}else {
			String compay_str = model.getCompany();
			// Names of five or more characters keep their first five plus an ellipsis, so ABCDEFG
			// and ABCDE both become ABCDE..., while a four-character name shows unchanged.
			if (compay_str.length() >= 5) {
				compay_str = compay_str.substring(0, 5);
				compay_str += "...";
			}
			companyTextView.setText(compay_str);
		}
		Log.i("wu", "yi xin hao is =" + model.getYixinAccount());
		// 设置易信号
		if (TextUtils.isEmpty(model.getYixinAccount())) {
			accountTextView.setText(String.format(context.getString(R.string.yiixn_num), context.getString(R.string.no_setting)));
		} else {
			accountTextView.setText(String.format(context.getString(R.string.yiixn_num), model.getYixinAccount()));
		}

		// The counts are formatted into the localized labels, and then the leading number of each
		// label is styled.
		String yixinNum = String.format(context.getString(R.string.yixin), model.getArticleNum());
		String friendNum = String.format(context.getString(R.string.friend), model.getFriendNum());
		String atttentionNum = String.format(context.getString(R.string.attention), model.getAttentionNum());
		String fansNum = String.format(context.getString(R.string.fans), model.getFansNum());
		setTextSizeAndColor(yixinTextView, yixinNum,model.getArticleNum());
		setTextSizeAndColor(friendTextView,friendNum,model.getFriendNum());
		setTextSizeAndColor(attentionTextView,atttentionNum,model.getAttentionNum());
		setTextSizeAndColor(fansTextView,fansNum,model.getFansNum());
	}
}
