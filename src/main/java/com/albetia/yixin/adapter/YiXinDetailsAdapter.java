/*
 * Renders a list of comments, each row showing an avatar, a styled name/company/job line, the
 * comment text with emotion substitution and an optional reply prefix, and a follow-state icon.
 * Clicking the avatar or the name opens the commenter's profile. Clicking the state icon starts a
 * background follow or unfollow request, and its result comes back through a Handler that updates
 * the model's relation type and refreshes the list. The relation type string, "0" to "4", is the
 * state that getView, the click listener and the Handler share.
 */
package com.albetia.yixin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.yixin.OtherUserInfoActivity;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.ContactsDataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.model.CommentModel;
import com.albetia.yixin.utils.EmotionUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.utils.WJHTextUtils;

import java.util.List;

/**
 * 医心评论详情适配器
 * 
 * 
 */
public class YiXinDetailsAdapter extends
		SimpleBaseAdapter<CommentModel> {

	private HHImageUtils hhImageUtils;

	public YiXinDetailsAdapter(Context context,
			List<CommentModel> list) {
		super(context, list);
		// One image loader bound to the app's image cache directory is fetched at construction and
		// reused for every row's avatar.
		hhImageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}
	/**
	 * Builds the header line: an empty name becomes the anonymous label, and an empty company or
	 * job becomes the no-setting label. The name gets 14sp blue, the text from two characters past
	 * the name to the end gets 14sp gray, and those two characters stay unstyled.
	 */
	private Spannable setHYQDNameJobCompany(Context context, String name,
			String company, String job) {
		String name_str;
		if (TextUtils.isEmpty(name)) {
			name_str = context.getString(R.string.anonymous);
		} else {
			name_str = name;
		}

		String company_str;
		if (TextUtils.isEmpty(company)) {
			company_str = context.getString(R.string.no_setting);
		} else {
			company_str = company;
		}

		String job_str;
		if (TextUtils.isEmpty(job)) {
			job_str = context.getString(R.string.no_setting);
		} else {
			job_str = job;
		}

		String str;
		// Tests the raw arguments rather than the substituted strings, so the short format is used
		// only when both company and job are missing.
		if (TextUtils.isEmpty(job) && TextUtils.isEmpty(company)) {
			str = String.format(context.getString(R.string.name_job_format),
					name_str, context.getString(R.string.no_setting));
		} else {
			// Long company names are cut to five characters, so "ABCDEFG" is shown as "ABCDE".
			if (company_str.length() > 5) {
				company_str = company_str.substring(0, 5);
			}
			str = String.format(
					context.getString(R.string.name_company_post_format),
					name_str, company_str, job_str);
		}

		Spannable wordtoSpan = new SpannableString(str);
		wordtoSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context,
				14)), 0, name_str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		wordtoSpan.setSpan(
				new AbsoluteSizeSpan(DensityUtils.sp2px(context, 14)),
				name_str.length() + 2, str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		wordtoSpan.setSpan(new ForegroundColorSpan(context.getResources()
				.getColor(R.color.hyq_blue)), 0, name_str.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		wordtoSpan.setSpan(new ForegroundColorSpan(context.getResources()
				.getColor(R.color.hyq_gray)), name_str.length() + 2,
				str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return wordtoSpan;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Standard view recycling: a new row is inflated and its views cached in a ViewHolder only
		// when no recycled view is supplied.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_yi_xin_comment_details, null);
			holder = new ViewHolder();

			holder.imageView = (ImageView) getViewByID(convertView,
					R.id.img_iyxcd);
			holder.stateImageView = (ImageView) getViewByID(convertView,
					R.id.img_iyxcd_state);
			holder.contentTextView = (TextView) getViewByID(convertView,
					R.id.tv_iyxcd_content);
			holder.nameJobTextView = (TextView) getViewByID(convertView,
					R.id.tv_iyxcd_name_job);
			

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// With no data, the row is returned without binding anything to it.
		if (list == null || list.size() == 0) {
			return convertView;
		}

		final CommentModel model = list.get(position);
		hhImageUtils.loadImage(R.drawable.default_image, model.getMinHeadImage(), holder.imageView);
		holder.nameJobTextView.setText(setHYQDNameJobCompany(context, model.getCommentRealName(), model.getCommentCountry(), model.getCommentPost()));
		// Each bind creates fresh listeners that capture the current position, so a recycled row
		// never keeps a stale position.
		holder.imageView.setOnClickListener(new RelationTypeListener(position));
		holder.nameJobTextView.setOnClickListener(new RelationTypeListener(position));

		// Without a replied-to name, the raw content is shown. Otherwise the reply format wraps
		// the name and content, and the range from 2 to name length + 2 is colored blue; for the
		// name "Li" that is indices 2 to 4.
		if (TextUtils.isEmpty(model.getReplyedRealName())) {
			EmotionUtils.replaceEmotion(holder.contentTextView, model.getContent());
		} else {
			String reply_str = String.format(
					context.getString(R.string.reply_format),
					model.getReplyedRealName(), model.getContent());

			SpannableString ss = WJHTextUtils.setTextColorSpannable(reply_str,
					context.getResources().getColor(R.color.common_blue), 2,
					model.getReplyedRealName().length() + 2);

			EmotionUtils.replaceEmotion(holder.contentTextView, ss);
		}

		// Hidden when the relation type is empty or "0", so in practice the icon click only fires
		// for types 1 to 4.
		holder.stateImageView.setOnClickListener(new RelationTypeListener(position));
		if (TextUtils.isEmpty(model.getRelationType())) {
			holder.stateImageView.setVisibility(View.GONE);
		} else {
			holder.stateImageView.setVisibility(View.VISIBLE);
			// A non-numeric relation type makes parseInt throw NumberFormatException here.
			int type = Integer.parseInt(model.getRelationType());
			switch (type) {
			case 0:
				// 自己，隐藏按钮
				holder.stateImageView.setVisibility(View.GONE);
				break;
			case 1:
				// 已关注
				holder.stateImageView
						.setImageResource(R.drawable.new_pass_attention);
				holder.stateImageView.setOnClickListener(new RelationTypeListener(position));
				break;
			case 2:
				// 被关注
				holder.stateImageView
						.setImageResource(R.drawable.new_add_attention);
				holder.stateImageView.setOnClickListener(new RelationTypeListener(position));
				break;
			case 3:
				// 互相关注
				holder.stateImageView
						.setImageResource(R.drawable.new_all_attention);
				holder.stateImageView.setOnClickListener(new RelationTypeListener(position));
				break;
			case 4:
				// 未关注
				holder.stateImageView
						.setImageResource(R.drawable.new_add_attention);
				holder.stateImageView.setOnClickListener(new RelationTypeListener(position));
				break;
			}
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView imageView, stateImageView;
		TextView contentTextView, nameJobTextView;
	}
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the adapter. Message what=0 carries a follow result: arg1 is the response code, arg2 the
	 * operation (1 follow, 0 unfollow), and obj the row position.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 关注/取关结果
				switch (msg.arg1) {
				// Code 100 means success. The new relation type depends on the old one: an
				// unfollow turns 3 into 2 and anything else into 4, and a follow turns 2 into 3
				// and anything else into 1.
				case 100:
					CommentModel model = list.get((Integer) msg.obj);
					if (msg.arg2 == 0) {
						TipUtils.showToast(context, R.string.quit_attention);
						if (model.getRelationType().equals("3")) {
							// 互相关注取关，变为被关注
							model.setRelationType("2");
						} else {
							// 取消关注，未关注
							model.setRelationType("4");
						}
						// Re-running getView redraws the icon for the updated relation type.
						notifyDataSetChanged();
					} else if (msg.arg2 == 1) {
						TipUtils.showToast(context, R.string.pass_attention);
						if (model.getRelationType().equals("2")) {
							// 互相关注
							model.setRelationType("3");
						} else {
							// 已关注
							model.setRelationType("1");
						}
						notifyDataSetChanged();
					}
					break;
				// Codes 204, 210 and -1 only show a toast and leave the model unchanged.
				case 204:
					TipUtils.showToast(context, R.string.no_login);
					break;
				case 210:
					TipUtils.showToast(context, R.string.no_exist);
					break;

				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				}
				break;
			}

		}
	};
	
	/**
	 * 关注取关
	 * 
	 * @param position
	 * @param type
	 *            操作类型：1:关注；0：取关；
	 */
	private void attentionAndQuit(final int position, final int type,
			final String attentionUid) {
		// The user id is read on the calling thread before the worker thread starts.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		// The network call runs off the calling thread. Only the parsed code is handed back
		// through the Handler, so all model and view updates happen on the Handler's thread.
		new Thread(new Runnable() {
			public void run() {
				String json = ContactsDataManager.attentionAndQuit(uid,
						attentionUid, type + "");
				int code = JsonParse.getResponceCode(json);
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.arg1 = code;
				// The Handler reads arg2 to choose between the follow and unfollow transitions, so
				// it must match the type sent to the server.
				msg.arg2 = type;
				msg.obj = position;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Holds the row position captured at bind time and dispatches on the clicked view's id.
	 */
	private class RelationTypeListener implements View.OnClickListener {
		private int position;

		public RelationTypeListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// 跳转个人页、
			CommentModel model = list.get(position);
			switch (v.getId()) {
			// The name and the avatar both open the profile screen and pass the commenter's id and
			// current relation type.
			case R.id.tv_iyxcd_name_job:
				Intent intent = new Intent(context, OtherUserInfoActivity.class);
				intent.putExtra("id", model.getCommentUid());
				intent.putExtra("type", model.getRelationType());
				context.startActivity(intent);
				break;
			case R.id.img_iyxcd:
				Intent intent2 = new Intent(context, OtherUserInfoActivity.class);
				intent2.putExtra("id", model.getCommentUid());
				intent2.putExtra("type", model.getRelationType());
				context.startActivity(intent2);
				break;
			// 关注功能
			case R.id.img_iyxcd_state:
				// Relation types 1 and 3 send an unfollow (0), types 2 and 4 send a follow (1),
				// and 0 does nothing.
				switch (Integer.parseInt(model.getRelationType())) {
				// 0：自己；1：已关注；2：被关注；3：互相关注；4：未关注
				case 0:
					// 自己
					break;
				case 1:
					attentionAndQuit(position, 0, model.getCommentUid());
					break;
				case 2:
					attentionAndQuit(position, 1, model.getCommentUid());
					break;
				case 3:
					attentionAndQuit(position, 0, model.getCommentUid());
					break;
				case 4:
					attentionAndQuit(position, 1, model.getCommentUid());
					break;
				}
				break;
			}

		}

	}

	
}
