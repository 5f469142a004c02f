/*
 * Shows a paged, pull-to-refresh feed of circle articles and lets the user open an article,
 * comment on it or share it. Each network call runs on its own new thread and posts one message to
 * a single Handler, so list and view updates happen on the main thread. Paging depends on
 * pageIndex and pageCount: a full page of 20 adds the footer and lets the scroll listener request
 * the next page, while a pull refresh, the top button or a local "refresh_yyq_hyq" broadcast
 * resets to page 1. Sharing fetches display info into shareShowModel, then either shows an in-app
 * confirm dialog that posts the share, or builds an HHShareModel and passes it to context cast to
 * HHShareActivity.
 */
package com.albetia.yixin.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.RefreshListView;
import com.albetia.utils.view.RefreshListView.OnRefreshListener;
import com.albetia.yixin.HHShareActivity;
import com.albetia.yixin.YiXinDetailsActivity;
import com.albetia.yixin.adapter.HangYeCircleListAdapter;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.model.CommentModel;
import com.albetia.yixin.model.HangYeCircleListModel;
import com.albetia.yixin.model.ShareModel;
import com.albetia.yixin.model.ShareShowModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.utils.WJHJsonPareseUtils;
import com.albetia.yixin.view.ShareHYQPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 行业圈的Fragment
 * 
 */
