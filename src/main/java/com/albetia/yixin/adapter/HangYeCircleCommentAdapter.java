/*
 * Renders the comments under one post in a circle feed. Each row is a clickable TextView with
 * linked names and emotion images, and an "all comments" link can show after the last row. The
 * constructor keeps the post's position in the outer list, its author and article ids, the feed
 * type and the hosting fragment. Tapping a comment passes the outer position and the tapped
 * CommentModel to the showPopupWindow of the fragment class chosen by from_type. Tapping the link
 * opens a details activity for the article.
 */
package com.albetia.yixin.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.yixin.NewHYQDetailsActivity;
import com.albetia.yixin.NewYYQDetailsActivity;
import com.albetia.yixin.fragment.MyHangYeCircleFragment;
import com.albetia.yixin.fragment.MyYiYouCircleListFragment;
import com.albetia.yixin.fragment.NewHYQFragment;
import com.albetia.yixin.fragment.NewYYQFragment;
import com.albetia.yixin.model.CommentModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.EmotionUtils;

import java.util.List;

public class HangYeCircleCommentAdapter extends SimpleBaseAdapter<CommentModel> {

	/**
	 * 意业圈
	 */
	public static final int TYPE_YYQ = 0;
	/**
	 * 行业圈
	 */
	public static final int TYPE_HYQ = 1;
	/**
	 * 我的意友圈
	 */
	public static final int TYPE_MYYQ = 2;
	/**
	 * 我的行业圈
	 */
	public static final int TYPE_MHYQ = 3;

	/**
	 * Must be an instance of the fragment class that matches from_type, or the cast in onClick
	 * throws ClassCastException.
	 */
	private Fragment fragment;
	/**
	 * One of the TYPE_ constants. It selects the last argument to setCommentContent and which
	 * fragment and details screen clicks go to.
	 */
	private int from_type;
	/**
	 * 所属动态在外层列表中的位置
	 */
	private int position;
	private String article_id;
	private String author_uid;

