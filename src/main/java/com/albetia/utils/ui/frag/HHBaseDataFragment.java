/*
 * Adds a loading, tip and content switch on top of HHBaseFragment: the fragment opens in the
 * loading state, and the subclass moves it to content or to a tip by calling one of the
 * onFirstLoad methods. Each state method hides the views of the other two states. Tapping the tip
 * returns to loading and calls onReloadData, so reloads end in the same callbacks.
 */
package com.albetia.utils.ui.frag;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ny.yixin.R;

/**
 * 需要先加载数据的 Fragment 的父类：打开时显示加载中，
 * 子类取到数据后调用 onFirstLoadSuccess 显示内容，
 * 失败调用 onFirstLoadDataFailed、没有数据调用 onFirstLoadNoData 显示提示，
 * 点击提示重新加载（onReloadData）
 */
public abstract class HHBaseDataFragment extends HHBaseFragment {
	private LinearLayout loaddingLayout;
	private ImageView loaddingImageView;
	private LinearLayout errorLayout;
	private ImageView errorImageView;
	private TextView errorTextView;

	@Override
	protected void initBaseView(View view) {
		// Runs before the subclass's initView, so showLoadding hides containerBaseLayout before
		// any content is added to it.
		super.initBaseView(view);
		loaddingLayout = (LinearLayout) view.findViewById(R.id.ll_loadding);
		loaddingImageView = (ImageView) view.findViewById(R.id.img_layout_loadding);
		errorLayout = (LinearLayout) view.findViewById(R.id.ll_loadding_error);
		errorImageView = (ImageView) view.findViewById(R.id.img_layout_loadding_error);
		errorTextView = (TextView) view.findViewById(R.id.tv_loadding_error_tip);
		errorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching to loading first hides the tip, so it cannot be tapped again while the
				// reload runs.
				showLoadding();
				onReloadData();
			}
		});
		showLoadding();
	}

	/**
	 * 重新加载，点击加载失败或没有数据的提示时调用
	 */
	protected abstract void onReloadData();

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
	 * 没有数据，显示没有数据的提示
	 */
	protected void onFirstLoadNoData() {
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
		// The animation restarts on every showLoadding and is cleared by hideLoadding, which both
		// onFirstLoadSuccess and showError call.
		loaddingImageView.startAnimation(AnimationUtils.loadAnimation(loaddingImageView.getContext(), R.anim.loadding));
	}

	private void hideLoadding() {
		loaddingImageView.clearAnimation();
		loaddingLayout.setVisibility(View.GONE);
	}

	private void showError(int textID, int imageID) {
		containerBaseLayout.setVisibility(View.GONE);
		hideLoadding();
		errorLayout.setVisibility(View.VISIBLE);
		errorTextView.setText(textID);
		// An imageID of 0 hides the picture, so onFirstLoadNoData(textID, 0) shows only the text.
		if (imageID == 0) {
			errorImageView.setVisibility(View.GONE);
		} else {
			errorImageView.setVisibility(View.VISIBLE);
			errorImageView.setImageResource(imageID);
		}
	}
}