public class HangYeCircleFragment extends HHBaseDataFragment implements
		OnItemClickListener, OnScrollListener, OnRefreshListener,
		OnClickListener {

	/**
	 * Message codes for the handler; each background runnable sends exactly one message tagged
	 * with one of these.
	 */
	private static final int GET_HANG_YE_CIRLCE_LIST = 0;// 获取行业圈列表
	private static final int PUBLISH_COMMENT = 1;// 发布评论
	private static final int GET_SHOW_SHARE_INFO = 2;// 获取分享前的展示内容
	private static final int SHARE = 3;// 行业圈分享

	/**
	 * Set in registerLocalBroadcastReceiver; unRegisterLocalBroadcastReceiver null-checks them, so
	 * onDestroy still works if registration never ran.
	 */
	private LocalBroadcastManager localBroadcastManager;
	private LocalReceiver localReceiver;
	private IntentFilter intentFilter;

	private RefreshListView listView;
	/**
	 * Attached only after a page-1 load returns exactly 20 items; removed whenever a page returns
	 * any other count.
	 */
	private View footerView;// 加载更多的页面
	// 回到首页的按钮
	private ImageView toFirstImageView;

	// 开始时默认加载的页数
	private int pageIndex = 1;
	// 获取的数据条数
	private int pageCount = 0;
	// 可见条目数量
	private int visibleCount = 0;

	// 存储list数据集合
	private List<HangYeCircleListModel> list;
	// 临时存储list数据集合
	private List<HangYeCircleListModel> tempList;
	/**
	 * Rebuilt with a fresh list on each successful page-1 load; later pages append to list and
	 * only notify this adapter.
	 */
	private HangYeCircleListAdapter adapter;

	// 评论的输入框
	private PopupWindow popupWindow;
	// 分享的输入框
	private ShareHYQPopupWindow sharePopupWindow;

	private int item_click_posi;

	/**
	 * The footer is inflated here but not attached; the handler adds or removes it based on page
	 * size.
	 */
	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.fragment_yyq_hyq_list, null);
		listView = (RefreshListView) getView(view, R.id.rlv_hyq_yyq);
		toFirstImageView = (ImageView) getView(view, R.id.img_hyq_yyq);
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(view);
	}

	/**
	 * The receiver is registered before the first load, so a refresh broadcast after this point
	 * triggers a reload.
	 */
	@Override
	protected void initValues() {
		// 隐藏头部的View
		topHeaderLayout.setVisibility(View.GONE);
		// 去除分隔线
		listView.setDivider(null);
		// 注册本地广播接收器
		registerLocalBroadcastReceiver();
		// 加载数据
		getHangYeCircleList();
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		toFirstImageView.setOnClickListener(this);
	}

	/**
	 * Reloads using the current pageIndex, without resetting it.
	 */
	@Override
	protected void onReloadData() {
		getHangYeCircleList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 注销本地广播接收器
		unRegisterLocalBroadcastReceiver();
	}

	/**
	 * 注册本地广播
	 */
	private void registerLocalBroadcastReceiver() {
		// 创建IntentFilter
		intentFilter = new IntentFilter();
		// Must match the action string that LocalReceiver.onReceive compares against.
		intentFilter.addAction("refresh_yyq_hyq");
		// 创本地地广播接受者
		localReceiver = new LocalReceiver();
		// 创建本地广播管理者
		localBroadcastManager = LocalBroadcastManager.getInstance(context);
		// 注册广播接受者
		localBroadcastManager.registerReceiver(localReceiver, intentFilter);
	}

	/**
	 * 注销本地广播
	 */
	private void unRegisterLocalBroadcastReceiver() {
		// Guards against unregistering when registration never happened.
		if (localBroadcastManager != null && localReceiver != null) {
			localBroadcastManager.unregisterReceiver(localReceiver);
		}
	}

	/**
	 * 获取行业圈的列表
	 */
	private void getHangYeCircleList() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String imei = CommonUtils.getIMEI(context);
		final String mac = CommonUtils.getLocalMacAddress(context);
		// Snapshot of the page, so the handler can tell which page a late response belongs to even
		// if a refresh has since reset pageIndex.
		final int page = pageIndex;
		new Thread(new Runnable() {

			@Override
			public void run() {

				// The page is taken when the request is started and sent along with the result.
				String black = DataManager.getHangYeCircleList(uid, page);
				// A null result means the load failed, and an empty list means no data; the
				// handler treats each case differently.
				List<HangYeCircleListModel> result = ModelUtils.getModelList("code", "result",
						HangYeCircleListModel.class, black);
				// The result is handed to the handler, which sets tempList and pageCount on the
				// main thread; a failed load counts as 0, which also stops further paging.
				handler.sendMessage(handler.obtainMessage(GET_HANG_YE_CIRLCE_LIST, page, 0, result));
			}
		}).start();
	}

	/**
	 * 打开评论窗口
	 */
	public void showPopupWindow(final int posi, final CommentModel model) {

		// 创建弹出窗口的View
		View popView = View.inflate(context, R.layout.include_common_comment_bq, null);
		// The window is created once and reused, but each call inflates a new content view and
		// rebinds every listener, so the send button captures this call's posi and model.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popView);
		}

		// 获取弹出窗口中的控件
		final LinearLayout commLayout = (LinearLayout) ViewHelper.getView(popView, R.id.rl_bottom);
		final EditText editText = (EditText) ViewHelper.getView(popView, R.id.et_comment);
		// 发送
		final TextView sendTextView = (TextView) ViewHelper.getView(popView, R.id.tv_send);
		// 表情
		final CheckBox bQCheckBox = (CheckBox) ViewHelper.getView(popView,R.id.cb_biaoqing);
		final LinearLayout pagerLayout = (LinearLayout) ViewHelper.getView(popView, R.id.ll_viewpager);
		final ViewPager viewPager = (ViewPager) getView(popView, R.id.viewpager);
		int width = ScreenUtils.getScreenWidth(context);

		// 设置内容
		popupWindow.setContentView(popView);
		// 设置软键盘模式
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Focusable so the EditText can take input; together with the background drawable set
		// below, a touch outside dismisses the window.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		
		//切换软键盘
		final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard as the comment window opens.
		inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
		
		// 表情按钮的点击事件
		bQCheckBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the keyboard, then passes the pager, its container and the EditText to
				// chooseBQ for the emoji panel.
				inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
				CommonUtils.chooseBQ(context, viewPager,pagerLayout,editText);
			}
		});
		
		//更新hint提示
		if(!TextUtils.isEmpty(model.getCommentRealName())){
			// When replying to a named commenter, the hint uses the hint_format string with that
			// name; otherwise the new view keeps its layout hint.
			String hint = String.format(getString(R.string.hint_format), model.getCommentRealName());
			editText.setHint(hint);
		}
		
		// 输入框的触摸事件
		editText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Shows the keyboard and hides the emoji pager so the two do not both occupy the
				// bottom area.
				inputMethodManager.showSoftInput(v, 0);
				pagerLayout.setVisibility(View.GONE);
				// Returning false lets the EditText handle the touch itself, such as placing the
				// cursor.
				return false;
			}
		});

		popupWindow.setWidth(width);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Anchored to the list and shown at the bottom, centered horizontally.
		popupWindow.showAtLocation(listView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		// 发送的点击事件
		sendTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 检查评论内容
				if (TextUtils.isEmpty(editText.getText().toString().trim())) {
					TipUtils.showToast(context, R.string.comment_is_empty);
					return;
				}
				commentArticle(posi, model, editText.getText().toString()
						.trim());
			}
		});
	}

	/**
	 * 打开分享的窗口
	 */
	public void showSharePopupWindow(final int posi) {
		item_click_posi = posi;
		ShareItemClickListener itemClickListener = new ShareItemClickListener(
				posi);
		// Built from the article id and author uid of the item at posi, so posi must be a valid
		// index into list.
		sharePopupWindow = new ShareHYQPopupWindow(context, list.get(posi).getArticleId(), list.get(posi).getAuthorUid(), list.get(posi).getArticleId());
		// 显示窗口
		sharePopupWindow.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Maps each share button id to a destination code, dismisses the share window and fetches
	 * display info for the stored position; any other id is ignored.
	 */
	private class ShareItemClickListener implements OnClickListener {

		private int posi;

		public ShareItemClickListener(int posi) {
			this.posi = posi;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.iv_yi:// 易信
				sharePopupWindow.dismiss();
				getShareShowInfo(posi, "02");
				break;
			case R.id.iv_out:// 易信朋友圈
				sharePopupWindow.dismiss();
				getShareShowInfo(posi, "01");
				break;
			case R.id.iv_qq:// QQ好友
				sharePopupWindow.dismiss();
				getShareShowInfo(posi, "04");
				break;
			case R.id.iv_weixin:// 微信好友
				sharePopupWindow.dismiss();
				getShareShowInfo(posi, "03");
				break;
			case R.id.iv_weibo:// 新浪微博
				sharePopupWindow.dismiss();
				getShareShowInfo(posi, "05");
				break;
			}
		}
	}

	/**
	 * 评论文章
	 */
	private void commentArticle(final int posi, final CommentModel cModel,
			final String content) {
		// 评论者uid
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		// 被评论的用户的uid
		final String replyedUid = TextUtils.isEmpty(cModel.getCommentUid()) ? ""
				: cModel.getCommentUid();
		// 评论者用户名
		final String commentRealName = UserInfoUtils.getUserInfo(context,
				"real_name");

		// 构建新的评论
		CommentModel model;
		// With no replied uid the comment is top-level and has an empty reply name and uid;
		// otherwise it carries the replied commenter's name and uid.
		if(TextUtils.isEmpty(replyedUid)){
			model = new CommentModel(uid,commentRealName,"","",content);
		}else{
			model = new CommentModel(uid,commentRealName,cModel.getCommentRealName(),replyedUid,content);
		}
		
		// Final copy so the runnable can capture it and fill in the server-assigned id.
		final CommentModel commentModel = model;
		// 显示进度对话框
		showProgressDialog(R.string.adding);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 文章作者uid
				final String authorUid = list.get(posi).getAuthorUid();
				// 文章id
				final String articleId = list.get(posi).getArticleId();
				String json = DataManager.commentHangYeCircle(uid, replyedUid,
						authorUid, articleId, content);
				int code = JsonParse.getResponceCode(json);

				// The server's commentId is stored only on code 100 with a non-empty response; the
				// handler still receives the model on failure but shows an error.
				if (code == 100
						&& !TextUtils.isEmpty(json)) {
					String commentId = WJHJsonPareseUtils.getResponseInfo(
							json, "result", "commentId", true);
					commentModel.setCommentId(commentId);
				}

				Message message = handler.obtainMessage();
				message.what = PUBLISH_COMMENT;
				// arg1 carries the response code; arg2 carries the article position, used to
				// update that row.
				message.arg1 = code;
				message.obj = commentModel;
				// 评论所属条目的位置
				message.arg2 = posi;
				handler.sendMessage(message);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both progress dialogs are dismissed on every message, whichever call showed them.
			TipUtils.dismissProgressDialog();
			dismissProgressDialog();
			switch (msg.what) {
			case GET_HANG_YE_CIRLCE_LIST:// 获取行业圈的列表
				// Drops stale page responses. Example: page 3 is in flight when a refresh sets
				// pageIndex to 1; the reply arrives with arg1 3 > 1 and is ignored.
				if (msg.arg1 > pageIndex) {
					break;
				}
				tempList = (List<HangYeCircleListModel>) msg.obj;
				// A failed load counts as 0 items, so it also ends paging.
				pageCount = tempList == null ? 0 : tempList.size();
				// 将刷新组件的状态变为完成
				listView.onRefreshComplete();
				// Any count other than 20 means the last page. Example: 13 items removes the
				// footer, so scrolling stops requesting more.
				if (pageCount != 20) {
					// 将加载更多的View从listview中移除
					if (listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footerView);
					}
				}
				// Null means failure; page 1 shows the base fragment's failed state, while later
				// pages only show a toast and keep the existing items.
				if (tempList == null) {
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					} else {
						TipUtils.showToast(context, R.string.net_error);
					}
				} else if (tempList.size() == 0) {
					if (pageIndex == 1) {
						onFirstLoadNoData();
					} else {
						TipUtils.showToast(context, R.string.no_more_data);
					}
				} else {
					onFirstLoadSuccess();
					// Page 1 replaces both list and adapter, and later pages append to the
					// existing list.
					if (pageIndex == 1) {
						// 第一页时隐藏回到顶部的按钮
						toFirstImageView.setVisibility(View.GONE);
						// 当listview条目数等于pagecount时候就加脚布局
						if (pageCount == 20) {
							if (listView.getFooterViewsCount() == 0) {
								listView.addFooterView(footerView);
							}
						}
						list = new ArrayList<HangYeCircleListModel>();
						list.addAll(tempList);
						// 将数据设置适配器
						adapter = new HangYeCircleListAdapter(context, list,
								HangYeCircleFragment.this, 1);
						listView.setAdapter(adapter);
					} else {
						list.addAll(tempList);
						// The back-to-top button appears once any page after the first has loaded.
						toFirstImageView.setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
					}
				}
				break;

			case PUBLISH_COMMENT:// 将对话框关闭并发送回执，刷新页面
				switch (msg.arg1) {

				case 100:
					TipUtils.showToast(context, R.string.comment_su);
					// The comment window closes only on success, so the typed text stays available
					// for a retry after a failure.
					popupWindow.dismiss();
					CommentModel model = (CommentModel) msg.obj;

					// Example: "7" becomes "8"; an empty count becomes "1".
					int commentNum = 0;
					// 为文章设置评论数
					if (!TextUtils.isEmpty(list.get(msg.arg2).getCommentNum())) {
						commentNum = Integer.parseInt(list.get(msg.arg2).getCommentNum());
					}
					Log.i("hyq", "model.getcontent is =="+model.getContent());
					list.get(msg.arg2).setCommentNum((commentNum + 1) + "");
					
					// 为文章设置评论集合
					list.get(msg.arg2).getCommentList().add(model);
					adapter.notifyDataSetChanged();
					break;

				// getResponceCode yields -1 for a network error; any other code besides 100 is
				// reported as a comment failure.
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;

				default:
					TipUtils.showToast(context, R.string.comment_fa);
					break;
				}
				break;

			case GET_SHOW_SHARE_INFO:// 获取分享信息，文章标题、文章url、分享前展示
				switch (msg.arg1) {

				case 100:
					// Here obj is the destination code, not a model; "01" and "02" open the in-app
					// confirm dialog, and the other codes build an HHShareModel.
					String share_dest = (String) msg.obj;
					if (share_dest.equals("01")
							|| share_dest
									.equals("02")) {
						setShareShowInfo(msg.arg2, (String) msg.obj);
					} else {
						String webUrl = shareShowModel.getShareUrl();

						HHShareModel shareModel = new HHShareModel();
						shareModel.setTitle(CommonUtils.setHYQNameJobCompany(context, shareShowModel.getRealName(), shareShowModel.getCompany(), shareShowModel.getPost()).toString());
						// The thumbnail uses the head image URL if present, otherwise the decoded
						// logo bitmap; if decoding returns null, neither is set.
						if(!TextUtils.isEmpty(shareShowModel.getMinHeadImage())){
							shareModel.setImageUrl(shareShowModel.getMinHeadImage());
						}else{
							Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
							if(b != null){
								shareModel.setThumpBitmap(b);
							}
						}
						
						String title = CommonUtils.replace(shareShowModel.getTitle());
						shareModel.setDescription(title);
						shareModel.setLinkUrl(webUrl);

						// Codes "04", "03" and "05" go to shareToQQ, shareToWX and shareToSina;
						// any other code builds the model but sends nothing.
						if (share_dest.equals("04")) {
							((HHShareActivity) context).shareToQQ(shareModel);
						} else if (share_dest
								.equals("03")) {
							((HHShareActivity) context).shareToWX(shareModel,
									false);
						} else if (share_dest.equals("05")) {
							((HHShareActivity) context).shareToSina(shareModel);
						}
					}
					break;

				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;

				default:
					TipUtils.showToast(context, R.string.share_fa);
					break;
				}
				break;

			case SHARE:// 实际分享操作
				switch (msg.arg1) {

				case 100:
					TipUtils.showToast(context, R.string.share_su);
					sharePopupWindow.dismiss();

					// 获取传递进来的posi位置
					int pos = msg.arg2;
					// The forward count is incremented only when non-empty. Example: "4" becomes
					// "5"; an empty value stays empty.
					String share_count = list.get(pos).getTranspondNum();
					if (!TextUtils.isEmpty(share_count)) {
						// 设置动态的转发总数
						list.get(pos).setTranspondNum(
								(Integer.parseInt(share_count) + 1) + "");
					}

					ArrayList<ShareModel> shareList = list.get(pos)
							.getShareList();

					String uid = UserInfoUtils.getUserInfo(context, "user_id");
					String realName = UserInfoUtils.getUserInfo(context,
							"real_name");

					// The current user is inserted at the front of the share list, so the newest
					// sharer appears first.
					shareList.add(0, new ShareModel(uid, realName));
					// 设置分享集合
					list.get(pos).setShareList(shareList);
					adapter.notifyDataSetChanged();
					break;

				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;

				default:
					TipUtils.showToast(context, R.string.share_fa);
					break;
				}
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Accepts only data rows. Example: with 1 header and 20 items, positions 1 to 20 map to
		// indices 0 to 19, and the footer at 21 is ignored.
		if (position >= listView.getHeaderViewsCount()
				&& position <= list.size() - 1 + listView.getHeaderViewsCount()) {
			int posi = position - listView.getHeaderViewsCount();

			Intent intent = new Intent(context, YiXinDetailsActivity.class);
			intent.putExtra("author_uid", list.get(posi).getAuthorUid());
			intent.putExtra("article_id", list.get(posi).getArticleId());
			startActivity(intent);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 当基于最后一个可见的条目等于数据的总条目时加载下一页数据
		if (pageCount == 20
				&& visibleCount == adapter.getCount()) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				// Clearing pageCount before the request stops repeated idle events from firing
				// another load until the response sets it again.
				pageCount = 0;
				pageIndex++;
				getHangYeCircleList();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Passes the first visible position on to RefreshListView.
		listView.setFirstVisibleItem(firstVisibleItem);
		// 获取最后一个可见的条目的位置
		visibleCount = firstVisibleItem + visibleItemCount
				- listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the handler drop any still-pending later-page reply.
		pageIndex = 1;
		getHangYeCircleList();
	}

	/**
	 * 获取分享展示信息
	 */
	private void getShareShowInfo(final int posi, final String shareDest) {
		// Read on the main thread and captured for the worker.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String authorUid = list.get(posi).getAuthorUid();
		final String articleId = list.get(posi).getArticleId();
		// 显示
		TipUtils.showProgressDialog(context);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = DataManager.getShareShowInfo(uid, authorUid,
						articleId);
				int code = JsonParse.getResponceCode(json);
				Message message = handler.obtainMessage();
				// shareShowModel is assigned before the message is sent, so the handler and the
				// dialog read the freshly fetched data.
				shareShowModel = ModelUtils.getModel("code", "result",
						ShareShowModel.class, json, true);
				message.what = GET_SHOW_SHARE_INFO;
				message.arg1 = code;
				// obj carries the destination code and arg2 the article position for the handler.
				message.obj = shareDest;
				message.arg2 = posi;
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Holds the most recent share display fetch; getShareShowInfo writes it, and the handler,
	 * setShareShowInfo and hyqShare read it.
	 */
	private ShareShowModel shareShowModel;

	/**
	 * 分享
	 */
	private void hyqShare(final int posi, final String shareDest,
			String content) {
		// All request values are read on the main thread from shareShowModel before the worker
		// starts.
		final String shareUid = UserInfoUtils.getUserInfo(context, "user_id");
		final String shareAuthorUid = shareShowModel.getAuthorUid();
		final String shareArticleId = shareShowModel.getArticleId();
		final String parentArticleId = shareShowModel.getParentArticleId();
		final String parentAuthorUid = shareShowModel.getParentAuthorUid();
		final String shareUrl = shareShowModel.getShareUrl();
		final String shareAddress = UserInfoUtils.getUserInfo(context,
				"address");
		// Empty input is replaced by the R.string.share text.
		final String shareContent = TextUtils.isEmpty(content) ? getString(R.string.share) : content;

		// 显示
		TipUtils.showProgressDialog(context, R.string.shareing_info);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = DataManager.hyqShare(shareUid, shareAuthorUid,
						shareArticleId, parentAuthorUid, parentArticleId,
						shareUrl, shareDest, shareContent, shareAddress);

				int code = JsonParse.getResponceCode(json);
				Message message = handler.obtainMessage();
				// The SHARE message carries only the response code and the position; the handler
				// rebuilds the sharer from stored user info.
				message.arg1 = code;
				message.what = SHARE;
				message.arg2 = posi;
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * 当分享的目的地为易信、易信朋友圈时，弹出自己的自定义对话框
	 */
	private void setShareShowInfo(final int posi, final String shareDest) {
		final Dialog dialog = new Dialog(context, com.albetia.yixin.R.style.wr_fi);
		View view = View.inflate(context, R.layout.dialog_share_hyq, null);
		dialog.setContentView(view);
		ImageView imageView = (ImageView) getView(view, R.id.img_dshyq);
		TextView nameJobTextView = (TextView) getView(view, R.id.tv_dshyq_name_job);
		TextView titleTextView = (TextView) getView(view, R.id.tv_dshyq_title);
		final EditText contentEditText = (EditText) getView(view, R.id.et_dshyq_content);
		TextView cancelTextView = (TextView) getView(view, R.id.tv_dshyq_cancel);
		TextView sureTextView = (TextView) getView(view, R.id.tv_dshyq_sure);

		// 将对话框水平填充满屏幕
		LayoutParams params = dialog.getWindow().getAttributes();
		// The dialog is the screen width minus 30dp. Example: 1080 px at density 3 gives 1080 - 90
		// = 990 px.
		params.width = ScreenUtils.getScreenWidth(context)- DensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(params);

		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image,shareShowModel.getMaxHeadImage(),imageView);
		// 名字、职位、公司等
		nameJobTextView.setText(CommonUtils.setHYQNameJobCompany(context,shareShowModel.getRealName(), shareShowModel.getCompany(),shareShowModel.getPost()));
		titleTextView.setText(shareShowModel.getTitle());
		// The title is set as plain text first, then passed with the view to CommonUtils.replace.
		CommonUtils.replace(context, -1, shareShowModel.getTitle(),titleTextView);

		cancelTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		sureTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before the share request, and the trimmed typed text becomes
				// the share content.
				dialog.dismiss();
				hyqShare(posi, shareDest, contentEditText.getText()
						.toString().trim());
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.img_hyq_yyq:// 返回顶部的按钮
			// On page 1 this does nothing; otherwise it reloads page 1, which replaces the list,
			// rebuilds the adapter and hides this button.
			if (pageIndex != 1) {
				pageIndex = 1;
				showProgressDialog();
				getHangYeCircleList();
			}
			break;
		}
	}


	/**
	 * 本地广播接收器
	 */
	private class LocalReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the refresh action is handled.
			if (intent.getAction().equals("refresh_yyq_hyq")) {
				// Same reset as onRefresh, so any pending later-page reply is dropped.
				pageIndex = 1;
				getHangYeCircleList();
			}
		}
	}

}
