/*
 * Shows one circle post with its comments and lets the user like it, comment, reply, delete, or
 * follow the original author. Each network call runs on its own thread and posts one message to a
 * single Handler, which updates the views and the shared state (model, list, paging fields and
 * busy flags). Whether the self header or the share header is attached depends on the parsed
 * post's share source. initView must run before initValues and initListeners, because both use the
 * views it looks up. Comment pages carry a request number so that a page fetched before a refresh
 * is dropped.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.baidu.mobstat.StatService;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.utils.view.RefreshListView;
import com.albetia.yixin.adapter.CommonImagesUrlAdapter;
import com.albetia.yixin.adapter.YiXinDetailsAdapter;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.ContactsDataManager;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.imp.OnOptionDialogClickListener;
import com.albetia.yixin.model.CommentModel;
import com.albetia.yixin.model.HangYeCircleListModel;
import com.albetia.yixin.model.ImagesUrlModel;
import com.albetia.yixin.model.ShareSourceModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.DialogUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.utils.WJHJsonPareseUtils;
import com.albetia.yixin.utils.WJHModelUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 衣友圈详情
 */
public class YiYouCircleDetailsActivity extends BaseDataActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener,
		RefreshListView.OnRefreshListener, AbsListView.OnScrollListener {

	/**
	 * Shows the comments. One header (the post) is added after the details load, and a footer is
	 * added while full pages keep arriving, so list positions are offset by the header count.
	 */
	private RefreshListView listView;

	/**
	 * Opens the emoji pager; its click hides the keyboard before the pager is shown.
	 */
	private CheckBox bQCheckBox;

	private TextView pJiaTextView;

	/**
	 * Holds the emoji pager. It is hidden when the input is touched, when a comment row is tapped,
	 * and when quick comment is chosen.
	 */
	private LinearLayout pagerLayout;

	private ViewPager viewPager;

	/**
	 * Header for a post that is not a share. It is added to the list only when the share source is
	 * the empty JSON object.
	 */
	private View selfView;

	private ImageView imageView;

	private EditText contentTextView;

	private TextView nameJobTextView;

	private TextView addressTimeTextView;

	private TextView agreeTextView;

	private TextView commentTextView;

	/**
	 * The comment input. It is cleared only after a comment is published.
	 */
	private EditText contentEditText;

	private HHImageUtils hhImageUtils;

	private YiXinDetailsAdapter adapter;

	/**
	 * Set in initListeners. The emoji click uses this reference, so initListeners must run before
	 * any click.
	 */
	private InputMethodManager inputManager;

	/**
	 * Backs the adapter. Comment row position minus the header count gives the index here, and
	 * that index is also passed to removeComment.
	 */
	private List<CommentModel> list;

	/**
	 * Each background request posts one message whose what is one of these codes and whose arg1 is
	 * the parsed response code. The Handler treats 100 as success and -1 as a network error.
	 */
	private static final int GET_YYQ_DETAILS = 0;

	private static final int ADD_ATTENTION = 2;

	private static final int CIRCLE_AGREE = 3;

	private static final int CIRCLE_DISAGREE = 4;

	private static final int DELETE_ARTICLE = 5;

	private static final int PUBLISH_COMMENT = 6;

	private static final int REMOVE_COMMENT = 7;

	private static final int GET_COMMNET_LIST = 8;

	/**
	 * Reply target for the next send. -1 means a comment on the post itself; any other value is an
	 * index into list.
	 */
	private int comment_posi = -1;

	// 我自己发表的衣友圈动态

	private ImageView deleteImageView;

	// 别人转发的衣友圈动态

	private ImageView cImageView, cDelImageView;

	TextView cNameJobTextView, cAddressTimeTextView, cAgreeTextView,
			cCommentTextView;
	EditText cContentTextView;

	private AtMostGridView gridView;

	private View footerView;

	private View shareView;

	// 被转发的原动态

	private ImageView sStateImageView;

	AtMostGridView sGridView;

	TextView sShareCounTextView, sAgreeCountTextView, sCommentCountTextView,
			sContentTextView, sNameJobTextView;

	/**
	 * Written on a worker thread in getYiYouCircleDetails and read on the main thread once the
	 * GET_YYQ_DETAILS message arrives. It is null or has an empty article id until then.
	 */
	private HangYeCircleListModel model;

	/**
	 * Page number of the next comment request, starting at 1. It is reset to 1 on refresh.
	 */
	private int pageIndex = 1;

	/**
	 * Size of the last page received, or 0 when the fetch failed. Only 20 lets scrolling request
	 * another page.
	 */
	private int pageCount = 0;

	/**
	 * Index just past the last visible comment, excluding header and footer rows. It is recomputed
	 * on every scroll callback.
	 */
	private int visibleCount = 0;

	private List<CommentModel> tempList;

	/**
	 * Busy flags: while one is set, another request of the same kind is not started. Each is
	 * cleared when its message arrives, whatever the result.
	 */
	private boolean flagIsAgree = false;

	private boolean flagIsDisAgree = false;

	private boolean flagComment = false;

	/**
	 * Set when a comment page is requested and cleared when the current page arrives. It keeps
	 * scroll-to-bottom from stacking requests.
	 */
	private boolean flagLoadingComments = false;

	/**
	 * Incremented for each comment request and sent back in arg2. The Handler ignores any page
	 * whose number is no longer current.
	 */
	private int commentRequest = 0;

	@Override
	protected void initView() {
		// The main layout holds the list and the comment bar. Both post headers are inflated
		// separately and attached later by setSelfValue or setShareValue.
		View view = View.inflate(context, R.layout.activity_yyqd, null);

		listView = (RefreshListView) getView(view, R.id.lv_yyqd);
		bQCheckBox = (CheckBox) getView(view, R.id.cb_biaoqing);
		contentEditText = (EditText) getView(view, R.id.et_comment);
		pJiaTextView = (TextView) getView(view, R.id.tv_send);
		pagerLayout = (LinearLayout) getView(view, R.id.ll_viewpager);
		viewPager = (ViewPager) getView(view, R.id.viewpager);

		selfView = View.inflate(context, R.layout.activity_yyqd_top, null);
		imageView = (ImageView) getView(selfView, R.id.img_yyqdt);
		nameJobTextView = (TextView) getView(selfView, R.id.tv_yyqdt_name_job);
		addressTimeTextView = (TextView) getView(selfView,
				R.id.tv_yyqdt_address_time);

		contentTextView = (EditText) getView(selfView, R.id.tv_yyqdt_content);
		gridView = (AtMostGridView) getView(selfView, R.id.gv_yyqdt);
		commentTextView = (TextView) getView(selfView, R.id.tv_yyqdt_comment);
		agreeTextView = (TextView) getView(selfView, R.id.tv_yyqdt_agree);
		deleteImageView = (ImageView) getView(selfView, R.id.img_yyqdt_delete);

		// Layout for a shared post. The c-prefixed views show the person who shared it; the
		// s-prefixed views show the original post parsed from the share source.
		shareView = View.inflate(context,
				R.layout.include_common_yyq_details_share, null);
		cImageView = (ImageView) getView(shareView, R.id.img_ains);
		cNameJobTextView = (TextView) getView(shareView, R.id.tv_ains_name_job);
		cAddressTimeTextView = (TextView) getView(shareView,
				R.id.tv_ains_address_time);
		cContentTextView = (EditText) getView(shareView, R.id.tv_ihycs_content);
		cDelImageView = (ImageView) getView(shareView, R.id.img_iccd_del);

		cAgreeTextView = (TextView) getView(shareView, R.id.tv_iccd_agree);
		cCommentTextView = (TextView) getView(shareView, R.id.tv_iccd_comment);

		sContentTextView = (TextView) getView(shareView, R.id.tv_sihyc_content);
		sShareCounTextView = (TextView) getView(shareView,
				R.id.tv_ihycs_share);
		sAgreeCountTextView = (TextView) getView(shareView,
				R.id.tv_ihycs_agree);
		sCommentCountTextView = (TextView) getView(shareView,
				R.id.tv_ihycs_comment);
		sNameJobTextView = (TextView) getView(shareView, R.id.tv_sihyc_name);
		sShareCounTextView = (TextView) getView(shareView, R.id.tv_sihyc_share);
		sAgreeCountTextView = (TextView) getView(shareView,
				R.id.tv_sihyc_agree);
		sCommentCountTextView = (TextView) getView(shareView,
				R.id.tv_sihyc_comment);
		sContentTextView = (TextView) getView(shareView, R.id.tv_sihyc_content);
		sGridView = (AtMostGridView) getView(shareView, R.id.gv_iccgv);
		sStateImageView = (ImageView) getView(shareView, R.id.img_sihyc_state);

		// The footer is inflated once here and then added or removed as page sizes change.
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(view);

	}

	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);
		titleBaseTextView.setText(R.string.yi_xin_details);
		hhImageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);

		list = new ArrayList<CommentModel>();

		// The adapter reads list directly, so every later add, remove or clear of list is followed
		// by notifyDataSetChanged.
		adapter = new YiXinDetailsAdapter(context, list);

		listView.setAdapter(adapter);

		// Comments and details are fetched in parallel, so either message may arrive first. Both
		// paths call onFirstLoadSuccess on success.
		getYYQComentList();
		getYiYouCircleDetails();

		// Makes the post text selectable so it can be copied.
		contentTextView.setTextIsSelectable(true);
		cContentTextView.setTextIsSelectable(true);
	}

	@Override
	protected void initListeners() {
		commentTextView.setOnClickListener(this);
		cCommentTextView.setOnClickListener(this);
		sStateImageView.setOnClickListener(this);
		deleteImageView.setOnClickListener(this);
		cDelImageView.setOnClickListener(this);
		agreeTextView.setOnClickListener(this);
		cAgreeTextView.setOnClickListener(this);
		pJiaTextView.setOnClickListener(this);

		bQCheckBox.setOnClickListener(this);
		inputManager = (InputMethodManager) contentEditText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		imageView.setOnClickListener(this);
		nameJobTextView.setOnClickListener(this);

		cImageView.setOnClickListener(this);
		cNameJobTextView.setOnClickListener(this);

		sNameJobTextView.setOnClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		// Showing the keyboard on touch also hides the emoji pager. Returning false lets the
		// EditText still handle the touch itself, such as focus and the cursor.
		contentEditText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				inputManager.showSoftInput(v, 0);
				pagerLayout.setVisibility(View.GONE);
				return false;
			}

		});
	}

	/**
	 * Created while the activity is constructed, so its messages are handled on the main thread.
	 * All view and list changes from the worker threads go through here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Runs for every message, including comment pages that are started without a progress
			// dialog.
			dismissProgressDialog();
			switch (msg.what) {
			case GET_YYQ_DETAILS:
				switch (msg.arg1) {
				case 100:
					// A success code with no model or no article id is shown as a deleted article,
					// not as an error.
					if (model == null
							|| TextUtils.isEmpty(model.getArticleId())) {
						onFirstLoadNoData(R.string.article_del,
								R.drawable.loadding_no_data);
					} else {
						onFirstLoadSuccess();
						// The share source "{}" marks an original post; any other value is parsed
						// as the shared original by setShareValue.
						if (model.getShareSource().equals("{}")) {
							setSelfValue();
						} else {
							setShareValue();
						}
					}

					break;
				case -1:
					onFirstLoadDataFailed();
					break;
				default:
					onFirstLoadNoData();
					break;
				}
				break;
			// Follow result. Codes other than 100, 210, 204 and -1 show nothing.
			case ADD_ATTENTION:
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.pass_attention);
					String shareSource = model.getShareSource();
					// The share source is kept as raw JSON text whose relationType value is Base64
					// encoded without padding. The encoded old value is swapped for the encoded
					// new one: "2" becomes "3" and "4" becomes "1". The text must contain exactly
					// that key and quoted value for the replace to match.
					if (model.getRelationType().equals("2")) {
						String share_str = shareSource
								.replace(
										"\"relationType\":\""
												+ Base64Utils.encode(model
														.getRelationType(), Base64.NO_PADDING)
												+ "\"",
										"\"relationType\":\""
												+ Base64Utils.encode("3", Base64.NO_PADDING)
												+ "\"");
						Log.i("wu", "shareSource is ==" + share_str);
						model.setShareSource(share_str);
					} else if (model.getRelationType().equals("4")) {
						String share_str = shareSource
								.replace(
										"\"relationType\":\""
												+ Base64Utils.encode(model
														.getRelationType(), Base64.NO_PADDING)
												+ "\"",
										"\"relationType\":\""
												+ Base64Utils.encode("1", Base64.NO_PADDING)
												+ "\"");
						Log.i("wu", "shareSource is ==" + share_str);
						model.setShareSource(share_str);
					}
					// The follow icon is shown only for relation types 2 and 4, so it is hidden
					// once the follow succeeds.
					sStateImageView.setVisibility(View.GONE);

					break;
				case 210:
					TipUtils.showToast(context, R.string.no_exist);
					break;
				case 204:
					TipUtils.showToast(context, R.string.no_login);
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				}
				break;
			case CIRCLE_AGREE:
				// Cleared before the result is checked, so a failed like can be tried again.
				flagIsAgree = false;
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.agree_su);
					// The like state is updated locally instead of reloading. Both like views are
					// refreshed because only one of the two headers is attached.
					model.setIsAgree("1");
					CommonUtils.setAgreeMark(context, agreeTextView,
							model.getIsAgree());
					CommonUtils.setAgreeMark(context, cAgreeTextView,
							model.getIsAgree());
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, R.string.agree_fa);
					break;
				}
				break;
			case CIRCLE_DISAGREE:

				flagIsDisAgree = false;
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.disagree_su);
					model.setIsAgree("0");
					CommonUtils.setAgreeMark(context, agreeTextView,
							model.getIsAgree());
					CommonUtils.setAgreeMark(context, cAgreeTextView,
							model.getIsAgree());
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, R.string.disagree_fa);
					break;
				}
				break;
			case DELETE_ARTICLE:
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.del_su);
					// Closes the screen, since the post no longer exists.
					finish();
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, R.string.del_fa);
					break;
				}
				break;
			case PUBLISH_COMMENT:
				flagComment = false;
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.comment_su);
					// The model built in commentArticle from the user's own profile. Its id is
					// filled in only when the server returned 100.
					CommentModel commentModel = (CommentModel) msg.obj;
					int commentNum = 0;
					// A missing count counts as 0. For example, "4" becomes "5", and an empty
					// count becomes "1".
					if (!TextUtils.isEmpty(model.getCommentNum())) {
						commentNum = Integer.parseInt(model.getCommentNum());
					}
					// Clears the reply target, so the next send is a comment on the post.
					comment_posi = -1;
					contentEditText.setText("");
					model.setCommentNum(commentNum + 1 + "");
					// New comments go to the top of the list, ahead of any loaded pages.
					list.add(0, commentModel);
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
			case REMOVE_COMMENT:
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.del_su);
					// arg2 is the index captured when the delete was started from a long click.
					list.remove(msg.arg2);
					adapter.notifyDataSetChanged();
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 204:
					TipUtils.showToast(context, R.string.no_login);
					break;
				default:
					TipUtils.showToast(context, R.string.del_fa);
					break;
				}
				break;
			case GET_COMMNET_LIST:
				// Only the latest request is handled; a page superseded by a refresh is dropped.
				if (msg.arg2 != commentRequest) {
					break;
				}
				// Cleared only for the current request, so a dropped stale page does not unblock
				// loading early.
				flagLoadingComments = false;
				tempList = (List<CommentModel>) msg.obj;
				pageCount = tempList == null ? 0 : tempList.size();
				listView.onRefreshComplete();
				// A page with fewer than 20 items, including a failed fetch (0), means nothing
				// follows, so the footer goes.
				if (pageCount != 20 && listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				// Null means the fetch failed. The first page fails silently, and later pages show
				// a network error.
				if (tempList == null) {
					if (pageIndex != 1) {
						TipUtils.showToast(context, R.string.net_error);
					}

				} else if (tempList.size() == 0) {
					if (pageIndex != 1) {
						TipUtils.showToast(context, R.string.no_more_data);
					}
				} else {
					onFirstLoadSuccess();
					// The footer is added once, on a full first page. Later full pages keep the
					// footer that is already there.
					if (pageIndex == 1 && pageCount == 20
							&& listView.getFooterViewsCount() == 0) {
						listView.addFooterView(footerView);
					}

					list.addAll(tempList);
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 删除评论
	 * 
	 * @param posi
	 */

	private void removeComment(final int posi) {
		// The ids are read on the main thread before the worker starts, so the thread does not
		// touch list or model.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String commentId = list.get(posi).getCommentId();
		final String authorUid = model.getAuthorUid();
		final String articleId = model.getArticleId();
		showProgressDialog(R.string.deleting);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = DataManager.removeYYQComment(uid, commentId,
						authorUid, articleId);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = REMOVE_COMMENT;
				msg.arg1 = code;
				// The index travels with the message so the Handler can remove the same row.
				msg.arg2 = posi;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 评论衣友圈动态
	 * 
	 * @param posi_item
	 */

	private void commentArticle(int posi_item) {
		// Blank or whitespace-only input is rejected before anything is sent.
		final String content = contentEditText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast(R.string.comment_is_empty);
		} else {
			final String uid = UserInfoUtils.getUserInfo(context, "user_id");
			String minHeadImage = UserInfoUtils.getUserInfo(context,
					"minHeadImage");
			String maxHeadImage = UserInfoUtils.getUserInfo(context,
					"maxHeadImage");

			final String replyUid;
			// With posi_item -1 the reply uid and replied name are empty and the relation type is
			// "0". Otherwise all three come from the tapped comment.
			if (posi_item == -1) {
				replyUid = "";
			} else {
				replyUid = list.get(posi_item).getCommentUid();
			}
			final String replyedRealName;
			if (posi_item == -1) {
				replyedRealName = "";
			} else {
				replyedRealName = list.get(posi_item).getCommentRealName();
			}

			final String job = UserInfoUtils.getUserInfo(context, "company");
			final String title = UserInfoUtils.getUserInfo(context, "post");

			final String commentRealName = UserInfoUtils.getUserInfo(context,
					"real_name");
			final String relationType;
			if (posi_item == -1) {
				relationType = "0";
			} else {
				relationType = list.get(posi_item).getRelationType();
			}

			// Built from local profile values with an empty comment id, so it can be shown
			// immediately once the server accepts it.
			final CommentModel commentModel = new CommentModel("", uid,
					minHeadImage, maxHeadImage, commentRealName, replyUid,
					replyedRealName, content, relationType, job, title);
			// The input check and model building happen even while a send is in flight; only the
			// network call is skipped.
			if (!flagComment) {
				flagComment = true;
				showProgressDialog(R.string.adding);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// model is read from the worker thread. This method is reached only from
						// tv_send, which first checks that model has an article id.
						String result = DataManager.commentYiYouCircle(uid,
								replyUid, model.getAuthorUid(),
								model.getArticleId(), content);
						int code = JsonParse.getResponceCode(result);
						if (code == 100) {
							if (!TextUtils.isEmpty(result)) {
								// The new comment id is read from the response's result object.
								String commentId = WJHJsonPareseUtils
										.getResponseInfo(result, "result",
												"commentId", true);
								commentModel.setCommentId(commentId);
							}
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
	}

	/**
	 * 点赞
	 * 
	 */

	private void circleAgree() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String articleId = model.getArticleId();
		final String authorUid = model.getAuthorUid();
		// Only one like request runs at a time. A second tap while it is pending does nothing.
		if (!flagIsAgree) {
			flagIsAgree = true;
			showProgressDialog(R.string.agreeing);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = DataManager.yiYouCircleAgree(uid, authorUid,
							articleId);
					int code = JsonParse.getResponceCode(result);

					Message msg = handler.obtainMessage();
					msg.arg1 = code;
					msg.what = CIRCLE_AGREE;
					handler.sendMessage(msg);
				}
			}).start();
		}

	}

	/**
	 * 取消点赞
	 * 
	 */
	private void circleDisgree() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String articleId = model.getArticleId();
		final String authorUid = model.getAuthorUid();
		// Only one unlike request runs at a time.
		if (!flagIsDisAgree) {
			flagIsDisAgree = true;
			showProgressDialog(R.string.disagreeing);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = DataManager.yiYouCircleDisagress(uid,
							authorUid, articleId);
					int code = JsonParse.getResponceCode(result);

					Message msg = handler.obtainMessage();
					msg.arg1 = code;
					msg.what = CIRCLE_DISAGREE;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	/**
	 * 删除衣友圈动态
	 * 
	 */
	private void deleteArticle() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		String authorUid = model.getAuthorUid();
		// Only the author may delete. Anyone else gets a toast and nothing is sent.
		if (!uid.equals(authorUid)) {
			TipUtils.showToast(context, R.string.can_delete_own);
		} else {
			final String articleId = model.getArticleId();
			showProgressDialog(R.string.deleting);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = DataManager.deleteYiYouCircleArticle(uid,
							articleId);
					int code = JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					msg.what = DELETE_ARTICLE;
					msg.arg1 = code;
					handler.sendMessage(msg);
				}
			}).start();
		}

	}

	/**
	 * 加关注
	 * 
	 */
	private void addAttention() {
		// Follows the author of the shared original post, not the person who shared it, with
		// action "1". The parsed model also rides along in msg.obj.
		final ShareSourceModel shareModel = WJHModelUtils.getModel(
				ShareSourceModel.class, model.getShareSource(), true);
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");

		showProgressDialog(R.string.adding_attention);
		new Thread(new Runnable() {
			@Override
			public void run() {

				String result = ContactsDataManager.attentionAndQuit(uid,
						shareModel.getAuthorUid(), "1");
				int code = JsonParse.getResponceCode(result);
				Log.i("chh", "result ===" + result);

				Message msg = handler.obtainMessage();
				msg.what = ADD_ATTENTION;
				msg.arg1 = code;
				msg.obj = shareModel;
				handler.sendMessage(msg);

			}
		}).start();
	}

	/**
	 * 获取衣友圈列表详情
	 * 
	 */
	private void getYiYouCircleDetails() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		// Both ids come from the launching intent, and the comment request reads article_id the
		// same way.
		final String authorUid = getIntent().getStringExtra("author_uid");
		final String articleId = getIntent().getStringExtra("article_id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = DataManager.getYiYouCircleDetails(uid,
						authorUid, articleId);
				int code = JsonParse.getResponceCode(result);
				// Assigned before the message is sent, so the Handler sees the new model when it
				// reads the code.
				model = ModelUtils.getModel("code", "result",
						HangYeCircleListModel.class, result);
				Message msg = handler.obtainMessage();
				msg.what = GET_YYQ_DETAILS;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * 获取评论列表
	 */
	private void getYYQComentList() {
		flagLoadingComments = true;
		// The page and the request number are captured before the thread starts. A refresh that
		// later changes pageIndex or commentRequest does not affect this request, and its result
		// is then ignored.
		final int page = pageIndex;
		final int request = ++commentRequest;
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String articleId = getIntent().getStringExtra("article_id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = DataManager.getYYQCommentList(uid, articleId,
						page);
				int code = JsonParse.getResponceCode(result);
				// The page is passed to the handler, which sets pageCount: the size of the page
				// just fetched, 0 on failure; 20 means another page may follow.
				List<CommentModel> comments = ModelUtils.getModelList("code", "result",
						CommentModel.class, result);
				Message msg = handler.obtainMessage();
				msg.what = GET_COMMNET_LIST;
				msg.arg1 = code;
				msg.arg2 = request;
				msg.obj = comments;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when no load is pending, the last page was full, the last
		// comment is visible and scrolling has stopped. For example, with 20 comments shown,
		// reaching the bottom sets pageIndex to 2.
		if (!flagLoadingComments && pageCount == 20
				&& visibleCount == adapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 到底部自动加载
			pageIndex++;
			getYYQComentList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// For example, with one header, 20 comments and the footer (22 rows), the last row is
		// visible when firstVisibleItem plus visibleItemCount is 22. That gives 22 - 1 - 1 = 20,
		// matching the 20 comments.
		visibleCount = firstVisibleItem + visibleItemCount
				- listView.getHeaderViewsCount()
				- listView.getFooterViewsCount();
	}

	@Override
	public void onRefresh() {
		// Restarts paging from an empty list. The new request number makes any page still in
		// flight stale.
		pageIndex = 1;
		list.clear();
		adapter.notifyDataSetChanged();
		getYYQComentList();

	}

	/**
	 * 显示自己的
	 */
	private void setSelfValue() {
		// Only the author sees the delete button.
		if (UserInfoUtils.getUserInfo(context, "user_id").equals(
				model.getAuthorUid())) { // 自己发表的才显示删除按钮

			deleteImageView.setVisibility(View.VISIBLE);

		} else {
			deleteImageView.setVisibility(View.GONE);
		}

		// Adds the header only after the details arrive, which shifts comment positions by one
		// from then on.
		listView.addHeaderView(selfView);
		hhImageUtils.loadImage(R.drawable.default_image,
				model.getMinHeadImage(), imageView);// 加载衣友圈动态头像

		CommonUtils.replace(context, 2, model.getContent(), contentTextView);// 设置衣友圈动态内容
		contentTextView.setMovementMethod(LinkMovementMethod.getInstance());

		CharSequence namejob = CommonUtils.setHYQNameJobCompany(context,
				model.getRealName(), model.getCompany(), model.getPost());

		nameJobTextView.setText(namejob); // 用户名称,职位，工作室

		String address_time_str = String.format(
				getString(R.string.address_time_format),
				model.getPublishAddress(), model.getPublishTime());
		addressTimeTextView.setText(address_time_str);// 发博客地址和时间

		CommonUtils.setAgreeMark(context, agreeTextView, model.getIsAgree());// 是否点赞

		final List<ImagesUrlModel> imagesUrlModels = model.getImagesUrl();
		if (imagesUrlModels == null || imagesUrlModels.size() == 0) {
			gridView.setVisibility(View.GONE);
		} else {
			// The image URLs arrive Base64 encoded without padding. Decoded copies are built for
			// the grid and the viewer, and the model's own list is left unchanged.
			final List<ImagesUrlModel> imageList = new ArrayList<ImagesUrlModel>();
			for (int i = 0; i < model.getImagesUrl().size(); i++) {
				ImagesUrlModel model2 = new ImagesUrlModel();
				model2.setMaxImageUrl(Base64Utils.decode(model.getImagesUrl()
						.get(i).getMaxImageUrl(), Base64.NO_PADDING));
				model2.setMinImageUrl(Base64Utils.decode(model.getImagesUrl()
						.get(i).getMinImageUrl(), Base64.NO_PADDING));
				imageList.add(i, model2);
			}

			// The same width calculation is used for the shared post grid in setShareValue.
			int width = CommonUtils.calculateGridViewWidth(context, 3, 50);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					width, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(DensityUtils.dip2px(context, 15.0F), 0, 0, 0);
			gridView.setLayoutParams(params);
			gridView.setVisibility(View.VISIBLE);

			gridView.setAdapter(new CommonImagesUrlAdapter(context, imageList));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The URL lists are rebuilt on each tap and passed with the tapped position,
					// so the viewer can open at that image.
					List<String> bigList = new ArrayList<String>();
					List<String> smallList = new ArrayList<String>();
					for (int i = 0; i < imageList.size(); i++) {
						bigList.add(imageList.get(i).getMaxImageUrl());
						smallList.add(imageList.get(i).getMinImageUrl());
					}
					Intent intent = new Intent(context,
							ImageBrowerActivity.class);
					intent.putExtra("small", (Serializable) smallList);
					intent.putExtra("big", (Serializable) bigList);
					intent.putExtra("posi", position);
					context.startActivity(intent);
				}
			});

		}
	}

	/**
	 * 显示别人转发的衣友圈
	 */
	private void setShareValue() {

		if (UserInfoUtils.getUserInfo(context, "user_id").equals(
				model.getAuthorUid())) { // 自己发表的才显示删除按钮

			deleteImageView.setVisibility(View.VISIBLE);

		} else {
			deleteImageView.setVisibility(View.GONE);
		}

		// The upper part of the header shows the person who shared the post, taken from model. The
		// lower part shows the original post, parsed from the share source JSON.
		listView.addHeaderView(shareView);

		// 转发人的头像
		hhImageUtils.loadImage(R.drawable.default_image,
				model.getMinHeadImage(), cImageView);// 加载衣友圈动态头像

		CommonUtils.replace(context, 2, model.getContent(), cContentTextView);// 设置衣友圈动态内容
		contentTextView.setMovementMethod(LinkMovementMethod.getInstance()); // 使textview中的链接可以被点击

		CharSequence namejob = CommonUtils.setHYQNameJobCompany(context,
				model.getRealName(), model.getCompany(), model.getPost());
		// 转发人的名字
		cNameJobTextView.setText(namejob);

		String address_time_str = String.format(
				getString(R.string.address_time_format),
				model.getPublishAddress(), model.getPublishTime());
		CommonUtils.setAgreeMark(context, cAgreeTextView, model.getIsAgree());

		// 转发的地点时间
		cAddressTimeTextView.setText(address_time_str);

		// When parsing yields null, the original post fields keep their layout defaults and the
		// follow icon stays hidden.
		final ShareSourceModel shareModel = WJHModelUtils.getModel(
				ShareSourceModel.class, model.getShareSource(), true);
		if (shareModel != null) {

			CharSequence shareNamejob = CommonUtils.setHYQNameJobCompany(context,
					shareModel.getRealName(), shareModel.getCompany(),
					shareModel.getPost());

			sNameJobTextView.setText(shareNamejob);
			Log.i("wu", "title is ==" + shareModel.getTitle());
			CommonUtils.replace(context, -1, shareModel.getTitle(),
					sContentTextView);

			sCommentCountTextView.setText(shareModel.getCommentNum());
			sShareCounTextView.setText(shareModel.getTranspondNum());
			sAgreeCountTextView.setText(shareModel.getAgreeNum());

			final List<ImagesUrlModel> imagesUrlModels = shareModel
					.getImagesUrl();
			Log.i("wu", "size is =="
					+ (imagesUrlModels == null ? 0 : imagesUrlModels.size()));

			// The grid layout is set even when there are no images, in which case the grid is
			// hidden.
			int width = CommonUtils.calculateGridViewWidth(context, 3, 50);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					width, LinearLayout.LayoutParams.WRAP_CONTENT);
			sGridView.setLayoutParams(params);

			if (shareModel.getImagesUrl() == null
					|| shareModel.getImagesUrl().size() == 0) {
				sGridView.setVisibility(View.GONE);
			} else {
				sGridView.setVisibility(View.VISIBLE);
				sGridView.setAdapter(new CommonImagesUrlAdapter(context,
						shareModel.getImagesUrl()));
			}
		}

		// Relation types "2" and "4" are the ones that the follow success rewrites to "3" and "1",
		// which keeps the icon hidden after a follow.
		if (shareModel != null
				&& (shareModel.getRelationType().equals("2")
				|| shareModel.getRelationType().equals("4"))) {
			sStateImageView.setVisibility(View.VISIBLE);

		} else {
			sStateImageView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Accepts only comment rows. For example, with one header and five comments, positions 1
		// to 5 map to indexes 0 to 4, while the header (0) and the footer (6) are ignored.
		if (position >= listView.getHeaderViewsCount()
				&& position <= list.size() - 1 + listView.getHeaderViewsCount()) {
			final int posi = position - listView.getHeaderViewsCount();
			if (pagerLayout.getVisibility() == View.VISIBLE) {
				pagerLayout.setVisibility(View.GONE);
			}
			// Makes the next send a reply to this comment. The hint shows the commenter's name
			// when there is one.
			comment_posi = posi;

			if (!TextUtils.isEmpty(list.get(posi).getCommentRealName())) {

				String hint = String.format(getString(R.string.hint_format),
						list.get(posi).getCommentRealName());
				contentEditText.setHint(hint);

			}
			inputManager = (InputMethodManager) contentEditText.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(contentEditText, 0);
		}

	}

	/**
	 * listview的长按事件：删除自己的评论
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Uses the same position range check and index mapping as onItemClick.
		if (position >= listView.getHeaderViewsCount()
				&& position <= list.size() - 1 + listView.getHeaderViewsCount()) {
			final int posi = position - listView.getHeaderViewsCount();

			String commentUid = list.get(posi).getCommentUid();
			// Only the user's own comments can be deleted; others get a toast.
			if (!UserInfoUtils.getUserInfo(context, "user_id").equals(
					commentUid)) {
				showToast(R.string.del_self);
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
			// Returning true consumes the long press, so no item click follows it.
			return true;

		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// The share source is parsed on every click once the details have loaded; before that, or
		// when no article came back, shareModel is null.
		final ShareSourceModel shareModel = (model == null || TextUtils
				.isEmpty(model.getArticleId())) ? null : WJHModelUtils
				.getModel(ShareSourceModel.class, model.getShareSource(), true);

		switch (v.getId()) {
		case R.id.img_yyqdt:
		case R.id.tv_yyqdt_name_job:

		case R.id.img_ains:
		case R.id.tv_ains_name_job:

			// The avatar and name views of both headers open the profile of the person who posted
			// or shared.
			Intent intent = new Intent(context, OtherUserInfoActivity.class);
			intent.putExtra("id", model.getAuthorUid());
			intent.putExtra("type", model.getRelationType());
			context.startActivity(intent);
			break;
		case R.id.img_yyqdt_delete: // 删除自己衣友圈中的动态

		case R.id.img_iccd_del: // 删除转发的衣友圈中的动态
			// Asks for confirmation first. deleteArticle then checks that the user is the author.
			DialogUtils.showOptionDialog(context,
					context.getString(R.string.sure_del_article),
					new OnOptionDialogClickListener() {

						@Override
						public void onClick(Dialog dialog, View view) {
							dialog.dismiss();
							deleteArticle();
						}
					}, new OnOptionDialogClickListener() {

						@Override
						public void onClick(Dialog dialog, View view) {
							dialog.dismiss();
						}
					}, true);

			break;
		// 赞或者取消赞
		case R.id.tv_yyqdt_agree:
		case R.id.tv_iccd_agree:// 转发动态的赞或取消赞
			// "1" means the post is already liked, so the tap unlikes it; any other value sends a
			// like.
			if (model.getIsAgree().equals("1")) {
				circleDisgree();
			} else {
				circleAgree();
			}
			break;
		case R.id.tv_yyqdt_comment: // 快速点评

		case R.id.tv_iccd_comment: // 快速点评转发的动态

			// Quick comment targets the post itself: it clears the reply hint and the reply index
			// and hides the emoji pager.
			contentEditText.setFocusable(true);
			contentEditText.setFocusableInTouchMode(true);
			contentEditText.requestFocus();
			inputManager = (InputMethodManager) contentEditText.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(contentEditText, 0);

			contentEditText.setHint("");
			comment_posi = -1;
			pagerLayout.setVisibility(View.GONE);

			break;

		case R.id.tv_sihyc_name:

			Intent intent2 = new Intent(context, OtherUserInfoActivity.class);
			// Opens the profile of the original post's author, read from the share source.
			intent2.putExtra("id", shareModel.getAuthorUid());
			intent2.putExtra("type", shareModel.getRelationType());
			context.startActivity(intent2);
			break;
		case R.id.img_sihyc_state: // 加关注
			addAttention();
			break;

		// 表情
		case R.id.cb_biaoqing:
			// Hides the keyboard so that the emoji pager can take its place.
			inputManager.hideSoftInputFromWindow(
					bQCheckBox.getWindowToken(), 0);
			CommonUtils.chooseBQ(context, viewPager, pagerLayout,
					contentEditText);

			break;
		// 发表评论

		case R.id.tv_send:
			// Sending waits until the details have loaded, because the comment request needs the
			// article id and author uid.
			if (model != null && !TextUtils.isEmpty(model.getArticleId())) {
				commentArticle(comment_posi);
			}

			break;
		default:
			break;
		}

	}

}
