/*
 * Shows a paged list of comments on one article. Tapping a row opens a dialog for replying, and
 * long-pressing one of the user's own comments offers to delete it. Loading, publishing and
 * deleting each run on a worker thread that posts one of three message codes to a single handler.
 * The handler updates the list, the adapter and the toasts on its own thread. A published comment
 * is inserted locally at the top instead of reloading the list. After a publish or a delete, the
 * new list size is reported to the host activity when it implements HYQDetailsCommentNumListener.
 * The arguments must contain "articleId" and "authorUid".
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
 * 医友圈-评论列表
 *
 */
public class NewYYQCommentListFragment extends HHBaseDataFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
	
	private RefreshListView listView ;
	private View footerView;
	private List<CommentModel> tempList;
	private List<CommentModel> list;
	private YiXinDetailsAdapter adapter;
	/**
	 * pageCount holds the size of the last fetched page. A full page of 20 keeps the load-more
	 * footer attached.
	 */
	private int pageIndex = 1 , pageCount = 0 ,visibleCount = 0;
	
	/**
	 * Kept so the handler can close the dialog once the server accepts a published comment.
	 */
	private CommentDialogFragment dialog;
	
	/**
	 * Message codes put in Message.what. Each worker thread sets one of them, and the handler
	 * switches on it.
	 */
	private static final int GET_YYQ_COMMENT_LIST = 0;
	private static final int PUBLISH_COMMENT = 1;
	private static final int REMOVE_COMMENT = 2;
	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View contentView = View.inflate(context, R.layout.fragment_new_comment_list, null);
		listView = getView(contentView, com.albetia.yixin.R.id.tv_base_top_title);
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(contentView);
	}

	@Override
	protected void initValues() {
		topHeaderLayout.setVisibility(View.GONE);
		getYYQCommentList();
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	@Override
	protected void onReloadData() {
		getYYQCommentList();
	}
	
	/**
	 * Writes tempList and pageCount from the worker thread. The handler reads them only after the
	 * message is delivered.
	 */
	private void getYYQCommentList(){
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String articleId = getArguments().getString("articleId");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = DataManager.getYYQCommentList(uid,articleId,pageIndex);
				int code = JsonParse.getResponceCode(result);
				
				// A null result is handled as a failed load and an empty list as no data.
				tempList = ModelUtils.getModelList("code", "result", CommentModel.class, result, true);
				pageCount = tempList == null ? 0 : tempList.size();
				
				Message msg = handler.obtainMessage();
				msg.what = GET_YYQ_COMMENT_LIST;
				msg.arg1 = code ;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case GET_YYQ_COMMENT_LIST:
				// Fewer than 20 rows means there is no further page, so the footer is removed.
				if (pageCount != 20 && listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				if (tempList == null) {
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					}else{
						TipUtils.showToast(context, R.string.net_error);
					}
				} else {
					if (tempList.size() == 0) {
						if (pageIndex == 1) {
							onFirstLoadNoData();
						}else{
							TipUtils.showToast(context, R.string.no_more_data);
						}
					}else{
						onFirstLoadSuccess();
						if (pageIndex == 1) {
							// The footer is added only on the first page and only when that page
							// is full. For example, 20 rows adds it and 19 rows does not.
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
			// arg1 carries the server response code. 100 is success, -1 is shown as a network
			// error, and any other code as a publish failure.
			case PUBLISH_COMMENT:
				switch (msg.arg1) {
				case 100:
					dialog.dismiss();
					
					TipUtils.showToast(context, R.string.comment_su);
					CommentModel commentModel = (CommentModel) msg.obj;
					
					// When nothing was loaded before, for example after the no-data state, a new
					// list and adapter are built and the success state is shown.
					if (list == null || list.size() == 0) {
						onFirstLoadSuccess();
						
						list = new ArrayList<CommentModel>();
						// The newest comment goes to index 0, so it appears at the top.
						list.add(0, commentModel);
						adapter = new YiXinDetailsAdapter(context, list);
						listView.setAdapter(adapter);
					}else{
						list.add(0, commentModel);
						adapter.notifyDataSetChanged();
					}
					// The count sent to the activity is the local list size. For example, 20
					// loaded rows plus one new comment gives "21".
					if (getActivity() instanceof HYQDetailsCommentNumListener) {
						((HYQDetailsCommentNumListener) getActivity()).setHYQDetailsCommentNum(list.size()+"");
					}
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, R.string.comment_fa);
					break;
				}
				break;
				
			case REMOVE_COMMENT:
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.del_su);
					// arg2 holds the index captured when the delete started, so the row removed is
					// the one the user chose.
					list.remove(msg.arg2);
					adapter.notifyDataSetChanged();
					if (getActivity() instanceof HYQDetailsCommentNumListener) {
						((HYQDetailsCommentNumListener) getActivity()).setHYQDetailsCommentNum(list.size()+"");
					}
					break;
				// Code 204 is shown as the user not being logged in.
				case 204:
					TipUtils.showToast(context, R.string.no_login);
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, R.string.del_fa);
					break;
				}
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Converts the raw ListView position, which counts header views, into an index in list.
		// With 1 header and 5 comments, positions 1 to 5 map to 0 to 4. Any other position, such
		// as a header or the footer, only ends the refresh.
		if (position >= listView.getHeaderViewsCount()
				&& position <= list.size() - 1 + listView.getHeaderViewsCount()) {
			position = position - listView.getHeaderViewsCount();
			CommentModel commentModel = list.get(position);
			showPopupWindow(position, commentModel);
		} else {
			listView.onRefreshComplete();
		}
	}
	
	
	public void showPopupWindow(int posi,CommentModel model){
		dialog = new CommentDialogFragment(this , posi , model);
		dialog.show(getChildFragmentManager(), "tag");
	}
	
	/**
	 * posi == -1 posts a top-level comment, with an empty target uid, an empty reply name and
	 * relation type "0". Any other posi replies to the comment at that index and uses its author
	 * and relation type. Empty content only shows a toast.
	 */
	public void commentArticle(final int posi ,final String content){
		if (TextUtils.isEmpty(content)) {
			TipUtils.showToast(context, R.string.comment_is_empty);
		}else{
			final String uid = UserInfoUtils.getUserInfo(context, "user_id");
			String minHeadImage = UserInfoUtils.getUserInfo(context, "minHeadImage");
			String maxHeadImage = UserInfoUtils.getUserInfo(context,
					"maxHeadImage");
			final String targetUid = posi == -1 ? "" : list.get(posi).getCommentUid();
			String commentReplyRealName = posi == -1 ? "" : list.get(posi).getCommentRealName();
			String commentRealName = UserInfoUtils.getUserInfo(context, "real_name");
			final String relationType = posi == -1 ? "0" : list.get(posi).getRelationType();
			final String company = UserInfoUtils.getUserInfo(context, "company");
			final String post = UserInfoUtils.getUserInfo(context, "post");
			// The model is built on the calling thread from the stored profile fields. Its comment
			// id starts empty and is set from the response only on success.
			final CommentModel commentModel = new CommentModel("", uid, minHeadImage,
					maxHeadImage, commentRealName, targetUid, commentReplyRealName,
					content, relationType, company, post);
			
			showProgressDialog(R.string.adding);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String result = DataManager.commentYiYouCircle(uid, targetUid, getArguments().getString("authorUid"), getArguments().getString("articleId"), content);
					int code = JsonParse.getResponceCode(result);
					// The comment id is read only when the code is 100 and the body is non-empty.
					// Otherwise the model keeps its empty id.
					if (code == 100 
							&& !TextUtils.isEmpty(result)) {
						String commentId = WJHJsonPareseUtils.getResponseInfo(result,
								"result", "commentId", true);
						commentModel.setCommentId(commentId);
					}
					Message msg = handler.obtainMessage();
					msg.what = PUBLISH_COMMENT;
					msg.arg1 = code ;
					msg.obj = commentModel;
					handler.sendMessage(msg);
				}
			}).start();
			
		}
	}
	
	/**
	 * posi is an index in list. It is sent back in arg2 so the handler removes that same row after
	 * the server replies.
	 */
	private void removeComment(final int posi){
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String commentId = list.get(posi).getCommentId();
		final String authorUid = getArguments().getString("authorUid");
		final String articleId = getArguments().getString("articleId");
		
		showProgressDialog(R.string.deleting);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = DataManager.removeYYQComment(uid, commentId,authorUid,articleId);
				int code = JsonParse.getResponceCode(result);
				
				Message msg = handler.obtainMessage();
				msg.what = REMOVE_COMMENT;
				msg.arg1 = code ;
				msg.arg2 = posi;
				handler.sendMessage(msg);
			}
		}).start();
	}
	   
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Uses the same header-offset mapping as onItemClick. Returning true consumes the long
		// press, but only for comment rows.
		if (position >= listView.getHeaderViewsCount()
				&& position <= list.size() - 1 + listView.getHeaderViewsCount()) {
			position = position - listView.getHeaderViewsCount();
			final int posi = position;
			final String commentUid = list.get(posi).getCommentUid();
			// Only comments whose uid equals the current user's id get the delete dialog. Any
			// other comment only shows a toast.
			if (UserInfoUtils.getUserInfo(context, "user_id").equals(commentUid)) {
				DialogUtils.showOptionDialog(context, context.getString(R.string.del_comment), new OnOptionDialogClickListener() {
					
					@Override
					public void onClick(Dialog optionDialog, View optionView) {
						removeComment(posi);
						optionDialog.dismiss();
					}
				}, new OnOptionDialogClickListener() {
					
					@Override
					public void onClick(Dialog optionDialog, View optionView) {
						optionDialog.dismiss();
					}
				}, true);
			}else{
				TipUtils.showToast(context, R.string.del_self);
			}
			
			return true;
		}
		// Returning false leaves long presses on header or footer rows unhandled.
		return false;
	}
}
