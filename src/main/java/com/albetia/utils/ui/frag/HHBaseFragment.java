/*
 * Base for fragments that reuse the activity's title bar and container layout. onCreateView
 * inflates that layout and then calls the hooks in a fixed order. initBaseView fills the protected
 * view fields before initView runs, so subclasses can use them in initView, initValues and
 * initListeners. The class also holds at most one progress dialog, which is closed when the view
 * is destroyed.
 */
package com.albetia.utils.ui.frag;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.utils.tools.TipUtils;

/**
 * 所有 Fragment 的父类：与 BaseActivity 相同的标题栏（返回、标题、更多）和主体。
 * 子类在 initView 中加载自己的布局并用 addViewToContainer 放入主体，
 * 在 initValues 中设置数据，在 initListeners 中设置监听
 */
public abstract class HHBaseFragment extends Fragment {
	/**
	 * Set in onAttach, so it is already available to every hook called from onCreateView.
	 */
	protected Context context;
	/** 标题栏所在的布局 */
	protected LinearLayout topBaseLayout;
	/** 标题栏 */
	protected RelativeLayout topHeaderLayout;
	/** 左边的按钮，Fragment 中默认不显示文字 */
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
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View view = inflater.inflate(R.layout.hh_activity_base, container, false);
		initBaseView(view);
		initView(inflater, savedInstanceState);
		initValues();
		initListeners();
		return view;
	}

	/**
	 * 取出基础布局中的控件
	 */
	protected void initBaseView(View view) {
		topBaseLayout = (LinearLayout) view.findViewById(R.id.ll_base_top);
		topHeaderLayout = (RelativeLayout) view.findViewById(R.id.rl_base_top);
		backBaseTextView = (TextView) view.findViewById(R.id.tv_base_top_back);
		backBaseTextView.setText("");
		titleBaseTextView = (TextView) view.findViewById(R.id.tv_base_top_title);
		moreBaseLayout = (LinearLayout) view.findViewById(R.id.ll_base_top_more);
		moreBaseTextView = (TextView) view.findViewById(R.id.tv_base_top_more);
		containerBaseLayout = (LinearLayout) view.findViewById(R.id.ll_base_container);
	}

	/**
	 * 加载视图，初始化控件
	 */
	protected abstract void initView(LayoutInflater inflater, Bundle savedInstanceState);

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
		containerBaseLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 在父控件中按 id 查找控件
	 */
	protected <T extends View> T getView(View view, int id) {
		// The return type is inferred from the assignment, for example TextView t = getView(root,
		// id).
		return view.findViewById(id);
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
		// Any earlier dialog is closed first, so progressDialog only ever refers to one dialog.
		dismissProgressDialog();
		// No dialog is shown when the fragment has no activity or its activity is finishing, since
		// a dialog needs a live window.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		progressDialog = TipUtils.createProgressDialog(getActivity(), getString(resID));
		progressDialog.show();
	}

	/**
	 * 关闭进度框
	 */
	protected void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so the next call starts fresh.
		progressDialog = null;
	}

	@Override
	public void onDestroyView() {
		// Closes the dialog before the view goes away so it does not outlive the fragment's
		// window.
		dismissProgressDialog();
		super.onDestroyView();
	}
}
