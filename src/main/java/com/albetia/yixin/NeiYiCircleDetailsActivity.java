/*
 * Shows one article's page in a WebView and offers follow, chat, find and report actions based on
 * details fetched from the server. The page loads from the "linkUrl" extra while a worker thread
 * fetches the details model. Worker threads post their results to the handler as messages, with
 * what naming the request and arg1 holding the response code. setDetailsValue sets the two
 * buttons' labels and visibility from the model, and onClick picks each button's action by
 * matching its current label against string resources. The more button opens a popup that can open
 * the link in a browser or report the article.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.yixin.data.ContactsDataManager;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.model.NeiYiCircleDetailsModel;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.wheelview.DensityUtil;

/**
 * 内衣圈详情
 * 
 */
public class NeiYiCircleDetailsActivity extends BaseDataActivity implements OnClickListener {
	/**
	 * These values tag handler messages. FIND_WORD is the request code for FindActivity instead,
	 * and onActivityResult matches on it.
	 */
	private static final int GET_DETAILS = 0;// 获取详细信息
	private static final int ADD_ATTENTION = 1;// 添加关注
	private static final int REPORT = 2;// 举报
	private static final int FIND_WORD = 3;// 寻找
	private WebView detailsWebView;// 显示详细信息WebView
	private TextView sendMsgTextView;// 发送消息
	private TextView attentionTextView;// 添加关注
	/**
	 * Assigned on the worker thread in getNeiYiCircleDetails before GET_DETAILS is posted, so
	 * setDetailsValue reads it only after the assignment.
	 */
	private NeiYiCircleDetailsModel model;// 内衣圈详情model
	/**
	 * Created on the first popup request and reused after that; a successful report dismisses it.
	 */
	private PopupWindow popupWindow;// 弹出窗口

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Runs for every message, closing whichever progress dialog addAttention or report
			// opened.
			dismissProgressDialog();
			switch (msg.what) {
			case GET_DETAILS:
				// arg1 comes from JsonParse.getResponceCode. A value of -1 means the load failed,
				// 100 shows the content and fills in the buttons, and any other code (for example
				// 210) shows the no-data state.
				switch (msg.arg1) {
				case -1:
					onFirstLoadDataFailed();
					break;
				case 100:
					onFirstLoadSuccess();
					setDetailsValue();
					break;
				default:
					onFirstLoadNoData();
					break;
				}
				break;
			case ADD_ATTENTION:
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, cn.ny.yixin.R.string.net_error);
					break;
				case 204:
					TipUtils.showToast(context, cn.ny.yixin.R.string.no_login);
					break;
				case 100:
					TipUtils.showToast(context, cn.ny.yixin.R.string.pass_attention);
					// After a successful follow, the send button is hidden and the attention
					// button is relabelled with the send-message text. From then on, onClick's
					// label match sends that button to chat instead of following again.
					sendMsgTextView.setVisibility(View.GONE);
					attentionTextView.setText(cn.ny.yixin.R.string.send_message);
					break;
				case 210:
					TipUtils.showToast(context, cn.ny.yixin.R.string.no_exist);
					break;