	public HangYeCircleCommentAdapter(Context context,int position,String author_uid,String article_id,
			List<CommentModel> list,int from_type,Fragment fragment) {
		super(context, list);
		this.fragment = fragment;
		this.from_type = from_type;
		this.position = position;
		this.article_id = article_id;
		this.author_uid = author_uid;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder viewHoder;
		if (null==convertView) {
			convertView = View.inflate(context, R.layout.item_hyc_comment, null);
			viewHoder = new ViewHoder();

			viewHoder.textView = getViewByID(convertView, R.id.tv_ihyc_comment);
			viewHoder.allCommentTextView = getViewByID(convertView, R.id.tv_ihyc_all_comment);

			convertView.setTag(viewHoder);
		}else {
			viewHoder = (ViewHoder) convertView.getTag();
		}

		/**
		 * 该评论是一级评论
		 */
		if (TextUtils.isEmpty(list.get(position).getReplyedUid())) {
			// A comment with no replied-to uid is top level and links only its author; the else
			// branch also links the user being replied to.
			CommentModel model = list.get(position);
			//评论人姓名
			if (TextUtils.isEmpty(model.getCommentRealName())) {
				// Fallback names are written into the model, so they stay for later binds.
				model.setCommentRealName(context.getString(R.string.anonymous));
			}
			String content = String.format(context.getString(R.string.comment_first), model.getContent());
			/**
			 * fromType:1 - 行业圈列表;0 - 意业圈列表; 2 - 意友圈列表;3 - 我的行业圈列表;
			 */
			if (from_type != TYPE_HYQ && from_type != TYPE_YYQ) {
				/**
				 * 我的意游圈,我的行业圈
				 */
				SpannableStringBuilder sb = CommonUtils.setCommentContent(context, content,
						model.getCommentRealName(),model.getCommentUid(),
					6);
				// The feed type picks the last argument: 6 for the two "my" feeds and 8 for the
				// YYQ and HYQ feeds. Emotion codes are then replaced in the text before it is
				// shown.
				EmotionUtils.replaceEmotion(viewHoder.textView,sb);
			} else {
				/**
				 * 意游圈,行业圈
				 */
				SpannableStringBuilder sb = CommonUtils.setCommentContent(context, content,
						model.getCommentRealName(),model.getCommentUid(), 
					8);
				EmotionUtils.replaceEmotion(viewHoder.textView,sb);
			}
			// Needed for the clickable spans built by setCommentContent to respond to taps.
			viewHoder.textView.setMovementMethod(LinkMovementMethod.getInstance());
		}else {
			CommentModel model = list.get(position);
			//评论人姓名
			if (TextUtils.isEmpty(model.getCommentRealName())) {
				model.setCommentRealName(context.getString(R.string.anonymous));
			}
			//回复人姓名
			if (TextUtils.isEmpty(model.getReplyedRealName())) {
				model.setReplyedRealName(context.getString(R.string.anonymous));
			}
			String content = String.format(context.getString(R.string.comment_first), model.getContent());
			/**
			 * fromType:1 - 行业圈列表;0 - 意业圈列表; 2 - 意友圈列表;3 - 我的行业圈列表;
			 */
			if (from_type != TYPE_HYQ && from_type != TYPE_YYQ) {
				/**
				 * 我的意游圈
				 */
				SpannableStringBuilder sb = CommonUtils.setCommentContent(context, content,
						model.getCommentRealName(),model.getCommentUid(),model.getReplyedRealName(),model.getReplyedUid(), 
					6);
				EmotionUtils.replaceEmotion(viewHoder.textView,sb);
			} else {
				/**
				 * 意游圈,行业圈
				 */
				SpannableStringBuilder sb = CommonUtils.setCommentContent(context, content,
						model.getCommentRealName(),model.getCommentUid(),model.getReplyedRealName(),model.getReplyedUid(), 
					8);
				EmotionUtils.replaceEmotion(viewHoder.textView,sb);
			}
			viewHoder.textView.setMovementMethod(LinkMovementMethod.getInstance());
		}

		// Only the last row shows the link, and only when there are at least three comments. With
		// 3 comments row 2 shows it; with 2 comments no row does.
		if (position == (list.size()-1) && list.size() >= 3) {
			viewHoder.allCommentTextView.setVisibility(View.VISIBLE);
		}else {
			viewHoder.allCommentTextView.setVisibility(View.GONE);
		}

		// New listeners are set on every bind, since a recycled view may have belonged to another
		// row.
		viewHoder.textView.setOnClickListener(new MyOnClickListener(position));
		viewHoder.allCommentTextView.setOnClickListener(new MyOnClickListener(position));

		return convertView;
	}

	private class ViewHoder {
		TextView textView,
		allCommentTextView;
	}

	private class MyOnClickListener implements View.OnClickListener {

		/**
		 * Index of the tapped comment in this adapter. The position used in onClick is the adapter
		 * field, the post's index in the outer list.
		 */
		int posi;
		public MyOnClickListener(int posi) {
			this.posi = posi;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_ihyc_comment:
				switch (from_type) {
				case TYPE_YYQ:
					((NewYYQFragment)fragment).showPopupWindow(position,list.get(posi));
					break;
				case TYPE_HYQ:
					((NewHYQFragment)fragment).showPopupWindow(position,list.get(posi));
					break;
				case TYPE_MYYQ:
					((MyYiYouCircleListFragment)fragment).showPopupWindow(position,list.get(posi));
					break;
				case TYPE_MHYQ:
					((MyHangYeCircleFragment)fragment).showPopupWindow(position,list.get(posi));
					break;
				default:
					break;
				}
				break;
			case R.id.tv_ihyc_all_comment:
				Intent intent;
				// HYQ and MHYQ feeds open the HYQ details screen and every other type opens the
				// YYQ one. Both get the ids given to the constructor, not data from the tapped
				// comment.
				if (from_type != TYPE_HYQ && from_type != TYPE_MHYQ) {
					intent = new Intent(context, NewYYQDetailsActivity.class);
				}else {
					intent = new Intent(context, NewHYQDetailsActivity.class);
				}
				intent.putExtra("author_uid", author_uid);
				intent.putExtra("article_id", article_id);
				context.startActivity(intent);
				break;
			default:
				break;
			}
		}

	}


}
