/*
 * Shows one industry-circle article, with its share, comment and agree lists in tabs underneath. A
 * worker thread fetches the details into `model` and posts a `Message` to `handler`. The handler
 * fills the tab titles and picks one of three layouts: self-published, shared article, or
 * agriculture-circle shop card. Agree, collect, follow and delete each run a network call on a new
 * thread and report back through the same handler by `what` code. Guard flags block repeat
 * requests until the reply arrives. A local "refreshShare" broadcast bumps the share count while
 * the screen is open.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.yixin.adapter.CommonImagesUrlAdapter;
import com.albetia.yixin.adapter.CommonPSTAdapter;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.ContactsDataManager;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.fragment.NewHYQAgreeListFragment;
import com.albetia.yixin.fragment.NewHYQCommentListFragment;
import com.albetia.yixin.fragment.NewHYQShareListFragment;
import com.albetia.yixin.imp.HYQDetailsCommentNumListener;
import com.albetia.yixin.imp.OnOptionDialogClickListener;
import com.albetia.yixin.model.CommentModel;
import com.albetia.yixin.model.ImagesUrlModel;
import com.albetia.yixin.model.NewHYQDetailsModel;
import com.albetia.yixin.model.ShareSourceModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.DialogUtils;
import com.albetia.yixin.utils.HHModelUtils;
import com.albetia.yixin.utils.TurnsUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.view.PagerSlidingTabStrip;
import com.albetia.yixin.view.ShareHYQPopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 行业圈详情
 */
