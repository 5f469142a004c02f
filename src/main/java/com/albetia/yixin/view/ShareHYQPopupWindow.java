/*
 * Shows a bottom popup of share targets for one article and carries out the share the user picks.
 * A click records a destination code in shareDest and fetches share details on a background
 * thread. The main-thread handler then branches on that code. It can copy the share URL, open the
 * group-chat screen with share extras, or show a confirmation dialog whose confirm button posts
 * the share through hyqShare. For the QQ, WeChat and Weibo buttons it passes an HHShareModel to
 * the hosting HHShareActivity. shareDest and shareShowModel are shared between the click, the
 * worker threads and the handler, so each is written before the message that reads it is sent.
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
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.albetia.yixin.model.ShareShowModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.HHModelUtils;
import com.albetia.yixin.utils.UserInfoUtils;

/**
 * Implements OnClickListener itself so that one switch in onClick handles all seven target icons;
 * the cancel label has its own listener.
 */
public class ShareHYQPopupWindow extends PopupWindow implements View.OnClickListener {
	private View mMenuView;
	private ImageView friendsImageView, copyImageView, yiImageView,
			outImageView, qqImageView, weiboImageView, weixinImageView;
	private TextView cancelTextView;
	private Context context;
	private String articleId;
	private String parentArticleId;
	private String authorUid;
	/**
	 * Value of Message.what for the reply to the share-details request in getShareShowInfo.
	 */
	private static final int GET_SHOW_SHARE_INFO = 2;

