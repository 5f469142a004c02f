/*
 * Shows the comments of one article, whose id comes from the fragment argument "articleId", and
 * lets the user reply to comments and delete their own. Each network call runs on a new background
 * thread and posts a Message to the handler, which runs on the main thread. The message's what
 * picks the branch and arg1 carries the response code. Tapping a comment opens
 * CommentDialogFragment with its index, commentArticle sends a reply or a new comment, and
 * long-pressing one's own comment leads to removeComment. The handler changes the shared list and
 * adapter and passes the new count to the host activity when it implements
 * HYQDetailsCommentNumListener.
 */
package com.albetia.yixin.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import cn.ny.yixin.R;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.RefreshListView;
import com.albetia.yixin.adapter.YiXinDetailsAdapter;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.imp.HYQDetailsCommentNumListener;
import com.albetia.yixin.imp.OnOptionDialogClickListener;
import com.albetia.yixin.model.CommentModel;
import com.albetia.yixin.utils.DialogUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.utils.WJHJsonPareseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 行业圈评论列表
 */
public class NewHYQCommentListFragment extends HHBaseDataFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private RefreshListView listView;
	/**
	 * Values for Message.what that tell the handler which background request has finished.
	 */
	private static final int GET_HYQ_COMMENT_LIST = 0x00, PUBLISH_COMMENT = 0x01,
			REMOVE_COMMENT = 0x02;
	private YiXinDetailsAdapter adapter;
	/**
	 * tempList is the page last parsed on the worker thread and is read later by the handler; list
	 * backs the adapter and only grows or shrinks on the main thread.
	 */
	private List<CommentModel> tempList, list;
	/**
	 * pageCount is the size of the last parsed page; the handler treats exactly 20 as a full page
	 * that may have more after it.
	 */
	private int pageIndex = 1, pageCount = 0, visibleCount = 0;
	private View footerView;

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.fragment_new_comment_list,
				null);
		listView = getView(view, com.albetia.yixin.R.id.tv_base_top_title);
		// The footer is inflated once and then added or removed whenever a page finishes loading.
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// The shared header is hidden, and the first page is requested as soon as values are set
		// up.
		topHeaderLayout.setVisibility(View.GONE);
		getHYQCommentList();
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	@Override
	protected void onReloadData() {
		getHYQCommentList();
	}

	/**
	 * 获取评论
	 */
	private void getHYQCommentList() {
		final String uid = UserInfoUtils.getUserInfo(context,
				"user_id");
		// getArguments() must hold "articleId"; it is read on the calling thread before the worker
		// starts.
		final String articleId = getArguments().getString("articleId");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = DataManager.getHYQCommentList(uid, articleId,
						pageIndex);
				// The list branch of the handler ignores this code and decides by tempList alone:
				// null counts as a failure and an empty list as no data.
				int code = JsonParse.getResponceCode(result);
				tempList = ModelUtils.getModelList(
						"code",
						"result", CommentModel.class,
						result, true);
				// A failed parse gives a pageCount of 0, so the footer is removed.
				pageCount = tempList == null ? 0 : tempList.size();
				Message msg = handler.obtainMessage();
				msg.what = GET_HYQ_COMMENT_LIST;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case GET_HYQ_COMMENT_LIST:
				// The footer is removed for any page that is not exactly full; for example, a page
				// of 13 items drops it.
				if (pageCount != 20
						&& listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				if (tempList == null) {
					// On the first page a failure or empty result switches the whole fragment
					// state; on later pages only a toast is shown.
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					} else {
						TipUtils.showToast(context, R.string.net_error);
					}
				} else {
					if (tempList.size() == 0) {
						if (pageIndex == 1) {
							onFirstLoadNoData(R.string.no_content, 0);
						} else {
							TipUtils.showToast(context, R.string.no_more_data);
						}
					} else {
						onFirstLoadSuccess();
						// The first page replaces list and adapter with new ones, and later pages
						// are appended to the existing list.
						if (pageIndex == 1) {
							if (pageCount == 20 && listView.getFooterViewsCount() == 0) {
								listView.addFooterView(footerView);
							}
							list = new ArrayList<CommentModel>();
							list.addAll(tempList);
							adapter = new YiXinDetailsAdapter(context, list);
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
				// -1 is shown as a network error and 100 as success; every other code counts as a
				// failed comment.
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					TipUtils.showToast(context, R.string.comment_su);
					// obj is the model built locally in commentArticle, with the server's
					// commentId set when the call succeeded.
					CommentModel commentModel = (CommentModel) msg.obj;
					// When no comments were shown, the no-content state is replaced with a new
					// adapter; otherwise the new comment goes to the top.
					if (list == null || list.size() == 0) {
						onFirstLoadSuccess();
						list = new ArrayList<CommentModel>();
						list.add(0, commentModel);
						adapter = new YiXinDetailsAdapter(context, list);
						listView.setAdapter(adapter);
					} else {
						list.add(0, commentModel);
						adapter.notifyDataSetChanged();
					}
					// The count sent is list.size(), so it counts only the comments held in this
					// list, not a total from the server.
					if (getActivity() instanceof HYQDetailsCommentNumListener) {
						((HYQDetailsCommentNumListener)getActivity()).setHYQDetailsCommentNum(list.size() + "");
					}
					break;
				default:
					TipUtils.showToast(context, R.string.comment_fa);
					break;
				}
				break;
			case REMOVE_COMMENT:
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					TipUtils.showToast(context, R.string.del_su);
					// arg2 is the index captured when deletion was asked for; list.remove(int)
					// removes by that index.
					list.remove(msg.arg2);
					adapter.notifyDataSetChanged();
					if (getActivity() instanceof HYQDetailsCommentNumListener) {
						((HYQDetailsCommentNumListener)getActivity()).setHYQDetailsCommentNum(list.size() + "");
					}
					break;
				case 204:
					TipUtils.showToast(context, R.string.no_login);
					break;
				default:
					TipUtils.showToast(context, R.string.del_fa);
					break;
				}
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// Positions include header views. With 1 header and 5 comments, positions 1 to 5 map to
		// indexes 0 to 4, and any other position, such as the footer, only ends the refresh.
		if (position >= listView.getHeaderViewsCount()
				&& position <= list.size() - 1 + listView.getHeaderViewsCount()) {
			final int posi = position - listView.getHeaderViewsCount();
			showPopupWindow(posi, list.get(posi));
		} else {
			listView.onRefreshComplete();
		}
	}
	/**
	 * 显示回复评论的dialog
	 */
	public void showPopupWindow(final int posi,CommentModel model) {
		// The dialog gets this fragment, the comment's index and its model.
		CommentDialogFragment dialog = new CommentDialogFragment(this, posi, model);
		dialog.show(getChildFragmentManager(), "tag");
	}
	
	/**
	 * A posi of -1 posts a top-level comment with empty reply fields and relationType "0"; any
	 * other value replies to the comment at that index.
	 */
	public void commentArticle( final int posi,final String content) {
		// Empty content is rejected with a toast before any request is sent.
		if (TextUtils.isEmpty(content)) {
			TipUtils.showToast(context, R.string.comment_is_empty);
		} else {
			final String uid = UserInfoUtils.getUserInfo(context,
					"user_id");
			final String minHeadImage = UserInfoUtils.getUserInfo(context,
					"minHeadImage");
			final String maxHeadImage = UserInfoUtils.getUserInfo(context,
					"maxHeadImage");
			final String replyedUid = posi == -1 ? "" : list.get(posi).getCommentUid();
			final String replyedRealName = posi == -1 ? "" : list
					.get(posi).getCommentRealName();
			final String commentRealName = UserInfoUtils.getUserInfo(context,
					"real_name");
			final String relationType = posi == -1 ? "0" : list.get(posi)
					.getRelationType();
			final String company = UserInfoUtils.getUserInfo(context,
					"company");
			final String post = UserInfoUtils.getUserInfo(context,
					"post");
			// 模拟评论model
			final CommentModel commentModel = new CommentModel("", uid,
					minHeadImage, maxHeadImage, commentRealName, replyedUid,
					replyedRealName, content, relationType, company, post);
			// The handler dismisses this progress dialog when it gets any message.
			showProgressDialog(R.string.adding);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = DataManager.commentHangYeCircle(uid,
							replyedUid, getArguments().getString("authorUid"),
							getArguments().getString("articleId"), content);
					int code = JsonParse.getResponceCode(result);
					// The model keeps its empty commentId unless the code is 100 and the response
					// is not empty.
					if (code == 100 && !TextUtils.isEmpty(result)) {
						commentModel
								.setCommentId(WJHJsonPareseUtils.getResponseInfo(
										result, "result",
										"commentId", true));
					}
					Message msg = handler.obtainMessage();
					msg.what = PUBLISH_COMMENT;
					msg.arg1 = code;
					msg.obj = commentModel;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	private void removeComment(final int posi) {
		final String uid = UserInfoUtils.getUserInfo(context,
				"user_id");
		// The commentId is read on the main thread before the worker starts, and posi travels back
		// in arg2 so the handler removes the same row.
		final String commentId = list.get(posi).getCommentId();
		final String authorUid = getArguments().getString("authorUid");
		final String articleId = getArguments().getString("articleId");
		showProgressDialog(R.string.deleting);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = DataManager.removeHYQComment(uid, commentId,
						authorUid, articleId);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = REMOVE_COMMENT;
				msg.arg1 = code;
				msg.arg2 = posi;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v,
			final int position, long id) {
		boolean result = false;
		if (position >= listView.getHeaderViewsCount()
				&& position <= list.size() - 1 + listView.getHeaderViewsCount()) {
			final int posi = position - listView.getHeaderViewsCount();
			String commentUid = list.get(posi).getCommentUid();
			// Only the logged-in user's own comments can be deleted; for other comments a toast is
			// shown.
			if (!UserInfoUtils.getUserInfo(context, "user_id")
					.equals(commentUid)) {
				TipUtils.showToast(context, R.string.del_self);
			} else {
				DialogUtils.showOptionDialog(context,
						context.getString(R.string.del_comment),
						new OnOptionDialogClickListener() {

							@Override
							public void onClick(Dialog dialog, View view) {
								removeComment(posi);
								dialog.dismiss();
							}
						}, new OnOptionDialogClickListener() {

							@Override
							public void onClick(Dialog dialog, View view) {
								dialog.dismiss();
							}
						}, true);
			}
			// Returning true for every comment row consumes the long press, so the item click
			// listener does not also fire for it.
			result = true;
		}
		return result;
	}

}