public class NewHYQDetailsActivity extends HHShareActivity implements
		View.OnClickListener, HYQDetailsCommentNumListener {

	/**
	 * Each worker thread tags its Message with one of these codes so `handleMessage` can tell the
	 * replies apart; `arg1` then carries the code from `JsonParse.getResponceCode`, where the
	 * handler treats 100 as success and -1 as a network error.
	 */
	private final static int GET_HYQ_DETAILS = 0;
	private final static int ADD_ATTENTION = 1;
	private final static int CIRCLE_AGREE = 2;
	private final static int CIRCLE_DISAGREE = 3;
	private final static int DELETE_ARTICLE = 4;
	private final static int COLLECT_ARTICLE = 5;
	private final static int DISCOLLECT_ARTICLE = 6;

	/**
	 * Tab titles are rewritten by index: 0 share, 1 comment, 2 agree. This is the same order in
	 * which `initPST` adds the fragments.
	 */
	private PagerSlidingTabStrip pstTabStrip;
	private ViewPager viewPager;
	private CommonPSTAdapter adapter;
	private List<Fragment> fragments;

	/**
	 * Filled by the worker thread in `getHangYeCircleDetails` before its message is posted. The
	 * handler branches, click handlers and broadcast receiver all read it afterwards.
	 */
	private NewHYQDetailsModel model;
	private ImageView imageView;
	private TextView nameJobTextView;
	private TextView addressTimeTextView;
	private ImageView stateImageView;
	/**
	 * Follow button for the author of the shared source article; hidden after a successful follow
	 * whose `arg2` is 1.
	 */
	private ImageView sStateImageView;
	private TextView contentTextView;
	private LinearLayout agreeLayout;
	private LinearLayout commentLayout;
	private TextView agreeNumTextView;
	private TextView shareNumTextView;
	private TextView commentNumTextView;
	private ImageView delImageView;
	private ImageView collectImageView;
	private TextView visitTextView;

	/**
	 * Bottom share bar; it goes to the same `onClick` case as `shareNumTextView` and opens the
	 * share popup.
	 */
	private LinearLayout bottomShareLayout;

	/**
	 * Only one of `selfLayout`, `sharelLayout` and `nyqLayout` is made visible per successful
	 * load, depending on whether and how the article was shared.
	 */
	private LinearLayout selfLayout;
	private AtMostGridView gridView;

	private LinearLayout sharelLayout;
	private TextView sContentTextView;
	private TextView sNameJobTextView;
	private GridView sGridView;

	// 农业圈分享View
	private LinearLayout nyqLayout;
	private ImageView shopImageView;
	private TextView shopNameTextView;
	private TextView shopIntroduceTextView;
	private TextView shopTypeTextView;

	/**
	 * Bottom-bar agree label. Its left drawable switches between the checked and unchecked agree
	 * icons to match `model.getIsAgree()`.
	 */
	private TextView agreeTextView;
	private ShareHYQPopupWindow sharePopupWindow;

	/**
	 * Tab titles. They start empty because `initPST` builds the tabs before the details arrive;
	 * the `GET_HYQ_DETAILS` success branch formats them from the model counts and pushes them with
	 * `setTabItem`.
	 */
	private String shareNum = "";
	private String commentNum = "";
	private String praiseNum = "";

	/**
	 * Looks up every view from the inflated layout and hands the layout to the base container.
	 * `initValues` and `initListeners` use these fields without null checks.
	 */
	@Override
	protected void initView() {
		View view = View.inflate(context, cn.ny.yixin.R.layout.activity_new_hyq_details,
				null);
		pstTabStrip = getView(view, R.id.tv_base_top_more);
		viewPager = getView(view, cn.ny.yixin.R.id.vp_new_hyqd);
		imageView = getView(view, cn.ny.yixin.R.id.img_icai);
		nameJobTextView = getView(view, cn.ny.yixin.R.id.tv_icai_name);
		addressTimeTextView = getView(view, cn.ny.yixin.R.id.tv_icai_address);
		stateImageView = getView(view, cn.ny.yixin.R.id.img_icai_state);
		contentTextView = getView(view, cn.ny.yixin.R.id.tv_hyqd_content);
		agreeLayout = getView(view, cn.ny.yixin.R.id.ll_new_hyqd_agree);
		agreeTextView = getView(view, cn.ny.yixin.R.id.tv_new_hyqd_agree);
		commentLayout = getView(view, cn.ny.yixin.R.id.ll_new_hyqd_comment);
		agreeNumTextView = getView(view, cn.ny.yixin.R.id.tv_ihycs_agree);
		shareNumTextView = getView(view, cn.ny.yixin.R.id.tv_ihycs_share);
		commentNumTextView = getView(view, cn.ny.yixin.R.id.tv_ihycs_comment);
		delImageView = getView(view, cn.ny.yixin.R.id.tv_ihycs_delete);
		collectImageView = getView(view, cn.ny.yixin.R.id.img_ihycs_collect);
		visitTextView = getView(view, cn.ny.yixin.R.id.tv_ihycs_visit);

		bottomShareLayout = getView(view, cn.ny.yixin.R.id.ll_new_hyqd_bottom_share);

		selfLayout = getView(view, cn.ny.yixin.R.id.ll_new_hyqd_self);
		gridView = getView(view, cn.ny.yixin.R.id.gv_ihyqd);

		sharelLayout = getView(view, cn.ny.yixin.R.id.ll_new_hyqd_share);
		sContentTextView = getView(view, cn.ny.yixin.R.id.tv_sihyc_content);
		sNameJobTextView = getView(view, cn.ny.yixin.R.id.tv_sihyc_name);

		sGridView = getView(view, cn.ny.yixin.R.id.gv_iccgv);
		sStateImageView = getView(view, cn.ny.yixin.R.id.img_sihyc_state);
		// 农业圈分享
		nyqLayout = getView(view, cn.ny.yixin.R.id.ll_new_hyqd_nyq);
		shopImageView = getView(view, cn.ny.yixin.R.id.img_ihyqd_nyq_shop);
		shopNameTextView = getView(view, cn.ny.yixin.R.id.tv_ihyqd_nyq_shop_name);
		shopIntroduceTextView = getView(view,
				cn.ny.yixin.R.id.tv_ihyqd_nyq_shop_introduce);
		shopTypeTextView = getView(view, cn.ny.yixin.R.id.tv_ihyqd_nyq_shop_type_logo);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// Reports a statistics event through the Baidu Mob Stat SDK each time the screen
		// initialises.
		StatService.onEvent(this, "yx", "衣信", 1);
		titleBaseTextView.setText(cn.ny.yixin.R.string.yi_xin_details);
		// 注册广播
		registerLocalBroadcastReceiver();
		getHangYeCircleDetails();
		initPST();
	}

	@Override
	protected void initListeners() {
		// Every listener here is this activity; `onClick` dispatches by view id, and each action's
		// icon or count text shares a case with its layout.
		collectImageView.setOnClickListener(this);
		bottomShareLayout.setOnClickListener(this);
		shareNumTextView.setOnClickListener(this);
		agreeLayout.setOnClickListener(this);
		agreeNumTextView.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		commentNumTextView.setOnClickListener(this);
		stateImageView.setOnClickListener(this);
		sStateImageView.setOnClickListener(this);
		delImageView.setOnClickListener(this);
		selfLayout.setOnClickListener(this);
		sharelLayout.setOnClickListener(this);
		sNameJobTextView.setOnClickListener(this);
		sContentTextView.setOnClickListener(this);
		nyqLayout.setOnClickListener(this);
		imageView.setOnClickListener(this);
		nameJobTextView.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Unregistering here matches the registration made in `initValues`, so the receiver does
		// not outlive the screen.
		super.onDestroy();
		// 注销广播
		unRegisterLocalBroadcastReceiver();
	}

	/**
	 * Created during construction of the activity, so its messages run on the main thread. This is
	 * where every worker result reaches the views.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both dialogs are dismissed because collect and discollect show `TipUtils`' dialog,
			// while the other actions use the base activity's dialog.
			dismissProgressDialog();
			TipUtils.dismissProgressDialog();
			switch (msg.what) {
			case GET_HYQ_DETAILS:
				switch (msg.arg1) {
				case -1:
					onFirstLoadDataFailed();
					break;
				// Success only counts when the parsed model has a non-empty article id. A null
				// model or empty id falls to the article-deleted empty state at the else branch.
				case 100:
					onFirstLoadSuccess();
					if (model != null
							&& !TextUtils.isEmpty(model.getArticleId())) {
						// Each title inserts its count into a string resource, e.g. the share tab
						// is built from `share_num` and `getTranspondNum()`.
						shareNum = String.format(
								getString(cn.ny.yixin.R.string.share_num),
								model.getTranspondNum());
						commentNum = String.format(
								getString(cn.ny.yixin.R.string.comment_num),
								model.getCommentNum());
						praiseNum = String.format(
								getString(cn.ny.yixin.R.string.praise_num),
								model.getAgreeNum());
						pstTabStrip.setTabItem(0, shareNum);
						pstTabStrip.setTabItem(1, commentNum);
						pstTabStrip.setTabItem(2, praiseNum);
						// Tells the pager adapter to redraw now that the three tab titles hold
						// real counts.
						adapter.notifyDataSetChanged();
						// Layout choice: a share source with an article id means a shared article.
						// Source type "03" then gets the shop card, and any other type gets the
						// generic shared layout. Without a share source, the self-published layout
						// is used.
						if (model.getShareSource() != null
								&& !TextUtils.isEmpty(model.getShareSource()
										.getArticleId())) {
							// 分享的文章
							if ("03".equals(model.getShareSourceType())) {
								// 农业圈分享的文章
								setNYQShareInfo();
							} else {
								setShareValue();
							}
						} else {
							// 自己发的 非分享文章
							setSelfPublishValue();
						}
					} else {
						onFirstLoadNoData(cn.ny.yixin.R.string.article_del,
								cn.ny.yixin.R.drawable.loadding_no_data);
					}
					break;
				default:
					onFirstLoadNoData();
					break;
				}
				break;
			case ADD_ATTENTION:
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, cn.ny.yixin.R.string.pass_attention);
					// `arg2` echoes the `attentionType` passed to `addAttention`. 0 hides the
					// author's follow button, 1 hides the shared-source author's button, and any
					// other value hides neither.
					if (msg.arg2 == 0) {
						stateImageView.setVisibility(View.GONE);
					} else if (msg.arg2 == 1) {
						sStateImageView.setVisibility(View.GONE);
					}
					break;
				case 204:
					TipUtils.showToast(context, cn.ny.yixin.R.string.no_login);
					break;
				case 210:
					// 用户不存在
					TipUtils.showToast(context, cn.ny.yixin.R.string.no_exist);
					break;
				case -1:
					TipUtils.showToast(context, cn.ny.yixin.R.string.net_error);
					break;
				}
				break;
			case CIRCLE_AGREE:
				// Cleared before the result is checked, so a failed or network-error reply still
				// lets the user tap agree again.
				flagIsAgree = false;
				switch (msg.arg1) {
				case 100:
					model.setIsAgree("1");
					String agree_num = model.getAgreeNum();
					if (!TextUtils.isEmpty(agree_num)) {
						// Local increment, so no refetch is needed: "5" becomes "6". An empty
						// count is left as it is. `Integer.parseInt` would throw on non-numeric
						// text.
						model.setAgreeNum(

						(Integer.parseInt(agree_num) + 1) + "");
					}
					agreeNumTextView.setText(model.getAgreeNum());
					String pariseNum = String.format(
							getString(cn.ny.yixin.R.string.praise_num),
							model.getAgreeNum());
					pstTabStrip.setTabItem(2, pariseNum);
					CommonUtils.setAgreeMark(context, agreeNumTextView,
							model.getIsAgree());
					agreeTextView.setCompoundDrawablesWithIntrinsicBounds(
							cn.ny.yixin.R.drawable.new_hyqd_bottom_agree_check, 0, 0, 0);
					((NewHYQAgreeListFragment) fragments.get(2))
							.getAgreeList();
					break;
				case -1:
					TipUtils.showToast(context, cn.ny.yixin.R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, cn.ny.yixin.R.string.agree_fa);
					break;
				}
				break;
			case CIRCLE_DISAGREE:
				// Cleared before the result switch, so any reply re-enables the disagree action.
				flagIsDisAgree = false;
				switch (msg.arg1) {
				case 100:
					model.setIsAgree("0");
					String agree_num = model.getAgreeNum();
					if (!TextUtils.isEmpty(agree_num)) {
						// Mirror of the agree branch: "6" becomes "5" locally.
						model.setAgreeNum(
						// 取消赞 数量减1
						(Integer.parseInt(agree_num) - 1) + "");
					}
					agreeNumTextView.setText(model.getAgreeNum());
					String pariseNum = String.format(
							getString(cn.ny.yixin.R.string.praise_num),
							model.getAgreeNum());
					pstTabStrip.setTabItem(2, pariseNum);
					CommonUtils.setAgreeMark(context, agreeNumTextView,
							model.getIsAgree());
					agreeTextView.setCompoundDrawablesWithIntrinsicBounds(
							cn.ny.yixin.R.drawable.new_hyqd_bottom_agree, 0, 0, 0);
					((NewHYQAgreeListFragment) fragments.get(2))
							.getAgreeList();
					break;
				case -1:
					TipUtils.showToast(context, cn.ny.yixin.R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, cn.ny.yixin.R.string.disagree_fa);
					break;
				}
				break;
			case DELETE_ARTICLE:
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, cn.ny.yixin.R.string.del_su);
					// On success the activity closes, since the article it shows no longer exists.
					finish();
					break;
				case -1:
					TipUtils.showToast(context, cn.ny.yixin.R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, cn.ny.yixin.R.string.del_fa);
					break;
				}
				break;
			case COLLECT_ARTICLE:
				// Released on every reply, so the collect icon becomes tappable again.
				flagIsCollect = false;
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, cn.ny.yixin.R.string.collect_su);
					// 设置model数据
					model.setIsFavority("1");
					collectImageView
							.setImageResource(cn.ny.yixin.R.drawable.new_hyq_collect_check);
					break;
				case -1:
					TipUtils.showToast(context, cn.ny.yixin.R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, cn.ny.yixin.R.string.collect_fa);
					break;
				}
				break;
			case DISCOLLECT_ARTICLE:
				flagIsDiscollect = false;
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, cn.ny.yixin.R.string.discollect_su);
					// 设置model数据
					model.setIsFavority("0");
					collectImageView
							.setImageResource(cn.ny.yixin.R.drawable.new_hyq_collect);
					break;
				case -1:
					TipUtils.showToast(context, cn.ny.yixin.R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, cn.ny.yixin.R.string.discollect_fa);
					break;
				}
				break;
			}
		}

	};

	/**
	 * 获取行业圈详情
	 */
	private void getHangYeCircleDetails() {
		// The user id and intent extras are read on the main thread before the worker starts. The
		// worker parses both the response code and the model, even when the code is not 100; the
		// handler only uses the model on 100.
		final String uid = UserInfoUtils.getUserInfo(context,
				"user_id");
		final String authorUid = getIntent()
				.getStringExtra("author_uid");
		final String articleId = getIntent().getStringExtra("article_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = DataManager.getHangYeCircleDetails(uid,
						authorUid, articleId);
				int code = JsonParse.getResponceCode(result);
				model = HHModelUtils.getModel("code", "result",
						NewHYQDetailsModel.class, result, true);
				Message msg = handler.obtainMessage();
				msg.what = GET_HYQ_DETAILS;
				msg.arg1 = code;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 设置一些通用数据
	 */
	@SuppressWarnings("deprecation")
	private void setCommonInfo() {
		// Shared by all three layouts. It fills the header, counts and read number, and sets the
		// agree and collect icons from the model's "1"/"0" flags. The delete icon shows only when
		// the logged-in user is the author, and the follow icon only for relation type "2" or "4".
		visitTextView.setVisibility(View.VISIBLE);
		visitTextView.setText(model.getReadNum());
		if ("1".equals(model.getIsAgree())) {
			agreeTextView.setCompoundDrawablesWithIntrinsicBounds(
					cn.ny.yixin.R.drawable.new_hyqd_bottom_agree_check, 0, 0, 0);
		} else {
			agreeTextView.setCompoundDrawablesWithIntrinsicBounds(
					cn.ny.yixin.R.drawable.new_hyqd_bottom_agree, 0, 0, 0);
		}
		if ("1".equals(model.getIsFavority())) {
			collectImageView.setImageResource(cn.ny.yixin.R.drawable.new_hyq_collect_check);
		} else {
			collectImageView.setImageResource(cn.ny.yixin.R.drawable.new_hyq_collect);
		}
		if (UserInfoUtils.getUserInfo(context, "user_id").equals(
				model.getAuthorUid())) {
			delImageView.setVisibility(View.VISIBLE);
		} else {
			delImageView.setVisibility(View.GONE);
		}
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				cn.ny.yixin.R.drawable.default_image, model.getMinHeadImage(), imageView);
		CommonUtils.replace(context, 1, model.getContent(), contentTextView);
		// `LinkMovementMethod` makes clickable spans inside the content text respond to taps.
		contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
		shareNumTextView.setText(model.getTranspondNum());
		commentNumTextView.setText(model.getCommentNum());
		agreeNumTextView.setText(model.getAgreeNum());
		nameJobTextView.setText(CommonUtils.setHYQRemarkNameJobCompany(
				model.getRemarkName(), context, model.getRealName(),
				model.getCompany(), model.getPost()));
		CommonUtils.setAgreeMark(context, agreeNumTextView,
				model.getIsAgree());
		String addressTimeStr = String.format(
				getString(cn.ny.yixin.R.string.address_time_format),
				model.getPublishAddress(), model.getPublishTime());
		addressTimeTextView.setText(addressTimeStr);
		// 关系类型为2或4时才显示关注
		if (model.getRelationType().equals("2")
				|| model.getRelationType().equals("4")) {
			stateImageView.setVisibility(View.VISIBLE);
		} else {
			stateImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * 自己发的
	 */
	private void setSelfPublishValue() {
		// Common info is set first; this layout then adds an image grid, which is hidden when the
		// model has no image list or an empty one.
		setCommonInfo();
		selfLayout.setVisibility(View.VISIBLE);
		nyqLayout.setVisibility(View.GONE);
		sharelLayout.setVisibility(View.GONE);
		final List<ImagesUrlModel> imagesUrlModels = model.getImagesUrl();
		if (imagesUrlModels != null && imagesUrlModels.size() != 0) {
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Both URL lists are rebuilt on every tap in grid order, so the tapped
					// `position` indexes the same image in the small and large lists handed to
					// `ImageBrowerActivity`.
					List<String> bigList = new ArrayList<String>();
					List<String> smallList = new ArrayList<String>();
					for (int i = 0; i < imagesUrlModels.size(); i++) {
						bigList.add(imagesUrlModels.get(i).getMaxImageUrl());
						smallList.add(imagesUrlModels.get(i).getMinImageUrl());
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
			gridView.setAdapter(new CommonImagesUrlAdapter(context,
					imagesUrlModels));
		} else {
			gridView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置分享过来的文章
	 */
	private void setShareValue() {
		// Layouts are switched before `setCommonInfo` here and after it in the other setters. The
		// order does not matter because `setCommonInfo` does not touch these three layouts.
		selfLayout.setVisibility(View.GONE);
		nyqLayout.setVisibility(View.GONE);
		sharelLayout.setVisibility(View.VISIBLE);
		setCommonInfo();
		// 初始化分享人的一些数据
		ShareSourceModel shareModel = model.getShareSource();
		if (shareModel != null) {
			sNameJobTextView
					.setText(CommonUtils.setHYQRemarkNameJobCompany(shareModel
							.getRemarkName(), context,
							shareModel.getRealName(), shareModel.getCompany(),
							shareModel.getPost()));
			CommonUtils.replace(context, -1, shareModel.getTitle(),
					sContentTextView);
			if (shareModel.getImagesUrl() != null
					&& shareModel.getImagesUrl().size() != 0) {
				sGridView.setVisibility(View.VISIBLE);
				sGridView.setAdapter(new CommonImagesUrlAdapter(context,
						shareModel.getImagesUrl()));
			} else {
				sGridView.setVisibility(View.GONE);
			}
		}
		if (shareModel.getRelationType().equals("2")
				|| shareModel.getRelationType().equals("4")) {
			sStateImageView.setVisibility(View.VISIBLE);
		} else {
			sStateImageView.setVisibility(View.GONE);
		}

	}

	/**
	 * 设置农业圈分享
	 */
	private void setNYQShareInfo() {
		// Shop card for an agriculture-circle share: shop name, description, type logo and first
		// image all come from the share source.
		setCommonInfo();
		selfLayout.setVisibility(View.GONE);
		nyqLayout.setVisibility(View.VISIBLE);
		sharelLayout.setVisibility(View.GONE);
		// 重设一次
		commentNumTextView.setText(model.getCommentNum());
		shareNumTextView.setText(model.getTranspondNum());
		agreeNumTextView.setText(model.getAgreeNum());

		ShareSourceModel shareSourceModel = model.getShareSource();

		shopNameTextView.setText(shareSourceModel.getOrgName());
		shopIntroduceTextView.setText(shareSourceModel.getDescription());
		// 设置农商圈标识
		int logo = CommonUtils.getShowTypeId(context,
				shareSourceModel.getSubjectType());
		shopTypeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, logo, 0);
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				cn.ny.yixin.R.drawable.default_image,
				shareSourceModel.getMinFirstImageUrl(), shopImageView);
	}

	/**
	 * 初始化滑动选项卡
	 */
	private void initPST() {

		// The titles are still empty at this point; the handler fills them by index once the
		// details load.
		String[] typeArray = { shareNum, commentNum, praiseNum };
		fragments = new ArrayList<Fragment>();
		NewHYQShareListFragment shareListFragment = new NewHYQShareListFragment();
		Bundle shareBundle = new Bundle();
		// Every fragment gets the article id from the same intent extra. The comment list also
		// receives the author uid.
		shareBundle.putString("articleId", getIntent().getStringExtra("article_id"));
		shareListFragment.setArguments(shareBundle);
		fragments.add(0, shareListFragment);
		NewHYQCommentListFragment commentListFragment = new NewHYQCommentListFragment();
		Bundle commentBundle = new Bundle();
		commentBundle.putString("articleId", getIntent().getStringExtra("article_id"));
		commentBundle.putString("authorUid", getIntent().getStringExtra("author_uid"));
		commentListFragment.setArguments(commentBundle);
		fragments.add(1, commentListFragment);
		NewHYQAgreeListFragment agreeListFragment = new NewHYQAgreeListFragment();
		Bundle agreetBundle = new Bundle();
		agreetBundle.putString("articleId", getIntent().getStringExtra("article_id"));
		agreeListFragment.setArguments(agreetBundle);
		fragments.add(2, agreeListFragment);

		adapter = new CommonPSTAdapter(getSupportFragmentManager(), context,
				fragments, typeArray);
		// A limit equal to the page count keeps all three fragments alive, so the handler,
		// receiver and click code can cast `fragments.get(i)` and call into any of them.
		viewPager.setOffscreenPageLimit(fragments.size());
		viewPager.setAdapter(adapter);
		// Converts 10 dp to pixels for the current display density before using it as the gap
		// between pages.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		pstTabStrip.setViewPager(viewPager);
		pstTabStrip.setUnderlineColorResource(cn.ny.yixin.R.color.hyq_blue);
		pstTabStrip.setIndicatorHeight(DensityUtils.dip2px(context, 2));
		pstTabStrip.setUnderlineHeight(0);
		pstTabStrip.setIndicatorColorResource(cn.ny.yixin.R.color.hyq_blue);
		pstTabStrip.setTextColorResource(cn.ny.yixin.R.color.hyq_gray);
		pstTabStrip.setSelectedTextColorResource(cn.ny.yixin.R.color.hyq_blue);
		pstTabStrip.setShouldExpand(true);
	}

	/**
	 * 添加关注 type 为0是自己发布的 1为被分享的类型
	 * 
	 * @param attentionType
	 */
	private void addAttention(final int attentionType) {
		// Type 0 follows the article's author; any other value follows the share source's author.
		// The type also travels back in `arg2` so the handler hides the matching button.
		final String uid = UserInfoUtils.getUserInfo(context,
				"user_id");
		final String attentionUid = attentionType == 0 ? model.getAuthorUid()
				: model.getShareSource().getAuthorUid();
		showProgressDialog(cn.ny.yixin.R.string.adding_attention);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = ContactsDataManager.attentionAndQuit(uid,
						attentionUid, "1");
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = ADD_ATTENTION;
				msg.arg1 = code;
				msg.arg2 = attentionType;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Each flag is set when a request starts and cleared when its reply is handled. `onClick` also
	 * checks the opposite flag, so a disagree starts only while no agree is pending, and vice
	 * versa.
	 */
	private boolean flagIsAgree = false;
	private boolean flagIsDisAgree = false;

	/**
	 * 行业圈赞
	 */
	private void circleAgree() {
		// Ids are read before the guard, but the request is sent only when no agree is already in
		// flight; otherwise the tap does nothing.
		final String uid = UserInfoUtils.getUserInfo(context,
				"user_id");
		final String articleId = model.getArticleId();
		final String authorUid = model.getAuthorUid();
		if (!flagIsAgree) {
			flagIsAgree = true;
			showProgressDialog(cn.ny.yixin.R.string.agreeing);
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
	 * 行业圈取消赞
	 */
	private void circleDisgree() {
		// Same pattern as `circleAgree`, guarded by `flagIsDisAgree` and reported as
		// `CIRCLE_DISAGREE`.
		final String uid = UserInfoUtils.getUserInfo(context,
				"user_id");
		final String articleId = model.getArticleId();
		final String authorUid = model.getAuthorUid();
		if (!flagIsDisAgree) {
			flagIsDisAgree = true;
			showProgressDialog(cn.ny.yixin.R.string.disagreeing);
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
	 * Set while a collect request is in flight and cleared in the `COLLECT_ARTICLE` branch.
	 */
	private boolean flagIsCollect = false;

	/**
	 * 收藏
	 */
	private void collectArticle() {
		// Uses `TipUtils`' progress dialog rather than the base one; the handler dismisses both
		// kinds on every message.
		if (!flagIsCollect) {
			flagIsCollect = true;
			final String uid = UserInfoUtils.getUserInfo(context,
					"user_id");
			final String objectId = model.getArticleId();
			TipUtils.showProgressDialog(context, cn.ny.yixin.R.string.collecting);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = DataManager.collectHYQAndYYQArticle(uid,
							"1", objectId);
					int code = JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					msg.arg1 = code;
					msg.what = COLLECT_ARTICLE;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	/**
	 * Set while a discollect request is in flight and cleared in the `DISCOLLECT_ARTICLE` branch.
	 */
	private boolean flagIsDiscollect = false;

	/**
	 * 取消收藏
	 */
	private void discollectArticle() {
		if (!flagIsDiscollect) {
			flagIsDiscollect = true;
			final String uid = UserInfoUtils.getUserInfo(context,
					"user_id");
			final String objectId = model.getArticleId();
			TipUtils.showProgressDialog(context, cn.ny.yixin.R.string.discollecting);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = DataManager.discollectHYQAndYYQArticle(uid,
							"1", objectId);
					int code = JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					msg.arg1 = code;
					msg.what = DISCOLLECT_ARTICLE;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	/**
	 * 删除文章
	 */
	private void deleteArticle() {
		// The author check runs locally before any request, so non-authors only see a toast. This
		// is reached only through the confirmation dialog in `onClick`.
		final String uid = UserInfoUtils.getUserInfo(context,
				"user_id");
		final String authorUid = model.getAuthorUid();
		if (!uid.equals(authorUid)) {
			TipUtils.showToast(context, cn.ny.yixin.R.string.can_delete_own);
		} else {
			final String articleId = model.getArticleId();
			showProgressDialog(cn.ny.yixin.R.string.deleting);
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

	// ------------------------本地广播刷新分享次数-----------------------//
	private IntentFilter intentFilter;

	/**
	 * The receiver and manager are kept in fields so `onDestroy` can unregister the same instance
	 * that was registered.
	 */
	private LocalReceiver localReceiver;

	// 定义LocalBroadcastManager的实例
	private LocalBroadcastManager localBroadcastManager;

	/**
	 * 内部类，用于接收本地广播
	 */
	private class LocalReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Adds one to the share count each time a "refreshShare" broadcast arrives, with 0 as
			// the fallback passed to `TurnsUtils.getInt`: "7" becomes "8".
			model.setTranspondNum((TurnsUtils.getInt(model.getTranspondNum(), 0) + 1)
					+ "");
			// This local `shareNum` shadows the field, so the activity's stored share title is not
			// changed here.
			String shareNum = String.format(getString(cn.ny.yixin.R.string.share_num),
					model.getTranspondNum());
			// Updates the share tab title and count text, then reloads the share list fragment at
			// index 0.
			pstTabStrip.setTabItem(0, shareNum);
			shareNumTextView.setText(model.getTranspondNum());
			((NewHYQShareListFragment) fragments.get(0)).getShareList();
		}

	}

	/**
	 * 注册本地广播
	 */
	private void registerLocalBroadcastReceiver() {
		// Only the "refreshShare" action is delivered to this receiver.
		intentFilter = new IntentFilter();
		intentFilter.addAction("refreshShare");
		localReceiver = new LocalReceiver();
		localBroadcastManager = LocalBroadcastManager.getInstance(context);
		localBroadcastManager.registerReceiver(localReceiver, intentFilter);
	}

	/**
	 * 注销本地广播
	 */
	private void unRegisterLocalBroadcastReceiver() {
		// The null checks cover a destroy that happens before registration ran.
		if (localBroadcastManager != null && localReceiver != null) {
			localBroadcastManager.unregisterReceiver(localReceiver);
		}

	}

	@Override
	public void onClick(View v) {
		// Most cases read `model`, so they run after the details have loaded.
		switch (v.getId()) {
		case cn.ny.yixin.R.id.tv_ihycs_share:
		case cn.ny.yixin.R.id.ll_new_hyqd_bottom_share:
			// The article id is passed as both the article id and the parent article id to the
			// share popup.
			String authorUid = model.getAuthorUid();
			String articleId = model.getArticleId();
			String parentArticleId = model.getArticleId();
			sharePopupWindow = new ShareHYQPopupWindow(context, articleId,
					authorUid, parentArticleId);
			sharePopupWindow.showAtLocation(getWindow().getDecorView(),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case cn.ny.yixin.R.id.tv_ihycs_comment:
		case cn.ny.yixin.R.id.ll_new_hyqd_comment:
			// 弹出评论框
			((NewHYQCommentListFragment) fragments.get(1))
					.showPopupWindow(-1, new CommentModel());
			break;
		case cn.ny.yixin.R.id.ll_new_hyqd_agree:
		case cn.ny.yixin.R.id.tv_ihycs_agree:
			// Toggle: a "1" flag sends a disagree and "0" sends an agree. Any other flag value
			// does nothing.
			if (model.getIsAgree().equals("1") && !flagIsAgree) {
				// 取消赞
				circleDisgree();
			} else if (model.getIsAgree().equals("0") && !flagIsDisAgree) {
				circleAgree();
			}
			break;
		case cn.ny.yixin.R.id.img_icai:
		case cn.ny.yixin.R.id.tv_icai_name:
			// The avatar and name both open the author's profile, keyed by `author_uid` in the
			// "id" extra.
			Intent intent = new Intent(context, OtherUserInfoActivity.class);
			intent.putExtra("id", model.getAuthorUid());
			startActivity(intent);
			break;
		case cn.ny.yixin.R.id.img_icai_state:
			// 关注
			addAttention(0);
			break;
		case cn.ny.yixin.R.id.tv_ihycs_delete:
			// 删除
			DialogUtils.showOptionDialog(context,
					context.getString(cn.ny.yixin.R.string.sure_del_article),
					new OnOptionDialogClickListener() {

						@Override
						public void onClick(Dialog dialog, View v) {
							dialog.dismiss();
							deleteArticle();
						}
					}, new OnOptionDialogClickListener() {

						@Override
						public void onClick(Dialog dialog, View v) {
							dialog.dismiss();
						}
					}, true);
			break;
		case cn.ny.yixin.R.id.img_ihycs_collect:
			// "1"是已收藏
			if ("1".equals(model.getIsFavority())) {
				discollectArticle();
			} else {
				collectArticle();
			}
			break;
		case cn.ny.yixin.R.id.tv_sihyc_name:
			// 跳转到原文作者个人信息界面
			Intent nameIntent = new Intent(context,
					OtherUserInfoActivity.class);
			nameIntent.putExtra("id", model.getShareSource().getAuthorUid());
			startActivity(nameIntent);
			break;
		case cn.ny.yixin.R.id.img_sihyc_state:
			addAttention(1);
			break;
		case cn.ny.yixin.R.id.tv_sihyc_content:
			// 跳转到当前界面查看文章内容(非分享文章)
			Intent anotherIntent = new Intent(context,
					NewHYQDetailsActivity.class);
			anotherIntent.putExtra(
					"author_uid", model.getShareSource()
							.getAuthorUid());
			anotherIntent.putExtra("article_id", model.getShareSource()
					.getArticleId());
			context.startActivity(anotherIntent);
			break;
		case cn.ny.yixin.R.id.ll_new_hyqd_nyq:
			// 农业圈分享
			Intent nyqIntent;
			// Sources without a link URL open `NYQDetailsActivity`; those with one open
			// `NewNYQUrlLookActivity`. Both receive the same title and article id extras.
			if (TextUtils.isEmpty(model.getShareSource().getLinkUrl())) {
				nyqIntent = new Intent(context, NYQDetailsActivity.class);
				nyqIntent.putExtra("title", model.getShareSource().getOrgName());
				nyqIntent.putExtra("articleId", model.getShareSource()
						.getArticleId());
			} else {
				nyqIntent = new Intent(context, NewNYQUrlLookActivity.class);
				nyqIntent.putExtra("title", model.getShareSource().getOrgName());
				nyqIntent.putExtra("articleId", model.getShareSource()
						.getArticleId());
			}

			startActivity(nyqIntent);
			break;

		}
	}

	@Override
	public void setHYQDetailsCommentNum(String num) {
		commentNumTextView.setText(num);
		String commentNum = String
				.format(getString(cn.ny.yixin.R.string.comment_num), num);
		pstTabStrip.setTabItem(1, commentNum);
	}

}
