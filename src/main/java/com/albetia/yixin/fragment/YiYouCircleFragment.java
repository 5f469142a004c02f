/*
 * Shows a paged, pull-to-refresh list of circle posts and lets the user comment on a post from a
 * popup. getYiYouCircleList fetches page pageIndex on a worker thread, stores the result in
 * tempList and pageCount, and posts GET_YI_YOU_CIRCLE_LIST to handler. The handler replaces the
 * list on page 1 and appends on later pages. Scrolling to the end while idle, after a full page of
 * 20, loads the next page; pull-to-refresh, the back-to-top image and the local broadcast
 * "refresh_yyq_hyq" reload from page 1. The comment popup's send button calls commentArticle,
 * which posts PUBLISH_COMMENT; on success the new comment is appended to that post's comment list.
 */
package com.albetia.yixin.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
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

import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.RefreshListView;
import com.albetia.utils.view.RefreshListView.OnRefreshListener;
import com.albetia.yixin.NewYYQDetailsActivity;
import com.albetia.yixin.adapter.YiYouCircleListAdapter;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.model.CommentModel;
import com.albetia.yixin.model.HangYeCircleListModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.utils.WJHJsonPareseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴子列表fragment
 */
public class YiYouCircleFragment extends HHBaseDataFragment implements
		OnRefreshListener, OnScrollListener, OnItemClickListener,
		OnClickListener {

	/** 获取列表 */
	private static final int GET_YI_YOU_CIRCLE_LIST = 0;

	/** 发表评论 */
	private static final int PUBLISH_COMMENT = 1;
	
	/** 页面下拉刷新 */
	private RefreshListView listView;
	
	/** 当前页码 */
	private int pageIndex = 1;

	/** 数据集合 */
	private List<HangYeCircleListModel> list;

	/** 当前加载的数据集合 */
	private List<HangYeCircleListModel> tempList;

	/** 底部页脚 */
	private View footerView;

	/** 返回到顶部的图片 */
	private ImageView toFirstImageView;
	
	/** 适配器 */
	private YiYouCircleListAdapter adapter;

	/** 当前页加载的条数，满20条时可继续加载下一页 */
	private int pageCount = 0;

	/** 最后一个可见条目的位置 */
	private int visibleCount = 0;

	/** 评论的PopupWindow */
	private PopupWindow popupWindow;

	/** 本地广播 */
	private LocalBroadcastManager localBroadcastManager;
	/** 自定义本地广播接收者 */
	private LocalReceiver localReceiver;
	/** 广播意图 */
	private IntentFilter intentFilter;
	
	/**
	 * Receives the messages the worker threads send, so list, adapter and popup changes happen on
	 * the thread that created the fragment and not on the workers.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Runs for every message, so it closes the dialog opened by both the back-to-top
			// reload and commentArticle.
			dismissProgressDialog();
			switch (msg.what) {
			case GET_YI_YOU_CIRCLE_LIST: // 加载完成

				listView.onRefreshComplete();
				// A page with fewer than 20 rows, or a failed load (pageCount 0), means there is
				// nothing more to fetch, so the loading footer is taken away.
				if (pageCount != 20 && listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}

				// tempList is null when the request or parsing failed; only the first page
				// switches to the base fragment's failure state, while later pages just show a
				// toast.
				if (tempList == null) {// 加载失败
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					} else {
						TipUtils.showToast(context, R.string.net_error);
					}
					return;
				}

				if (tempList.size() == 0) {// 没有数据
					if (pageIndex == 1) {
						onFirstLoadNoData();
					} else {
						TipUtils.showToast(context, R.string.no_more_data);
					}
					return;
				}

				// 成功
				onFirstLoadSuccess();
				// Page 1 builds a new list and adapter, so a refresh discards all earlier pages.
				// The footer is attached only when this page was full.
				if (pageIndex == 1) {

					toFirstImageView.setVisibility(View.GONE);

					if (pageCount == 20
							&& listView.getFooterViewsCount() == 0) {
						listView.addFooterView(footerView);
					}
					// 第一次加载
					list = new ArrayList<HangYeCircleListModel>();
					list.addAll(tempList);
					adapter = new YiYouCircleListAdapter(context, list,
							YiYouCircleFragment.this, false);
					listView.setAdapter(adapter);
				} else {

					// The back-to-top image appears once more than one page is loaded and is
					// hidden again by any page-1 load.
					toFirstImageView.setVisibility(View.VISIBLE);

					list.addAll(tempList);
					adapter.notifyDataSetChanged();
				}

				break;
			case PUBLISH_COMMENT:
				// arg1 carries the response code from JsonParse: 100 means success and -1 is
				// treated as a network error.
				switch (msg.arg1) {// responceCode

				case 100:
					TipUtils.showToast(context, R.string.comment_su);
					popupWindow.dismiss();
					CommentModel model = (CommentModel) msg.obj;
					// arg2 is the post's list index captured when the popup was opened; the
					// comment is appended to that post's own comment list.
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
			}
		};
	};

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		// The footer is inflated on its own and only attached to the list when a full page
		// arrives.
		View view = View.inflate(context,
				R.layout.fragment_yyq_hyq_list, null);
		listView = (RefreshListView) getView(view, R.id.rlv_hyq_yyq);
		footerView = View.inflate(context, R.layout.item_footer, null);
		toFirstImageView = (ImageView) getView(view, R.id.img_hyq_yyq);

		addViewToContainer(view);
	}

	@Override
	protected void initValues() {

		// Hides the base fragment's header, starts the first page load and starts listening for
		// refresh broadcasts.
		topHeaderLayout.setVisibility(View.GONE);
		listView.setDivider(null);
		getYiYouCircleList();
		registerLocalBroadcastReceiver();
	}

	@Override
	protected void initListeners() {

		listView.setOnRefreshListener(this);

		listView.setOnScrollListener(this);

		listView.setOnItemClickListener(this);

		toFirstImageView.setOnClickListener(this);
	}

	@Override
	protected void onReloadData() {

		getYiYouCircleList();
	}

	public void onDestroy() {
		super.onDestroy();
		// The null checks in unRegisterLocalBroadcastReceiver cover a fragment destroyed before
		// initValues registered the receiver.
		unRegisterLocalBroadcastReceiver();
	}
	
	/**
	 * 注册本地广播
	 */
	private void registerLocalBroadcastReceiver() {

		intentFilter = new IntentFilter();
		intentFilter.addAction("refresh_yyq_hyq");
		localReceiver = new LocalReceiver();
		localBroadcastManager = LocalBroadcastManager.getInstance(context);
		localBroadcastManager.registerReceiver(localReceiver, intentFilter);
	}

	/**
	 * 注销本地广播
	 */
	private void unRegisterLocalBroadcastReceiver() {

		if (localBroadcastManager != null && localReceiver != null) {
			localBroadcastManager.unregisterReceiver(localReceiver);
		}
	}

	/**
	 * 自定义本地广播，当接收到广播后执行刷新数据的操作
	 */
	private class LocalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("refresh_yyq_hyq")) {
				// Resetting to page 1 makes the handler rebuild the whole list instead of
				// appending.
				pageIndex = 1;
				getYiYouCircleList();
			}
		}
	}

	/**
	 * 获取列表数据
	 */
	private void getYiYouCircleList() {
		// The user id is read on the calling thread before the worker starts.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {
			public void run() {

				// pageIndex is read when the worker runs, so it sees any change made just before
				// the thread started.
				String result = DataManager.getYiYouCircleList(uid,pageIndex);
				
				tempList = ModelUtils.getModelList("code", "result",
						HangYeCircleListModel.class, result);
				// Example: a 20-row result keeps pageCount at 20, so the footer stays and
				// scrolling to the end loads the next page; a 7-row result sets 7, and the footer
				// is removed.
				pageCount = tempList == null ? 0 : tempList.size();

				handler.sendEmptyMessage(GET_YI_YOU_CIRCLE_LIST);

			}
		}).start();
	}

	
	/**
	 * 显示popupWindow
	 */
	public void showPopupWindow(final int posi,final CommentModel model) {

		View view = View.inflate(context, R.layout.include_common_comment_bq,
				null);
		// The popup is created once and reused, but each call inflates a fresh view and sets it as
		// content, so the listeners below belong to the newest view.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(view);
		}
		LinearLayout commLayout = (LinearLayout) ViewHelper.getView(view,
				R.id.rl_bottom);
		final EditText editText = (EditText) ViewHelper.getView(view,
				R.id.et_comment);
		TextView sendTextView = (TextView) ViewHelper.getView(view,
				R.id.tv_send);
		final CheckBox bQCheckBox = (CheckBox) ViewHelper.getView(view,
				R.id.cb_biaoqing);
		// 表情包
		final LinearLayout pagerLayout = (LinearLayout) ViewHelper.getView(
				view, R.id.ll_viewpager);
		final ViewPager viewPager = (ViewPager) getView(view, R.id.viewpager);

		int width = ScreenUtils.getScreenWidth(context);

		popupWindow.setContentView(view);

		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		final InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the keyboard so it opens together with the popup.
		inputMethodManager.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
		inputMethodManager.showSoftInput(view, 0);

		bQCheckBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				// The emoji button hides the keyboard and lets CommonUtils show the emoji pager,
				// which writes into editText.
				CommonUtils.chooseBQ(context, viewPager, pagerLayout, editText);
			}
		});

		// When the target comment has an author name, the hint names the person being replied to.
		if (!TextUtils.isEmpty(model.getCommentRealName())) {
			String hint = String.format(getString(R.string.hint_format),
					model.getCommentRealName());
			editText.setHint(hint);
		}
		editText.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the editor brings back the keyboard and hides the emoji pager.
				// Returning false lets the EditText still handle the touch itself.
				inputMethodManager.showSoftInput(v, 0);
				pagerLayout.setVisibility(View.GONE);

				return false;
			}
		});
		editText.setSelected(true);

		popupWindow.setWidth(width);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// A PopupWindow needs a background drawable to dismiss on outside touches and the back key
		// on older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.showAtLocation(commLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		sendTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Text that is empty or only whitespace is rejected, and the trimmed text is what
				// gets sent.
				if (TextUtils.isEmpty(editText.getText().toString().trim())) {
					TipUtils.showToast(context, R.string.comment_is_empty);
					return;
				}
				commentArticle(posi,model, editText.getText().toString().trim());
			}
		});
	}

	/**
	 * giving a comment
	 */
	private void commentArticle(final int posi,final CommentModel model,
			final String content) {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String replyedUid;
		// An empty commentUid means a top-level comment on the post, so the local CommentModel
		// gets empty reply-to name and id; otherwise it records the person being replied to.
		if (TextUtils.isEmpty(model.getCommentUid())) {
			replyedUid = "";
		} else {
			replyedUid = model.getCommentUid();
		}
		final String commentRealName = UserInfoUtils.getUserInfo(context,
				"real_name");
		final CommentModel cModel = TextUtils.isEmpty(replyedUid) ? new CommentModel(
				uid, commentRealName, "", "", content)
				: new CommentModel(uid, commentRealName,
						model.getCommentRealName(), replyedUid, content);
		// Closed by the handler when the PUBLISH_COMMENT message arrives.
		showProgressDialog(R.string.adding);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The post's author id and article id are read from list by index on the worker
				// thread.
				String result = DataManager.commentYiYouCircle(uid, replyedUid,
						list.get(posi).getAuthorUid(), list.get(posi).getArticleId(), content);
				int code = JsonParse.getResponceCode(result);
				// Only on code 100 is the server's commentId read from result.commentId into the
				// local model, so the appended comment carries its server id.
				if (code == 100 && !TextUtils.isEmpty(result)) {
					cModel.setCommentId(WJHJsonPareseUtils.getResponseInfo(
							result, "result", "commentId", true));
					Log.i("wu", "ocommentId is ==" + model.getCommentId());
				}
				// The code goes in arg1, the new comment in obj and the post index in arg2, which
				// is the layout the PUBLISH_COMMENT branch reads.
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
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only when the last page was full, the last visible data row is the last item
		// the adapter has, and scrolling has stopped. pageCount is cleared first so further idle
		// events cannot start a second request before the worker sets it again. Example: with 40
		// rows shown and the end reached, pageIndex goes from 2 to 3.
		if (pageCount == 20 && visibleCount == adapter.getCount()
				&& scrollState == SCROLL_STATE_IDLE) {
			pageCount = 0;
			pageIndex++;
			getYiYouCircleList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 设置顶部条目的位置
		listView.setFirstVisibleItem(firstVisibleItem);
		// Counts data rows up to the last visible one. Example: firstVisibleItem 32, 9 visible, 1
		// header and 1 footer give 32 + 9 - 1 - 1 = 39.
		visibleCount = firstVisibleItem + visibleItemCount
				- listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		getYiYouCircleList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions include header views, so taps on headers or on the footer past the last post
		// are ignored.
		if (position < listView.getHeaderViewsCount()
				|| position > list.size() - 1 + listView.getHeaderViewsCount())
			return;

		// Example: with one header, position 3 maps to post index 2.
		int posi = position - listView.getHeaderViewsCount();
		
		Intent intent = new Intent(context, NewYYQDetailsActivity.class);
		intent.putExtra("author_uid", list.get(posi).getAuthorUid());
		intent.putExtra("article_id", list.get(posi).getArticleId());
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_hyq_yyq:
			// Reloads only when pages beyond the first are loaded; the page-1 result then rebuilds
			// the list and hides this image.
			if (pageIndex != 1) {
				pageIndex = 1;
				showProgressDialog();
				getYiYouCircleList();
			}
			break;

		}
	}
}
