/*
 * Shows one circle article's details. A worker thread fetches the record and stores the parsed
 * result in the shared model field, then posts a result code to the main-thread Handler, which
 * fills the header image, text sections, photo pager and category and brand grids. The top "more"
 * button stays hidden until that load succeeds. It opens a popup whose report, collect/uncollect,
 * browser and share items all read the loaded model, and report and collect run on worker threads
 * that answer through the same Handler, keyed by msg.what. The bottom buttons open either a chat
 * or a find screen, depending on whether the article has an author uid, or a map of its location.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.yixin.adapter.CommonViewPagerCircleAdapter;
import com.albetia.yixin.adapter.NeiYiDetailsAdapter;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.model.CommonStringModel;
import com.albetia.yixin.model.NeiYiCircleDetailsModel;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.utils.WJHTextUtils;
import com.albetia.yixin.view.ShareNYQPopupWindow;
import com.albetia.yixin.wheelview.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子文章详情界面
 */
public class NYQDetailsActivity extends HHShareActivity implements View.OnClickListener {
	private TextView introduceteTextView, manageTextView, orgStructTextView,
			historyTextView, wordAddTextView;// 公司介绍
	private ViewPager photosViewPager;
	private AtMostGridView mainCategoryGridView, produceBrandGridView;

	private RadioButton contacRadioButton, locationRadioButton;
	private PopupWindow popupWindow;
	private ImageView imageView;
	private NeiYiCircleDetailsModel model;
	/**
	 * Message "what" codes for the Handler. FIND_WORD is never sent as a message; it is only the
	 * request code used when starting FindActivity for a result.
	 */
	private static final int GET_DETAILS = 0, REPORT = 2, FIND_WORD = 3,
			COLLECT_ARTICLE = 5, DISCOLLECT_ARTICLE = 6;
	/**
	 * These flags stop a second collect or uncollect request while one is running. Each is set
	 * before its worker starts and cleared only when the Handler receives the reply.
	 */
	private boolean flagIsCollect = false;
	private boolean flagIsDiscollect = false;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply closes the progress dialog first, whatever its code.
			dismissProgressDialog();
			switch (msg.what) {
			case GET_DETAILS:
				switch (msg.arg1) {
				case 100:
					// The worker assigns model before posting this message, so setDetailsValue
					// sees the freshly parsed record.
					onFirstLoadSuccess();
					setDetailsValue();
					break;
				case -1:
					onFirstLoadDataFailed();
					break;
				default:
					onFirstLoadNoData();
					break;
				}
				break;
			case REPORT:
				switch (msg.arg1) {
				case 100:
					showToast(cn.ny.yixin.R.string.report_success);
					// popupWindow cannot be null here, because report() is only reached from the
					// popup's report item.
					popupWindow.dismiss();
					break;
				case -1:
					showToast(cn.ny.yixin.R.string.net_error);
					break;
				default:
					break;
				}
				break;
			case COLLECT_ARTICLE:
				flagIsCollect = false;
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, cn.ny.yixin.R.string.collect_su);
					// Marking the model as favorited makes the next click on the same item
					// uncollect. msg.obj is the popup's collect TextView, handed over by
					// collectArticle so its label can be flipped in place.
					model.setIsFavority("1");
					TextView collectTextView = (TextView) msg.obj;
					collectTextView.setText(cn.ny.yixin.R.string.collect);
					collectTextView.setCompoundDrawablesWithIntrinsicBounds(
							cn.ny.yixin.R.drawable.nyqd_discollect, 0, 0, 0);
					break;
				case -1:
					TipUtils.showToast(context, cn.ny.yixin.R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, cn.ny.yixin.R.string.collect_fa);
					break;
				}
				break;
			case DISCOLLECT_ARTICLE:// 取消收藏
				flagIsDiscollect = false;
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, cn.ny.yixin.R.string.discollect_su);
					// Mirrors the collect case: clearing the flag makes the next click collect
					// again, and the same TextView is relabelled.
					model.setIsFavority("0");
					TextView discollectTextView = (TextView) msg.obj;
					discollectTextView.setText(cn.ny.yixin.R.string.discollect);
					discollectTextView.setCompoundDrawablesWithIntrinsicBounds(
							cn.ny.yixin.R.drawable.nyqd_collect, 0, 0, 0);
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

	@Override
	protected void initView() {
		View view = View.inflate(context, cn.ny.yixin.R.layout.activity_nyqd, null);
		imageView = (ImageView) getView(view, cn.ny.yixin.R.id.img_nycd);
		introduceteTextView = (TextView) getView(view,
				cn.ny.yixin.R.id.tv_nycd_introduce);
		manageTextView = (TextView) getView(view, cn.ny.yixin.R.id.tv_nycd_manage);
		orgStructTextView = (TextView) getView(view,
				cn.ny.yixin.R.id.tv_nycd_org_struct);
		historyTextView = (TextView) getView(view,
				cn.ny.yixin.R.id.tv_nycd_history);
		wordAddTextView = (TextView) getView(view,
				cn.ny.yixin.R.id.tv_nycd_word_add);
		mainCategoryGridView = (AtMostGridView) getView(view,
				cn.ny.yixin.R.id.gv_nycd_main_category);
		produceBrandGridView = (AtMostGridView) getView(view,
				cn.ny.yixin.R.id.gv_nycd_product_brand);
		photosViewPager = (ViewPager) getView(view,
				cn.ny.yixin.R.id.vp_nyqd_photos);
		contacRadioButton = (RadioButton) getView(view,
				cn.ny.yixin.R.id.rb_nyqd_contact);
		locationRadioButton = (RadioButton) getView(view,
				cn.ny.yixin.R.id.rb_nyqd_location);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// The title shown in the top bar comes from the intent extra "title".
		String title = getIntent().getStringExtra("title");
		titleBaseTextView.setText(title);
		moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.default_image, 0);
		// Kept hidden until setDetailsValue runs, so the popup actions that dereference model
		// cannot be opened before a successful load.
		moreBaseTextView.setVisibility(View.GONE);
		getNeiYiCircleDetails();
	}

	@Override
	protected void initListeners() {
		moreBaseTextView.setOnClickListener(this);
		contacRadioButton.setOnClickListener(this);
		locationRadioButton.setOnClickListener(this);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// Retrying the load simply repeats the same request, for example after a failed or empty
		// first load.
		getNeiYiCircleDetails();
	}

	/**
	 * 获取详情
	 */
	private void getNeiYiCircleDetails() {
		// User id and stored location are read on the calling thread and captured as finals for
		// the worker.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		final String articleId = getIntent().getStringExtra("articleId");
		final String la = UserInfoUtils.getUserInfo(context, "la");
		final String lo = UserInfoUtils.getUserInfo(context, "lo");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = DataManager.getNeiYiCircleDetails(uid,
						articleId, la, lo);
				// model is written on the worker thread; the Handler only reads it after a code of
				// 100.
				model = ModelUtils.getModel("code", "result",
						NeiYiCircleDetailsModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = GET_DETAILS;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void setDetailsValue() {
		moreBaseTextView.setVisibility(View.VISIBLE);
		int screenWidth = ScreenUtils.getScreenWidth(context);
		// The header image is given a 5:3 box. For a 1080 px screen: 1080 * 3 / 5 = 648 px high.
		int pictureHeight = screenWidth * 3 / 5;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, pictureHeight);
		imageView.setLayoutParams(params);
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				cn.ny.yixin.R.drawable.default_image, model.getMaxFirstImageUrl(),
				imageView);
		// Two full-width spaces indent the first line of each text section.
		introduceteTextView.setText("\u3000\u3000" + model.getCompany());
		manageTextView.setText("\u3000\u3000" + model.getManage());
		orgStructTextView.setText("\u3000\u3000" + model.getOrgStructure());
		historyTextView.setText("\u3000\u3000" + model.getHistory());
		// An empty author uid switches the word line to the customer-service text and turns the
		// contact button into "found". onClick tests the same condition, so the button's label and
		// action always match.
		if (TextUtils.isEmpty(model.getAuthorUid())) {
			String content = String.format(
					getString(cn.ny.yixin.R.string.word_add), getString(cn.ny.yixin.R.string.ke_fu));
			WJHTextUtils.setTextColor(wordAddTextView, content,
					getResources().getColor(cn.ny.yixin.R.color.common_black), 0, 6);
			contacRadioButton.setCompoundDrawablesWithIntrinsicBounds(0,
					cn.ny.yixin.R.drawable.selector_rb_nyqd_bottom_find, 0, 0);
			contacRadioButton.setText(cn.ny.yixin.R.string.found);
		} else {
			wordAddTextView.setText(model.getRealName());
			String content = String.format(getString(cn.ny.yixin.R.string.word_add),
					model.getRealName());
			WJHTextUtils.setTextColor(wordAddTextView, content,
					getResources().getColor(cn.ny.yixin.R.color.common_black), 0, 6);
			contacRadioButton.setCompoundDrawablesWithIntrinsicBounds(0,
					cn.ny.yixin.R.drawable.selector_rb_nyqd_bottom_contact, 0, 0);
			contacRadioButton.setText(cn.ny.yixin.R.string.contact_me);
		}

		setViewPagerInfo();
		// Each category is wrapped in a CommonStringModel whose id is its index as a string. A
		// null or empty list leaves the grid without an adapter.
		if (model.getMainCategory() != null
				&& model.getMainCategory().size() != 0) {
			List<CommonStringModel> mainCategory = new ArrayList<CommonStringModel>();
			for (int i = 0; i < model.getMainCategory().size(); i++) {
				mainCategory.add(i, new CommonStringModel(i + "", model
						.getMainCategory().get(i).getCategory()));
			}
			mainCategoryGridView.setAdapter(new NeiYiDetailsAdapter(context,
					mainCategory));
		}
		if (model.getProductBrand() != null
				&& model.getProductBrand().size() != 0) {
			List<CommonStringModel> productBrand = new ArrayList<CommonStringModel>();
			for (int i = 0; i < model.getProductBrand().size(); i++) {
				productBrand.add(i, new CommonStringModel(i + "", model
						.getProductBrand().get(i).getBrand()));
			}
			produceBrandGridView.setAdapter(new NeiYiDetailsAdapter(context,
					productBrand));
		}
	}

	private void setViewPagerInfo() {
		// With no image URLs the pager keeps its layout size and gets no adapter.
		if (model.getImagesUrl() == null || model.getImagesUrl().size() == 0) {
			return;
		}
		// The pager is inset by 20 dp overall and uses a 5:2 ratio. For example, a 1080 px screen
		// where 20 dp is 60 px gives 1020 px wide and 408 px high.
		int screenWidth = ScreenUtils.getScreenWidth(context)
				- DensityUtils.dip2px(context, 20);
		int height = screenWidth * 2 / 5;
		photosViewPager.setLayoutParams(new FrameLayout.LayoutParams(
				screenWidth, height));
		photosViewPager.setAdapter(new CommonViewPagerCircleAdapter(context,
				model.getImagesUrl()));
	}

	/**
	 * 顶部更多点击事件,显示选择popupWindow
	 */
	private void showReportPopupWindow() {
		// A fresh view is inflated on every open, while the window object is reused.
		// setContentView below swaps the new view in, so all listeners below bind to that view.
		View view = View.inflate(context, cn.ny.yixin.R.layout.window_nyqd, null);
		if (popupWindow == null) {
			popupWindow = new PopupWindow(view);
		}
		TextView reportTextView = ViewHelper.getView(view,
				cn.ny.yixin.R.id.tv_nyqd_report);
		TextView browserTextView = ViewHelper.getView(view,
				cn.ny.yixin.R.id.tv_nyqd_browser);
		TextView collectTextView = ViewHelper.getView(view,
				cn.ny.yixin.R.id.tv_nyqd_collect);
		TextView shareTextView = ViewHelper
				.getView(view, cn.ny.yixin.R.id.tv_nyqd_share);
		LinearLayout linearLayout = (LinearLayout) ViewHelper.getView(view,
				cn.ny.yixin.R.id.ll_nyqd);

		// The popup takes a third of the screen plus 40 dp. At 1080 px, with 40 dp as 120 px, it
		// is 480 px wide; the x offset of 1080 - 480 = 600 aligns its right edge with the
		// screen's.
		int screenWidth = ScreenUtils.getScreenWidth(context) / 3
				+ DensityUtil.dip2px(context, 40);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setWidth(screenWidth);
		popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		// A non-null background lets outside touches and the back key dismiss a focusable
		// PopupWindow on older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(topBaseLayout,
				ScreenUtils.getScreenWidth(context) - screenWidth, 0);
		popupWindow.setAnimationStyle(cn.ny.yixin.R.style.anim_window_select);
		// When isFavority is "1", the item shows the collect text with the discollect icon;
		// otherwise it shows the reverse. This matches what the Handler sets after each reply.
		if ("1".equals(model.getIsFavority())) {
			collectTextView.setText(cn.ny.yixin.R.string.collect);
			collectTextView.setCompoundDrawablesWithIntrinsicBounds(
					cn.ny.yixin.R.drawable.nyqd_discollect, 0, 0, 0);
		} else {
			collectTextView.setText(cn.ny.yixin.R.string.discollect);
			collectTextView.setCompoundDrawablesWithIntrinsicBounds(
					cn.ny.yixin.R.drawable.nyqd_collect, 0, 0, 0);
		}
		collectTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The choice is made at click time from the model, so it follows any state the
				// Handler updated while the popup stayed open.
				if ("1".equals(model.getIsFavority())) {
					discollectArticle(v);
				} else {
					collectArticle(v);
				}
			}
		});
		browserTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty link finds no activity and shows the no-browser toast.
				String url = model.getLinkUrl();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				boolean isIntentAvailable = SystemUtils.isIntentAvailable(
						context, intent);
				if (isIntentAvailable) {
					startActivity(intent);
				} else {
					showToast(cn.ny.yixin.R.string.no_useable_browse);
				}
			}
		});
		reportTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				report();
			}
		});
		shareTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The share popup gets the article id, author uid and coordinates, and is anchored
				// to the bottom of the activity's decor view.
				ShareNYQPopupWindow showAtLocation = new ShareNYQPopupWindow(
						context, model.getArticleId(), model.getAuthorUid(),
						model.getLatitude(), model.getLongitude());
				showAtLocation.showAtLocation(NYQDetailsActivity.this
						.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			}
		});

		// The popup's root layout fills the height, so a tap outside the items dismisses the popup
		// and restores the normal "more" icon.
		linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.default_image, 0);
				popupWindow.dismiss();
			}
		});
		// Restores the small "more" icon however the popup closes, whether by an outside touch,
		// the back key, the root layout or a report success.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.default_image, 0);
			}
		});

	}

	/**
	 * 举报
	 */
	private void report() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		// Read under the same key as the detail request: every screen that opens this one passes "articleId".
		final String articleId = getIntent().getStringExtra("articleId");
		// This dialog is closed by the Handler when the REPORT reply arrives.
		showProgressDialog(cn.ny.yixin.R.string.reporting);
		new Thread(new Runnable() {

			@Override
			public void run() {
				new Thread(new Runnable() {

					@Override
					public void run() {
						String result = DataManager.report(uid, articleId);
						int code = JsonParse.getResponceCode(result);
						Message msg = handler.obtainMessage();
						msg.arg1 = code;
						msg.what = REPORT;
						handler.sendMessage(msg);
					}
				}).start();
			}
		}).start();
	}

	/**
	 * 收藏文章
	 */
	private void collectArticle(final View v) {
		// A click while a collect request is still in flight is ignored. The progress dialog and
		// the request start only on the first click.
		if (!flagIsCollect) {
			flagIsCollect = true;
			final String uid = UserInfoUtils.getUserInfo(context, "user_id");
			final String objectId = model.getArticleId();
			TipUtils.showProgressDialog(context, cn.ny.yixin.R.string.collecting);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = DataManager.collectHYQAndYYQArticle(uid,
							"3", objectId);
					int code = JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					msg.arg1 = code;
					msg.what = COLLECT_ARTICLE;
					// The clicked view travels with the reply so the Handler can relabel it
					// without keeping its own reference.
					msg.obj = v;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	private void discollectArticle(final View v) {
		// Guards re-entry exactly as collectArticle does, using the separate uncollect flag.
		if (!flagIsDiscollect) {
			flagIsDiscollect = true;
			final String uid = UserInfoUtils.getUserInfo(context, "user_id");
			final String objectId = model.getArticleId();
			TipUtils.showProgressDialog(context, cn.ny.yixin.R.string.discollecting);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = DataManager.discollectHYQAndYYQArticle(uid,
							"3", objectId);
					int code = JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					msg.arg1 = code;
					msg.what = DISCOLLECT_ARTICLE;
					msg.obj = v;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	@Override
	public void onClick(View v) {
		// One intent is built per click and filled in by whichever branch applies.
		Intent intent = new Intent();
		switch (v.getId()) {
		case cn.ny.yixin.R.id.tv_base_top_more:
			// 显示选择条目
			moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.default_image_big, 0);
			showReportPopupWindow();
			break;
		case cn.ny.yixin.R.id.rb_nyqd_contact:// 按钮会变更
			if (TextUtils.isEmpty(model.getAuthorUid())) {
				intent.setClass(context, FindActivity.class);
				intent.putExtra("articleId", model.getArticleId());
				// FIND_WORD is passed as the request code, so any result comes back tagged with
				// that value.
				startActivityForResult(intent, FIND_WORD);
			} else {
				intent.setClass(this, ChatActivity.class);
				intent.putExtra("userId", model.getAuthorUid());
				intent.putExtra("title", model.getRealName());
				startActivity(intent);
			}
			break;
		case cn.ny.yixin.R.id.rb_nyqd_location:
			intent.setClass(this, NYQMapActivity.class);
			// Coordinates and organisation name come from the loaded model and are passed to the
			// map screen under the keys "la", "lo" and "searchKeys".
			intent.putExtra("la", model.getLatitude());
			intent.putExtra("lo", model.getLongitude());
			intent.putExtra("searchKeys", model.getOrgName());
			startActivity(intent);
			break;
		}
	}
}
