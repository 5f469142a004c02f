/*
 * Shows the current user's articles in a pull-to-refresh list that loads twenty items per page.
 * getYiYouCircleList fetches the page numbered by pageIndex on a new thread. It posts the parsed
 * model, tagged with that page number, to the main-thread handler, which replaces the list on page
 * 1 and appends on later pages. Refresh, reload and becoming visible reset to page 1, and stopping
 * the scroll at the end of a full page requests the next page. commentArticle sends a comment on a
 * background thread, and the same handler applies the result to the article at the given position.
 */
package com.albetia.yixin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import cn.ny.yixin.R;

import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.RefreshListView;
import com.albetia.yixin.NewYYQDetailsActivity;
import com.albetia.yixin.adapter.NewYYQAdapter;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.imp.MyYiXinCountListener;
import com.albetia.yixin.model.CommentModel;
import com.albetia.yixin.model.GetMyYiyouCircleListModel;
import com.albetia.yixin.model.NewYYQModel;
import com.albetia.yixin.utils.HHModelUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.utils.WJHJsonPareseUtils;

import java.util.ArrayList;
import java.util.List;

public class MyYiYouCircleListFragment extends HHBaseDataFragment implements
		RefreshListView.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	// 获取我的易友圈列表
	protected static final int GET_YI_YOU_CIRCLE_LIST = 0;
	// 评论提交
	private static final int PUBLISH_COMMENT = 1;
	// 列表View
	private RefreshListView listView;
	// 列表的footerView
	private View footerView;
	// 获取到的易友圈对象
	private GetMyYiyouCircleListModel model;
	// 单次获取到的文章列表
	private List<NewYYQModel> tempList;
	// 页码
	private int pageIndex = 1;
	// 单次获取到的数据条数
	private int pageCount = 0;
	// 可见的最后一条数据位置
	private int visibleCount = 0;
	// 是否正在加载下一页
	private boolean loadingMore = false;
	// 数据列表
	private List<NewYYQModel> list;
	// 适配器对象
	private NewYYQAdapter adapter;
	private PopupWindow popupWindow;
	/**
	 * Receives the three count values from every load that returns a non-empty article list.
	 */
	private MyYiXinCountListener listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The hosting activity must implement MyYiXinCountListener, otherwise this cast throws
		// ClassCastException.
		listener = (MyYiXinCountListener) activity;

	}

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.include_common_refresh_listview, null);
		listView = (RefreshListView) getView(view, R.id.rlv_common);
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		topHeaderLayout.setVisibility(View.GONE);
		// 加载易友圈列表
		getYiYouCircleList();
	}

	@Override
	protected void initListeners() {
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);

	}

	@Override
	protected void onReloadData() {
		// 重新加载数据
		getYiYouCircleList();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Every return to visible reloads from the first page, replacing the list.
		if (!hidden) {
			pageIndex = 1;
			getYiYouCircleList();
		}

	}

	// Item的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Accepts only positions that map to list items, so header and footer rows are ignored.
		// For example, with one header and 5 items, positions 1 to 5 map to indexes 0 to 4.
		if (position >= listView.getHeaderViewsCount()
				&& position <= list.size() - 1 + listView.getHeaderViewsCount()) {
			int posi = position - listView.getHeaderViewsCount();
			// 点我进入详情页面
			Intent intent = new Intent(context, NewYYQDetailsActivity.class);
			intent.putExtra("author_uid", list.get(posi).getAuthorUid());
			intent.putExtra("article_id", list.get(posi).getArticleId());
			startActivity(intent);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Requests the next page only when all of these hold: no load is pending, the last page
		// was full (fewer than 20 items means the end was reached), the last visible row is the
		// last adapter item, and scrolling has stopped. loadingMore blocks repeat requests until
		// the handler receives a response for the current page.
		if (!loadingMore && pageCount == 20 && visibleCount == adapter.getCount() && scrollState == SCROLL_STATE_IDLE) {
			loadingMore = true;
			pageIndex++;
			getYiYouCircleList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Counts data rows up to the last visible one, excluding header and footer rows. For
		// example, first 10, 8 visible, 1 header and 1 footer give 16, which onScrollStateChanged
		// compares with adapter.getCount().
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount()
				- listView.getFooterViewsCount();
	}

	@Override
	public void onRefresh() {
		// 初始化页码
		pageIndex = 1;
		getYiYouCircleList();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_YI_YOU_CIRCLE_LIST:
				// Responses for a page other than the current one are outdated and dropped.
				if (msg.arg1 != pageIndex) {
					break;
				}
				// Cleared before the early returns below, so later scrolls can request again after
				// a failure.
				loadingMore = false;
				model = (GetMyYiyouCircleListModel) msg.obj;
				if (model != null) {
					tempList = model.getArticleList();
					// A pageCount of 20 marks a full page and means more pages may follow.
					pageCount = tempList == null ? 0 : tempList.size();
				}
				if (model == null) {
					// 访问网络失败
					onFirstLoadDataFailed();
					return;
				}
				if (model.isEmpty()) {
					// 没有数据
					onFirstLoadNoData();
					return;
				}
				listView.onRefreshComplete();
				// A short page means no further pages, so the load-more footer is removed.
				if (pageCount != 20 && listView.getFooterViewsCount() > 0) {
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
					if (listener != null) {
						listener.setYYQAndHYQCount(model.getMyYyqNum(), model.getMyHyqNum(),model.getMyNyqNum());
					}
					Log.i("chh", "yiyou ==" + model.getMyYyqNum() + "hangye ==" + model.getMyHyqNum());
					if (pageIndex == 1) {
						// The footer is added only on a full first page; later pages only remove
						// it.
						if (pageCount == 20 && listView.getFooterViewsCount() == 0) {
							listView.addFooterView(footerView);
						}
						// Page 1 gets a new list and adapter, so a refresh replaces the earlier
						// rows instead of duplicating them.
						list = new ArrayList<NewYYQModel>();
						list.addAll(tempList);
						adapter = new NewYYQAdapter(context, list, MyYiYouCircleListFragment.this, true);
						listView.setAdapter(adapter);
					} else {
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case PUBLISH_COMMENT:
				dismissProgressDialog();
				// arg1 holds the response code set in commentArticle: -1 shows a network error,
				// 100 is success, and any other code is a failure.
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					TipUtils.showToast(context, R.string.comment_su);
					CommentModel model = (CommentModel) msg.obj;
					int commentNum = 0;
					// msg.arg2 is the list position passed to commentArticle. An empty count
					// counts as 0, so "3" becomes "4" and "" becomes "1".
					if (!TextUtils.isEmpty(list.get(msg.arg2).getCommentNum())) {
						commentNum = Integer.parseInt(list.get(msg.arg2).getCommentNum());
					}
					list.get(msg.arg2).setCommentNum(commentNum + 1 + "");
					// 数据添加成功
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

	/********** 弹出一个输入的对话框 **********/
	public void showPopupWindow(int posi, CommentModel model) {
		// Hands the list position and the comment being answered to the input dialog.
		CommentDialogFragment dialog = new CommentDialogFragment(this, posi, model);
		dialog.show(getChildFragmentManager(), "tag");

	}

	/********** 发表评论的方法 **********/
	public void commentArticle(final int posi, final CommentModel model, final String content) {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		// 获取要回复人的UID
		String commentUid = null;
		// A missing reply-to UID becomes "", which builds a top-level comment with an empty reply
		// name and UID; otherwise the new comment records whom it answers.
		commentUid = TextUtils.isEmpty(model.getCommentUid()) ? "" : model.getCommentUid();
		final String cUid = commentUid;
		final String commentRealName = UserInfoUtils.getUserInfo(context, "real_name");
		final CommentModel cModel = TextUtils.isEmpty(cUid) ? new CommentModel(uid, commentRealName, "", "", content) : new CommentModel(
				uid, commentRealName, model.getCommentRealName(), cUid, content);
		showProgressDialog(R.string.adding);
		// The request reads list.get(posi) on the worker thread, so posi must still index the same
		// article when the thread runs.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = DataManager.commentYiYouCircle(uid, cUid, list.get(posi).getAuthorUid(), list.get(posi)
						.getArticleId(), content);
				int code = JsonParse.getResponceCode(result);
				// The comment ID is read only for code 100 with a non-empty body. cModel is posted
				// in every case, with the code in arg1 and posi in arg2.
				if (code == 100 && !TextUtils.isEmpty(result)) {
					String commentId = WJHJsonPareseUtils.getResponseInfo(result, "result", "commentId", true);
					cModel.setCommentId(commentId);
					Log.i("wu", "ocommentId is ==" + model.getCommentId());
				}
				Message msg = handler.obtainMessage();
				msg.what = PUBLISH_COMMENT;
				msg.arg1 = code;
				msg.obj = cModel;
				msg.arg2 = posi;
				handler.sendMessage(msg);
			}

		}).start();
	}

	// 获取我的易友圈列表
	private void getYiYouCircleList() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		// The page is captured before the thread starts, so the response carries the page that was
		// requested. The handler then drops it if pageIndex has changed in the meantime.
		final int page = pageIndex;
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = UserDataManager.getMyYiyouCircleList(uid, page);
				// The worker thread only builds the model and passes it with its page number; the
				// handler assigns model, tempList and pageCount on the main thread.
				GetMyYiyouCircleListModel pageModel = HHModelUtils.getModel("code", "result",
						GetMyYiyouCircleListModel.class, result, true);
				Log.i("chh", " yiyou result ==" + result);
				handler.sendMessage(handler.obtainMessage(GET_YI_YOU_CIRCLE_LIST, page, 0, pageModel));
			}
		}).start();
	}

}
