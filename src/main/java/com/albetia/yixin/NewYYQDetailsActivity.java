/*
 * Shows the details of one circle article, with a comment list and an agree list in two tabs, and
 * lets the user agree, collect, delete, comment on it or follow the author of a shared post. Every
 * server call runs on a new worker thread and reports back through one handler message, where
 * `what` names the action and `arg1` carries the response code. The handler updates the views and
 * the shared `model` on the handler's thread. Per-action flags stop a repeat request from being
 * sent while one is still pending. The `fragments` list order ties the tabs to the handler and
 * click code.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.yixin.adapter.CommonImagesUrlAdapter;
import com.albetia.yixin.adapter.CommonPSTAdapter;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.ContactsDataManager;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.fragment.NewYYQAgreeListFragment;
import com.albetia.yixin.fragment.NewYYQCommentListFragment;
import com.albetia.yixin.imp.OnOptionDialogClickListener;
import com.albetia.yixin.model.CommentModel;
import com.albetia.yixin.model.NewYYQDetailsModel;
import com.albetia.yixin.model.ShareSourceModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.DialogUtils;
import com.albetia.yixin.utils.HHModelUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.view.PagerSlidingTabStrip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @管理：忆友圈详情
 */
public class NewYYQDetailsActivity extends BaseDataActivity implements View.OnClickListener {

	/** 忆友圈-获取 **/
	private static final int GET_YYQ_DETAILS = 0;
	/** 删除文章 **/
	private static final int DELETE_ARTICLE = 1;
	/** 圈友点赞 **/
	private static final int CIRCLE_AGREE = 2;
	/** 圈友取消点赞 **/
	private static final int CIRCLE_DISAGREE = 3;
	/** 收藏文章 */
	private static final int COLLECT_ARTICLE = 4;
	/** 取消收集文章 */
	private static final int DISCOLLECT_ARTICLE = 5;
	/** 添加关注 */
	private static final int ADD_ATTENTION = 6;

	/**
	 * Bound to the pager in initPST so that the tab titles follow the page being shown.
	 */
	private PagerSlidingTabStrip pstTabStrip;
	private ViewPager viewPager;

	/** 头像 */
	private ImageView imageView;
	/** 昵称、职务 */
	private TextView nameJobTextView;
	/** 地址、时间 */
	private TextView addressTimeTextView;
	/** 内容 */
	private TextView contentTextView;
	/** 删除 ***/
	private ImageView deleteImageView;
	/** 点赞 */
	private TextView agreeTextView;
	/** 评论 */
	private TextView commentTextView;
	/** 收藏 */
	private ImageView collectImageView;

	/** 评论按钮 **/
	private LinearLayout bottomCommentLayout;
	/** 点赞按钮 */
	private LinearLayout bottomAgreeLayout;
	/** 点赞图片 ***/
	private TextView bottomAgreeTextView;

	// *****************自己头像所属**************************//
	/** 自己头像 */
	private LinearLayout selfLayout;
	/** 图片 */
	private AtMostGridView gridView;

	// **************分享好友******************************//
	/** 分享好友 */
	private LinearLayout shareOtherLayout;
	/** 分享好友 内容 */
	private TextView sContentTextView;
	/** 名字 */
	private TextView sNameJobTextView;
	/** 分享内容图片 **/
	private AtMostGridView sGridView;
	/** 关注状态 **/
	private ImageView sStateImageView;
	// **************************分享好友结束********************************//

	// *****************自己分享的为圈友**************************//
	/** 分享圈友 */
	private RelativeLayout shareNYQLayout;
	/** 商家logo */
	private ImageView shopImageView;
	/** 商家名称 */
	private TextView shopNameTextView;
	/** 商家介绍 */
	private TextView shopIntroduceTextView;
	/** 商家类型 */
	private TextView shopTypeTextView;

