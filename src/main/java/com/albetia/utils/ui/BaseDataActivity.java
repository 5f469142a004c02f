/*
 * Adds a three-state body on top of BaseActivity: loading, error or empty, and content. The
 * loading view is shown inside initBaseView, so every screen starts loading with its content
 * hidden. The subclass then calls one of the onFirstLoad methods to switch state, and clicking the
 * error view calls onLoad to go back to loading.
 */
package com.albetia.utils.ui;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ny.yixin.R;

/**
 * 需要先加载数据的界面的父类：打开时显示加载中，
 * 子类取到数据后调用 onFirstLoadSuccess 显示内容，
 * 失败调用 onFirstLoadDataFailed、没有数据调用 onFirstLoadNoData 显示提示，
 * 点击提示重新加载（onLoad）
 */
public abstract class BaseDataActivity extends BaseActivity {
	private LinearLayout loaddingLayout;
	private ImageView loaddingImageView;
	private LinearLayout errorLayout;
	private ImageView errorImageView;
	private TextView errorTextView;

	@Override
	protected void initBaseView() {
		// super runs first so containerBaseLayout is bound before showLoadding hides it.
		super.initBaseView();
		loaddingLayout = (LinearLayout) findViewById(R.id.ll_loadding);
		loaddingImageView = (ImageView) findViewById(R.id.img_layout_loadding);
		errorLayout = (LinearLayout) findViewById(R.id.ll_loadding_error);
		errorImageView = (ImageView) findViewById(R.id.img_layout_loadding_error);
		errorTextView = (TextView) findViewById(R.id.tv_loadding_error_tip);
		errorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoad();
			}
		});
		// Runs before initView, so content the subclass adds to the container stays hidden until
		// onFirstLoadSuccess.
		showLoadding();
	}

	/**
	 * 重新加载，点击加载失败或没有数据的提示时调用；子类重写时先调用父类的方法，再去取数据
	 */
	protected void onLoad() {
		showLoadding();
	}

	/**
	 * 数据加载成功，显示内容
	 */
	protected void onFirstLoadSuccess() {
		hideLoadding();
		errorLayout.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 数据加载失败，显示加载失败的提示
	 */
	protected void onFirstLoadDataFailed() {
		showError(R.string.loadding_error_tip, R.drawable.loadding_error);
	}

	/**
	 * 没有数据，显示没有数据的提示（界面的适配器也会调用，如删完最后一条收藏时的 CollectListAdapter）
	 */
	public void onFirstLoadNoData() {
		showError(R.string.no_data, R.drawable.loadding_no_data);
	}

	/**
	 * 没有数据，显示给定的提示
	 *
	 * @param textID  提示文字
	 * @param imageID 提示图片，0 表示不显示图片
	 */
	protected void onFirstLoadNoData(int textID, int imageID) {
		showError(textID, imageID);
	}

	private void showLoadding() {
		containerBaseLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		loaddingLayout.setVisibility(View.VISIBLE);
		// The animation is restarted on each call; hideLoadding clears it.
		loaddingImageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loadding));
	}

	private void hideLoadding() {
		// The animation is cleared before the view is hidden, so it stops instead of running on an
		// invisible view.
		loaddingImageView.clearAnimation();
		loaddingLayout.setVisibility(View.GONE);
	}

	private void showError(int textID, int imageID) {
		// Content and loading are both hidden, so the error view is the only state shown.
		containerBaseLayout.setVisibility(View.GONE);
		hideLoadding();
		errorLayout.setVisibility(View.VISIBLE);
		errorTextView.setText(textID);
		// An image id of 0 hides the image and leaves only the text.
		if (imageID == 0) {
			errorImageView.setVisibility(View.GONE);
		} else {
			errorImageView.setVisibility(View.VISIBLE);
			errorImageView.setImageResource(imageID);
		}
	}
}