				default:
					break;
				}
				break;
			case REPORT:
				// Only code 100 dismisses the popup. Failures show a toast and leave it open.
				switch (msg.arg1) {
				case -1:
					showToast(cn.ny.yixin.R.string.net_error);
					break;
				case 100:
					showToast(cn.ny.yixin.R.string.report_success);
					popupWindow.dismiss();
					break;
				default:
					showToast(cn.ny.yixin.R.string.report_failed);
					break;
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, cn.ny.yixin.R.layout.activity_nei_yi_circle_details, null);
		sendMsgTextView = getView(view, cn.ny.yixin.R.id.tv_nycd_send_message);
		attentionTextView = getView(view, cn.ny.yixin.R.id.tv_nycd_add_attention);
		detailsWebView = getView(view, cn.ny.yixin.R.id.wv_nyq_details);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);
		String title = getIntent().getStringExtra("title");
		titleBaseTextView.setText(title);
		// The error icon is the more button's resting state. Opening the popup swaps it for a drop
		// arrow, and dismissing the popup restores it.
		moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.error, 0);
		setWebViewInfo();
		getNeiYiCircleDetails();
	}

	@Override
	protected void initListeners() {
		sendMsgTextView.setOnClickListener(this);
		attentionTextView.setOnClickListener(this);
		moreBaseTextView.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		detailsWebView.destroy();
	}

	/**
	 * 设置WebView信息
	 */
	private void setWebViewInfo() {
		detailsWebView.getSettings().setJavaScriptEnabled(true);
		// The view stays hidden until onPageFinished makes it visible, so a half-loaded page is
		// never shown.
		detailsWebView.setVisibility(View.INVISIBLE);
		detailsWebView.loadUrl(getIntent().getStringExtra("linkUrl"));
		detailsWebView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				detailsWebView.setVisibility(View.VISIBLE);
			}

			// Each link followed inside the page loads in this same WebView, and returning true
			// stops the system from handing it elsewhere.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				detailsWebView.loadUrl(url);
				return true;
			}
		});
	}

	/**
	 * 添加关注
	 */
	private void addAttention() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		showProgressDialog(cn.ny.yixin.R.string.attentioning);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The request runs off the main thread. Its response code reaches the UI only
				// through an ADD_ATTENTION message.
				String result = ContactsDataManager.attentionAndQuit(uid, model.getClaimUid(), "1");
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = ADD_ATTENTION;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 显示举报弹出菜单
	 */
	private void showReportPopupWindow() {
		View view = View.inflate(context, cn.ny.yixin.R.layout.window_nyqd, null);
		// The window is built only once, but a freshly inflated view is set as its content below,
		// so the listeners attached here bind to the view actually on screen.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(view);
		}
		TextView reportTextView = ViewHelper.getView(view, cn.ny.yixin.R.id.tv_nyqd_report);
		TextView browseTextView = ViewHelper.getView(view, cn.ny.yixin.R.id.tv_nyqd_browser);
		LinearLayout linearLayout = ViewHelper.getView(view, cn.ny.yixin.R.id.ll_nyqd);
		// The width is a third of the screen plus DensityUtil.dip2px(context, 40). On a 1080px
		// screen where that returns 120, the width is 360+120=480, and the x offset of
		// 1080-480=600 pins the window to the right edge.
		int width = ScreenUtils.getScreenWidth(context) / 3 + DensityUtil.dip2px(context, 40);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setWidth(width);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		// A background drawable is set together with outside-touchable so that touches outside the
		// window can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(topBaseLayout, ScreenUtils.getScreenWidth(context) - width, 0);
		popupWindow.setAnimationStyle(cn.ny.yixin.R.style.anim_window_select);
		browseTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = getIntent().getStringExtra("linkUrl");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				// Checks that some activity can handle the VIEW intent before starting it, and
				// shows a toast if none can.
				if (!SystemUtils.isIntentAvailable(context, intent)) {
					showToast(cn.ny.yixin.R.string.no_useable_browse);
				} else {
					startActivity(intent);
				}
			}
		});
		reportTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				report();
			}
		});
		// The root layout fills the full height, so a tap anywhere outside the menu items closes
		// the window and restores the icon.
		linearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.error, 0);
				popupWindow.dismiss();
			}
		});
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.error, 0);
			}
		});
	}

	/**
	 * 举报
	 */
	private void report() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String articleId = getIntent().getStringExtra("article_id");
		showProgressDialog(cn.ny.yixin.R.string.reporting);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The report request runs on this inner thread. Its code returns as a REPORT
				// message, and only code 100 counts as success.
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
	 * 获取内衣圈详情
	 */
	private void getNeiYiCircleDetails() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String articleId = getIntent().getStringExtra("article_id");
		// The la and lo extras are passed unchanged to the details request.
		final String la = getIntent().getStringExtra("la");
		final String lo = getIntent().getStringExtra("lo");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = DataManager.getNeiYiCircleDetails(uid, articleId, la, lo);
				// The model is parsed from the raw result before the code is read. The handler
				// then decides from that code whether setDetailsValue runs.
				model = ModelUtils.getModel("code", "result", NeiYiCircleDetailsModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = GET_DETAILS;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 详情加载完成后，设置发送消息与加好友的显示情况
	 */
	private void setDetailsValue() {
		// An empty author uid gives a single button labelled "found". Otherwise both the follow
		// and send buttons are shown. The relation type below can then override this.
		if (TextUtils.isEmpty(model.getAuthorUid())) {
			attentionTextView.setText(cn.ny.yixin.R.string.found);
			attentionTextView.setVisibility(View.VISIBLE);
			sendMsgTextView.setVisibility(View.GONE);
		} else {
			attentionTextView.setVisibility(View.VISIBLE);
			attentionTextView.setText(cn.ny.yixin.R.string.add_attention);
			sendMsgTextView.setVisibility(View.VISIBLE);
			sendMsgTextView.setText(cn.ny.yixin.R.string.send_message);
		}

		String relation_type = model.getRelationType();
		if (!TextUtils.isEmpty(relation_type)) {
			// Relation type 0 hides both buttons. Types 1 and 3 show only send, restyled blue with
			// white text. Types 2 and 4 show both, with the follow label. Any other number keeps
			// the choice made above. For example, "3" leaves just the blue send button.
			int type = Integer.parseInt(relation_type);
			switch (type) {
			case 0:
				sendMsgTextView.setVisibility(View.GONE);
				attentionTextView.setVisibility(View.GONE);
				break;

			case 1:
				sendMsgTextView.setVisibility(View.VISIBLE);
				attentionTextView.setVisibility(View.GONE);
				sendMsgTextView.setBackgroundResource(cn.ny.yixin.R.color.common_blue);
				sendMsgTextView.setTextColor(getResources().getColor(cn.ny.yixin.R.color.common_white));
				break;
			case 2:
				sendMsgTextView.setVisibility(View.VISIBLE);
				attentionTextView.setVisibility(View.VISIBLE);
				attentionTextView.setText(cn.ny.yixin.R.string.add_attention);
				break;
			case 3:
				sendMsgTextView.setVisibility(View.VISIBLE);
				attentionTextView.setVisibility(View.GONE);
				sendMsgTextView.setBackgroundResource(cn.ny.yixin.R.color.common_blue);
				sendMsgTextView.setTextColor(getResources().getColor(cn.ny.yixin.R.color.common_white));
				break;
			case 4:
				sendMsgTextView.setVisibility(View.VISIBLE);
				attentionTextView.setVisibility(View.VISIBLE);
				attentionTextView.setText(cn.ny.yixin.R.string.add_attention);
				break;
			}
		}
	}

	/**
	 * 如果是“寻找”界面，寻找成功后，应删除“添加关注”与“寻找”
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from FindActivity hides both buttons. Any other result leaves
		// them as they were.
		if (resultCode == RESULT_OK && requestCode == FIND_WORD) {
			sendMsgTextView.setVisibility(View.GONE);
			attentionTextView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case cn.ny.yixin.R.id.tv_nycd_send_message:
		case cn.ny.yixin.R.id.tv_nycd_add_attention:
			// Both buttons share this branch, and the action comes from the trimmed label text.
			// Because of that, any label change made in setDetailsValue or the handler also
			// changes what a tap does. For example, a label reading send_message opens
			// ChatActivity with the author uid.
			String content = ((TextView) v).getText().toString().trim();
			if (content.equals(getString(cn.ny.yixin.R.string.found))) {// 通过帖子找到了对方
				Intent intent = new Intent(context, FindActivity.class);
				intent.putExtra("articleId", model.getArticleId());
				startActivityForResult(intent, FIND_WORD);
			} else if (content.equals(getString(cn.ny.yixin.R.string.add_attention))) {
				addAttention();// 添加关注
			} else if (content.equals(getString(cn.ny.yixin.R.string.send_message))) {
				// 发送消息
				Intent intent = new Intent(this, ChatActivity.class);
				intent.putExtra("userId", model.getAuthorUid());
				Log.i("devtag", "my user id:" + UserInfoUtils.getUserInfo(context, "user_id")
						+ ",other user id:" + model.getAuthorUid());
				intent.putExtra("title", model.getRealName());
				startActivity(intent);
			}
			break;
		case cn.ny.yixin.R.id.tv_base_top_more:// 举报帖子
			// Shows the drop-arrow icon while the popup is open. The popup's dismiss and
			// outside-tap listeners put the error icon back.
			moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_droparrow, 0);
			showReportPopupWindow();
			break;

		default:
			break;
		}
	}
}
