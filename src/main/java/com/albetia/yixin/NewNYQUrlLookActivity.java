/*
 * Shows one article in a WebView and offers actions on it. initValues starts a worker thread that
 * fetches the article details into model and posts GET_DETAILS to the main-thread handler. The
 * handler reveals the more button and loads the page only when the response code is 100. Report,
 * collect and uncollect follow the same pattern: a worker thread calls DataManager, parses a
 * response code, and the handler reacts on the UI thread, reading -1 as a network error and 100 as
 * success. The bottom buttons and the popup menu read fields from model, so they depend on the
 * details load having succeeded.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.baidu.mobstat.StatService;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.model.NeiYiCircleDetailsModel;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.view.ShareNYQPopupWindow;
import com.albetia.yixin.wheelview.DensityUtil;

/**
 * 查看文章的网页
 */
public class NewNYQUrlLookActivity extends HHShareActivity implements OnClickListener{
	// 联系 文章详情  定位
	private RadioButton contacRadioButton,detailsRadioButton,locationRadioButton;
	/**
	 * Shows the article's link URL; onDestroy destroys it.
	 */
	private WebView detailsWebView;
	
	/**
	 * Article details from the server; a worker thread assigns it just before posting GET_DETAILS,
	 * and UI-thread code reads it afterwards.
	 */
	private NeiYiCircleDetailsModel model;
	
	/**
	 * Values for Message.what that the handler switches on; FIND_WORD is used instead as the
	 * request code when starting FindActivity.
	 */
	private static final int 
	GET_DETAILS = 0, 
	REPORT = 2, 
	FIND_WORD=3, 
	COLLECT_ARTICLE=5, 
	DISCOLLECT_ARTICLE=6;
	/**
	 * Menu under the top bar; it is created on first use and then reused, with its content view
	 * replaced by a freshly inflated layout on each show.
	 */
	private PopupWindow popupWindow;
	
