/*
 * Shows one industry-circle article with its comments, and lets the user comment, reply, agree,
 * follow, share and delete. Each network call runs on a new worker thread, which stores its result
 * in fields or a Message and posts it to the shared handler. The handler dismisses progress
 * dialogs, treats code 100 as success and -1 as a network error, and updates the model and views
 * on the main thread. The details response chooses which header the list gets: the self-published
 * layout when shareSource is "{}", otherwise the share layout with the reposted source. Comments
 * load in pages driven by pageIndex, pageCount and the scroll listener, and sharing first fetches
 * shareShowModel, which the later share steps read.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.baidu.mobstat.StatService;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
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
import com.albetia.yixin.model.ShareShowModel;
import com.albetia.yixin.model.ShareSourceModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.DialogUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.utils.WJHJsonPareseUtils;
import com.albetia.yixin.utils.WJHModelUtils;
import com.albetia.yixin.utils.WJHTextUtils;
import com.albetia.yixin.view.ShareHYQPopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YiXinDetailsActivity extends HHShareActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener,
		RefreshListView.OnRefreshListener, AbsListView.OnScrollListener {

	/**
	 * Values for msg.what that tell the handler which worker sent a result; each worker thread
	 * sets exactly one of them.
	 */
	private static final int GET_HANG_YE_CIRCLE_DETAILS = 0,
			ADD_ATTENTION = 1, GET_SHOW_SHARE_INFO = 2, SHARE = 3,
			CIRCLE_AGREE = 4, CIRCLE_DISAGREE = 5, DELETE_ARTICLE = 6,
			PUBLISH_COMMENT = 7, REMOVE_COMMENT = 8, GET_COMMNET_LIST = 9;
	/**
	 * Index into list of the comment being replied to; -1 means the next send comments on the
	 * article itself. onItemClick sets it, and the comment button, a published comment or a
	 * removed comment reset it to -1.
	 */
	private int comment_posi = -1;

	private RefreshListView listView;
	private CheckBox bQCheckBox;
	private EditText contentEditText;
	private TextView pJiaTextView;
	private LinearLayout pagerLayout;
	private ViewPager viewPager;
	private View selfView;
	private TextView addressTimeTextView;
	private TextView agreeCountTextView;
	private TextView commentCountTextView;
	private TextView shareCountTextView;
	private TextView nameJobTextView;
	private ImageView stateImageView;
	private AtMostGridView gridView;
	private EditText contentTextView;
	private ImageView imageView;
	private ImageView deleImageView;

	private View view;

	/**
	 * list backs the adapter and holds every loaded comment, with newly published ones inserted at
	 * index 0. tempList holds only the last page fetched; the worker thread writes it and the
	 * handler appends it to list.
	 */
	private List<CommentModel> list, tempList;

	private YiXinDetailsAdapter adapter;
	/**
	 * Article details, assigned on the worker thread in getHangYeCircleDetails; most click
	 * handlers dereference it and so rely on the details having arrived.
	 */
	private HangYeCircleListModel model;
	private InputMethodManager inputManager;
	/**
	 * pageIndex is the 1-based comment page fetched next. pageCount is the size of the last page,
	 * and 20 counts as a full page that may have more after it. visibleCount is the count of
	 * comment rows up to the end of the visible range, computed in onScroll.
	 */
	private int pageIndex = 1, pageCount = 0, visibleCount = 0;

	private HHImageUtils hhImageUtils;

	/**
	 * Filled by getShareShowInfo before GET_SHOW_SHARE_INFO is posted; the handler,
	 * setShareShowInfo and hyqShare all read it, so none of them may run before that fetch.
	 */
	private ShareShowModel shareShowModel;
	private ShareHYQPopupWindow sharePopupWindow;

	/**
	 * True while the matching request is in flight: set when its thread starts and cleared by the
	 * handler, so repeated taps do not send duplicates.
	 */
	private boolean flagIsAgree = false;
	private boolean flagIsDisAgree = false;

	// 广播
	private IntentFilter intentFilter;
	private LocalReceiver localReceiver;
	private LocalBroadcastManager localBroadcastManager;

	/**
	 * Every worker result arrives here on the main thread; both kinds of progress dialog are
	 * dismissed first whatever the result, then msg.what selects the branch.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			TipUtils.dismissProgressDialog();
			dismissProgressDialog();
			switch (msg.what) {
			case GET_HANG_YE_CIRCLE_DETAILS:
				listView.onRefreshComplete();
				switch (msg.arg1) {
				case 100:
					onFirstLoadSuccess();
					if (model != null
							&& !TextUtils.isEmpty(model.getArticleId())) {
						// A parsed model with an article id has its share source string compared
						// with "{}", which marks a post with no reposted content. A missing model
						// or id shows the article-deleted placeholder instead.
						if (model.getShareSource().equals("{}")) {
							setSelfPublishValue();
						} else {
							setShareValue();
						}
					} else {
						onFirstLoadNoData(R.string.article_del,
								R.drawable.loadding_no_data);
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
			case ADD_ATTENTION:
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.pass_attention);
					// arg2 tells which author was followed. 0 is the article's author; msg.obj is
					// then the activity's own model, so the changed relationType persists. 1 is
					// the reposted source's author.
					if (msg.arg2 == 0) {
						HangYeCircleListModel model = (HangYeCircleListModel) msg.obj;
						// After a follow, relationType "2" becomes "3" and "4" becomes "1"; any
						// other value is left unchanged, and the follow icon is hidden either way.
						if (model.getRelationType().equals("2")) {
							model.setRelationType("3");
						} else if (model.getRelationType().equals("4")) {
							model.setRelationType("1");
						}
						stateImageView.setVisibility(View.GONE);
					} else if (msg.arg2 == 1) {
						ShareSourceModel model = (ShareSourceModel) msg.obj;
						// The source model is re-parsed from the shareSource string every time it
						// is used, so the new relationType has to be written into that string. The
						// value is stored Base64-encoded without padding, so the quoted key with
						// encode(old) is replaced by the same key with encode(new).
						String shareSource = YiXinDetailsActivity.this.model
								.getShareSource();
						if (model.getRelationType().equals("2")) {
							String share_str = shareSource
									.replace(
											"\"relationType\":\""
													+ Base64Utils.encode(model
															.getRelationType(),
															Base64.NO_PADDING) + "\"",
											"\"relationType\":\""
													+ Base64Utils.encode("3", Base64.NO_PADDING)
													+ "\"");
							Log.i("wu", "shareSource is ==" + share_str);
							YiXinDetailsActivity.this.model
									.setShareSource(share_str);
						} else if (model.getRelationType().equals("4")) {
							String share_str = shareSource
									.replace(
											"\"relationType\":\""
													+ Base64Utils.encode(model
															.getRelationType(),
															Base64.NO_PADDING) + "\"",
											"\"relationType\":\""
													+ Base64Utils.encode("1", Base64.NO_PADDING)
													+ "\"");
							Log.i("wu", "shareSource is ==" + share_str);
							YiXinDetailsActivity.this.model
									.setShareSource(share_str);
						}
						sStateImageView.setVisibility(View.GONE);
					}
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
				default:
					break;
				}
				break;
			case GET_SHOW_SHARE_INFO:
				switch (msg.arg1) {
				case 100:
					String type = (String) msg.obj;
					// msg.obj is the destination code from getShareShowInfo. "01" and "02" open
					// the in-app confirmation dialog; "04", "03" and "05" build an HHShareModel
					// and pass it to shareToQQ, shareToWX and shareToSina in turn.
					if (type.equals("01") || type.equals("02")) {
						setShareShowInfo((String) msg.obj);
					} else {
						HHShareModel model = new HHShareModel();
						model.setTitle(CommonUtils.setHYQNameJobCompany(
								context, shareShowModel.getRealName(),
								shareShowModel.getCompany(),
								shareShowModel.getPost()).toString());
						// Without a small head image URL, the app logo bitmap becomes the
						// thumbnail; if decoding returns null, no image is set.
						if (!TextUtils.isEmpty(shareShowModel.getMinHeadImage())) {
							model.setImageUrl(shareShowModel.getMinHeadImage());
						} else {
							Bitmap bitmap = BitmapFactory.decodeResource(
									context.getResources(),
									R.drawable.logo);
							if (bitmap != null) {
								model.setThumpBitmap(bitmap);
							}
						}
						String content = shareShowModel.getTitle();
						content = CommonUtils.replace(content);
						model.setDescription(content);
						model.setLinkUrl(shareShowModel.getShareUrl());
						if (type.equals("04")) {
							((HHShareActivity) context).shareToQQ(model);
						} else if (type.equals("03")) {
							((HHShareActivity) context).shareToWX(model, false);
						} else if (type.equals("05")) {
							((HHShareActivity) context).shareToSina(model);
						}
					}
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, R.string.get_fa);
					break;
				}
				break;
			case SHARE:
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.share_su);
					sharePopupWindow.dismiss();
					// After a successful share the local count goes up by one, e.g. "7" becomes
					// "8"; an empty count is left as it is. Both share-count views then show the
					// value.
					String share_count = model.getTranspondNum();
					if (!TextUtils.isEmpty(share_count)) {
						model.setTranspondNum(Integer.parseInt(share_count) + 1
								+ "");
					}
					sShareCounTextView.setText(model.getTranspondNum());
					shareCountTextView.setText(model.getTranspondNum());
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, R.string.share_fa);
					break;
				}
				break;
			case CIRCLE_AGREE:
				// Cleared before the code is checked, so a failed request also lets the user tap
				// again.
				flagIsAgree = false;
				switch (msg.arg1) {
				case 100:
					// For example, agreeNum "5" becomes "6" and isAgree becomes "1". Both header
					// layouts' count views get the new number and mark, although only one header
					// is shown.
					model.setIsAgree("1");
					String agree_num = model.getAgreeNum();
					if (!TextUtils.isEmpty(agree_num)) {
						model.setAgreeNum(Integer.parseInt(agree_num) + 1 + "");
					}
					agreeCountTextView.setText(model.getAgreeNum());
					cAgreeCountTextView.setText(model.getAgreeNum());
					CommonUtils.setAgreeMark(context, agreeCountTextView,
							model.getIsAgree());
					CommonUtils.setAgreeMark(context, cAgreeCountTextView,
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
					// Mirror of the agree branch: agreeNum "6" becomes "5" and isAgree becomes
					// "0".
					model.setIsAgree("0");
					String agree_num = model.getAgreeNum();
					if (!TextUtils.isEmpty(agree_num)) {
						model.setAgreeNum(Integer.parseInt(agree_num) - 1 + "");
					}
					agreeCountTextView.setText(model.getAgreeNum());
					cAgreeCountTextView.setText(model.getAgreeNum());
					CommonUtils.setAgreeMark(context, agreeCountTextView,
							model.getIsAgree());
					CommonUtils.setAgreeMark(context, cAgreeCountTextView,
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
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.comment_su);
					// The locally built comment carries the server's commentId. Inserting it at
					// index 0 shows it first; the input box is cleared and comment_posi goes back
					// to article level.
					CommentModel commentModel = (CommentModel) msg.obj;
					int commentNum = 0;
					if (!TextUtils.isEmpty(model.getCommentNum())) {
						commentNum = Integer.parseInt(model.getCommentNum());
					}
					comment_posi = -1;
					contentEditText.setText("");
					model.setCommentNum((commentNum + 1) + "");
					list.add(0, commentModel);
					cCommentCountTextView.setText(model.getCommentNum());
					commentCountTextView.setText(model.getCommentNum());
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
					// arg2 is the position captured when the deletion was requested. The comment
					// count drops by one, e.g. "3" becomes "2".
					list.remove(msg.arg2);
					int commentNum = 0;
					if (!TextUtils.isEmpty(model.getCommentNum())) {
						commentNum = Integer.parseInt(model.getCommentNum());
					}
					comment_posi = -1;
					model.setCommentNum((commentNum - 1) + "");
					commentCountTextView.setText(model.getCommentNum());
					cCommentCountTextView.setText(model.getCommentNum());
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
				listView.onRefreshComplete();
				// Fewer than 20 results means this was the last page, so the loading footer is
				// removed.
				if (pageCount != 20) {
					if (listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footerView);
					}
				}
				// A null page means the fetch failed and an empty page means there is nothing
				// more. On page 1 both cases stay silent and the list simply stays empty.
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
					// The footer is added only after a full first page, to show that more can
					// load; later full pages keep the footer already there.
					if (pageIndex == 1 && pageCount == 20) {
						int footerCount = listView.getFooterViewsCount();
						if (footerCount == 0) {
							listView.addFooterView(footerView);
						}
					}
					list.addAll(tempList);
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Views of the share layout: the c-prefixed ones show the outer post and the s-prefixed ones
	 * show the reposted source.
	 */
	ImageView cDelArticleImageView;
	private View shareView, footerView;
	ImageView cImageView;
	TextView cNameJobTextView;
	TextView cAddressTimeTextView;
	ImageView cStateImageView;

	TextView sShareCounTextView;
	TextView sCommentCountTextView;
	TextView sAgreeCountTextView;
	TextView cShareCounTextView;
	TextView cAgreeCountTextView;
	TextView cCommentCountTextView;
	TextView sContentTextView;
	GridView sGridView;
	EditText cContentTextView;
	TextView sNameJobTextView;
	ImageView sStateImageView;
	ImageView deleteArticleImageView;

	@Override
	protected void initView() {
		// Inflates three layouts: the page with the list and comment bar, the self-published
		// header and the share header. Only one header is added to the list, once the details
		// arrive.
		view = View.inflate(context, R.layout.activity_yi_xin_details, null);
		listView = (RefreshListView) getView(view, R.id.lv_yxd);
		bQCheckBox = (CheckBox) getView(view, R.id.cb_biaoqing);
		contentEditText = (EditText) getView(view, R.id.et_comment);
		pJiaTextView = (TextView) getView(view, R.id.tv_send);
		pagerLayout = (LinearLayout) getView(view, R.id.ll_viewpager);
		viewPager = (ViewPager) getView(view, R.id.viewpager);

		selfView = View.inflate(context, R.layout.include_common_yi_xin, null);
		imageView = (ImageView) getView(selfView, R.id.img_icyx);
		nameJobTextView = (TextView) getView(selfView, R.id.tv_icyx_name_job);
		addressTimeTextView = (TextView) getView(selfView,
				R.id.tv_icyx_address_time);
		stateImageView = (ImageView) getView(selfView,
				R.id.img_icyx_attention_state);
		contentTextView = (EditText) getView(selfView, R.id.tv_icyx_content);
		gridView = (AtMostGridView) getView(selfView, R.id.gv_icyx);
		shareCountTextView = (TextView) getView(selfView, R.id.tv_icyx_share);
		commentCountTextView = (TextView) getView(selfView,
				R.id.tv_icyx_comment);
		agreeCountTextView = (TextView) getView(selfView, R.id.tv_icyx_agree);
		deleImageView = (ImageView) getView(selfView, R.id.img_icyx_delete);

		shareView = View.inflate(context,
				R.layout.include_common_hyq_details_share, null);
		cImageView = (ImageView) getView(shareView, R.id.img_icai);
		cNameJobTextView = (TextView) getView(shareView, R.id.tv_icai_name);
		cAddressTimeTextView = (TextView) getView(shareView,
				R.id.tv_icai_address);
		cStateImageView = (ImageView) getView(shareView, R.id.img_icai_state);
		cAgreeCountTextView = (TextView) getView(shareView, R.id.tv_ihycs_agree);
		cShareCounTextView = (TextView) getView(shareView, R.id.tv_ihycs_share);
		cCommentCountTextView = (TextView) getView(shareView,
				R.id.tv_ihycs_comment);
		cDelArticleImageView = (ImageView) getView(shareView,
				R.id.tv_ihycs_delete);
		cContentTextView = (EditText) getView(shareView, R.id.tv_ihycs_content);

		sContentTextView = (TextView) getView(shareView, R.id.tv_sihyc_content);
		sShareCounTextView = (TextView) getView(shareView, R.id.tv_sihyc_share);
		sAgreeCountTextView = (TextView) getView(shareView, R.id.tv_sihyc_agree);
		sCommentCountTextView = (TextView) getView(shareView,
				R.id.tv_sihyc_comment);
		sNameJobTextView = (TextView) getView(shareView, R.id.tv_sihyc_name);
		sGridView = (GridView) getView(shareView, R.id.gv_iccgv);
		sStateImageView = (ImageView) getView(shareView, R.id.img_sihyc_state);

		// Footer shown under the comments while another page may load; the handler adds and
		// removes it.
		footerView = View.inflate(context, R.layout.item_footer, null);

		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);
		titleBaseTextView.setText(R.string.yi_xin_details);
		hhImageUtils = HHImageUtils
				.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
		inputManager = (InputMethodManager) contentEditText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Registered here and unregistered in onDestroy.
		registerLocalBroadcastReceiver();

		list = new ArrayList<CommentModel>();
		adapter = new YiXinDetailsAdapter(context, list);
		listView.setAdapter(adapter);
		// Both requests start at once on separate threads; the comment page does not wait for the
		// details response.
		getHangYeCircleDetails();
		getHYQComentList();
	}

	@Override
	protected void initListeners() {
		stateImageView.setOnClickListener(this);
		cStateImageView.setOnClickListener(this);
		sStateImageView.setOnClickListener(this);
		cShareCounTextView.setOnClickListener(this);
		shareCountTextView.setOnClickListener(this);
		deleImageView.setOnClickListener(this);
		cDelArticleImageView.setOnClickListener(this);
		agreeCountTextView.setOnClickListener(this);
		cAgreeCountTextView.setOnClickListener(this);
		pJiaTextView.setOnClickListener(this);
		bQCheckBox.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		commentCountTextView.setOnClickListener(this);
		cCommentCountTextView.setOnClickListener(this);
		imageView.setOnClickListener(this);
		nameJobTextView.setOnClickListener(this);
		cImageView.setOnClickListener(this);
		cNameJobTextView.setOnClickListener(this);
		sNameJobTextView.setOnClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		// Touching the comment box shows the keyboard and hides the emoji pager. Returning false
		// lets the EditText still handle the touch for focus and cursor placement.
		contentEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				inputManager.showSoftInput(v, 0);
				pagerLayout.setVisibility(View.GONE);
				return false;
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterLocalBroadcastReceiver();
	}

	/**
	 * Handles share-completion broadcasts. It bumps the shown share count locally, then records
	 * the share through hyqShare with "04" for QQ or "03" for WeChat and empty content, so the
	 * default text is sent. Because hyqShare reads shareShowModel, a broadcast must come after
	 * getShareShowInfo.
	 */
	private class LocalReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String numStr = model.getTranspondNum();
			if (!TextUtils.isEmpty(numStr)) {
				int num = Integer.parseInt(numStr);
				model.setTranspondNum((num + 1) + "");
				cShareCounTextView.setText(model.getTranspondNum());
				shareCountTextView.setText(model.getTranspondNum());
			}
			if (intent.getAction().equals("qq_share")) {
				hyqShare("04", "");
			} else if (intent.getAction().equals("weixin_share")) {
				hyqShare("03", "");
			}
		}
	}

	/**
	 * 注册本地广播
	 */
	private void registerLocalBroadcastReceiver() {
		// Both actions go to one receiver, which tells them apart by the action string.
		intentFilter = new IntentFilter();
		intentFilter.addAction("weixin_share");
		intentFilter.addAction("qq_share");
		localReceiver = new LocalReceiver();
		localBroadcastManager = LocalBroadcastManager.getInstance(context);
		localBroadcastManager.registerReceiver(localReceiver, intentFilter);
	}

	private void unRegisterLocalBroadcastReceiver() {
		// Guards against a teardown that happens before registration ran.
		if (localBroadcastManager != null && localReceiver != null) {
			localBroadcastManager.unregisterReceiver(localReceiver);
		}
	}

	/**
	 * 发表评论
	 * 
	 * @param posi_item
	 *            被回复评论的位置，-1 表示直接评论文章
	 */
	private void commentArticle(final int posi_item) {
		// The text is trimmed, so whitespace-only input counts as empty and only a toast is shown.
		final String content = contentEditText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast(R.string.comment_is_empty);
		} else {
			final String uid = UserInfoUtils.getUserInfo(context, "user_id");
			String minHeadImage = UserInfoUtils.getUserInfo(context,
					"minHeadImage");
			String maxHeadImage = UserInfoUtils.getUserInfo(context,
					"maxHeadImage");
			// For a reply, the target uid and name come from the tapped comment; for an article
			// comment they are empty and relationType is "0".
			final String replyedUid = posi_item == -1 ? "" : list
					.get(posi_item).getCommentUid();
			final String replyedRealName = posi_item == -1 ? "" : list
					.get(posi_item).getCommentRealName();
			String commentRealName = UserInfoUtils.getUserInfo(context,
					"real_name");
			String relationType = posi_item == -1 ? "0" : list.get(posi_item)
					.getRelationType();
			String company = UserInfoUtils.getUserInfo(context, "company");
			String post = UserInfoUtils.getUserInfo(context, "post");
			// Built from the current user's stored profile so the handler can show it right after
			// success without a refetch. commentId starts empty and is filled from
			// result.commentId only when the code is 100.
			final CommentModel commentModel = new CommentModel("", uid,
					minHeadImage, maxHeadImage, commentRealName, replyedUid,
					replyedRealName, content, relationType, company, post);

			showProgressDialog(R.string.adding);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = DataManager.commentHangYeCircle(uid,
							replyedUid, model.getAuthorUid(),
							model.getArticleId(), content);
					int code = JsonParse.getResponceCode(result);
					if (code == 100 && !TextUtils.isEmpty(result)) {
						commentModel.setCommentId(WJHJsonPareseUtils
								.getResponseInfo(result, "result", "commentId",
										true));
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

	/**
	 * 设置自己发表行业圈的值
	 */
	private void setSelfPublishValue() {
		String uid = UserInfoUtils.getUserInfo(context, "user_id");
		// Only the article's author sees the delete icon.
		if (uid.equals(model.getAuthorUid())) {
			deleImageView.setVisibility(View.VISIBLE);
		} else {
			deleImageView.setVisibility(View.GONE);
		}
		// Runs once per successful details load, and details are fetched only from initValues, so
		// the header is added once.
		listView.addHeaderView(selfView);
		hhImageUtils.loadImage(R.drawable.default_image,
				model.getMinHeadImage(), imageView);
		CommonUtils.replace(context, 1, model.getContent(), contentTextView);
		contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
		shareCountTextView.setText(model.getTranspondNum());
		commentCountTextView.setText(model.getCommentNum());
		agreeCountTextView.setText(model.getAgreeNum());
		nameJobTextView
				.setText(CommonUtils.setHYQNameJobCompany(context,
						model.getRealName(), model.getCompany(),
						model.getPost()));
		CommonUtils
				.setAgreeMark(context, agreeCountTextView, model.getIsAgree());
		String address_time_str = String.format(
				getString(R.string.address_time_format),
				model.getPublishAddress(), model.getPublishTime());
		addressTimeTextView.setText(address_time_str);

		List<ImagesUrlModel> imagesUrlModels = model.getImagesUrl();
		// Grid width comes from CommonUtils.calculateGridViewWidth with 3 and 50, and the grid is
		// indented 10dp from the left.
		int width = CommonUtils.calculateGridViewWidth(context, 3, 50);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(DensityUtils.dip2px(context, 10), 0, 0, 0);
		gridView.setLayoutParams(params);
		if (imagesUrlModels != null && imagesUrlModels.size() != 0) {
			final List<ImagesUrlModel> imageList = new ArrayList<ImagesUrlModel>();
			// Image URLs arrive Base64-encoded without padding. They are decoded into a new list
			// that feeds both the grid adapter and the image browser.
			for (int i = 0; i < model.getImagesUrl().size(); i++) {
				ImagesUrlModel urlModel = new ImagesUrlModel();
				urlModel.setMaxImageUrl(Base64Utils.decode(model.getImagesUrl()
						.get(i).getMaxImageUrl(), Base64.NO_PADDING));
				urlModel.setMinImageUrl(Base64Utils.decode(model.getImagesUrl()
						.get(i).getMinImageUrl(), Base64.NO_PADDING));
				imageList.add(i, urlModel);
			}
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The browser gets parallel small and large URL lists plus the tapped
					// position, so index i in each list refers to the same image.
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
			gridView.setVisibility(View.VISIBLE);
			gridView.setAdapter(new CommonImagesUrlAdapter(context, imageList));
		} else {
			gridView.setVisibility(View.GONE);
		}
		// The follow icon is shown only for relationType "2" or "4", the two values the follow
		// result handler converts.
		if (model.getRelationType().equals("2")
				|| model.getRelationType().equals("4")) {
			stateImageView.setVisibility(View.VISIBLE);
		} else {
			stateImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置分享行业圈的值
	 */
	private void setShareValue() {
		String uid = UserInfoUtils.getUserInfo(context, "user_id");
		if (uid.equals(model.getAuthorUid())) {
			cDelArticleImageView.setVisibility(View.VISIBLE);
		} else {
			cDelArticleImageView.setVisibility(View.GONE);
		}

		listView.addHeaderView(shareView);
		hhImageUtils.loadImage(R.drawable.default_image,
				model.getMaxHeadImage(), cImageView);
		String address_time_str = String.format(
				context.getString(R.string.address_time_format),
				model.getPublishAddress(), model.getPublishTime());
		cAddressTimeTextView.setText(address_time_str);

		CommonUtils.setAgreeMark(context, cAgreeCountTextView,
				model.getIsAgree());

		cNameJobTextView
				.setText(CommonUtils.setHYQNameJobCompany(context,
						model.getRealName(), model.getCompany(),
						model.getPost()));
		if (model.getRelationType().equals("2")
				|| model.getRelationType().equals("4")) {
			cStateImageView.setVisibility(View.VISIBLE);
		} else {
			cStateImageView.setVisibility(View.GONE);
		}
		cCommentCountTextView.setText(model.getCommentNum());
		cShareCounTextView.setText(model.getTranspondNum());
		cAgreeCountTextView.setText(model.getAgreeNum());

		cContentTextView.setText(model.getContent());

		// shareSource is parsed into a ShareSourceModel; if parsing yields null, the source views
		// keep their inflated content and the source follow icon is hidden.
		ShareSourceModel shareModel = WJHModelUtils.getModel(
				ShareSourceModel.class, model.getShareSource(), true);
		if (shareModel != null) {
			sNameJobTextView.setText(CommonUtils.setHYQNameJobCompany(context,
					shareModel.getRealName(), shareModel.getCompany(),
					shareModel.getPost()));
			CommonUtils.replace(context, -1, shareModel.getTitle(),
					sContentTextView);

			sCommentCountTextView.setText(shareModel.getCommentNum());
			sShareCounTextView.setText(shareModel.getTranspondNum());
			sAgreeCountTextView.setText(shareModel.getAgreeNum());

			// 布局宽度
			int width = CommonUtils.calculateGridViewWidth(context, 3, 50);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					width, LinearLayout.LayoutParams.WRAP_CONTENT);
			sGridView.setLayoutParams(params);
			List<ImagesUrlModel> imageList = shareModel.getImagesUrl();
			if (imageList != null && imageList.size() != 0) {
				sGridView.setVisibility(View.VISIBLE);
				sGridView.setAdapter(new CommonImagesUrlAdapter(context,
						shareModel.getImagesUrl()));
			} else {
				sGridView.setVisibility(View.GONE);
			}
		}
		if (shareModel != null
				&& (shareModel.getRelationType().equals("2") || shareModel
						.getRelationType().equals("4"))) {
			sStateImageView.setVisibility(View.VISIBLE);
		} else {
			sStateImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * 赞同圈子发言
	 */
	private void circleAgree() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String articleId = model.getArticleId();
		final String authorUid = model.getAuthorUid();
		// Checked here as well, so a call made while an agree request is pending starts nothing.
		if (!flagIsAgree) {
			flagIsAgree = true;
			showProgressDialog(R.string.agreeing);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = DataManager.hangYeCircleAgree(uid,
							authorUid, articleId);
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
	 * 取消赞同圈子发言
	 */
	private void circleDisgree() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String articleId = model.getArticleId();
		final String authorUid = model.getAuthorUid();
		if (!flagIsDisAgree) {
			flagIsDisAgree = true;
			showProgressDialog(R.string.disagreeing);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = DataManager.hangYeCircleDisagress(uid,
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
	 * 删除圈子发言
	 */
	private void deleteArticle() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		String authorUid = model.getAuthorUid();
		// Only the author can delete; anyone else gets a toast and no request. On success the
		// handler finishes the activity.
		if (!uid.equals(authorUid)) {
			TipUtils.showToast(context, R.string.can_delete_own);
		} else {
			final String articleId = model.getArticleId();
			showProgressDialog(R.string.deleting);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = DataManager.deleteHangYeCircleArticle(uid,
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
	 * 分享行业圈
	 * 
	 * @param shareDest
	 *            分享目标
	 * @param content
	 *            分享时附带的内容，为空时使用默认文字
	 */
	private void hyqShare(final String shareDest, String content) {
		// Article and parent ids come from shareShowModel. The address is province followed by
		// city with no separator.
		final String shareUid = UserInfoUtils.getUserInfo(context, "user_id");
		final String shareAuthorUid = shareShowModel.getAuthorUid();
		final String shareArticleId = shareShowModel.getArticleId();
		final String parentArticleId = shareShowModel.getParentArticleId();
		final String parentAuthorUid = shareShowModel.getParentAuthorUid();
		final String shareUrl = shareShowModel.getShareUrl();
		final String shareAddress = UserInfoUtils.getUserInfo(context,
				"province") + UserInfoUtils.getUserInfo(context, "city");
		// Only the in-app destinations "01" and "02" show a progress dialog and report back to the
		// handler; other destinations post the record silently.
		if (shareDest.equals("01") || shareDest.equals("02")) {
			TipUtils.showProgressDialog(context, R.string.shareing_info);
		}
		// Empty content, from a broadcast or a blank dialog, is replaced by the R.string.share
		// text.
		final String content_str = TextUtils.isEmpty(content) ? getString(R.string.share)
				: content;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = DataManager.hyqShare(shareUid, shareAuthorUid,
						shareArticleId, parentAuthorUid, parentArticleId,
						shareUrl, shareDest, content_str, shareAddress);
				if (shareDest.equals("01") || shareDest.equals("02")) {
					int code = JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					msg.arg1 = code;
					msg.what = SHARE;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 说明是否分享
	 */
	private void setShareShowInfo(final String shareDest) {
		final Dialog dialog = new Dialog(context, com.albetia.yixin.R.style.wr_fi);
		View view = View.inflate(context, R.layout.dialog_share_hyq, null);
		dialog.setContentView(view);

		ImageView imageView = (ImageView) getView(view, R.id.img_dshyq);
		TextView nameJobTextView = (TextView) getView(view,
				R.id.tv_dshyq_name_job);
		TextView titleTextView = (TextView) getView(view, R.id.tv_dshyq_title);
		final EditText contentEditText = (EditText) getView(view,
				R.id.et_dshyq_content);
		TextView cancelTextView = (TextView) getView(view, R.id.tv_dshyq_cancel);
		TextView sureTextView = (TextView) getView(view, R.id.tv_dshyq_sure);
		WindowManager.LayoutParams attributes = dialog.getWindow()
				.getAttributes();
		// The dialog is as wide as the screen minus 30dp converted to pixels.
		attributes.width = ScreenUtils.getScreenWidth(context)
				- DensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(attributes);
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				R.drawable.default_image, shareShowModel.getMaxHeadImage(),
				imageView);
		String name_job = String.format(
				context.getString(R.string.name_job_format),
				shareShowModel.getRealName(), shareShowModel.getPost());
		// Applies blue at 16sp to the first realName.length() characters of the formatted name and
		// job text.
		WJHTextUtils.setTextSizeAndColor(nameJobTextView, name_job,
				DensityUtils.sp2px(context, 16), context.getResources()
						.getColor(R.color.common_blue), 0,
				shareShowModel.getRealName().length());
		CommonUtils.replace(context, -1, shareShowModel.getTitle(),
				titleTextView);
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		sureTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm closes the dialog first, then shares with the typed text; blank text
				// gets the default.
				dialog.dismiss();
				String content = contentEditText.getText().toString().trim();
				hyqShare(shareDest, content);
			}
		});
		dialog.show();
	}

	/**
	 * 添加关注
	 * 
	 * @param is_share
	 *            为0则关注文章作者，为1则关注被转发内容的作者
	 */
	private void addAttention(final int is_share) {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		// The share source is parsed even when is_share is 0; for is_share 1 it must yield a
		// model, because its author uid is read directly.
		final ShareSourceModel shareModel = WJHModelUtils.getModel(
				ShareSourceModel.class, model.getShareSource(), true);
		final String targetUid = is_share == 0 ? model.getAuthorUid()
				: shareModel.getAuthorUid();
		showProgressDialog(R.string.adding_attention);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = ContactsDataManager.attentionAndQuit(uid,
						targetUid, "1");
				int code = JsonParse.getResponceCode(result);
				Log.i("chh", "result ===" + result);
				Message msg = handler.obtainMessage();
				msg.what = ADD_ATTENTION;
				msg.arg1 = code;
				msg.arg2 = is_share;
				// The object sent back is the one the handler updates: the activity's model for 0,
				// the parsed source for 1.
				msg.obj = is_share == 0 ? model : shareModel;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 获取行业圈文章的详情
	 */
	private void getHangYeCircleDetails() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		// The article is identified by the author_uid and article_id intent extras;
		// getHYQComentList reads article_id as well.
		final String authorUid = getIntent().getStringExtra("author_uid");
		final String articleId = getIntent().getStringExtra("article_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = DataManager.getHangYeCircleDetails(uid,
						authorUid, articleId);
				int code = JsonParse.getResponceCode(result);
				// model is assigned on the worker thread before the message is sent, so it is
				// already set when the handler runs.
				model = ModelUtils.getModel("code", "result",
						HangYeCircleListModel.class, result);
				Log.i("chh", "result ==" + result);
				Message msg = handler.obtainMessage();
				msg.what = GET_HANG_YE_CIRCLE_DETAILS;
				msg.arg1 = code;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 获取评论列表接口
	 */
	private void getHYQComentList() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String articleId = getIntent().getStringExtra("article_id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// pageIndex is read when the thread runs, so onScrollStateChanged increments it
				// just before calling here to select the next page.
				String result = DataManager.getHYQCommentList(uid, articleId,
						pageIndex);
				int code = JsonParse.getResponceCode(result);
				tempList = ModelUtils.getModelList("code", "result",
						CommentModel.class, result);
				// A null page counts as 0, so the handler treats it as the last page and removes
				// the footer.
				pageCount = tempList == null ? 0 : tempList.size();
				Message msg = handler.obtainMessage();
				msg.what = GET_COMMNET_LIST;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Headers come before the comments, so subtracting the header count gives the list index.
		// For example, with one header and 5 comments, positions 1 to 5 map to 0 to 4, and taps on
		// the header or footer are ignored.
		if (position >= listView.getHeaderViewsCount()
				&& position <= (list.size() - 1)
						+ listView.getHeaderViewsCount()) {
			int posi = position - listView.getHeaderViewsCount();
			if (pagerLayout.getVisibility() == View.VISIBLE) {
				pagerLayout.setVisibility(View.GONE);
			}
			comment_posi = posi;
			contentEditText.setFocusable(true);
			contentEditText.setFocusableInTouchMode(true);
			contentEditText.requestFocus();
			// The hint names the reply target; when that name is empty the previous hint stays.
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

	@Override
	public void onClick(View v) {
		// The source model is re-parsed on every click and is null until the details arrive; only
		// the tv_sihyc_name branch uses it.
		ShareSourceModel shareModel = model == null ? null : WJHModelUtils.getModel(
				ShareSourceModel.class, model.getShareSource(), true);
		switch (v.getId()) {
		// 头像
		case R.id.img_icai:
		case R.id.tv_icai_name:
		case R.id.img_icyx:
		case R.id.tv_icyx_name_job:
			Intent intent = new Intent(context, OtherUserInfoActivity.class);
			intent.putExtra("id", model.getAuthorUid());
			intent.putExtra("type", model.getRelationType());
			context.startActivity(intent);
			break;
		// 已关注或屏蔽的状态
		case R.id.img_icai_state:
		case R.id.img_icyx_attention_state:
			addAttention(0);
			break;
		// 删除发表
		case R.id.tv_ihycs_delete:
		case R.id.img_icyx_delete:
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
		// 赞同
		case R.id.tv_ihycs_agree:
		case R.id.tv_icyx_agree:
			// A tap toggles the state: isAgree "1" cancels and "0" agrees. Nothing happens for
			// other values or while the flag checked on that branch is set.
			if (model.getIsAgree().equals("1") && !flagIsAgree) {
				circleDisgree();
			} else if (model.getIsAgree().equals("0") && !flagIsDisAgree) {
				circleAgree();
			}
			break;
		// 评论
		case R.id.tv_ihycs_comment:
		case R.id.tv_icyx_comment:
			contentEditText.setFocusable(true);
			contentEditText.setFocusableInTouchMode(true);
			contentEditText.requestFocus();
			inputManager = (InputMethodManager) contentEditText.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(contentEditText, 0);
			// A direct article comment clears any reply hint and targets the article with
			// comment_posi -1.
			contentEditText.setHint("");
			comment_posi = -1;
			pagerLayout.setVisibility(View.GONE);
			break;
		// 分享
		case R.id.tv_ihycs_share:
		case R.id.tv_icyx_share:
			ShareItemClickListener itemClickListener = new ShareItemClickListener();
			// The popup receives the article id twice and the author uid, and is shown at the
			// bottom center of the page's root view.
			sharePopupWindow = new ShareHYQPopupWindow(context,
					model.getArticleId(), model.getAuthorUid(), model.getArticleId());
			sharePopupWindow.showAtLocation(view, Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		// 昵称
		case R.id.tv_sihyc_name:
			intent = new Intent(context, OtherUserInfoActivity.class);
			intent.putExtra("id", shareModel.getAuthorUid());
			intent.putExtra("type", shareModel.getRelationType());
			context.startActivity(intent);
			break;
		// 关注与否
		case R.id.img_sihyc_state:
			addAttention(1);
			break;
		// 选择表情
		case R.id.cb_biaoqing:
			// The keyboard is hidden before CommonUtils.chooseBQ sets up the emoji pager for the
			// comment box.
			inputManager.hideSoftInputFromInputMethod(
					bQCheckBox.getWindowToken(), 0);
			CommonUtils.chooseBQ(context, viewPager, pagerLayout,
					contentEditText);
			break;
		// 发送
		case R.id.tv_send:
			// commentArticle reads the model's ids, so a send is ignored until the details have
			// loaded.
			if (model != null) {
				commentArticle(comment_posi);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page loads only when the last page was full, the visible range reaches the
		// adapter's count and scrolling has stopped. pageCount is zeroed first so later idle
		// events cannot request another page before this response arrives.
		if (pageCount == 20 && visibleCount == adapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			pageCount = 0;
			pageIndex++;
			getHYQComentList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Passes the first visible row to the refresh list view.
		listView.setFirstVisibleItem(firstVisibleItem);
		// For example, with 1 header, 1 footer, first visible row 14 and 8 rows visible, 14 + 8 −
		// 1 − 1 = 20, which matches an adapter count of 20 and allows the next load.
		visibleCount = firstVisibleItem + visibleItemCount
				- listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh starts over from page 1. The list is cleared and the adapter notified
		// before the fetch, so the fresh page is appended to an empty list.
		pageIndex = 1;
		list.clear();
		adapter.notifyDataSetChanged();
		getHYQComentList();
	}

	/**
	 * 删除评论
	 * 
	 * @param comment_posi
	 *            要删除的评论在列表中的位置
	 */
	private void removeComment(final int comment_posi) {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		// The comment id and position are captured now; the handler removes the row at this
		// position after success.
		final String commentId = list.get(comment_posi).getCommentId();
		final String authorUid = model.getAuthorUid();
		final String articleId = model.getArticleId();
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
				msg.arg2 = comment_posi;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// Uses the same header-offset range check as onItemClick.
		if (position >= listView.getHeaderViewsCount()
				&& position <= (list.size() - 1)
						+ listView.getHeaderViewsCount()) {
			final int posi = position - listView.getHeaderViewsCount();
			String commentUid = list.get(posi).getCommentUid();
			// Only the current user's own comments can be deleted; others get a toast. Any comment
			// row returns true so the long press is consumed, and other rows return false.
			if (!UserInfoUtils.getUserInfo(context, "user_id").equals(
					commentUid)) {
				showToast(R.string.del_self);
			} else {
				DialogUtils.showOptionDialog(context,
						context.getString(R.string.del_comment),
						new OnOptionDialogClickListener() {
							@Override
							public void onClick(Dialog dialog, View v) {
								removeComment(posi);
								dialog.dismiss();
							}
						}, new OnOptionDialogClickListener() {
							@Override
							public void onClick(Dialog dialog, View v) {
								dialog.dismiss();
							}
						}, true);
			}
			return true;
		}
		return false;
	}

	/**
	 * Maps popup buttons to share destination codes: iv_qq "04", iv_weibo "05", iv_weixin "03",
	 * iv_yi "02", iv_out "01".
	 */
	private class ShareItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_qq:
				getShareShowInfo("04");
				break;
			case R.id.iv_weibo:
				getShareShowInfo("05");
				break;
			case R.id.iv_weixin:
				getShareShowInfo("03");
				break;
			case R.id.iv_yi:
				getShareShowInfo("02");
				break;
			case R.id.iv_out:
				getShareShowInfo("01");
				break;
			default:
				break;
			}
		}

		private void getShareShowInfo(final String shareDest) {
			final String uid = UserInfoUtils.getUserInfo(context, "user_id");
			final String authorUid = model.getAuthorUid();
			final String articleId = model.getArticleId();
			TipUtils.showProgressDialog(context);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = DataManager.getShareShowInfo(uid,
							authorUid, articleId);
					int code = JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					// shareShowModel is set on the worker thread before the message is posted, so
					// the handler and later hyqShare calls see it. It is assigned whatever the
					// code, but the handler uses it only on 100.
					shareShowModel = ModelUtils.getModel("code", "result",
							ShareShowModel.class, result, true);
					msg.what = GET_SHOW_SHARE_INFO;
					msg.arg1 = code;
					msg.obj = shareDest;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}
}
