/*
 * Shows a bottom share menu for one article and sends the chosen target through a
 * fetch-then-dispatch flow. A click on any of the seven target icons closes the menu, records a
 * destination code in shareDest and starts getShareShowInfo. That method loads the share details
 * on a worker thread into shareShowModel and posts the response code to the handler. On the
 * handler's thread the code then copies the link, opens the group chat composer, shows a preview
 * dialog that leads to nyqShare, or hands an HHShareModel to the hosting HHShareActivity.
 * shareDest and shareShowModel are the state shared between these steps, so each is set before the
 * message that reads it is handled.
 */
package com.albetia.yixin.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.yixin.HHShareActivity;
import com.albetia.yixin.SendGoupChatActivity;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.model.NeiYiCircleDetailsModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.HHModelUtils;
import com.albetia.yixin.utils.UserInfoUtils;

public class ShareNYQPopupWindow extends PopupWindow implements OnClickListener {

	private Context context;
	private View mMenuView;
	private ImageView friendsImageView, copyImageView, yiImageView, outImageView;
	private ImageView qqImageView, weiboImageView, weixinImageView;//分享时的图片
	private TextView cancelTextView;
	
	/**
	 * Also holds 01 and 02, which both lead to the preview dialog; it stays null until a menu icon
	 * is clicked.
	 */
	private String shareDest;//发送目的 00 复制链接 03微信 04 QQ 05微博 06朋友圈
	private NeiYiCircleDetailsModel shareShowModel;//分享时的显示model
	private String articleId;//被分享文章id
	/**
	 * la and lo are passed unchanged to the share-info request.
	 */
	private String la = "";
	private String lo = "";

	private static final int SHARE_SUCCESS = 1;//分享成功
	private static final int GET_SHOW_SHARE_INFO = 2;//获取分享展示信息
	private static final int SHARE = 3;//分享
	
