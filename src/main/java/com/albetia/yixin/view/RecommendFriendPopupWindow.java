/*
 * Builds a full-width popup whose four share icons all forward their clicks to the caller's one
 * listener, which must tell them apart by view id. The cancel text, and any finger lifted above
 * the options panel, close the window. The class never shows itself, so the caller must show it.
 */
package com.albetia.yixin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.ny.yixin.R;

/**
 * 推荐给朋友 popwindow（QQ、微博、微信、衣信好友）
 * 
 */
public class RecommendFriendPopupWindow extends PopupWindow {
	private View mMenuView;

	@SuppressLint("InflateParams")
	public RecommendFriendPopupWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		// 加载布局
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's own layout params are not applied; the popup sets
		// its width and height below instead.
		mMenuView = inflater.inflate(R.layout.recommend_friend_popup_window, null);
		// 取消
		mMenuView.findViewById(R.id.tv_quit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 各分享方式交给调用者处理
		mMenuView.findViewById(R.id.iv_qq).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.iv_weibo).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.iv_weixin).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.iv_yy).setOnClickListener(itemsOnClick);

		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// 设置背景后点击窗口外部和返回键才能关闭窗口
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// 点在选项区域以上时关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The panel's top is read on each touch, so it matches the current layout. A lift
				// at y=40 over a panel whose top is 300 dismisses the popup.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// This always returns true, so the root claims the gesture from ACTION_DOWN onward
				// and is still sent the ACTION_UP checked above.
				return true;
			}
		});
	}
}