	private ShareShowModel shareShowModel;
	/**
	 * Value of Message.what for the reply to the share post sent by hyqShare.
	 */
	private static final int SHARE = 3;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the popup, so the
	 * branches below can touch views and start activities. Each message first closes the progress
	 * dialog that the request opened.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			TipUtils.dismissProgressDialog();
			switch (msg.what) {
			case GET_SHOW_SHARE_INFO:
				// arg1 holds the response code parsed by JsonParse: -1 shows a network error, 100
				// is success, and any other value shows the share-failed toast.
				switch (msg.arg1) {
				case -1:
					// 网络错误
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					// shareDest still holds the code set by the click that started this request,
					// because onClick assigns it before calling getShareShowInfo.
					if (shareDest.equals("00")) {
						TipUtils.showToast(context, R.string.copy_success);
						ClipboardManager clipboard = (ClipboardManager) context
								.getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText("text",
								shareShowModel.getShareUrl());
						clipboard.setPrimaryClip(clip);
					} else if (shareDest.equals("06")) {
						String shareImageUrl;
						String shareTitle;
						String shareId;
						String shareType;
						String shareDescribe;
						// Source type "03" takes its image, title and id from the nested share
						// source. shareType becomes "03_url" when that source has a non-empty link
						// URL, so a source with a link sends "03_url" and one without sends "03".
						if ("03".equals(shareShowModel.getShareSourceType())) {
							shareImageUrl = shareShowModel.getShareSource()
									.getMinFirstImageUrl();
							shareTitle = shareShowModel.getShareSource()
									.getOrgName();
							shareId = shareShowModel.getShareSource()
									.getArticleId();
							shareType = "03";
							if (!TextUtils.isEmpty(shareShowModel
									.getShareSource().getLinkUrl())) {
								shareType = "03_url";
							}
							shareDescribe = shareShowModel.getShareSource()
									.getDescription();
						} else {
							// A nested source with an article id is shared in place of the outer
							// post. Otherwise the outer model's own fields are used.
							if (shareShowModel.getShareSource() != null
									&& !TextUtils.isEmpty(shareShowModel
											.getShareSource().getArticleId())) {
								shareImageUrl = shareShowModel
										.getShareSource().getMaxHeadImage();
								shareTitle = CommonUtils.setHYQNameJobCompany(
										context, shareShowModel
												.getShareSource()
												.getRealName(), shareShowModel
												.getShareSource().getCompany(),
										shareShowModel.getShareSource()
												.getPost()).toString();
								// The id joins the article id and the author uid with an
								// underscore, so article "12" by author "7" gives "12_7".
								shareId = shareShowModel.getShareSource()
										.getArticleId()
										+ "_"
										+ shareShowModel.getShareSource()
												.getAuthorUid();
								shareDescribe = shareShowModel.getShareSource()
										.getTitle();
							} else {
								shareImageUrl = shareShowModel.getMaxHeadImage();
								shareTitle = CommonUtils.setHYQNameJobCompany(
										context, shareShowModel.getRealName(),
										shareShowModel.getCompany(),
										shareShowModel.getPost()).toString();
								shareId = shareShowModel.getArticleId() + "_"
										+ shareShowModel.getAuthorUid();
								shareDescribe = shareShowModel.getContent();
							}
							// Both non-"03" branches send type "01", whichever model supplied the
							// fields.
							shareType = "01";
						}
						// SendGoupChatActivity receives these extras under fixed keys. fromShare
						// set to true marks the launch as a share.
						Intent intent = new Intent(context,
								SendGoupChatActivity.class);
						intent.putExtra("fromShare", true);
						intent.putExtra("shareImageUrl", shareImageUrl);
						intent.putExtra("shareTitle", shareTitle);
						intent.putExtra("shareId", shareId);
						intent.putExtra("shareType", shareType);
						intent.putExtra("shareDescribe", shareDescribe);
						context.startActivity(intent);
					} else if (shareDest.equals("01")
							|| shareDest.equals("02")) {
						
						// Destinations "01" and "02" do not post right away: they open a preview
						// dialog, and only its confirm button calls hyqShare.
						if ("03".equals(shareShowModel.getShareSourceType())) {
							setShareNYQShowInfo();
						} else {
							setShareHYQShowInfo();
						}
						
					} else {
						// Builds the model for the external platforms. The title is built from the
						// real name, company and post. When there is no small head image URL, the
						// bundled logo is decoded and set as a bitmap instead.
						HHShareModel shareModel = new HHShareModel();
						shareModel.setTitle(CommonUtils.setHYQNameJobCompany(
								context, shareShowModel.getRealName(),
								shareShowModel.getCompany(),
								shareShowModel.getPost()).toString());
						if (!TextUtils.isEmpty(shareShowModel.getMinHeadImage())) {
							shareModel
									.setImageUrl(shareShowModel.getMinHeadImage());
						} else {
							Bitmap bitmap = BitmapFactory.decodeResource(
									context.getResources(), R.drawable.logo);
							if (bitmap != null) {
								shareModel.setThumpBitmap(bitmap);
							}
						}
						String content = CommonUtils.replace(shareShowModel.getContent());
						shareModel.setDescription(content);
						shareModel.setLinkUrl(shareShowModel.getShareUrl());
						// The cast requires the popup's context to be an HHShareActivity. "04"
						// goes to QQ and "03" to WeChat with false as the second argument. "05"
						// goes to Weibo, and no other code reaches this dispatch.
						if (shareDest.equals("04")) {
						    ((HHShareActivity)context).shareToQQ(shareModel);
						} else if (shareDest.equals("03")) {
						    ((HHShareActivity)context).shareToWX(shareModel, false);
						} else if (shareDest.equals("05")) {
						    ((HHShareActivity)context).shareToSina(shareModel);
						}
					}
					break;
				default:
					// 失败
					TipUtils.showToast(context, R.string.share_fa);
					break;
				}
				break;
			// Reply from hyqShare. Only a code of 100 refreshes listeners and closes the popup;
			// other codes only show a toast.
			case SHARE:
				switch (msg.arg1) {
				case -1:
					// 网络错误
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					// 成功
					TipUtils.showToast(context, R.string.share_su);
					// The local broadcast with action "refreshShare" reaches only receivers
					// registered with this app's LocalBroadcastManager.
					Intent intent = new Intent("refreshShare");
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
					ShareHYQPopupWindow.this.dismiss();
					break;
				default:
					// 失败
					TipUtils.showToast(context, R.string.share_fa);
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Destination code from the last icon clicked, read by the handler and sent to the server by
	 * hyqShare.
	 */
	private String shareDest;

	@SuppressLint("InflateParams")
	public ShareHYQPopupWindow(Context context, String articleId, String authorUid, String parentArticleId) {
		super();
		this.context = context;
		this.articleId = articleId;
		this.authorUid = authorUid;
		this.parentArticleId = parentArticleId;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.item_popup_share_hyq, null);
		friendsImageView = (ImageView) mMenuView.findViewById(R.id.iv_friends);
		copyImageView = (ImageView) mMenuView.findViewById(R.id.iv_copy);
		yiImageView = (ImageView) mMenuView.findViewById(R.id.iv_yi);
		outImageView = (ImageView) mMenuView.findViewById(R.id.iv_out);
		qqImageView = (ImageView) mMenuView.findViewById(R.id.iv_qq);
		weiboImageView = (ImageView) mMenuView.findViewById(R.id.iv_weibo);
		weixinImageView = (ImageView) mMenuView.findViewById(R.id.iv_weixin);
		cancelTextView = (TextView) mMenuView.findViewById(R.id.tv_quit);
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		friendsImageView.setOnClickListener(this);
		copyImageView.setOnClickListener(this);
		yiImageView.setOnClickListener(this);
		outImageView.setOnClickListener(this);
		qqImageView.setOnClickListener(this);
		weiboImageView.setOnClickListener(this);
		weixinImageView.setOnClickListener(this);
		setContentView(mMenuView);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.window_select_photo_amin);
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.item_bg));
		setBackgroundDrawable(dw);
		// Touches in the content area above the top of pop_layout close the popup when the finger
		// lifts. Returning true consumes every touch on the root view.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {

				// getTop is relative to mMenuView, and event.getY is relative to the same view, so
				// the two values can be compared directly.
				int height = mMenuView
						.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}
	/**
	 * The user id is read and the progress dialog shown on the calling thread. The network call,
	 * response parsing and model parsing run on a new thread. shareShowModel is assigned before
	 * the message is sent, so the handler sees the fresh model.
	 */
	private void getShareShowInfo() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		TipUtils.showProgressDialog(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = DataManager.getShareShowInfo(uid,
						authorUid, articleId);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				shareShowModel = HHModelUtils.getModel("code", "result",
						ShareShowModel.class, result, true);
				msg.what = GET_SHOW_SHARE_INFO;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Preview dialog for sources whose type is not "03". It shows the image, the name, job and
	 * company line, and the title text, plus an input box for the user's own comment.
	 */
	private void setShareHYQShowInfo() {

		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_share_hyq, null);
		dialog.setContentView(view);
		ImageView imageView = (ImageView) ViewHelper.getView(view, R.id.img_dshyq);
		TextView nameJobTextView = (TextView) ViewHelper.getView(view,
				R.id.tv_dshyq_name_job);
		TextView titleTextView = (TextView) ViewHelper.getView(view, R.id.tv_dshyq_title);
		final EditText contentEditText = (EditText) ViewHelper.getView(view,
				R.id.et_dshyq_content);
		TextView cancelTextView = (TextView) ViewHelper
				.getView(view, R.id.tv_dshyq_cancel);
		TextView sureTextView = (TextView) ViewHelper.getView(view, R.id.tv_dshyq_sure);
		// The dialog's width is set to the screen width minus dip2px(context, 30) before it is
		// shown.
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		attributes.width = ScreenUtils.getScreenWidth(context)
				- DensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(attributes);
		// The same rule as the group-chat branch: a nested source with an article id is previewed
		// in place of the outer post.
		if (shareShowModel.getShareSource() != null
				&& !TextUtils
						.isEmpty(shareShowModel.getShareSource().getArticleId())) {
			HHImageUtils
					.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
					.loadImage(R.drawable.default_image,
							shareShowModel.getShareSource().getMaxHeadImage(),
							imageView);
			nameJobTextView.setText(CommonUtils.setHYQNameJobCompany(context,
					shareShowModel.getShareSource().getRealName(),
					shareShowModel.getShareSource().getCompany(),
					shareShowModel.getShareSource().getPost()));
			titleTextView.setText(shareShowModel.getShareSource().getTitle());
			CommonUtils.replace(context,-1, shareShowModel.getShareSource().getTitle(),
					titleTextView);
		} else {
			HHImageUtils
					.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
					.loadImage(R.drawable.default_image,
							shareShowModel.getMaxHeadImage(), imageView);
			nameJobTextView.setText(CommonUtils.setHYQNameJobCompany(context,
					shareShowModel.getRealName(), shareShowModel.getCompany(),
					shareShowModel.getPost()));
			titleTextView.setText(shareShowModel.getContent());
			CommonUtils.replace(context,-1, shareShowModel.getContent(),titleTextView);
		}
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The dialog is dismissed before posting. The input is trimmed, and hyqShare replaces an
		// empty result with the default share text.
		sureTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				hyqShare(contentEditText.getText().toString().trim());
			}
		});
		dialog.show();
	}

	/**
	 * Preview dialog for source type "03". It shows the source's first image, organization name
	 * and subject type. A drawable chosen from that subject type is placed on the logo label.
	 */
	private void setShareNYQShowInfo() {
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_share_nyq, null);
		dialog.setContentView(view);
		ImageView imageView = (ImageView) ViewHelper.getView(view, R.id.img_dsnyq);
		TextView shopNameTextView = (TextView) ViewHelper.getView(view, R.id.tv_dsnyq_shop_name);
		TextView contentTextView = (TextView) ViewHelper.getView(view, R.id.tv_dsnyq_content);
		TextView logoTextView = (TextView) ViewHelper.getView(view, R.id.tv_dsnyq_logo);
		final EditText contentEditText = (EditText) ViewHelper.getView(view, R.id.et_dsnyq_content);
		TextView cancelTextView = (TextView) ViewHelper.getView(view, R.id.tv_dsnyq_cancel);
		TextView sureTextView = (TextView) ViewHelper.getView(view, R.id.tv_dsnyq_sure);
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		attributes.width = ScreenUtils.getScreenWidth(context)
				- DensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(attributes);
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
				.loadImage(R.drawable.default_image, shareShowModel.getShareSource().getMinFirstImageUrl(), imageView);
		shopNameTextView.setText(shareShowModel.getShareSource().getOrgName());
		int logo = CommonUtils.getShowTypeId(context, shareShowModel.getShareSource().getSubjectType());
		// Only the right-hand drawable is set; 0 for the other sides means no drawable there.
		logoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, logo, 0);
		contentTextView.setText(shareShowModel.getShareSource().getSubjectType());
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		sureTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				hyqShare(contentEditText.getText().toString().trim());
			}
		});
		dialog.show();
	}

	/**
	 * The user id, address and share URL are read on the calling thread, then the post runs on a
	 * new thread and its response code comes back as a SHARE message. An empty comment becomes the
	 * R.string.share text, so "" is sent as that default.
	 */
	private void hyqShare(final String contentStr) {
		final String shareUid = UserInfoUtils.getUserInfo(context, "user_id");
		final String shareUrl = shareShowModel.getShareUrl();
		final String shareAddress = UserInfoUtils.getUserInfo(context, "address");
		final String shareContent;
		if (TextUtils.isEmpty(contentStr)) {
			shareContent = context.getString(R.string.share);
		} else {
			shareContent = contentStr;
		}
		TipUtils.showProgressDialog(context, R.string.shareing_info);
		new Thread(new Runnable() {
			public void run() {
				// Sends the fixed type "01" along with the destination code, so the server records
				// which target was used.
				String result = DataManager.newHYQShare(shareUid, parentArticleId, "01", shareDest, shareAddress, shareUrl, shareContent);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = SHARE;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Each icon closes the menu, stores its destination code and starts the details request. QQ
	 * stores "04", Weibo "05", WeChat "03", friends "06", copy "00", iv_yi "02" and iv_out "01".
	 * The code must be stored before getShareShowInfo is called, because the handler reads it when
	 * the reply arrives.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_qq:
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
