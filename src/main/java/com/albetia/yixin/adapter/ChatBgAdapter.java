/*
 * Shows the chat background choices in a grid and marks the one in use with a selector image. The
 * chosen image URL is kept in chat_bg. getView compares it with each item's max image, and onClick
 * replaces and persists it. When type is -1 the choice is user-wide and kept in user info.
 * Otherwise it belongs to one chat and goes to ChatBgDao, with type == 1 passed as the DAO's
 * boolean flag.
 */
package com.albetia.yixin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.easemob.util.DensityUtil;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.db.ChatBgDao;
import com.albetia.yixin.model.ChatBgModel;
import com.albetia.yixin.utils.UserInfoUtils;

import java.util.List;

/**
 * 聊天背景--图片
 */
public class ChatBgAdapter extends SimpleBaseAdapter<ChatBgModel> {
	private String chat_bg = "";
	private int type = -1;
	// 群组或者个人的id
	private String uid = "";
	private ChatBgDao manager;

	public ChatBgAdapter(Context context, List<ChatBgModel> list, int type,
			String uid) {
		super(context, list);
		// This is read once (the user-wide background, or this chat's below), and after that it
		// is updated only by clicks in this adapter.
		chat_bg = UserInfoUtils.getUserInfo(context, "chat_bg");
		this.type = type;
		this.uid = uid;
		manager = ChatBgDao.getInstance(context);
		// 群组或者个人的背景按 uid 存在 dao 里
		if (type != -1) {
			chat_bg = manager.getImageUrl(uid, type == 1);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_chat_bg, null);
			holder.layout = (FrameLayout) getViewByID(convertView,
					R.id.fl_chat_bg);
			holder.bgImageView = (ImageView) getViewByID(convertView,
					R.id.img_chat_bg);
			holder.isChooseImageView = (ImageView) getViewByID(convertView,
					R.id.img_chat_selector);
			holder.nameTextView = (TextView) getViewByID(convertView,
					R.id.tv_chat_name);
			// 默认显示三个图片 所以计算每个到图片到宽度为
			int img_width = (ScreenUtils.getScreenWidth(context) - DensityUtil
					.dip2px(context, 40)) / 3;
			// With a 1080px screen at density 3, 40dp is 120px. Each image is then (1080 − 120) /
			// 3 = 320px wide and 320 * 5 / 3 = 533px tall after integer division.
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
					img_width, img_width * 5 / 3);
			int mag = DensityUtil.dip2px(context, 5);
			fl.setMargins(mag, mag, mag, mag);
			holder.bgImageView.setLayoutParams(fl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An empty chat_bg selects nothing. The result is also written into the item's is_bg flag,
		// which onClick reads, so a click relies on its row having been bound first.
		if (!TextUtils.isEmpty(chat_bg) && chat_bg.equals(list.get(position).getMaxImage())) {
			holder.isChooseImageView.setVisibility(View.VISIBLE);
			list.get(position).setIs_bg("1");
		} else {
			holder.isChooseImageView.setVisibility(View.GONE);
			list.get(position).setIs_bg("0");
		}

		// 加载图片
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image_big,
				list.get(position).getMaxImage(), holder.bgImageView);
		holder.nameTextView.setText(list.get(position).getName());
		// Only the image is clickable; each bind gives it a listener for the current position.
		OnSingleClickLIstener lIstener = new OnSingleClickLIstener(position);
		holder.bgImageView.setOnClickListener(lIstener);
		return convertView;
	}

	private class OnSingleClickLIstener implements View.OnClickListener {

		private int posi = 0;

		public OnSingleClickLIstener() {
			super();
		}

		public OnSingleClickLIstener(int posi) {
			super();
			this.posi = posi;
		}

		@Override
		public void onClick(View v) {
			// Clicking the current background does nothing. Otherwise the new URL is stored, by
			// type, in the same place the constructor reads it from, and the grid redraws to move
			// the selector.
			if (list.get(posi).getIs_bg().equals("0")) {
				chat_bg = list.get(posi).getMaxImage();
				if (type == -1) {
					UserInfoUtils.saveUserInfo(context, "chat_bg", list.get(posi).getMaxImage());
				} else {
					manager.insert(uid, chat_bg, type == 1);
				}
				notifyDataSetChanged();
			}
		}
	}

	private class ViewHolder {
		FrameLayout layout;
		ImageView bgImageView, isChooseImageView;
		TextView nameTextView;
	}
}
