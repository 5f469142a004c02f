/*
 * Shows a paged feed of industry-circle posts in a pull-to-refresh list. Network calls run on
 * plain threads that write shared fields (tempList, pageCount, shareShowModel) and then post a
 * message whose what code picks a branch in the main-thread handler, which reads those fields
 * back. pageIndex drives paging: pull-to-refresh, the local "refreshShare" broadcast and the
 * back-to-top button reset it to 1, and reaching the list end while idle increments it. Comment
 * and share requests also run on threads; the handler then updates counters and lists of the item
 * at msg.arg2 and refreshes the adapter.
 */
package com.albetia.yixin.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.albetia.yixin.SendGoupChatActivity;
import com.albetia.yixin.adapter.NewHYQAdapter;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.model.CommentModel;
import com.albetia.yixin.model.NewHYQModel;
import com.albetia.yixin.model.NewHYQTopicsAndRecommendsModel;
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
 * 新的行业圈界面
 */
public class NewHYQFragment extends HHBaseDataFragment implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
		RefreshListView.OnRefreshListener, View.OnClickListener {
	/**
	 * Message what codes that route each background result to its branch in handler.
	 */
	private static final int GET_HYQ_LIST = 0;
	private static final int PUBLISH_COMMENT = 1;
	private static final int GET_SHOW_SHARE_INFO = 2;
	private static final int SHARE = 3;
	private RefreshListView listView;
	private ImageView toFirstImageView;
	private View footerView;
	/**
	 * 1-based page sent to getHangYeCircleList; the handler replaces the whole list when it is 1
	 * and appends otherwise.
	 */
	private int pageIndex = 1;
	/**
	 * Number of server items in the last fetched page. The handler and the scroll logic treat 20
	 * as a full page, meaning another page may follow.
	 */
	private int pageCount = 0;
	/**
	 * Index just past the last visible data row, set in onScroll with headers and footer excluded,
	 * compared with the adapter count to detect the list end.
	 */
	private int visibleCount = 0;
	/**
	 * Blocks a second next-page request while one is pending; the GET_HYQ_LIST branch clears it.
	 */
	private boolean isLoadingMore = false;
	private IntentFilter intentFilter;
	private LocalReceiver localReceiver;
	private LocalBroadcastManager localBroadcastManager;
	/**
	 * list backs the adapter; tempList holds the last fetched page, written by the worker thread
	 * and read by the handler.
	 */
	private List<NewHYQModel> list;
	private List<NewHYQModel> tempList;
	private NewHYQAdapter adapter;
	private ShareHYQPopupWindow sharePopupWindow;
	/**
	 * Filled by the worker in getShareShowInfo and read later by the handler, setShareShowInfo and
	 * hyqShare.
	 */
	private ShareShowModel shareShowModel;
	private NewHYQTopicsAndRecommendsModel model;

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		// The footer view is inflated once here so the handler can add or remove the same instance
		// as pages fill or run short.
		View view = View.inflate(context, R.layout.fragment_yyq_hyq_list, null);
		listView = (RefreshListView) getView(view, R.id.rlv_hyq_yyq);
		toFirstImageView = (ImageView) getView(view, R.id.img_hyq_yyq);
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// The receiver is registered before the first load, so a "refreshShare" broadcast can
		// reload the feed while the fragment is alive.
		topHeaderLayout.setVisibility(View.GONE);
		listView.setDivider(null);
		registerLocalBroadcastReceiver();
		getHangYeCircleList();
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		toFirstImageView.setOnClickListener(this);
	}

	@Override
	protected void onReloadData() {
		getHangYeCircleList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that initValues registered, so broadcasts stop reaching this
		// fragment.
		unRegisterLocalBroadcastReceiver();
	}

	// ============================ 注册本地广播 ====================
	private void registerLocalBroadcastReceiver() {
		intentFilter = new IntentFilter();
		intentFilter.addAction("refreshShare");
		localReceiver = new LocalReceiver();
		localBroadcastManager = LocalBroadcastManager.getInstance(context);
		localBroadcastManager.registerReceiver(localReceiver, intentFilter);
	}

	private void unRegisterLocalBroadcastReceiver() {
		// Both fields are set only in registerLocalBroadcastReceiver, so this check covers the
		// case where it never ran.
		if (localBroadcastManager != null && localReceiver != null) {
			localBroadcastManager.unregisterReceiver(localReceiver);
		}
	}

	private class LocalReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any "refreshShare" broadcast reloads the feed from the first page.
			pageIndex = 1;
			getHangYeCircleList();
		}

	}

	// ============================ 获取行业圈列表和推荐话题列表 ===========================
	private void getHangYeCircleList() {
		// The user id is read on the calling thread and captured for the worker.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = DataManager
						.getHangYeCircleList(uid, pageIndex);
				Log.i("testuser", "result:" + result);
				int code = JsonParse.getResponceCode(result);
				tempList = HHModelUtils.getModelList("code", "result",
						NewHYQModel.class, result, true);
				// pageCount is taken before the two local rows are inserted below, so it counts
				// server items only; a null parse result gives 0.
				pageCount = tempList == null ? 0 : tempList.size();
				// The recommends and topics request runs only when the feed call returned code 100
				// with at least one item, and it uses the same pageIndex, so it can run for later
				// pages too.
				if (code == 100 && tempList != null && tempList.size() != 0) {
					String topicsResult = DataManager
							.getTopicsAndRecommendsList(uid, pageIndex);
					int topicCode = JsonParse
							.getResponceCode(topicsResult);
					// 获取行业推荐人以及话题
					model = ModelUtils.getModel("code", "result",
							NewHYQTopicsAndRecommendsModel.class, topicsResult,
							true);
					if (topicCode == 100) {
						// 将行业人气推荐作为一条数据
						NewHYQModel recommendsModel = new NewHYQModel();
						// Type values "04" and "05" mark rows built here from the recommends and
						// topics result, not from the feed itself.
						recommendsModel.setShareSourceType("04");
						recommendsModel.setRecommends(model.getRecommends());
						// 将热门话题作为一条数据
						NewHYQModel topicsModel = new NewHYQModel();
						topicsModel.setShareSourceType("05");
						topicsModel.setTopics(model.getTopics());
						// Worked example: with 20 feed items, recommends goes to index 3 and
						// topics to index 6, giving 22 rows with two feed items between them. With
						// 2 items, both rows are appended at indexes 2 and 3.
						if (tempList.size() < 3) {
							tempList.add(tempList.size(), recommendsModel);
						} else {
							tempList.add(3, recommendsModel);
						}
						if (tempList.size() < 6) {
							tempList.add(tempList.size(), topicsModel);
						} else {
							tempList.add(6, topicsModel);
						}

					}
				}
				// Posted whatever the outcome. The handler tells a failed parse (null tempList)
				// from an empty page.
				handler.sendEmptyMessage(GET_HYQ_LIST);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Both kinds of progress dialog are dismissed, since the various request paths show
			// one or the other.
			TipUtils.dismissProgressDialog();
			dismissProgressDialog();
			switch (msg.what) {
			case GET_HYQ_LIST:
				listView.onRefreshComplete();
				isLoadingMore = false;
				// A page shorter than 20 removes the footer. For example, 20 items keep it, and 7
				// items drop it because no further page is expected.
				if (pageCount != 20 && listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				// A null result on page 1 switches the fragment to its load-failed state; on later
				// pages it shows only a toast.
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
					// Page 1 rebuilds the list and adapter and hides the back-to-top button. Later
					// pages append to the existing list and show the button.
					if (pageIndex == 1) {
						toFirstImageView.setVisibility(View.GONE);
						// The footer is added only when the first page is full and none is
						// attached yet, which avoids a duplicate footer.
						if (pageCount == 20 && listView.getFooterViewsCount() == 0) {
							listView.addFooterView(footerView);
						}
						list = new ArrayList<NewHYQModel>();
						list.addAll(tempList);
						adapter = new NewHYQAdapter(context, list,
								NewHYQFragment.this);
						listView.setAdapter(adapter);
					} else {
						list.addAll(tempList);
						toFirstImageView.setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case PUBLISH_COMMENT:
				switch (msg.arg1) {
				// arg1 is the server code: 100 means success and -1 shows the network-error toast.
				// arg2 is the list position of the commented item.
				case 100:
					TipUtils.showToast(context, R.string.comment_su);
					CommentModel model = (CommentModel) msg.obj;
					int commentNum = 0;
					// An empty comment count is treated as 0, so "5" becomes "6" and "" becomes
					// "1".
					if (!TextUtils.isEmpty(list.get(msg.arg2).getCommentNum())) {
						commentNum = Integer.parseInt(list.get(msg.arg2)
								.getCommentNum());
					}
					list.get(msg.arg2).setCommentNum(
							(commentNum + 1) + "");
					// The new comment, carrying the id parsed in commentArticle, is added to the
					// item's comment list so it appears without reloading.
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
					// obj carries the share type code passed to getShareShowInfo, not the parsed
					// model; that model is read from shareShowModel.
					String type = (String) msg.obj;
					// 行业圈或奕信分享时显示分享对话框
					if (type.equals("01") || type.equals("02")) {
						setShareShowInfo(msg.arg2, (String) msg.obj);
					}else {// 分享到第三方平台
						HHShareModel shareModel = new HHShareModel();
						shareModel.setTitle(CommonUtils.setHYQNameJobCompany(context,
								shareShowModel.getRealName(),
								shareShowModel.getCompany(),
								shareShowModel.getPost()).toString());
						// The small head image URL is used when present; otherwise the app logo
						// bitmap becomes the thumbnail.
						if(!TextUtils.isEmpty(shareShowModel.getMinHeadImage())){
							shareModel.setImageUrl(shareShowModel
									.getMinHeadImage());
						}else {
							Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
									R.drawable.logo);
							if(bitmap != null){
								shareModel.setThumpBitmap(bitmap);
							}
						}
						String content = CommonUtils.replace(shareShowModel.getContent());
						shareModel.setDescription(content);
						shareModel.setLinkUrl(shareShowModel.getShareUrl());
						// Per ShareItemClickListener, "04" goes to QQ, "03" to WeChat and "05" to
						// Sina Weibo. Other codes send nothing.
						if(type.equals("04")){
							((HHShareActivity)context).shareToQQ(shareModel);
						}else if(type.equals("03")){
							((HHShareActivity)context).shareToWX(shareModel, false);
						}else if (type.equals("05")) {
							((HHShareActivity)context).shareToSina(shareModel);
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
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.share_su);
					// On success the popup is closed, the repost count is raised, and the current
					// user is put at the front of the item's share list.
					sharePopupWindow.dismiss();
					String share_count = list.get(msg.arg2).getTranspondNum();
					// Unlike the comment count, an empty repost count is left unchanged rather
					// than set to 1.
					if (!TextUtils.isEmpty(share_count)) {
						list.get(msg.arg2).setTranspondNum(
								(Integer.parseInt(share_count) + 1) + "");
					}
					ArrayList<ShareModel> shareList = list.get(msg.arg2)
							.getShareList();
					String uid = UserInfoUtils.getUserInfo(context, "user_id");
					String realName = UserInfoUtils.getUserInfo(context,
							"real_name");
					shareList.add(0, new ShareModel(uid, realName));
					list.get(msg.arg2).setShareList(shareList);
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
		// position includes header rows. Example: with 1 header and 10 items, positions 1..10 map
		// to list indexes 0..9, and header or footer taps are ignored.
		if (position >= listView.getHeaderViewsCount()
				&& position <= (list.size() - 1 + listView.getHeaderViewsCount())) {
			int posi = position - listView.getHeaderViewsCount();
			Intent intent = new Intent(context, NewHYQDetailsActivity.class);
			intent.putExtra("author_uid", list.get(posi).getAuthorUid());
			intent.putExtra("article_id", list.get(posi).getArticleId());
			startActivity(intent);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page loads only when the last page was full, no load is pending, the last data
		// row is visible, and scrolling has just stopped.
		if (!isLoadingMore && pageCount == 20 && visibleCount == adapter.getCount()) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				isLoadingMore = true;
				pageIndex++;
				getHangYeCircleList();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Example: first visible 15, 6 visible, 1 header, 1 footer gives 15 + 6 - 1 - 1 = 19.
		visibleCount = firstVisibleItem + visibleItemCount
				- listView.getHeaderViewsCount()
				- listView.getFooterViewsCount();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts from page 1, which makes the handler replace the list and
		// adapter.
		pageIndex = 1;
		getHangYeCircleList();
	}

	/**
	 * 显示评论弹窗
	 * 
	 * @param posi
	 * @param model
	 */
	public void showPopupWindow(int posi, CommentModel model) {
		// The dialog receives this fragment, the row position and the comment model it was opened
		// for.
		CommentDialogFragment dialog = new CommentDialogFragment(this, posi,
				model);
		dialog.show(getChildFragmentManager(), "tag");
	}

	/**
	 * 显示分享窗口
	 * 
	 * @param posi
	 */
	public void showSharePopupWindow(int posi) {
		// The popup is built from the post's article and author ids and anchored at the bottom
		// centre of the fragment's root view.
		String authorUid = list.get(posi).getAuthorUid();
		String articleId = list.get(posi).getArticleId();
		String parentArticleId = list.get(posi).getArticleId();
		sharePopupWindow = new ShareHYQPopupWindow(context, articleId,
				authorUid, parentArticleId);
		sharePopupWindow.showAtLocation(getView(),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 分享窗口里各个item的点击监听
	 */
	private class ShareItemClickListener implements View.OnClickListener {
		/**
		 * List position of the post that the popup was opened for.
		 */
		private int posi;

		public ShareItemClickListener(int posi) {
			this.posi = posi;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Most share targets close the popup and then request share info with a type code; the
			// handler routes it by that code.
			case R.id.iv_qq:// 调用qq分享api接口
				sharePopupWindow.dismiss();
				getShareShowInfo(posi, "04");
				break;
			case R.id.iv_weixin:// 调用微信分享SDK接口
				sharePopupWindow.dismiss();
				getShareShowInfo(posi, "03");
				break;
			case R.id.iv_friends:// 奕会群聊
				// Group chat opens the chat picker with the post's large head image, title and
				// article id and leaves the popup open.
				Intent intent = new Intent(context,
						SendGoupChatActivity.class);
				intent.putExtra("fromShare", true);
				intent.putExtra("shareImageUrl", list.get(posi).getMaxHeadImage());
				intent.putExtra("shareTitle", list.get(posi).getTitle());
				intent.putExtra("shareId", list.get(posi).getArticleId());
				startActivity(intent);
				break;
			case R.id.iv_copy:// 复制链接
				sharePopupWindow.dismiss();
				// Places a fixed plain-text link on the system clipboard; nothing from the post is
				// included.
				ClipboardManager clipboard = (ClipboardManager) NewHYQFragment.this.context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("text",
						"http://www.baidu.com");
				clipboard.setPrimaryClip(clip);
				break;
			case R.id.iv_yi:// 奕信分享
				sharePopupWindow.dismiss();
				getShareShowInfo(posi, "02");
				break;
			case R.id.iv_out:// 行业圈分享
				sharePopupWindow.dismiss();
				getShareShowInfo(posi, "01");
				break;
			case R.id.iv_weibo:// 调用新浪微博分享SDK接口
				sharePopupWindow.dismiss();
				getShareShowInfo(posi, "05");
				break;
			}
		}

	}

	/**
	 * 获取显示分享界面信息
	 */
	private void getShareShowInfo(int posi, final String type) {
		// 获取用户id
		String uid = UserInfoUtils.getUserInfo(context, "user_id");
		// 获取作者id
		String authorUidStr = list.get(posi).getAuthorUid();
		// 获取文章id
		String articleIdStr = list.get(posi).getArticleId();
		// When the post is a reshare with a source article id, the share targets the source's
		// author and article instead of the repost.
		if (!TextUtils.isEmpty(list.get(posi).getShareSource().getArticleId())) {
			// 获取作者id
			authorUidStr = list.get(posi).getShareSource().getAuthorUid();
			// 获取文章id
			articleIdStr = list.get(posi).getShareSource().getArticleId();
		}
		// Final copies so the worker thread can capture the chosen ids.
		final String authorUid = authorUidStr;
		final String articleId = articleIdStr;
		// 显示加载框
		TipUtils.showProgressDialog(context);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = DataManager.getShareShowInfo(uid, authorUid,
						articleId);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				// shareShowModel is replaced before the message is sent, so the handler sees the
				// model from this request.
				shareShowModel = HHModelUtils.getModel("code", "result",
						ShareShowModel.class, result, true);
				msg.what = GET_SHOW_SHARE_INFO;
				msg.arg1 = code;
				// The message carries the type code in obj, the server code in arg1 and the
				// position in arg2.
				msg.obj = type;
				msg.arg2 = posi;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 设置需要显示的数据
	 */
	private void setShareShowInfo(final int posi, final String type) {
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_share_hyq, null);
		dialog.setContentView(view);
		ImageView imageView = (ImageView) getView(view, R.id.img_dshyq);
		TextView nameJobTextView = (TextView) getView(view,
				R.id.tv_dshyq_name_job);
		TextView titleTextView = (TextView) getView(view, R.id.tv_dshyq_title);
		final EditText contentEditText = (EditText) getView(view,
				R.id.et_dshyq_content);
		TextView cancelTextView = (TextView) getView(view,
				R.id.tv_dshyq_cancel);
		TextView sureTextView = (TextView) getView(view, R.id.tv_dshyq_sure);
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		// The dialog is made 30 dp narrower than the screen width.
		attributes.width = ScreenUtils.getScreenWidth(context)
				- DensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(attributes);
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				R.drawable.default_image, shareShowModel.getMaxHeadImage(),
				imageView);
		// 设置姓名
		nameJobTextView.setText(CommonUtils.setHYQNameJobCompany(context,
				shareShowModel.getRealName(), shareShowModel.getCompany(),
				shareShowModel.getPost()));
		// 设置标题
		titleTextView.setText(shareShowModel.getContent());
		// After the raw setText, CommonUtils.replace writes a processed form of the same content
		// into titleTextView.
		CommonUtils.replace(context, -1, shareShowModel.getContent(), titleTextView);
		// 取消监听事件
		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 确定监听事件
		sureTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The confirm button passes the trimmed text the user typed; hyqShare swaps in a
				// default when it is empty.
				hyqShare(posi, type, contentEditText.getText().toString()
						.trim());
			}
		});
		dialog.show();
	}

	/**
	 * 分享行业圈
	 * 
	 * @param posi
	 * @param type
	 * @param contentStr
	 */
	private void hyqShare(final int posi,final String type, final String contentStr) {
		// 获取用户id
		final String shareUid = UserInfoUtils.getUserInfo(context, "user_id");
		// 获取文章id
		final String shareArticleId = shareShowModel.getArticleId();
		// 获取奕信url
		final String shareUrl = shareShowModel.getShareUrl();
		// The user's stored address is sent along with the share.
		final String shareAddress = UserInfoUtils.getUserInfo(context,
				"address");
		// Empty input falls back to the R.string.share text, so the request never sends blank
		// content.
		final String shareContentStr = TextUtils.isEmpty(contentStr) ? getString(R.string.share) : contentStr;
		// 显示加载框
		TipUtils.showProgressDialog(context, R.string.shareing_info);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sends the fixed value "01" together with the type picked in the popup.
				String result = DataManager.newHYQShare(shareUid,
						shareArticleId, "01", type, shareAddress,
						shareUrl, shareContentStr);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = SHARE;
				msg.arg2 = posi;
				handler.sendMessage(msg);
			}
		}).start();
	}

	// ======================================= 评论文章 ================================
	public void commentArticle(final int posi, final CommentModel model,
			final String content) {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		// A reply when the target comment has a commenter uid; otherwise a top-level comment with
		// empty reply name and uid.
		String replyedUid = TextUtils.isEmpty(model.getCommentUid()) ? ""
				: model.getCommentUid();
		String commentRealName = UserInfoUtils.getUserInfo(context, "real_name");
		final CommentModel cModel = TextUtils.isEmpty(replyedUid) ? new CommentModel(
				uid, commentRealName, "", "", content) : new CommentModel(uid,
				commentRealName, model.getCommentRealName(), replyedUid,
				content);
		// The progress dialog stays up until the handler dismisses it on PUBLISH_COMMENT.
		showProgressDialog(R.string.adding);
		final String finalReplyedUid = replyedUid;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = DataManager.commentHangYeCircle(uid,
						finalReplyedUid,
						list.get(posi).getAuthorUid(),  list.get(posi).getArticleId() , content);
				int code = JsonParse.getResponceCode(result);
				// The new comment id is taken from the result only on code 100, so failed posts
				// keep a model without an id.
				if (code == 100 && !TextUtils.isEmpty(result)) {
					cModel.setCommentId(WJHJsonPareseUtils.getResponseInfo(
							result, "result", "commentId", true));
				}
				Message msg = handler.obtainMessage();
				msg.what = PUBLISH_COMMENT;
				msg.arg1 = code;
				msg.obj = cModel;
				// arg2 lets the handler find the post to update, and obj holds the local comment
				// model to append.
				msg.arg2 = posi;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_hyq_yyq:
			// Back-to-top reloads page 1 with a progress dialog, and does nothing while the list
			// still shows only the first page.
			if (pageIndex != 1) {
				pageIndex = 1;
				showProgressDialog();
				getHangYeCircleList();
			}
			break;

		default:
			break;
		}
	}
}
