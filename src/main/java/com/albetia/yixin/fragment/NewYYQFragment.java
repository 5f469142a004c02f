/*
 * Shows a paged, pull-to-refresh list of articles and lets the user comment on them.
 * getYiYouCircleList fetches page pageIndex on a worker thread into tempList and pageCount, then
 * messages the handler, which updates the list on the handler's thread. Page 1 replaces the list
 * and adapter, and later pages append to it. Scrolling to the end of a full page of 20 loads the
 * next page. Pull-to-refresh, the back-to-top image and a local "refresh_yyq_hyq" broadcast each
 * reset to page 1. commentArticle posts a comment on a worker thread, and the same handler adds
 * the comment to its article.
 */
package com.albetia.yixin.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.ny.yixin.R;

import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.RefreshListView;
import com.albetia.yixin.NewYYQDetailsActivity;
import com.albetia.yixin.adapter.NewYYQAdapter;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.model.CommentModel;
import com.albetia.yixin.model.NewYYQModel;
import com.albetia.yixin.utils.HHModelUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.utils.WJHJsonPareseUtils;

import java.util.ArrayList;
import java.util.List;

public class NewYYQFragment extends HHBaseDataFragment implements RefreshListView.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Message.what values the handler switches on: a page of articles has arrived, or a comment
	 * publish has finished.
	 */
	private static final int GET_YYQ_LIST = 0;
	private static final int PUBLISH_COMMENT = 1;
	/**
	 * Rows behind the adapter; its indices are the posi values used when commenting and opening
	 * details.
	 */
	private List<NewYYQModel> list;
	private NewYYQAdapter adapter;
	/**
	 * 1-based page number sent with the next fetch.
	 */
	private int pageIndex = 1;
	/**
	 * Size of the most recently fetched page, 0 when the fetch failed or while a next page is
	 * loading; 20 is treated as a full page.
	 */
	private int pageCount = 0;
	private View footerView;
	/**
	 * Position just past the last visible article row, with header and footer rows excluded; it
	 * equals adapter.getCount() when the last article is on screen.
	 */
	private int visibleCount = 0;
	private RefreshListView listView;
	/**
	 * Written by the worker thread and read by the handler; null means the fetch or parse returned
	 * nothing.
	 */
	private List<NewYYQModel> tempList;

	private LocalBroadcastManager localBroadcastManager;
	private LocalReceiver localReceiver;
	private IntentFilter intentFilter;

	private ImageView toFirstImageView;

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.fragment_yyq_hyq_list, null);
		listView = (RefreshListView) getView(view,R.id.rlv_hyq_yyq);
		// The footer is inflated here but attached only by the handler, once a full page of 20
		// arrives.
		footerView = View.inflate(context, R.layout.item_footer, null);
		toFirstImageView = (ImageView) getView(view,R.id.img_hyq_yyq);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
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

	@Override
	public void onDestroy() {
		super.onDestroy();

		unRegisterLocalBroadcastReceiver();
	}

	/**
	 * 注册本地广播接收者
	 */
	private void registerLocalBroadcastReceiver(){
		intentFilter = new IntentFilter();
		intentFilter.addAction("refresh_yyq_hyq");

		localReceiver = new LocalReceiver();
		localBroadcastManager = LocalBroadcastManager.getInstance(context);
		localBroadcastManager.registerReceiver(localReceiver, intentFilter);
	}

	/**
	 * 注销本地广播接收者
	 */
	private void unRegisterLocalBroadcastReceiver(){
		// Both fields are set together in registerLocalBroadcastReceiver, so unregistering is
		// skipped if that never ran.
		if(localBroadcastManager != null && localReceiver != null){
			localBroadcastManager.unregisterReceiver(localReceiver);
		}
	}

	// 获取医友圈发布文章列表
	private void getYiYouCircleList() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// pageIndex is read when the thread runs, so a reset or increment made just before
				// the call is what gets requested.
				String result = DataManager.getYiYouCircleList(uid, pageIndex);
				tempList = HHModelUtils.getModelList("code", "result", NewYYQModel.class, result, true);
				pageCount = tempList==null?0:tempList.size();
				handler.sendEmptyMessage(GET_YYQ_LIST);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case GET_YYQ_LIST:
				listView.onRefreshComplete();
				// A page that is not full means there are no more pages, so the loading footer is
				// removed; for example 13 items, or 0 after a failure.
				if(pageCount !=20 && listView.getFooterViewsCount() >0){
					listView.removeFooterView(footerView);
				}

				// Failures and empty results on page 1 switch the base fragment's state view; on
				// later pages they only show a toast and keep the rows already shown.
				if(tempList == null){
					if(pageIndex == 1){
						onFirstLoadDataFailed();
					}else{
						TipUtils.showToast(context, R.string.net_error);
					}
					return;
				}

				if(tempList.size() == 0){
					if(pageIndex == 1){
						onFirstLoadNoData();
					}else{
						TipUtils.showToast(context, R.string.no_more_data);
					}

					return;
				}

				onFirstLoadSuccess();
				if(pageIndex == 1){
					toFirstImageView.setVisibility(View.GONE);
					// The footer views count check stops the footer being added twice when page 1
					// is reloaded.
					if(pageCount == 20 && listView.getFooterViewsCount() ==0){
						listView.addFooterView(footerView);
					}


					list = new ArrayList<NewYYQModel>();
					list.addAll(tempList);
					adapter = new NewYYQAdapter(context, list,NewYYQFragment.this,false);
					listView.setAdapter(adapter);
				}else{
					toFirstImageView.setVisibility(View.VISIBLE);

					list.addAll(tempList);
					adapter.notifyDataSetChanged();
				}
				break;
			case PUBLISH_COMMENT:

				// arg1 carries the response code (-1 network error, 100 success), arg2 the article
				// position, and obj the locally built comment.
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					TipUtils.showToast(context, R.string.comment_su);
					CommentModel model = (CommentModel) msg.obj;
					// The new comment is appended in memory, so the list updates without a reload.
					list.get(msg.arg2).getCommentList().add(model);
					adapter.notifyDataSetChanged();
					break;
				default:
					TipUtils.showToast(context, R.string.comment_fa);
					break;
				}
				break;
			}
		}

	};

	/** 弹出对话框 **/
	public void showPopupWindow(int posi, CommentModel model) {
		CommentDialogFragment dialog = new CommentDialogFragment(NewYYQFragment.this, posi, model);
		dialog.show(getChildFragmentManager(), "tag");

	}

	// 评论医友圈文章
	/**
	 * @param posi 文章位置值
	 * @param model 被回复的评论
	 * @param content 评论内容
	 * */
	public void commentArticle(int posi, CommentModel model, String content) {
		String uid = UserInfoUtils.getUserInfo(context, "user_id");
		String replyedUid = "";
		// A non-empty commentUid on model makes this a reply that carries the replied-to name and
		// uid; otherwise both reply fields stay empty. model must not be null.
		if(!TextUtils.isEmpty(model.getCommentUid())){
			replyedUid = model.getCommentUid();
		}
		String commentRealName = UserInfoUtils.getUserInfo(context, "real_name");
		CommentModel cModel = null;
		if(TextUtils.isEmpty(replyedUid)){
			cModel = new CommentModel(uid, commentRealName, "", "", content);
		}else{
			cModel = new CommentModel(uid, commentRealName, model.getCommentRealName(), replyedUid, content);
		}


		showProgressDialog(R.string.adding);
		new Thread(new PublishCommentTaskRunnable(uid, replyedUid, posi, content,cModel)).start();
	}

	private class PublishCommentTaskRunnable implements Runnable {
		private String commentUid;
		private String referredCommentUid;
		private int posi;
		private String content;
		private CommentModel cModel;

		public PublishCommentTaskRunnable(String commentUid, String referredCommentUid, int posi, String content, CommentModel cModel) {
			super();
			this.commentUid = commentUid;
			this.referredCommentUid = referredCommentUid;
			this.posi = posi;
			this.content = content;
			this.cModel = cModel;
		}

		@Override
		public void run() {
			// Reads the article's author uid and id from list on this worker thread, using the
			// position captured when the comment was made.
			String result = DataManager.commentYiYouCircle(commentUid, referredCommentUid, list.get(posi).getAuthorUid(), list.get(posi).getArticleId(), content);
			int code = JsonParse.getResponceCode(result);
			// Only on success is the server's commentId copied into cModel, so the appended
			// comment carries that id.
			if(code == 100){//评论成功
				if(!TextUtils.isEmpty(result)){//评论内容的id
					String commentId = WJHJsonPareseUtils.getResponseInfo(result,"result", "commentId",true);
					cModel.setCommentId(commentId);
				}
			}

			Message msg = handler.obtainMessage();
			msg.what = PUBLISH_COMMENT;
			msg.arg1 = code;
			msg.obj = cModel;
			msg.arg2 = posi;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: page 1 returns 20 rows and the user stops scrolling with visibleCount 20 equal
		// to getCount() 20. pageCount is then zeroed so repeat scroll events do nothing until the
		// fetch returns, and pageIndex becomes 2.
		if (pageCount == 20 && visibleCount == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			pageCount = 0;
			pageIndex++;
			getYiYouCircleList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Example: firstVisibleItem 12, 10 visible, 1 header and 1 footer give visibleCount 20.
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}

	// 实现了下拉刷新功能
	@Override
	public void onRefresh() {
		pageIndex = 1;
		getYiYouCircleList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions include header rows. With 1 header and 20 articles, only positions 1 to 20
		// open details, as posi 0 to 19; header and footer taps are ignored.
		if(position>=listView.getHeaderViewsCount() && position<=list.size()-1+listView.getHeaderViewsCount()){
			int posi = position-listView.getHeaderViewsCount();
			Intent intent = new Intent(context, NewYYQDetailsActivity.class);
			intent.putExtra("author_uid", list.get(posi).getAuthorUid());
			intent.putExtra("article_id", list.get(posi).getArticleId());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_hyq_yyq:
			// On page 1 the tap does nothing; after paging it reloads from page 1 with a progress
			// dialog.
			if(pageIndex != 1){
				pageIndex = 1;
				showProgressDialog();
				getYiYouCircleList();
			}
			break;
		}
	}

	private class LocalReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {

			//刷新医友圈列表
			if(intent.getAction().equals("refresh_yyq_hyq")){
				pageIndex = 1;
				getYiYouCircleList();
			}
		}
	}
}
