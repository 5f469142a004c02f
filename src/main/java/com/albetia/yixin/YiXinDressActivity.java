/*
 * Shows the dressing-up settings screen, with three entries that open the expression, chat
 * background and hint sound screens, and an advert banner above them. Adverts are fetched on a
 * background thread and sent to the main-thread handler as LOAD_FAILD, or as LOAD_SUCCESS with the
 * list. An empty list hides the banner frame. Otherwise setTopImage sizes the pager and builds one
 * indicator dot per advert. When there is more than one advert, it also starts a Timer that moves
 * to the next page every five seconds, and onDestroy cancels that Timer. The chat background
 * preview is reloaded in every onResume from the stored "chat_bg" value.
 */
package com.albetia.yixin;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import cn.ny.yixin.R;

import com.easemob.util.DensityUtil;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.SelectCircleView;
import com.albetia.yixin.adapter.CommonAdvertAdapter;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.model.AdvertCommonModel;
import com.albetia.yixin.utils.UserInfoUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 装扮设置界面（表情、聊天背景、提示音）
 * 
 */
public class YiXinDressActivity extends BaseDataActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private LinearLayout faceLayout, chatBgLayout, voiceLayout;
	private ViewPager viewPager;

	private SelectCircleView pointCircleView;
	private Timer timer;
	private ImageView chatBgImageView;
	private FrameLayout layout;
	/**
	 * These are the message codes that getADList sends to the handler to report a failed or
	 * successful fetch.
	 */
	private final int LOAD_FAILD = 0;
	private final int LOAD_SUCCESS = 1;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_yixin_dress, null);

		viewPager = (ViewPager) getView(view, R.id.viewpager);
		pointCircleView = (SelectCircleView) getView(view, R.id.scv_view_posi);
		faceLayout = (LinearLayout) getView(view, R.id.ll_set_face);
		chatBgLayout = (LinearLayout) getView(view, R.id.ll_set_chat_bg);
		voiceLayout = (LinearLayout) getView(view, R.id.ll_set_voice);
		chatBgImageView = (ImageView) getView(view, R.id.img_set_chat_bg);
		layout = (FrameLayout) getView(view, R.id.fl_common_viewpager);
		containerBaseLayout.addView(view);
	}

	@Override
	protected void initValues() {

		titleBaseTextView.setText(R.string.user_wear);
		// This is the first fetch. onLoad runs the same fetch again through the base class.
		getADList();
	}
	@Override
	protected void onResume() {
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image,UserInfoUtils.getUserInfo(context, "chat_bg"), chatBgImageView);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	
	@Override
	protected void initListeners() {
		faceLayout.setOnClickListener(this);
		chatBgLayout.setOnClickListener(this);
		voiceLayout.setOnClickListener(this);
		viewPager.addOnPageChangeListener(this);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		getADList();
	}

	// 获得广告栏的图像
	private void getADList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String doctorData = DataManager
						.getADData(UserInfoUtils.getUserInfo(context, "user_id"));
				
				// A null list is reported as a failure. A non-null empty list counts as a success,
				// and the handler then hides the banner.
				List<AdvertCommonModel> dataList = ModelUtils.getModelList("code",
						"result", AdvertCommonModel.class, doctorData, true);
				if (dataList == null) {
					handler.sendEmptyMessage(LOAD_FAILD);
				} else {
					Message msg = handler.obtainMessage();
					msg.what = LOAD_SUCCESS;
					msg.obj = dataList;
					handler.sendMessage(msg);
				}
			}
		}).start();

	}

	public void setTopImage(List<AdvertCommonModel> adListModels) {
		setViewPagerHeight();
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = DensityUtils.dip2px(context, 10);
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
		pointCircleView.setLayoutParams(lp);
		// A single advert gets no dots and no timer. A size of 0 never reaches this point, because
		// the handler hides the frame instead.
		if (adListModels.size() == 1) {
			pointCircleView.setVisibility(View.GONE);
			
		} else {
			pointCircleView.setVisibility(View.VISIBLE);
			// Dots from an earlier load are cleared first, so the dot count always equals the
			// current number of adverts. The timer's wrap-around depends on that count.
			pointCircleView.removeAllButtons();
			if (adListModels.size() > 1) {
				pointCircleView.addRadioButtons(adListModels.size());
				for (int i = 0; i < adListModels.size(); i++) {
					RadioButton rb = (RadioButton) pointCircleView
							.getChildAt(i);
					LinearLayout.LayoutParams p_lp = new LinearLayout.LayoutParams(
							DensityUtil.dip2px(context, 10),
							DensityUtil.dip2px(context, 10));
					// The right margin is 10 raw pixels, while the dot size is converted from 10
					// dp.
					p_lp.rightMargin = 10;
					rb.setLayoutParams(p_lp);
				}
				showTimer();
			}
	
		}

		// The adapter is set for any non-empty list, including the single-advert case.
		viewPager.setAdapter(new CommonAdvertAdapter(context, adListModels,
				0));

	}

	// 每5秒更新一次
	private void showTimer() {
		// Any earlier Timer is cancelled first, so a reload through onLoad leaves only one
		// timer advancing the pager.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();

		// The first run comes after 5000 ms and then every 5000 ms after that. TimerTask runs on
		// the Timer's own thread, so the page change is posted to the UI thread through the view.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				pointCircleView.post(new Runnable() {

					@Override
					public void run() {

						// 在UI线程中切换到下一页
						int currentItem = viewPager.getCurrentItem();
						// This wraps back to the first page: with 3 dots and the current item at
						// 2, (2 + 1) % 3 gives 0. The dot count stands in for the page count.
						viewPager.setCurrentItem((currentItem + 1)
								% pointCircleView.getChildCount());
					}
				});
			}
		}, 5000, 5000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_set_face:
			Intent intent = new Intent(context, ExpressionListActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_set_chat_bg:
			Intent chatIntent = new Intent(context, SetChatBgActivity.class);
			startActivity(chatIntent);
			break;
		case R.id.ll_set_voice:
			Intent systemIntent = new Intent(context,
					SystemHintSoundActivity.class);
			startActivity(systemIntent);
			break;

		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_FAILD:// 加载数据失败
				onFirstLoadDataFailed();
				break;
			case LOAD_SUCCESS:// 加载数据成功
				onFirstLoadSuccess();
				// msg.obj is set only by getADList, which always attaches a non-null list to
				// LOAD_SUCCESS.
				List<AdvertCommonModel> a = (List<AdvertCommonModel>) msg.obj;
				if (a.size() == 0) {
					layout.setVisibility(View.GONE);
				} else {
					setTopImage((List<AdvertCommonModel>) msg.obj);
				}
				break;
			default:
				break;
			}
		}
	};

	// viewPager高度
	private void setViewPagerHeight() {
		int width = ScreenUtils.getScreenWidth(context);
		// The banner height is half the screen width, so a 1080-pixel-wide screen gives a
		// 540-pixel-high pager. This replaces any earlier layout params on the pager.
		int height = width * 1 / 2;
		viewPager.setLayoutParams(new FrameLayout.LayoutParams(width, height));
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// This keeps the highlighted dot in step with both user swipes and timer-driven page
		// changes.
		pointCircleView.setSelected(position);
	}

}
