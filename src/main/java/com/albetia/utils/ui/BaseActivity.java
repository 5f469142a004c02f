/*
 * Base screen with a shared title bar and content container. onCreate sets the base layout, binds
 * its views in initBaseView, then calls initView, initValues and initListeners in that order.
 * Subclasses can therefore use the base views in all three hooks, and they place their own layout
 * with addViewToContainer. Each activity keeps its own progress dialog, separate from the static
 * one in TipUtils, and dismisses it in onDestroy.
 */
package com.albetia.utils.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.utils.tools.TipUtils;

/**
 * 所有界面的父类：上面是标题栏（返回、标题、更多），中间是主体，下面是底部。
 * 子类在 initView 中加载自己的布局并用 addViewToContainer 放入主体，
 * 在 initValues 中设置数据，在 initListeners 中设置监听
 */
public abstract class BaseActivity extends FragmentActivity {
	protected Context context;
	/** 整个界面 */
	protected LinearLayout parentBaseLayout;
	/** 标题栏所在的布局 */
	protected LinearLayout topBaseLayout;
	/** 标题栏 */
	protected RelativeLayout topHeaderLayout;
	/** 返回 */
	protected TextView backBaseTextView;
	/** 标题 */
	protected TextView titleBaseTextView;
	/** 更多 */
	protected LinearLayout moreBaseLayout;
	protected TextView moreBaseTextView;
	/** 内容 */
	protected LinearLayout containerBaseLayout;
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the hooks run, so subclasses and helpers can use it from initView on.
		context = this;
		// The base layout must be set before initBaseView, or every findViewById there returns
		// null.
		setContentView(R.layout.hh_activity_base);
		// Subclasses override initBaseView to bind more views; it runs before initView, so those
		// views exist when the subclass loads its content.
		initBaseView();
		initView();
		initValues();
		initListeners();
	}

	/**
	 * 取出基础布局中的控件；返回键默认关闭界面
	 */
	protected void initBaseView() {
		parentBaseLayout = (LinearLayout) findViewById(R.id.ll_base_parent);
		topBaseLayout = (LinearLayout) findViewById(R.id.ll_base_top);
		topHeaderLayout = (RelativeLayout) findViewById(R.id.rl_base_top);
		backBaseTextView = (TextView) findViewById(R.id.tv_base_top_back);
		titleBaseTextView = (TextView) findViewById(R.id.tv_base_top_title);
		moreBaseLayout = (LinearLayout) findViewById(R.id.ll_base_top_more);
		moreBaseTextView = (TextView) findViewById(R.id.tv_base_top_more);
		containerBaseLayout = (LinearLayout) findViewById(R.id.ll_base_container);
		// By default Back only finishes the screen; a subclass can replace this listener.
		backBaseTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 加载视图，初始化控件
	 */
	protected abstract void initView();

	/**
	 * 初始化数据
	 */
	protected abstract void initValues();

	/**
	 * 初始化监听
	 */
	protected abstract void initListeners();

	/**
	 * 把子类的视图放入主体
	 */
	protected void addViewToContainer(View view) {
		// The view is added with MATCH_PARENT in both directions, so it fills the container.
		containerBaseLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 在父控件中按 id 查找控件
	 */
	protected <T extends View> T getView(View view, int id) {
		// The result is cast to the type the caller assigns it to; a mismatched view type throws
		// ClassCastException at the call site.
		return view.findViewById(id);
	}

	/**
	 * 显示吐司
	 */
	protected void showToast(int resID) {
		TipUtils.showToast(context, resID);
	}

	/**
	 * 显示默认文字的进度框
	 */
	protected void showProgressDialog() {
		showProgressDialog(R.string.loadding_tip);
	}

	/**
	 * 显示进度框
	 */
	protected void showProgressDialog(int resID) {
		// Any earlier dialog of this activity is closed first, so at most one is kept in the
		// field.
		dismissProgressDialog();
		if (isFinishing()) {
			return;
		}
		progressDialog = TipUtils.createProgressDialog(context, getString(resID));
		progressDialog.show();
	}

	/**
	 * 关闭进度框
	 */
	protected void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The field is cleared whether or not the dialog was showing, for example after the user
		// closed it with Back.
		progressDialog = null;
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy, while the activity window still exists.
		dismissProgressDialog();
		super.onDestroy();
	}
}
