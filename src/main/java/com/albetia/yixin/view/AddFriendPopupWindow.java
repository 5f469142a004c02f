/*
 * Full-width popup offering four share or add-friend targets and a cancel button. The constructor
 * inflates the layout, sends the four icon clicks to the caller's listener, makes the popup
 * focusable with an animation and a coloured background, and picks the title from is_add_friend.
 * Cancel, or lifting a touch above the panel, dismisses it.
 */
package com.albetia.yixin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ny.yixin.R;

/**
 * 添加好友 popwindow
 * 
 */
public class AddFriendPopupWindow extends PopupWindow {
	private View mMenuView;

	private TextView cancelTextView;
	private TextView titleTextView;
	
	private ImageView weixinImageView;
	private ImageView weiboImageView;
	private ImageView qqImageView;
	private ImageView phoneImageView;

	@SuppressLint("InflateParams")
	public AddFriendPopupWindow(Context context, boolean is_add_friend,View.OnClickListener itemsOnClick) {
		super(context);
		// 加载布局
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.item_popup_add_friend, null);
		// 找到控件
		titleTextView = (TextView) mMenuView.findViewById(R.id.tv_title);
		qqImageView = (ImageView) mMenuView.findViewById(R.id.iv_qq);
		weiboImageView = (ImageView) mMenuView.findViewById(R.id.iv_weibo);
		weixinImageView = (ImageView) mMenuView.findViewById(R.id.iv_weixin);
		phoneImageView = (ImageView) mMenuView.findViewById(R.id.iv_phone);
		cancelTextView = (TextView) mMenuView.findViewById(R.id.tv_quit);
		// 设置按钮监听
		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// All four icons share the caller's listener, which receives the clicked view and so can
		// tell them apart.
		qqImageView.setOnClickListener(itemsOnClick);
		weiboImageView.setOnClickListener(itemsOnClick);
		weixinImageView.setOnClickListener(itemsOnClick);
		phoneImageView.setOnClickListener(itemsOnClick);
		
		// 设置弹出窗口可浏览
		this.setContentView(mMenuView);
		// 设置弹出宽高
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗口可点击
		this.setFocusable(true);
		// 设置弹出窗口动画
		this.setAnimationStyle(R.style.window_select_photo_amin);
		// 设置弹出窗口的背景色
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.item_bg));
		this.setBackgroundDrawable(dw);
		// 窗口外部监听
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The content view includes area above pop_layout; a touch lifted at a y smaller
				// than pop_layout's top counts as a tap outside the panel and dismisses the popup.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the content view, including ones inside
				// the panel that land on no button.
				return true;
			}
		});

		// The same layout serves both uses; only the title text differs.
		if (is_add_friend) {
			titleTextView.setText(R.string.add_friend_pop);
		}else {
			titleTextView.setText(R.string.share_info);
		}
	}
}