	/**
	 * Created with the no-argument constructor, so it binds to the Looper of the thread that
	 * builds the popup; worker threads post here so that toasts, dialogs and activity launches run
	 * on that thread. Every message first closes the progress dialog opened before its request.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			TipUtils.dismissProgressDialog();
			switch (msg.what) {
			case SHARE_SUCCESS:
				
				break;
			case GET_SHOW_SHARE_INFO:
				// arg1 carries the response code: -1 is shown as a network error, 100 as success,
				// and anything else as a share failure.
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					//获取成功
					 if (shareDest.equals("00")) {
						 //复制链接
						 
						 TipUtils.showToast(context, R.string.copy_success);
						 //获取剪贴板管理器：
						 ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
					     // 创建普通字符型ClipData
						ClipData clip = ClipData.newPlainText("text", shareShowModel.getLinkUrl());
					     // 将ClipData内容放到系统剪贴板里。
					     clipboard.setPrimaryClip(clip);
					} else if(shareDest.equals("06")) {
						//分享到朋友圈
					
						String shareType = "03";
						
						// A non-empty link changes the type from 03 to 03_url, so the composer
						// receives 03_url for an article with a link and 03 for one without.
						if(!TextUtils.isEmpty(shareShowModel.getLinkUrl())) {
							shareType = "03_url";
						} 
						
						// The extras are read from the model filled by the request that triggered
						// this message.
						Intent intent = new Intent(context, SendGoupChatActivity.class);
						intent.putExtra("fromShare", true);
						intent.putExtra("shareImageUrl", shareShowModel.getMaxFirstImageUrl());
						intent.putExtra("shareTitle", shareShowModel.getOrgName());
						intent.putExtra("shareId", shareShowModel.getArticleId());
						intent.putExtra("shareDescribe", shareShowModel.getDescription());
						intent.putExtra("shareType", shareType);
						context.startActivity(intent);
						
					} else if(shareDest.equals("01") || shareDest.equals("02")) {
						// Both 01 and 02 show the preview; the actual share request is made only
						// when that dialog is confirmed.
						setShareShowInfo();
					} else {
						// The remaining codes use the third-party share path; the title joins
						// name, company and post through CommonUtils.
						HHShareModel shareModel = new HHShareModel();
						shareModel.setTitle(CommonUtils.setHYQNameJobCompany(context, shareShowModel.getRealName(),
								shareShowModel.getCompany(),
								shareShowModel.getPost())
								.toString());
						// Without a first image URL the bundled logo is decoded and used as the
						// thumbnail; a null decode leaves the thumbnail unset.
						if (!TextUtils.isEmpty(shareShowModel.getMaxFirstImageUrl())) {
							shareModel.setImageUrl(shareShowModel.getMaxFirstImageUrl());
						} else {
							//没有图片时给默认的图片
							Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
							if (bitmap !=  null) {
								shareModel.setThumpBitmap(bitmap);
							}
						}
						shareModel.setDescription(shareShowModel.getDescription());
						shareModel.setLinkUrl(shareShowModel.getLinkUrl());
						// The cast requires the popup's context to be an HHShareActivity; any
						// other context throws ClassCastException here. A code other than 03, 04
						// or 05 builds the model but shares nothing.
						if (shareDest.equals("04")) {
							((HHShareActivity)context).shareToQQ(shareModel);
						} else if (shareDest.equals("03")) {
							((HHShareActivity)context).shareToWX(shareModel, false);
						} else if(shareDest.equals("05")){
							((HHShareActivity)context).shareToSina(shareModel);
						}
					}
					break;

				default:
					TipUtils.showToast(context, R.string.share_fa);
					break;
				}
				break;
			case SHARE:
				// Result of nyqShare, using the same code mapping as above, with success shown as
				// a share success toast.
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					TipUtils.showToast(context, R.string.share_su);
					dismiss();
					break;

				default:
					TipUtils.showToast(context, R.string.share_fa);
					break;
				}
				break;
				
			default:
				break;
			}
			
		};
	};
	
	@SuppressLint("InflateParams")
	public ShareNYQPopupWindow(Context context, String articleId,String authorUid, String la, String lo) {
		super();
		this.context = context;
		this.articleId = articleId;
		this.la = la;
		this.lo = lo;
		// Inflated with a null parent, so the root's layout params in the XML are not applied; the
		// width and height are set on the window below instead.
		mMenuView = ((LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.item_popup_share_hyq, null);
		
		friendsImageView = (ImageView)mMenuView.findViewById(R.id.iv_friends);
		copyImageView = (ImageView)mMenuView.findViewById(R.id.iv_copy);
		yiImageView = (ImageView)mMenuView.findViewById(R.id.iv_yi);
		outImageView = (ImageView)mMenuView.findViewById(R.id.iv_out);
		qqImageView = (ImageView)mMenuView.findViewById(R.id.iv_qq);
		weiboImageView = (ImageView)mMenuView.findViewById(R.id.iv_weibo);
		weixinImageView = (ImageView)mMenuView.findViewById(R.id.iv_weixin);
		cancelTextView = (TextView)mMenuView.findViewById(R.id.tv_quit);

		cancelTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		// All seven target icons share onClick, which tells them apart by view id.
		qqImageView.setOnClickListener(this);
		weiboImageView.setOnClickListener(this);
		weixinImageView.setOnClickListener(this);
		friendsImageView.setOnClickListener(this);
		copyImageView.setOnClickListener(this);
		yiImageView.setOnClickListener(this);
		outImageView.setOnClickListener(this);
		
		// 设置ShareNYQPopupWindow的View
		this.setContentView(mMenuView);
		// 设置ShareNYQPopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置ShareNYQPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置ShareNYQPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置ShareNYQPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.window_select_photo_amin);
		// 实例化一个ColorDrawable
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.item_bg));
		// 设置ShareNYQPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置，如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent evt) {
				// Touches above the top edge of pop_layout fall in the empty area of the content
				// view. For example, with pop_layout's top at 600, a release at y 400 closes the
				// menu while one at 700 does not.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) evt.getY();
				if (evt.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the content view, including those that do
				// not dismiss it.
				return true;
			}
		});
	}
	/**
	 * 获取分享的展示信息
	 */
	private void getShareShowInfo() {
		// The uid is read on the calling thread before the worker starts, so the worker only uses
		// the captured uid plus the fields articleId, la and lo.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		
		TipUtils.showProgressDialog(context);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String str = DataManager.getNYQShareShowInfo(uid, articleId,la,lo);
				int code = JsonParse.getResponceCode(str);
				Message msg = handler.obtainMessage();
				// The model is assigned before the message is sent, so the handler reads the model
				// from this response when it runs.
				shareShowModel = HHModelUtils.getModel("code", "result", NeiYiCircleDetailsModel.class, str, true);
				msg.what = GET_SHOW_SHARE_INFO;
				// The parsed code travels in arg1 to the handler's inner switch.
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}
		).start();
	}
	
	/**
	 * 分享时显示展示框
	 */
	private void setShareShowInfo() {
		// Previews the article's image, organisation name, type icon and description, with an
		// optional message the user may type.
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_share_nyq, null);
		dialog.setContentView(view);
		
		//展示控件
		ImageView imageView = (ImageView) ViewHelper.getView(view, R.id.img_dsnyq);
		TextView shopNameTextView = (TextView) ViewHelper.getView(view, R.id.tv_dsnyq_shop_name);
		TextView contentTextView = (TextView) ViewHelper.getView(view, R.id.tv_dsnyq_content);
		TextView logoTextView = (TextView) ViewHelper.getView(view, R.id.tv_dsnyq_logo);
		final EditText contentEditText = (EditText) ViewHelper.getView(view, R.id.et_dsnyq_content);
		final TextView cancelTextView = (TextView) ViewHelper.getView(view, R.id.tv_dsnyq_cancel);
		TextView sureTextView = (TextView) ViewHelper.getView(view, R.id.tv_dsnyq_sure);
		
		//宽高
		LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog width is the screen width minus DensityUtils.dip2px(context, 30); if that
        // call returns 90 on a 1080-wide screen, the dialog is 990 wide.
        params.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 30);
        dialog.getWindow().setAttributes(params);
		
        //赋值
        HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, shareShowModel.getMaxFirstImageUrl(), imageView);
        shopNameTextView.setText(shareShowModel.getOrgName());
        // The icon chosen for the subject type is drawn to the right of the logo text.
        int logo = CommonUtils.getShowTypeId(context, shareShowModel.getSubjectType());
        logoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, logo, 0);
        contentTextView.setText(shareShowModel.getDescription());
        
        cancelTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
        
        sureTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// The typed text is trimmed before nyqShare, so input made only of spaces counts
				// as empty there and is replaced by the default text.
				nyqShare(contentEditText.getText().toString().trim());
			}
		});
        
		dialog.show();
	}
	
	/**
	 * 内一圈分享成功统计
	 */
	private void nyqShareSuccess() {
		final String shareUid = UserInfoUtils.getUserInfo(context, "user_id");
		final String shareArticleId = shareShowModel.getArticleId();
		TipUtils.showProgressDialog(context, R.string.shareing_info);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String str = DataManager.newNYQShare(shareUid, shareArticleId, shareDest);
				int code = JsonParse.getResponceCode(str);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = SHARE_SUCCESS;
				handler.sendMessage(msg);
			}
		}).start();
		
	}
	
	/**
	 * 分享接口
	 */
	private void nyqShare(String contentStr) {
		// All request values are gathered on the calling thread from the stored model and the user
		// info before the worker starts.
		final String shareUid = UserInfoUtils.getUserInfo(context, "user_id");
		final String shareArticleId = shareShowModel.getArticleId();
		final String shareUrl = shareShowModel.getLinkUrl();
		final String shareAddress = UserInfoUtils.getUserInfo(context, "address");
		// Empty input is replaced by the R.string.share text, so an empty message is not sent as
		// it is.
		final String content = TextUtils.isEmpty(contentStr) ? context.getString(R.string.share) : contentStr;
		
		TipUtils.showProgressDialog(context, R.string.shareing_info);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The type sent here stays 03 whatever shareDest is; the destination travels
				// separately as the shareDest argument.
				String shareType = "03";//分享接口固定参数
				String str = DataManager.newHYQShare(shareUid, shareArticleId, shareType, shareDest, shareAddress, shareUrl, content);
				int code = JsonParse.getResponceCode(str);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = SHARE;
				handler.sendMessage(msg);
			}
		}).start();
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_qq:
			// Each branch closes the menu and then sets shareDest before getShareShowInfo, because
			// the handler reads shareDest when the response arrives.
			dismiss();
			shareDest = "04";
			getShareShowInfo();
			break;
		case R.id.iv_weibo:
			dismiss();
			shareDest = "05";
			getShareShowInfo();
			
			break;
		case R.id.iv_weixin:
			dismiss();
			shareDest = "03";
			getShareShowInfo();
			
			break;
		case R.id.iv_friends:
			dismiss();
			shareDest = "06";
			getShareShowInfo();

			break;
		case R.id.iv_copy:
			dismiss();
			shareDest = "00";
			getShareShowInfo();
			
			break;
		case R.id.iv_yi:
			dismiss();
			// Codes 02 and 01 both end in the preview dialog and then nyqShare, which sends the
			// code as the destination.
			shareDest = "02";
			getShareShowInfo();
			
			break;
		case R.id.iv_out:
			dismiss();
			shareDest = "01";
			getShareShowInfo();
			
			break;

		default:
			break;
		}
		
	}

}