	@Override
	protected void initView() {
		// The inflated layout is handed to the base class container, so the views are looked up
		// from this view before it is added.
		View view = View.inflate(context, R.layout.activity_nei_yi_circle_details, null);
		detailsWebView = getView(view, R.id.wv_nyq_details);
		contacRadioButton = getView(view, R.id.rb_nyqd_contact);
		detailsRadioButton = getView(view, R.id.rb_nyqd_details);
		locationRadioButton = getView(view, R.id.rb_nyqd_location);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		//百度统计事件
		StatService.onEvent(this, "yx", "衣信", 1);
		String title = getIntent().getStringExtra("title");
		titleBaseTextView.setText(title);
		// The more button stays hidden until the details load with code 100, and its icon is reset
		// to the small image, the state the dismiss handlers also restore.
		moreBaseTextView.setVisibility(View.GONE);
		moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.albetia.yixin.R.drawable.default_image, 0);
		// The page fills in only later, when the handler receives GET_DETAILS.
		getNeiYiCircleDetails();
	}

	@Override
	protected void initListeners() {
		contacRadioButton.setOnClickListener(this);
		moreBaseTextView.setOnClickListener(this);
		detailsRadioButton.setOnClickListener(this);
		locationRadioButton.setOnClickListener(this);
	}

	/**关闭activity销毁webview**/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed after super.onDestroy, once the activity is already finishing.
		detailsWebView.destroy();
	}
	
	/**
	 * 加载网页
	 */
	private void setWebViewInfo(){
		//把JavaScript脚本引擎打开 true为打开状态 ，false为关闭 状态
		detailsWebView.getSettings().setJavaScriptEnabled(true);
		// 先让webview隐藏，防止加载网址时的闪屏
		detailsWebView.setVisibility(View.INVISIBLE);
		//webview加载显示网页
		detailsWebView.loadUrl(model.getLinkUrl());
		// onPageFinished undoes the INVISIBLE set before loading, so the view appears only when a
		// page has finished.
		detailsWebView.setWebViewClient(new WebViewClient(){
			//webview加载网页完成
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				//然后让webview显示出来
				detailsWebView.setVisibility(View.VISIBLE);
			}
			//拦截WebView跳转事件，直接用当前的webview加载
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//当单击了webview中的跳转连接时，直接用当前
				//的webview跳转到指定的页面，而不是用Android
				//手机自带的浏览器
				detailsWebView.loadUrl(url);
				// Returning true marks the URL as handled here, so the WebView does not pass it to
				// another app.
				return true;
			}
		});
	}
	
	/**
	 * 显示举报弹出窗口
	 */
	private void showReportPopupWindow() {
		// A new view is inflated on every call, so every listener below is attached to fresh
		// views.
		View view = View.inflate(context, R.layout.window_nyqd, null);
		if (popupWindow == null) {
			popupWindow = new PopupWindow(view);
		}
		TextView reportTextView = (TextView) ViewHelper.getView(view, R.id.tv_nyqd_report);
		TextView browseTextView = (TextView) ViewHelper.getView(view, R.id.tv_nyqd_browser);
		TextView collectTextView = (TextView) ViewHelper.getView(view, R.id.tv_nyqd_collect);
		TextView shareTextView = (TextView) ViewHelper.getView(view, R.id.tv_nyqd_share);
		LinearLayout linearLayout = (LinearLayout) ViewHelper.getView(view, R.id.ll_nyqd);
		//显示的窗口的宽度，设置为屏幕宽度的1/3加40dp
		int width = ScreenUtils.getScreenWidth(context)/3 + DensityUtil.dip2px(context, 40);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setWidth(width);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		//显示窗口
		popupWindow.showAsDropDown(topBaseLayout, ScreenUtils.getScreenWidth(context) - width, 0);
		popupWindow.setAnimationStyle(R.style.anim_window_select);

		// Only "1" counts as collected; any other value, including null, offers the collect
		// action.
		if("1".equals(model.getIsFavority())){
			collectTextView.setText(R.string.discollect);
			collectTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nyqd_collect, 0, 0, 0);
		}else{
			collectTextView.setText(R.string.collect);
			collectTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nyqd_discollect,0, 0, 0);
		}
		//收藏与取消收藏
		collectTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is read at click time, so after a toggle succeeds the same button does
				// the opposite next time; the clicked view is passed on so the handler can relabel
				// it.
				if("1".equals(model.getIsFavority())){
					discollectArticle(v);
				}else{
					collectArticle(v);
				}
			}
		});
		//浏览器打开
		browseTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the shop's own link, the one the page has loaded.
				String url = model.getLinkUrl();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				// The browser is started only if some activity can handle ACTION_VIEW for the URL;
				// otherwise a toast is shown.
				if (SystemUtils.isIntentAvailable(context, intent)) {
					startActivity(intent);
				} else {
					showToast(R.string.no_useable_browse);
				}
			}
		});
		//举报
		reportTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				report();
			}
		});
		//分享
		shareTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// This local popup shadows the popupWindow field and is shown at the bottom of the
				// decor view with the article id, author and coordinates.
				ShareNYQPopupWindow popupWindow = new ShareNYQPopupWindow(context,model.getArticleId(),model.getAuthorUid(),model.getLatitude(),model.getLongitude());
				popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			}
		});
		//点击透明区域
		linearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The layout fills the area around the menu, so a tap outside the items closes it;
				// the dismiss listener below resets the icon as well.
				moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.albetia.yixin.R.drawable.default_image, 0);
				popupWindow.dismiss();
			}
		});
		popupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.albetia.yixin.R.drawable.default_image, 0);
			}
		});
	}
	
	/**
	 * 举报文章
	 */
	private void report() {
		// The article id comes from the intent extra here, while collect and uncollect take it
		// from model.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String articleId = getIntent().getStringExtra("articleId");
		// The handler dismisses this dialog when REPORT arrives and, on code 100, also closes the
		// menu.
		showProgressDialog(R.string.reporting);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						String result = DataManager.report(uid, articleId);
						int code = JsonParse.getResponceCode(result);
						Message msg = handler.obtainMessage();
						msg.arg1 = code;
						msg.what = REPORT;
						handler.sendMessage(msg);
					}
				}).start();
			}
		}).start();
	}
	
	/**
	 * 获取文章详情
	 */
	private void getNeiYiCircleDetails() {
		// The stored user id and saved latitude and longitude are sent with the details request.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String articleId = getIntent().getStringExtra("articleId");
		final String la = UserInfoUtils.getUserInfo(context, "la");
		final String lo = UserInfoUtils.getUserInfo(context, "lo");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = DataManager.getNeiYiCircleDetails(uid,articleId,la,lo);
				// model is assigned before the message is posted, so by the time the handler runs
				// GET_DETAILS it has been set.
				model = ModelUtils.getModel("code", "result", NeiYiCircleDetailsModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = GET_DETAILS;
				handler.sendMessage(msg);
			}
		}).start();	
	}
	
	/** 设置文章详情中的值**/
	private void setDetailsValue() {
		// Starts loading the page, then labels the contact button: with no author uid it offers a
		// find action instead of chat.
		setWebViewInfo();
		if (TextUtils.isEmpty(model.getAuthorUid())) {
			contacRadioButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_rb_nyqd_bottom_find, 0, 0);
			contacRadioButton.setText(R.string.found);
		} else {
			contacRadioButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_rb_nyqd_bottom_contact, 0, 0);
			contacRadioButton.setText(R.string.contact_me);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Both progress dialogs are dismissed for every message, whichever one was actually
			// shown.
			dismissProgressDialog();
			TipUtils.dismissProgressDialog();
			switch (msg.what) {
			case GET_DETAILS://获取文章详情
				// -1 means a network error, 100 success, and any other code is treated as no data.
				switch (msg.arg1) {
				case -1:
					onFirstLoadDataFailed();
					break;
				case 100:
					onFirstLoadSuccess();
					moreBaseTextView.setVisibility(View.VISIBLE);
					setDetailsValue();
					break;
				default:
					onFirstLoadNoData();
					break;
				}
				break;
			case REPORT:// 举报
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.report_success);
					popupWindow.dismiss();
					break;
				default:
					showToast(R.string.report_failed);
					break;
				}
				break;
			case COLLECT_ARTICLE:
				// The guard is cleared whatever the outcome, so another tap can retry after a
				// failure.
				flagIsCollect = false;
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					TipUtils.showToast(context, R.string.collect_su);
					model.setIsFavority("1");
					// msg.obj is the collect TextView from the menu, set in collectArticle.
					TextView collectTextView = (TextView) msg.obj;
					collectTextView.setText(R.string.discollect);
					collectTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nyqd_collect,0, 0, 0);
					break;
				default:
					TipUtils.showToast(context, R.string.collect_fa);
					break;
				}
				break;
			case DISCOLLECT_ARTICLE:
				flagIsDiscollect = false;
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					TipUtils.showToast(context, R.string.discollect_su);
					// Resetting the flag to "0" makes the next tap on the same menu item call
					// collectArticle.
					model.setIsFavority("0");
					TextView collectTextView = (TextView) msg.obj;
					collectTextView.setText(R.string.collect);
					collectTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nyqd_discollect,0, 0, 0);
					break;
				default:
					TipUtils.showToast(context, R.string.discollect_fa);
					break;
				}
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * Blocks duplicate collect requests while one is running; it is set on the UI thread in
	 * collectArticle and cleared in the handler.
	 */
	private boolean flagIsCollect = false;
	
	/**
	 * 收藏文章
	 */
	private void collectArticle(final View collectTextView) {
		if (!flagIsCollect) {
			flagIsCollect = true;
			final String uid = UserInfoUtils.getUserInfo(context, "user_id");
			final String objectId = model.getArticleId();		
			TipUtils.showProgressDialog(context, R.string.collecting);
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The "3" argument is passed unchanged to both the collect and uncollect
					// calls.
					String result = DataManager.collectHYQAndYYQArticle(uid, "3", objectId);
					int code = JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					msg.arg1 = code;
					msg.what = COLLECT_ARTICLE;
					msg.obj = collectTextView;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}
	
	/**
	 * Blocks duplicate uncollect requests in the same way that flagIsCollect blocks collect
	 * requests.
	 */
	private boolean flagIsDiscollect = false;
	
	/**
	 * 取消收藏文章
	 */
	private void discollectArticle(final View collectTextView) {
		// A tap while a request is running does nothing, and no second progress dialog appears.
		if (!flagIsDiscollect) {
			flagIsDiscollect = true;
			final String uid = UserInfoUtils.getUserInfo(context, "user_id");
			final String objectId = model.getArticleId();	
			TipUtils.showProgressDialog(context, R.string.discollecting);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = DataManager.discollectHYQAndYYQArticle(uid, "3", objectId);
					int code = JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					msg.arg1 = code;
					msg.what = DISCOLLECT_ARTICLE;
					msg.obj = collectTextView;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_base_top_more:
			// The icon is enlarged while the menu is open; dismissing the menu restores the small
			// one.
			moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.albetia.yixin.R.drawable.default_image_big, 0);
			showReportPopupWindow();
			break;
		case R.id.rb_nyqd_details:
			//详情
			Intent intent1 = new Intent(context, NYQDetailsActivity.class);
			// The organisation name becomes the next screen's title.
			intent1.putExtra("title", model.getOrgName());
			intent1.putExtra("articleId", model.getArticleId());
			startActivity(intent1);
			break;
		case R.id.rb_nyqd_contact:
			// With no author uid, FindActivity is started for a result under FIND_WORD;
			// onActivityResult only calls super.
			if (TextUtils.isEmpty(model.getAuthorUid())) {
				Intent intent = new Intent(context, FindActivity.class);
				intent.putExtra("articleId", model.getArticleId());
				startActivityForResult(intent, FIND_WORD);
			} else {
				// Otherwise a chat opens with the author's uid, titled with the author's real
				// name.
				Intent intent2 = new Intent(NewNYQUrlLookActivity.this, ChatActivity.class);
				intent2.putExtra("userId", model.getAuthorUid());
				intent2.putExtra("title", model.getRealName());
				startActivity(intent2);
			}
			
			break;
		case R.id.rb_nyqd_location:
			//跳转到地图
			Intent intent3 = new Intent(NewNYQUrlLookActivity.this, NYQMapActivity.class);
			// The map receives the article's coordinates and uses the organisation name as its
			// search keys.
			intent3.putExtra("la", model.getLatitude());
			intent3.putExtra("lo", model.getLongitude());
			intent3.putExtra("searchKeys", model.getOrgName());
			startActivity(intent3);
			break;

		default:
			break;
		}
	}
}
