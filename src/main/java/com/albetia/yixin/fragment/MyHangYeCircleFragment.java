/*
 * Shows the signed-in user's industry-circle articles in a pull-to-refresh list that pages in
 * blocks of 20, and lets the user comment on and share entries. Each server call runs on a new
 * background thread. The thread stores its parsed result in a field or a Message and posts to the
 * one main-thread handler, which updates the list, the adapter and the toasts. Sharing runs in
 * steps: a share button calls getShareShowInfo, then the handler either opens the setShareShowInfo
 * dialog, whose confirm button calls hyqShare, or hands an HHShareModel to the hosting
 * HHShareActivity. A local broadcast and un-hiding the fragment both reload page 1.
 */
package com.albetia.yixin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.RefreshListView;
import com.albetia.yixin.HHShareActivity;
import com.albetia.yixin.NewHYQDetailsActivity;
import com.albetia.yixin.adapter.NewMyHYQAdapter;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.imp.MyYiXinCountListener;
import com.albetia.yixin.model.CommentModel;
import com.albetia.yixin.model.GetMyHangYeCircleListModel;
import com.albetia.yixin.model.NewHYQModel;
import com.albetia.yixin.model.ShareModel;
import com.albetia.yixin.model.ShareShowModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.HHModelUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.utils.WJHJsonPareseUtils;
import com.albetia.yixin.view.ShareHYQPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 行业圈fragment
 */