	/**
	 * Starts as null and is set by the worker thread in getYiYouCircleDetails; every set*Value
	 * method and most click branches read it, so they assume the first load has finished.
	 */
	private NewYYQDetailsModel model;

	/**
	 * Built in initPST from the same fragments list, paired with the tab titles by index.
	 */
	private CommonPSTAdapter adapter;
	/**
	 * Index 0 holds the comment list and index 1 the agree list; the handler and onClick cast by
	 * these positions, so the order in initPST must not change.
	 */
	private List<Fragment> fragments;
	/** 点赞标记 */
	private boolean flagIsAgree = false;
	/** 取消点赞标记 */
	private boolean flagIsDisAgree = false;
	/** 收藏文章标记 */
	private boolean flagIsCollect = false;
	/** 取消收藏标记 */
	private boolean flagIsDiscollect = false;

	/**
	 * Each worker thread posts here. arg1 is the code parsed from the server reply: 100 means
	 * success, -1 means a network error, and any other value takes the per-action fallback.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both dismiss calls are needed because delete, agree, disagree and follow show the
			// activity's own dialog, while collect and discollect show the TipUtils one.
			dismissProgressDialog();
			TipUtils.dismissProgressDialog();
			switch (msg.what) {
			case GET_YYQ_DETAILS:
				switch (msg.arg1) {
				case -1:
					onFirstLoadDataFailed();
					break;
				case 100:
					// A 100 reply can still carry no usable model, for example when the article id
					// is empty; that case is shown as a deleted article, not as a load failure.
					if (model != null && !TextUtils.isEmpty(model.getArticleId())) {
						onFirstLoadSuccess();
						// Picks one of three layouts. Share source type "03" is tested first, so
						// it selects the shop layout even when a share source with an article id
						// is present. Otherwise a share source with a non-empty article id selects
						// the shared-friend layout, and anything else falls back to the author's
						// own layout.
						if ("03".equals(model.getShareSourceType())) {
							setShareNYQValue();
						} else if (model.getShareSource() != null && !TextUtils.isEmpty(model.getShareSource().getArticleId())) {
							setShareValue();
						} else {
							setSelfValue();
						}
					} else {
						onFirstLoadNoData(cn.ny.yixin.R.string.article_del, cn.ny.yixin.R.drawable.loadding_no_data);
					}

					break;

				// Every code except -1 and 100 is reported as no data.
				default:
					onFirstLoadNoData();
					break;
				}
				break;
			case DELETE_ARTICLE:
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, cn.ny.yixin.R.string.del_su);
					// The screen closes after a successful delete, because there is nothing left
					// to show.
					NewYYQDetailsActivity.this.finish();
					break;
				case -1:
					TipUtils.showToast(context, cn.ny.yixin.R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, cn.ny.yixin.R.string.del_fa);
					break;
				}
				break;

			case CIRCLE_AGREE:
				// Cleared before the code is checked, so the next tap can send a new request
				// whatever the outcome was.
				flagIsAgree = false;
				switch (msg.arg1) {
				case 100:
					model.setIsAgree("1");
					// The local model is updated to "1" without reloading, and then the agree tab
					// at index 1 is asked to fetch its list again so the current user appears in
					// it.
					CommonUtils.setAgreeMark(context, agreeTextView, model.getIsAgree());
					bottomAgreeTextView.setCompoundDrawablesWithIntrinsicBounds(cn.ny.yixin.R.drawable.new_hyqd_bottom_agree_check, 0, 0, 0);
					((NewYYQAgreeListFragment) fragments.get(1)).getAgreeList();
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
				// Mirrors CIRCLE_AGREE: the flag is cleared first, and on success the model goes
				// back to "0" and the agree list is fetched again.
				flagIsDisAgree = false;
				switch (msg.arg1) {
				case 100:
					model.setIsAgree("0");
					CommonUtils.setAgreeMark(context, agreeTextView, model.getIsAgree());
					bottomAgreeTextView.setCompoundDrawablesWithIntrinsicBounds(cn.ny.yixin.R.drawable.new_hyqd_bottom_agree, 0, 0, 0);
					((NewYYQAgreeListFragment) fragments.get(1)).getAgreeList();
					break;
				case -1:
					TipUtils.showToast(context, cn.ny.yixin.R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, cn.ny.yixin.R.string.disagree_fa);
					break;
				}
				break;

			case COLLECT_ARTICLE:
				// On success the local favourite mark becomes "1", so the next tap on the collect
				// icon sends a discollect request.
				flagIsCollect = false;
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, cn.ny.yixin.R.string.collect_su);
					model.setIsFavority("1");
					collectImageView.setImageResource(cn.ny.yixin.R.drawable.new_hyq_collect_check);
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
				// On success the favourite mark becomes "0", so the next tap on the collect icon
				// sends a collect request again.
				flagIsDiscollect = false;
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, cn.ny.yixin.R.string.discollect_su);
					model.setIsFavority("0");
					collectImageView.setImageResource(cn.ny.yixin.R.drawable.new_hyq_collect);
					break;
				case -1:
					TipUtils.showToast(context, cn.ny.yixin.R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, cn.ny.yixin.R.string.discollect_fa);
					break;
				}
				break;

			case ADD_ATTENTION:
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, cn.ny.yixin.R.string.pass_attention);
					// The follow button is hidden after a successful follow, so it cannot be sent
					// twice from this screen.
					sStateImageView.setVisibility(View.GONE);
					break;
				// Codes 210 and 204 get their own messages; codes not listed here finish with no
				// message at all.
				case 210:
					TipUtils.showToast(context, cn.ny.yixin.R.string.no_exist);
					break;
				case 204:
					TipUtils.showToast(context, cn.ny.yixin.R.string.no_login);
					break;
				case -1:
					TipUtils.showToast(context, cn.ny.yixin.R.string.net_error);
					break;

				default:
					break;
				}

				break;
			default:
				break;
			}

		}

	};

	@Override
	protected void initView() {
		// The whole details layout is inflated here, and all view fields are looked up from it
		// before addViewToContainer attaches it.
		View view = View.inflate(context, cn.ny.yixin.R.layout.activity_new_yyq_details, null);

		pstTabStrip = (PagerSlidingTabStrip) getView(view, R.id.tv_base_top_more);
		viewPager = (ViewPager) getView(view, cn.ny.yixin.R.id.vp_new_yyqd);

		imageView = (ImageView) getView(view, cn.ny.yixin.R.id.img_ains);
		nameJobTextView = (TextView) getView(view, cn.ny.yixin.R.id.tv_ains_name_job);
		addressTimeTextView = (TextView) getView(view, cn.ny.yixin.R.id.tv_ains_address_time);
		contentTextView = (TextView) getView(view, cn.ny.yixin.R.id.tv_yyqd_content);
		deleteImageView = (ImageView) getView(view, cn.ny.yixin.R.id.img_iccd_del);
		agreeTextView = (TextView) getView(view, cn.ny.yixin.R.id.tv_iccd_agree);
		commentTextView = (TextView) getView(view, cn.ny.yixin.R.id.tv_iccd_comment);
		collectImageView = (ImageView) getView(view, cn.ny.yixin.R.id.img_iccd_collect);

		// 底部评论点赞按钮
		bottomCommentLayout = (LinearLayout) getView(view, cn.ny.yixin.R.id.ll_new_yyqd_bottom_comment);
		bottomAgreeLayout = (LinearLayout) getView(view, cn.ny.yixin.R.id.ll_new_yyqd_bottom_agree);
		bottomAgreeTextView = (TextView) getView(view, cn.ny.yixin.R.id.tv_new_yyqd_bottom_agree);
		// *****************自己头像所属**************************//
		selfLayout = (LinearLayout) getView(view, cn.ny.yixin.R.id.ll_yyqd_self);
		gridView = (AtMostGridView) getView(view, cn.ny.yixin.R.id.gv_yyqdt);
		// *****************分享好友**************************//
		shareOtherLayout = (LinearLayout) getView(view, cn.ny.yixin.R.id.ll_yyqd_share);
		sContentTextView = (TextView) getView(view, cn.ny.yixin.R.id.tv_sihyc_content);
		sNameJobTextView = (TextView) getView(view, cn.ny.yixin.R.id.tv_sihyc_name);
		sContentTextView = (TextView) getView(view, cn.ny.yixin.R.id.tv_sihyc_content);
		sGridView = (AtMostGridView) getView(view, cn.ny.yixin.R.id.gv_iccgv);
		sStateImageView = (ImageView) getView(view, cn.ny.yixin.R.id.img_sihyc_state);
		// *****************分享圈友**************************//
		shareNYQLayout = (RelativeLayout) getView(view, cn.ny.yixin.R.id.rl_yyqd_nyq_info);
		shopImageView = (ImageView) getView(view, cn.ny.yixin.R.id.img_yyqd_nyq_shop);
		shopNameTextView = (TextView) getView(view, cn.ny.yixin.R.id.tv_yyqd_nyq_shop_name);
		shopIntroduceTextView = (TextView) getView(view, cn.ny.yixin.R.id.tv_yyqd_nyq_shop_introduce);
		shopTypeTextView = (TextView) getView(view, cn.ny.yixin.R.id.tv_yyqd_nyq_shop_type_logo);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// Records a statistics event each time the details screen is set up.
		StatService.onEvent(this, "yx","衣信", 1);
		titleBaseTextView.setText(cn.ny.yixin.R.string.yi_xin_details);