public class MyHangYeCircleFragment extends HHBaseDataFragment implements
		AdapterView.OnItemClickListener, RefreshListView.OnRefreshListener, AbsListView.OnScrollListener {

	/**
	 * Message.what codes that tell the handler which background result arrived; each worker thread
	 * posts exactly one of them.
	 */
	private final static int GET_HANG_YE_CIRLCE_LIST = 0;

	private final static int PUBLISH_COMMENT = 1;

	private final static int GET_SHOW_SHARE_INFO = 2;

	private final static int SHARE = 3;

	/** ListView对象 */
	private RefreshListView listView;

	/**
	 * Set from the attaching activity, so the host must implement MyYiXinCountListener or onAttach
	 * throws ClassCastException; it receives three counts after every non-empty page.
	 */
	private MyYiXinCountListener listener;
	/** 数据model对象 */
	private GetMyHangYeCircleListModel model;
	
	/** 行业圈集合 */
	private List<NewHYQModel> list;
	
	/**
	 * 临时集合
	 */
	private List<NewHYQModel> tempList;
	/** 行业圈适配器 */
	private NewMyHYQAdapter adapter;
	/** 底部view对象 */
	private View footerView;
	/** 当前页码 */
	private int pageIndex = 1;
	/** 是否正在加载下一页 */
	private boolean isLoadingMore = false;
	/** 当前集合长度 */
	private int pageCount = 0;
	/** 当前最后一条可见条目 ,判断滚动到了最后一条*/
	private int visibleCount = 0;

	private PopupWindow popupWindow;

	private ShareHYQPopupWindow sharePopupWindow;

	private int item_click_posi;
	
	/**
	 * Written by the getShareShowInfo worker thread and read by the handler, setShareShowInfo and
	 * hyqShare, so those only make sense after a GET_SHOW_SHARE_INFO message has arrived.
	 */
	private ShareShowModel shareShowModel;
	/** 广播过滤器 */
	private IntentFilter intentFilter;
	/** 本地管理器 */
	private LocalBroadcastManager localBroadcastManager;
	/** 本地广播接收者对象 */
	private LocalReceiver localReceiver;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = (MyYiXinCountListener) activity;
	}
	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context,
				R.layout.include_common_refresh_listview, null);
		listView = getView(view, R.id.rlv_common);
		// The footer is inflated once and reused; the handler adds it only when page 1 comes back
		// full and removes it when a page is short.
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// The receiver is registered before the first request, so a refresh broadcast sent during
		// the first load still triggers a reload.
		topHeaderLayout.setVisibility(View.GONE);
		registerLocalBroadcastReceiver();
		onFirstLoadSuccess();
		getHangYeCircleList();
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initValues; the helper skips the call if registration
		// never happened.
		unRegisterLocalBroadcastReceiver();
	}

	@Override
	protected void onReloadData() {
		// Retries with the current pageIndex rather than resetting it, so a failed later page is
		// requested again.
		getHangYeCircleList();
	}
	
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Coming back into view resets to page 1, so the handler rebuilds the list and adapter
		// from scratch.
		if (!hidden) {
			pageIndex = 1;
			getHangYeCircleList();
		}
	}

	/**
	 * Loads the next page only when no load is running, the last page was full, the last visible
	 * data row equals the adapter count, and scrolling has stopped. For example, page 1 returns 20
	 * rows and the user stops at visibleCount 20 == getCount() 20, so page 2 is requested. A page
	 * shorter than 20 ends paging.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// adapter数量,包括可见条目+隐藏的条目
		if (!isLoadingMore && pageCount == 20 && visibleCount == adapter.getCount()
				&& scrollState == SCROLL_STATE_IDLE) {
			// Set before the request so further idle events can't start a second load; the handler
			// clears it when any list result arrives.
			isLoadingMore = true;
			pageIndex++;
			getHangYeCircleList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Index just past the last visible row, minus header and footer rows, so it can be
		// compared with adapter.getCount(). Example: first 12, visible 10, one header and one
		// footer give 12 + 10 - 1 - 1 = 20.
		visibleCount = (firstVisibleItem + visibleItemCount
				- listView.getHeaderViewsCount() - listView
					.getFooterViewsCount());
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts at page 1, which replaces all loaded pages.
		pageIndex = 1;
		getHangYeCircleList();
	}
	/**
	 * 绑定广播接收者
	 */
	private void registerLocalBroadcastReceiver() {
		intentFilter = new IntentFilter();
		// Must match the action string checked in LocalReceiver.onReceive and used by whoever
		// sends the broadcast.
		intentFilter.addAction("refresh_yyq_hyq");
		localReceiver = new LocalReceiver();
		localBroadcastManager = LocalBroadcastManager.getInstance(context);
		localBroadcastManager.registerReceiver(localReceiver, intentFilter);
	}

	/**
	 * 解绑广播接收者
	 */
	private void unRegisterLocalBroadcastReceiver() {
		// Both fields are null if the fragment is destroyed before initValues ran.
		if (localBroadcastManager != null && localReceiver != null) {
			localBroadcastManager.unregisterReceiver(localReceiver);
		}
	}

	/**
	 * 获取行业圈列表
	 */
	private void getHangYeCircleList() {
		// The user id is read on the calling thread, while pageIndex is read later inside run().
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = UserDataManager.getMyHangyeCircleList(uid,
						pageIndex);
				// Overwrites the shared model on each load; the handler treats null as a failed
				// request.
				model = HHModelUtils.getModel("code", "result",
						GetMyHangYeCircleListModel.class, result, true);
				Log.i("chh", "hangye result==" + result);
				if (model != null) {
					tempList = model.getArticleList();
					// Size of this page only, 0 when the article list is missing; comparing it
					// with 20 drives the footer and further paging.
					pageCount = (tempList == null ? 0 : tempList.size());
				}
				// No data travels in the message; the handler reads model, tempList and pageCount
				// from the fields.
				handler.sendEmptyMessage(GET_HANG_YE_CIRLCE_LIST);
			}
		}).start();
	}

	/**
	 * 弹出评论的dialog
	 * 
	 * @param posi
	 * @param model
	 */
	public void showPopupWindow(int posi, CommentModel model) {

		CommentDialogFragment dialog = new CommentDialogFragment(this, posi,
				model);
		// 添加到dialogFragment管理器里面
		dialog.show(getChildFragmentManager(), "tag");
	}

	/**
	 * 对选中item进行评论
	 */
	public void commentArticle(final int posi, CommentModel model,
			final String content) {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String replyedUid;
		// An empty commentUid means a direct comment on the article. Otherwise this is a reply,
		// and the new CommentModel records the replied-to user's name and uid.
		if (TextUtils.isEmpty(model.getCommentUid())) {
			replyedUid = "";
		} else {
			replyedUid = model.getCommentUid();
		}

		final String commentRealName = UserInfoUtils.getUserInfo(context,
				"real_name");

		final CommentModel cModel;

		if (TextUtils.isEmpty(replyedUid)) {
			// Built locally for display before the request; it is appended to the item's comment
			// list only on success.
			cModel = new CommentModel(uid, commentRealName, "", "", content);
		} else {
			cModel = new CommentModel(uid, commentRealName,
					model.getCommentRealName(), replyedUid, content);
		}

		// Closed by the handler, which dismisses dialogs on every message.
		showProgressDialog(R.string.adding);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = DataManager.commentHangYeCircle(uid,
						replyedUid, list.get(posi).getAuthorUid(), list.get(
								posi).getArticleId(), content);
				int code = JsonParse.getResponceCode(result);
				// Code 100 counts as success, and only then is the server's commentId copied onto
				// the local comment; -1 is shown as a network error.
				if (code == 100) {
					if (!TextUtils.isEmpty(result)) {
						String commentId = WJHJsonPareseUtils
								.getResponseInfo(result, "result", "commentId",
										true);
						cModel.setCommentId(commentId);
					}

				}

				// arg1 carries the response code, arg2 the list position and obj the comment to
				// append.
				Message msg = handler.obtainMessage();
				msg.what = PUBLISH_COMMENT;
				msg.arg1 = code;
				msg.obj = cModel;
				msg.arg2 = posi;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position counts header rows, so only data rows pass. Example: with one header and 5
		// items, positions 1..5 are accepted and posi = position - 1.
		if (position >= listView.getHeaderViewsCount()
				&& position <= list.size() - 1 + listView.getHeaderViewsCount()) {
			int posi = position - listView.getHeaderViewsCount();
			Intent intent = new Intent(context, NewHYQDetailsActivity.class);
			intent.putExtra("author_uid", list.get(posi).getAuthorUid());
			intent.putExtra("article_id", list.get(posi).getArticleId());
			startActivity(intent);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every message closes both kinds of progress dialog, so whichever one the request
			// showed is closed.
			dismissProgressDialog();
			TipUtils.dismissProgressDialog();
			switch (msg.what) {
			case GET_HANG_YE_CIRLCE_LIST:
				// Cleared first so that a failed or empty page does not block the next
				// scroll-triggered load.
				isLoadingMore = false;
				if (model == null) {
					listView.onRefreshComplete();
					// A failure on page 1 shows the base failure state; on a later page, pageIndex
					// is rolled back so the next idle scroll asks for the same page again.
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					} else {
						pageIndex--;
						TipUtils.showToast(context, R.string.net_error);
					}
				} else if (model.isEmpty()) {
					onFirstLoadNoData();
				} else {
					// A page shorter than 20 means no more data, so the loading footer is removed.
					listView.onRefreshComplete();
					// 如果当前页的数据不满一页,则移除底部view
					if (pageCount != 20
							&& listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footerView);
					}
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
						if(listener != null){
							// The host receives the three counts from the latest response on every
							// non-empty page.
							listener.setYYQAndHYQCount(model.getMyYyqNum(), model.getMyHyqNum(), model.getMyNyqNum());
						}
						// Page 1 discards earlier pages by creating a new list and adapter, adding
						// the footer only if the page is full and the footer is not already
						// attached; later pages append and notify.
						if (pageIndex == 1) {
							if (pageCount == 20
									&& listView.getFooterViewsCount() == 0) {
								listView.addFooterView(footerView);
							}
							list = new ArrayList<NewHYQModel>();
							list.addAll(tempList);
							adapter = new NewMyHYQAdapter(context, list,MyHangYeCircleFragment.this);
							listView.setAdapter(adapter);
						} else {
							list.addAll(tempList);
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case PUBLISH_COMMENT:
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.comment_su);
					CommentModel model = (CommentModel) msg.obj;
					int commentNum = 0;
					// The count is kept as a string; empty counts as 0, so "4" becomes "5". A
					// non-numeric value would throw NumberFormatException.
					if (!TextUtils.isEmpty(list.get(msg.arg2).getCommentNum())) {
						commentNum = Integer.parseInt(list.get(msg.arg2)
								.getCommentNum());
					}
					list.get(msg.arg2).setCommentNum((commentNum + 1) + "");
					// Appends the locally built comment, now carrying the server commentId, so it
					// shows without a reload.
					list.get(msg.arg2).getCommentList().add(model);
					adapter.notifyDataSetChanged();
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;

				default:
					TipUtils.showToast(context, R.string.comment_fa);
					break;
				}
				break;

			case GET_SHOW_SHARE_INFO:
				
				switch (msg.arg1) {
				case 100:
					// obj is the destination code from ShareItemClickListener. "01" and "02" open
					// the in-app confirm dialog; other codes build an HHShareModel for the host
					// activity.
					String type = (String) msg.obj;
					if (type.equals("01") || type.equals("02")) {
						setShareShowInfo(msg.arg2, (String) msg.obj);
					} else {
						HHShareModel shareModel = new HHShareModel();
						shareModel
								.setTitle(CommonUtils
										.setHYQNameJobCompany(
												context,
												shareShowModel
														.getRealName(),
												shareShowModel
														.getCompany(),
												shareShowModel.getPost())
										.toString());
						// Uses the small head image URL when present; otherwise the app logo is
						// decoded as a thumbnail bitmap.
						if (!TextUtils.isEmpty(shareShowModel
								.getMinHeadImage())) {
							shareModel.setImageUrl(shareShowModel
									.getMinHeadImage());
						} else {
							Bitmap bitmap = BitmapFactory.decodeResource(
									context.getResources(), R.drawable.logo);
							if (bitmap != null) {
								shareModel.setThumpBitmap(bitmap);
							}
						}
						String content = CommonUtils.replace(shareShowModel
								.getContent());
						shareModel.setDescription(content);
						shareModel.setLinkUrl(shareShowModel.getShareUrl());
						// Routes "04" to shareToQQ, "03" to shareToWX and "05" to shareToSina; the
						// cast requires the context to be an HHShareActivity.
						if (type.equals("04")) {//调手机qq
							((HHShareActivity) context).shareToQQ(shareModel);
						} else if (type.equals("03")) {//调微信
							((HHShareActivity) context).shareToWX(shareModel,
									false);
						} else if(type.equals("05")){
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

			case SHARE:
				String type = (String) msg.obj;
				switch (msg.arg1) {
				case 100:
					sharePopupWindow.dismiss();
					// Success toasts appear only for "01" and "02"; other destinations show no
					// toast.
					if (type.equals("01") || type.equals("02")) {
						TipUtils.showToast(context, R.string.share_su);
					}
					// The share count is incremented only when it is a non-empty string, so an
					// empty count stays empty.
					String share_count = list.get(msg.arg2).getTranspondNum();
					if(!TextUtils.isEmpty(share_count)){
						list.get(msg.arg2).setTranspondNum(
								(Integer.parseInt(share_count) + 1)
										+ "");
					}
					ArrayList<ShareModel> shareList = list.get(msg.arg2)
							.getShareList();
					String uid = UserInfoUtils.getUserInfo(context, "user_id");
					String realName = UserInfoUtils.getUserInfo(context,
							"real_name");
					// The current user is inserted at index 0, so the newest sharer shows first.
					shareList.add(0, new ShareModel(uid, realName));
					list.get(msg.arg2).setShareList(shareList);
					adapter.notifyDataSetChanged();
					break;
				case -1:
					// Errors are toasted only for the "01" and "02" destinations.
					if (type.equals("01") || type.equals("02")) {
						TipUtils.showToast(context, R.string.net_error);
					}
					break;
				default:
					if (type.equals("01") || type.equals("02")) {
						TipUtils.showToast(context, R.string.share_fa);
					}
					break;
				}
				break;
			}
		};
	};

	// ============================分享相关===================================

	private class ShareItemClickListener implements View.OnClickListener {
		/**
		 * The list position this popup was opened for, fixed when the listener is created.
		 */
		private int posi;

		public ShareItemClickListener(int posi) {
			this.posi = posi;
		}

		@Override
		public void onClick(View v) {
			// Each button closes the popup, then fetches share data with its destination code.
			switch (v.getId()) {
			case R.id.iv_weixin:
				sharePopupWindow.dismiss();
				getShareShowInfo(posi, "03");
				break;
			case R.id.iv_qq:
				sharePopupWindow.dismiss();
				getShareShowInfo(posi, "04");
				break;
			case R.id.iv_yi:
				sharePopupWindow.dismiss();
				getShareShowInfo(posi, "02");
				break;
			case R.id.iv_out:
				sharePopupWindow.dismiss();
				getShareShowInfo(posi, "01");
				break;
			case R.id.iv_weibo:
				sharePopupWindow.dismiss();
				getShareShowInfo(posi, "05");
				break;
			default:
				break;
			}

		}
	}

	public void showSharePopupWindow(int posi) {
	}

	/**
	 * 获取分享时数据
	 */
	private void getShareShowInfo(final int posi, final String shareDest) {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String authorUid;
		final String articleId;
		String authorUidStr = list.get(posi).getAuthorUid();
		String articleIdStr = list.get(posi).getArticleId();
		// When the item itself shares another article, its share source has a non-empty article
		// id, and share data is fetched for that source article and its author.
		if (!TextUtils.isEmpty(list.get(posi).getShareSource().getArticleId())) {
			authorUidStr = list.get(posi).getShareSource().getAuthorUid();
			articleIdStr = list.get(posi).getShareSource().getArticleId();
		}
		authorUid = authorUidStr;
		articleId = articleIdStr;
		TipUtils.showProgressDialog(context);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = DataManager.getShareShowInfo(uid, authorUid,
						articleId);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				// Assigned on the worker thread before the message is sent, so the handler sees
				// the new value.
				shareShowModel = ModelUtils.getModel("code", "result",
						ShareShowModel.class, result, true);
				msg.what = GET_SHOW_SHARE_INFO;
				msg.arg1 = code;
				msg.obj = shareDest;
				msg.arg2 = posi;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 分享--显示分享信息dialog
	 */
	private void setShareShowInfo(final int posi, final String shareDest) {
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_share_hyq, null);
		dialog.setContentView(view);
		ImageView imageView = getView(view, R.id.img_dshyq);
		TextView nameJobTextView = getView(view, R.id.tv_dshyq_name_job);
		TextView titleTextView = getView(view, R.id.tv_dshyq_title);
		final EditText contentEditText = getView(view, R.id.et_dshyq_content);
		TextView cancelTextView = getView(view, R.id.tv_dshyq_cancel);
		TextView sureTextView = getView(view, R.id.tv_dshyq_sure);
		WindowManager.LayoutParams attributes = dialog.getWindow()
				.getAttributes();
		// Dialog width is the screen width less 30dp. If dip2px gives 90 for 30dp, a 1080-pixel
		// screen gives 990.
		attributes.width = ScreenUtils.getScreenWidth(context)
				- DensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(attributes);
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				R.drawable.default_image, shareShowModel.getMaxHeadImage(),
				imageView);
		nameJobTextView.setText(CommonUtils.setHYQNameJobCompany(context,
				shareShowModel.getRealName(), shareShowModel.getCompany(),
				shareShowModel.getPost()));
		titleTextView.setText(shareShowModel.getContent());
		CommonUtils
				.replace(context, -1, shareShowModel.getContent(), titleTextView);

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
				Log.i("wu", "zhixing_sure");
				// The trimmed text from the edit box becomes the share content; hyqShare
				// substitutes a default when it is empty.
				hyqShare(posi, shareDest, contentEditText.getText().toString()
						.trim());

			}

		});
		dialog.show();
	}

	/**
	 * 分享
	 * @param posi
	 * @param shareDest
	 * @param contentStr
	 */
	private void hyqShare(final int posi, final String shareDest,
			final String contentStr) {
		final String shareUid = UserInfoUtils.getUserInfo(context, "user_id");
		// Article id, source type and URL come from shareShowModel, so this depends on
		// getShareShowInfo having filled it.
		final String shareArticleId = shareShowModel.getArticleId();
		final String shareSource = shareShowModel.getShareSourceType();
		final String shareUrl = shareShowModel.getShareUrl();
		final String shareAddress = UserInfoUtils.getUserInfo(context,
				"address");
		// An empty message falls back to the R.string.share text.
		final String content = TextUtils.isEmpty(contentStr) ? getString(R.string.share)
				: contentStr;
		// The progress dialog is shown only for "01" and "02", matching the destinations whose
		// results are toasted.
		if (shareDest.equals("01") || shareDest.equals("02")) {
			TipUtils.showProgressDialog(context, R.string.shareing_info);
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = DataManager.newHYQShare(shareUid,
						shareArticleId, shareSource, shareDest, shareAddress,
						shareUrl, content);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = SHARE;
				msg.arg2 = posi;
				// The destination travels in obj so the handler can decide whether to show toasts.
				msg.obj = shareDest;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 广播接收者
	 */
	private class LocalReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action is registered; it resets to page 1 and reloads the whole list.
			if (intent.getAction().equals("refresh_yyq_hyq")) {
				pageIndex = 1;
				getHangYeCircleList();
			}
		}
	}
}