		// Starts the background load first, then builds the tabs. The result message is only
		// handled after this method returns on the handler's thread, so the fragments exist before
		// the handler casts them.
		getYiYouCircleDetails();
		initPST();

	}

	@Override
	protected void initListeners() {
		// The inline agree text and the bottom agree bar share one onClick branch; the same is
		// true for the two comment controls.
		agreeTextView.setOnClickListener(this);
		bottomAgreeLayout.setOnClickListener(this);
		collectImageView.setOnClickListener(this);
		deleteImageView.setOnClickListener(this);
		commentTextView.setOnClickListener(this);
		bottomCommentLayout.setOnClickListener(this);
		sStateImageView.setOnClickListener(this);

		selfLayout.setOnClickListener(this);
		shareOtherLayout.setOnClickListener(this);
		sNameJobTextView.setOnClickListener(this);
		sContentTextView.setOnClickListener(this);
		shareNYQLayout.setOnClickListener(this);
	}

	/**
	 * 获取忆友圈文章详情
	 */
	private void getYiYouCircleDetails() {
		// The user id and the intent extras are read on the calling thread and captured as finals
		// for the worker.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String authorUid = getIntent().getStringExtra("author_uid");
		final String articleId = getIntent().getStringExtra("article_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs on the worker thread; the same raw reply is parsed twice, once for the
				// response code and once for the model.
				String result = DataManager.getYiYouCircleDetails(uid, authorUid, articleId);
				int code = JsonParse.getResponceCode(result);
				// The model is assigned before the message is sent, so it is already set when the
				// handler reads it for this message.
				model = HHModelUtils.getModel("code", "result", NewYYQDetailsModel.class, result, true);
				Message msg = handler.obtainMessage();
				msg.what = GET_YYQ_DETAILS;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/** 共同部分赋值 */
	private void setCommonInfo() {
		String uid = UserInfoUtils.getUserInfo(context, "user_id");
		// Only the author sees the delete icon; deleteArticle checks the same condition again
		// before it sends anything.
		if (uid.equals(model.getAuthorUid())) {
			deleteImageView.setVisibility(View.VISIBLE);
		} else {
			deleteImageView.setVisibility(View.GONE);
		}

		// Only the exact string "1" counts as agreed; null or any other value shows both agree
		// icons unchecked.
		if ("1".equals(model.getIsAgree())) {
			agreeTextView.setCompoundDrawablesWithIntrinsicBounds(cn.ny.yixin.R.drawable.new_hyq_agree_check, 0, 0, 0);
			bottomAgreeTextView.setCompoundDrawablesWithIntrinsicBounds(cn.ny.yixin.R.drawable.new_hyqd_bottom_agree_check, 0, 0, 0);
		} else {
			agreeTextView.setCompoundDrawablesWithIntrinsicBounds(cn.ny.yixin.R.drawable.new_hyq_agree, 0, 0, 0);
			bottomAgreeTextView.setCompoundDrawablesWithIntrinsicBounds(cn.ny.yixin.R.drawable.new_hyqd_bottom_agree, 0, 0, 0);
		}
		if ("1".equals(model.getIsFavority())) {
			collectImageView.setImageResource(cn.ny.yixin.R.drawable.new_hyq_collect_check);
		} else {
			collectImageView.setImageResource(cn.ny.yixin.R.drawable.new_hyq_collect);
		}
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(cn.ny.yixin.R.drawable.default_image, model.getMinHeadImage(), imageView);
		// The content goes through CommonUtils.replace, and LinkMovementMethod lets any clickable
		// spans in the text react to taps.
		CommonUtils.replace(context, 2, model.getContent(), contentTextView);
		contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
		nameJobTextView.setText(CommonUtils.setHYQRemarkNameJobCompany(model.getRemarkName(), context, model.getRealName(), model.getCompany(), model.getPost()));
		// The publish address and time are filled into the address_time_format template in that
		// order.
		String addreTimeStr = String.format(getString(cn.ny.yixin.R.string.address_time_format), model.getPublishAddress(), model.getPublishTime());
		addressTimeTextView.setText(addreTimeStr);
	}

	/** 自己头像赋值 */
	private void setSelfValue() {
		// Each set*Value method fills the shared header first and then shows exactly one of the
		// three body layouts, hiding the other two.
		setCommonInfo();
		shareNYQLayout.setVisibility(View.GONE);
		selfLayout.setVisibility(View.VISIBLE);
		shareOtherLayout.setVisibility(View.GONE);
		if (model.getImagesUrl() != null && model.getImagesUrl().size() != 0) {
			gridView.setVisibility(View.VISIBLE);
			gridView.setAdapter(new CommonImagesUrlAdapter(context, model.getImagesUrl()));

			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The large and small URL lists are built in the same order, so the tapped
					// position indexes both; tapping the third image passes posi 2 and the browser
					// opens at the third pair.
					List<String> bigList = new ArrayList<String>();
					List<String> smallList = new ArrayList<String>();
					for (int i = 0; i < model.getImagesUrl().size(); i++) {
						bigList.add(model.getImagesUrl().get(i).getMaxImageUrl());
						smallList.add(model.getImagesUrl().get(i).getMinImageUrl());
					}
					Intent intent = new Intent(context, ImageBrowerActivity.class);
					intent.putExtra("small", (Serializable) smallList);
					intent.putExtra("big", (Serializable) bigList);
					intent.putExtra("posi", position);
					context.startActivity(intent);
				}
			});
		} else {
			gridView.setVisibility(View.GONE);
		}
	}

	/** 分享好友赋值 */
	private void setShareValue() {
		// This layout shows the shared post's author, title and images inside the current article.
		setCommonInfo();
		selfLayout.setVisibility(View.GONE);
		shareNYQLayout.setVisibility(View.GONE);
		shareOtherLayout.setVisibility(View.VISIBLE);
		ShareSourceModel shareModel = model.getShareSource();
		if (shareModel != null) {
			sNameJobTextView.setText(CommonUtils.setHYQRemarkNameJobCompany(shareModel.getRemarkName(), context, shareModel.getRealName(), shareModel.getCompany(),
					shareModel.getPost()));
			CommonUtils.replace(context, -1, shareModel.getTitle(), sContentTextView);
			if (shareModel.getImagesUrl() != null && shareModel.getImagesUrl().size() != 0) {
				sGridView.setVisibility(View.VISIBLE);
				sGridView.setAdapter(new CommonImagesUrlAdapter(context, shareModel.getImagesUrl()));
			} else {
				sGridView.setVisibility(View.GONE);
			}
		}
		// Relation type "2" or "4" shows the follow button, and any other value hides it.
		if (shareModel.getRelationType().equals("2") || shareModel.getRelationType().equals("4")) {
			sStateImageView.setVisibility(View.VISIBLE);
		} else {
			sStateImageView.setVisibility(View.GONE);
		}

	}

	/** 分享圈友赋值 */
	private void setShareNYQValue() {
		setCommonInfo();
		selfLayout.setVisibility(View.GONE);
		shareOtherLayout.setVisibility(View.GONE);
		shareNYQLayout.setVisibility(View.VISIBLE);
		ShareSourceModel shareSourceModel = model.getShareSource();

		// The shop layout takes its name, description, type icon and first image from the share
		// source.
		shopNameTextView.setText(shareSourceModel.getOrgName());
		shopIntroduceTextView.setText(shareSourceModel.getDescription());
		// The subject type is turned into a drawable id and drawn at the right end of the type
		// text.
		int logo = CommonUtils.getShowTypeId(context, shareSourceModel.getSubjectType());
		shopTypeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, logo, 0);
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(cn.ny.yixin.R.drawable.default_image, shareSourceModel.getMinFirstImageUrl(), shopImageView);
	}

	/**
	 * 点赞评论初始化
	 */
	private void initPST() {
		// The tab titles come from a string array and are matched to the fragments by index, so
		// the array order must follow the list order.
		String[] typeArray = getResources().getStringArray(cn.ny.yixin.R.array.yyq_do_type);
		fragments = new ArrayList<Fragment>();
		NewYYQCommentListFragment commentListFragment = new NewYYQCommentListFragment();
		Bundle commentBundle = new Bundle();
		commentBundle.putString("articleId", getIntent().getStringExtra("article_id"));
		commentBundle.putString("authorUid", getIntent().getStringExtra("author_uid"));
		commentListFragment.setArguments(commentBundle);
		// The comment tab gets both the article id and the author id, while the agree tab below
		// gets only the article id.
		fragments.add(0, commentListFragment);

		NewYYQAgreeListFragment agreeListFragment = new NewYYQAgreeListFragment();
		Bundle agreetBundle = new Bundle();
		agreetBundle.putString("articleId", getIntent().getStringExtra("article_id"));
		agreeListFragment.setArguments(agreetBundle);
		fragments.add(1, agreeListFragment);

		adapter = new CommonPSTAdapter(getSupportFragmentManager(), context, fragments, typeArray);
		// The offscreen limit equals the page count, so both tab pages stay attached when the user
		// switches tabs.
		viewPager.setOffscreenPageLimit(fragments.size());
		viewPager.setAdapter(adapter);
		// 10 dp is converted to pixels for the current screen; at a density of 2.0 that gives a 20
		// px margin.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		pstTabStrip.setViewPager(viewPager);
		// 下划线颜色
		pstTabStrip.setUnderlineColorResource(cn.ny.yixin.R.color.hyq_blue);
		// 指示器高度
		pstTabStrip.setIndicatorHeight(DensityUtils.dip2px(context, 2));
		// 下划线高度
		pstTabStrip.setUnderlineHeight(0);
		// 指示器的颜色
		pstTabStrip.setIndicatorColorResource(cn.ny.yixin.R.color.hyq_blue);
		// 字体颜色
		pstTabStrip.setTextColorResource(cn.ny.yixin.R.color.hyq_gray);
		// 当前项字体颜色
		pstTabStrip.setSelectedTextColorResource(cn.ny.yixin.R.color.hyq_blue);
		// The tabs are stretched to share the full width of the strip.
		pstTabStrip.setShouldExpand(true);
	}

	/** 点赞 ***/
	private void circleAgree() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String articleId = model.getArticleId();
		final String authorUid = model.getAuthorUid();
		// While flagIsAgree is true, further taps send nothing; the handler clears it when the
		// CIRCLE_AGREE reply arrives.
		if (!flagIsAgree) {
			flagIsAgree = true;
			showProgressDialog(cn.ny.yixin.R.string.agreeing);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = DataManager.yiYouCircleAgree(uid, authorUid, articleId);
					int code = JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					msg.arg1 = code;
					msg.what = CIRCLE_AGREE;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	/** 取消点赞 **/
	private void circleDisgree() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String articleId = model.getArticleId();
		final String authorUid = model.getAuthorUid();
		// Guarded by its own flag, so a pending disagree request blocks only repeats of itself;
		// onClick also checks it before choosing to agree.
		if (!flagIsDisAgree) {
			flagIsDisAgree = true;
			showProgressDialog(cn.ny.yixin.R.string.disagreeing);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = DataManager.yiYouCircleDisagress(uid, authorUid, articleId);
					int code = JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					msg.arg1 = code;
					msg.what = CIRCLE_DISAGREE;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	/** 收藏文章 */
	private void collectArticle() {
		// The flag is set before the worker starts and is cleared in the COLLECT_ARTICLE branch.
		// The constant "2" is sent with the article id as the object type.
		if (!flagIsCollect) {
			flagIsCollect = true;
			final String uid = UserInfoUtils.getUserInfo(context, "user_id");
			final String objectId = model.getArticleId();
			TipUtils.showProgressDialog(context, cn.ny.yixin.R.string.collecting);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = DataManager.collectHYQAndYYQArticle(uid, "2", objectId);
					int code = JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					msg.arg1 = code;
					msg.what = COLLECT_ARTICLE;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	/** 取消收藏文章 */
	private void discollectArticle() {
		// Same flow as collectArticle, with its own flag, its own dialog text and the
		// DISCOLLECT_ARTICLE reply.
		if (!flagIsDiscollect) {
			flagIsDiscollect = true;
			final String uid = UserInfoUtils.getUserInfo(context, "user_id");
			final String objectId = model.getArticleId();
			TipUtils.showProgressDialog(context, cn.ny.yixin.R.string.discollecting);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = DataManager.discollectHYQAndYYQArticle(uid, "2", objectId);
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
	 * There is no pending flag here, so the confirm dialog in onClick is the only step between a
	 * tap and the request.
	 */
	private void deleteArticle() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		String userId = model.getAuthorUid();
		// Checked again even though the delete icon is hidden for other users; a mismatch shows a
		// toast and sends no request.
		if (!uid.equals(userId)) {
			TipUtils.showToast(context, cn.ny.yixin.R.string.can_delete_own);
			return;
		}
		final String articleId = model.getArticleId();
		showProgressDialog(cn.ny.yixin.R.string.deleting);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = DataManager.deleteYiYouCircleArticle(uid, articleId);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = DELETE_ARTICLE;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/** 添加关注 */
	private void addAttention() {
		// Follows the author of the shared post, not the author of this article; "1" is sent as
		// the action value.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		showProgressDialog(cn.ny.yixin.R.string.adding_attention);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The share source is read inside the worker thread at send time, not captured
				// beforehand.
				String result = ContactsDataManager.attentionAndQuit(uid, model.getShareSource().getAuthorUid(), "1");
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = ADD_ATTENTION;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View view) {
		// Dispatches every registered view by its id; ids not listed here do nothing.
		switch (view.getId()) {
		// **评论、点赞、收藏、删除 **//
		case cn.ny.yixin.R.id.ll_new_yyqd_bottom_comment:
		case cn.ny.yixin.R.id.tv_iccd_comment:
			((NewYYQCommentListFragment) fragments.get(0)).showPopupWindow(-1, new CommentModel());
			break;
		case cn.ny.yixin.R.id.ll_new_yyqd_bottom_agree:
		case cn.ny.yixin.R.id.tv_iccd_agree:
			// Chooses by the current mark. "1" with no agree request pending sends a disagree, and
			// "0" with no disagree request pending sends an agree. For example, isAgree "1" while
			// flagIsAgree is still true does nothing, and any other mark value also does nothing.
			if (model.getIsAgree().equals("1") && !flagIsAgree) {
				circleDisgree();
			} else if (model.getIsAgree().equals("0") && !flagIsDisAgree) {
				circleAgree();
			}
			break;
		case cn.ny.yixin.R.id.ll_yyqd_self:
		case cn.ny.yixin.R.id.ll_yyqd_share:
			// Both the own-post layout and the shared-friend layout open the profile of this
			// article's author, passing the article's relation type.
			Intent intent = new Intent(context, OtherUserInfoActivity.class);
			intent.putExtra("id", model.getAuthorUid());
			intent.putExtra("type", model.getRelationType());
			startActivity(intent);
			break;
		case cn.ny.yixin.R.id.img_iccd_del:
			// Deletion only starts from the first listener; the second listener just closes the
			// dialog.
			DialogUtils.showOptionDialog(context, context.getString(cn.ny.yixin.R.string.sure_del_article), new OnOptionDialogClickListener() {

				@Override
				public void onClick(Dialog paramDialog, View paramView) {
					paramDialog.dismiss();
					deleteArticle();
				}
			}, new OnOptionDialogClickListener() {

				@Override
				public void onClick(Dialog paramDialog, View paramView) {
					paramDialog.dismiss();
				}
			}, true);
			break;
		case cn.ny.yixin.R.id.img_iccd_collect:
			// A favourite mark of "1" leads to a discollect request; any other value, including
			// null, leads to a collect request.
			if ("1".equals(model.getIsFavority())) {
				discollectArticle();
			} else {
				collectArticle();
			}
			break;

		case cn.ny.yixin.R.id.tv_sihyc_name:
			Intent intent_go = new Intent(context, OtherUserInfoActivity.class);
			// Tapping the shared name opens the profile of the shared post's author, using the
			// share source's relation type.
			intent_go.putExtra("id", model.getShareSource().getAuthorUid());
			intent_go.putExtra("type", model.getShareSource().getRelationType());
			startActivity(intent_go);
			break;
		case cn.ny.yixin.R.id.img_sihyc_state:
			addAttention();
			break;
		case cn.ny.yixin.R.id.tv_sihyc_content:
			// Opens the shared post with the same extra keys, author_uid and article_id, that this
			// screen reads.
			Intent intent1 = new Intent(context, NewHYQDetailsActivity.class);
			intent1.putExtra("author_uid", model.getShareSource().getAuthorUid());
			intent1.putExtra("article_id", model.getShareSource().getArticleId());
			context.startActivity(intent1);

			break;
		// *************圈友部分****************//
		case cn.ny.yixin.R.id.rl_yyqd_nyq_info:
			// An empty link URL opens the native shop details screen; otherwise the URL viewer
			// screen opens. Both receive only the title and the article id, not the link itself.
			if (TextUtils.isEmpty(model.getShareSource().getLinkUrl())) {
				Intent intent11 = new Intent(context, NYQDetailsActivity.class);
				intent11.putExtra("title", model.getShareSource().getOrgName());
				intent11.putExtra("articleId", model.getShareSource().getArticleId());
				startActivity(intent11);
			} else {
				Intent intent12 = new Intent(context, NewNYQUrlLookActivity.class);
				intent12.putExtra("title", model.getShareSource().getOrgName());
				intent12.putExtra("articleId", model.getShareSource().getArticleId());
				startActivity(intent12);
			}

			break;
		default:
			break;
		}
	}

}
