/*
 * Renders a feed of circle posts in a ListView, with two row layouts: original posts and posts
 * that share another post. getItemViewType picks the layout from the post's share-source string,
 * and getView fills a cached holder for that layout. Each tappable view gets its own listener
 * holding the row index. The listener reads the post from the shared list when the tap happens.
 * Network calls for agree, undo agree, delete, follow and comment removal run on plain threads and
 * post the result code to a Handler on the UI thread, which edits the list in place and calls
 * notifyDataSetChanged.
 */
package com.albetia.yixin.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.utils.view.AtMostListView;
import com.albetia.yixin.ImageBrowerActivity;
import com.albetia.yixin.NewYYQDetailsActivity;
import com.albetia.yixin.OtherUserInfoActivity;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.ContactsDataManager;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.fragment.MyYiYouCircleListFragment;
import com.albetia.yixin.fragment.YiYouCircleFragment;
import com.albetia.yixin.imp.OnOptionDialogClickListener;
import com.albetia.yixin.model.CommentModel;
import com.albetia.yixin.model.HangYeCircleListModel;
import com.albetia.yixin.model.ImagesUrlModel;
import com.albetia.yixin.model.ShareSourceModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.DialogUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.utils.WJHModelUtils;
import com.albetia.yixin.view.ClickableTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over the shared post list inherited from SimpleBaseAdapter. Every nested listener reads
 * and mutates that same list by index, so removing a post shifts the indices that listeners built
 * before the change refer to.
 */
public class YiYouCircleListAdapter extends
		SimpleBaseAdapter<HangYeCircleListModel> {
	/**
	 * Cast on a comment tap to MyYiYouCircleListFragment when from_myyq is true and to
	 * YiYouCircleFragment otherwise, so the caller must pass the matching fragment type.
	 */
	private Fragment fragment;
	public static final int TYPE_OWN = 0;// 原创帖
	public static final int TYPE_SHARE = 1;// 分享帖

	/**
	 * The from_myyq flag passed here chooses the comment adapter mode and the fragment type used
	 * for comment popups.
	 */
	public YiYouCircleListAdapter(Context context,
			List<HangYeCircleListModel> list, Fragment fragment,
			boolean from_myyq) {
		super(context, list);
		this.fragment = fragment;
		this.from_myyq = from_myyq;
	}

	/**
	 * True selects mode 2 for HangYeCircleCommentAdapter and the MyYiYouCircleListFragment cast;
	 * false selects mode 0 and YiYouCircleFragment.
	 */
	private boolean from_myyq = false;

	@Override
	public int getItemViewType(int position) {
		// Only a share source exactly equal to the string "{}" counts as an original post; any
		// other text, even an empty object with spaces, is treated as a share.
		return list.get(position).getShareSource().equals("{}") ? TYPE_OWN
				: TYPE_SHARE;

	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns (TYPE_OWN and
		// TYPE_SHARE) so the ListView keeps a separate recycle pool per layout.
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ViewHolderShare shareHolder = null;
		int type = getItemViewType(position);
		// A fresh row is inflated with the layout for its type, and its child views are cached in
		// a holder stored as the view tag.
		if (convertView == null) {
			if (type == TYPE_OWN) {
				convertView = View.inflate(context, R.layout.item_yyq_list,
						null);
				holder = new ViewHolder();
				holder.imageView = getViewByID(convertView, R.id.img_ains);
				holder.nameJobTextView = getViewByID(convertView,
						R.id.tv_ains_name_job);
				holder.addressTimeTextView = getViewByID(convertView,
						R.id.tv_ains_address_time);
				holder.commentTextView = getViewByID(convertView,
						R.id.tv_iccd_comment);
				holder.agreeTextView = getViewByID(convertView,
						R.id.tv_iccd_agree);
				holder.contentTextView = getViewByID(convertView,
						R.id.tv_iyyq_content);
				holder.gridView = getViewByID(convertView, R.id.gv_iccgv);
				holder.delImageView = getViewByID(convertView,
						R.id.img_iccd_del);
				holder.dividerView = getViewByID(convertView,
						R.id.view_iyyq_divider);
				holder.allArticleTextView = getViewByID(convertView,
						R.id.tv_iyyq_all_article);
				holder.commentListView = getViewByID(convertView,
						R.id.lv_icci_comment);
				convertView.setTag(holder);
			} else {
				convertView = View.inflate(context,
						R.layout.item_yyq_list_second, null);
				shareHolder = new ViewHolderShare();
				shareHolder.dividerView = getViewByID(convertView,
						R.id.view_iyyqs_divider);
				shareHolder.imageView = getViewByID(convertView,
						R.id.img_ains);
				shareHolder.nameJobTextView = getViewByID(
						convertView, R.id.tv_ains_name_job);
				shareHolder.addressTimeTextView = getViewByID(
						convertView, R.id.tv_ains_address_time);
				shareHolder.contentTextView = getViewByID(
						convertView, R.id.tv_iyyqs_content);
				shareHolder.commentTextView = getViewByID(
						convertView, R.id.tv_iccd_comment);
				shareHolder.agreeTextView = getViewByID(
						convertView, R.id.tv_iccd_agree);
				shareHolder.delImageView = getViewByID(
						convertView, R.id.img_iccd_del);
				shareHolder.shareInfoLayout = getViewByID(
						convertView, R.id.ll_sihyc_share);
				shareHolder.sNameJobTextView = getViewByID(
						convertView, R.id.tv_sihyc_name);
				shareHolder.sStateImageView = getViewByID(
						convertView, R.id.img_sihyc_state);
				shareHolder.sContentTextView = getViewByID(
						convertView, R.id.tv_sihyc_content);
				shareHolder.sGridView = getViewByID(convertView,
						R.id.gv_iccgv);
				shareHolder.allArticleTextView = getViewByID(
						convertView, R.id.tv_iyyqs_all_article);
				shareHolder.commentListView = getViewByID(
						convertView, R.id.lv_icci_comment);
				convertView.setTag(shareHolder);
			}

		} else {
			// Because the ListView recycles per view type, a convertView handed back here was
			// built for the same type, so the tag cast matches the layout.
			if (type == TYPE_OWN) {
				holder = (ViewHolder) convertView.getTag();
			} else if (type == TYPE_SHARE) {
				shareHolder = (ViewHolderShare) convertView.getTag();
			}
		}
		if (type == TYPE_OWN) {
			// The top row has no divider above it; every other row shows one.
			if (position == 0) {
				holder.dividerView.setVisibility(View.GONE);
			} else {
				holder.dividerView.setVisibility(View.VISIBLE);
			}

			HangYeCircleListModel model = list.get(position);
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
					R.drawable.default_image,
					list.get(position).getMaxHeadImage(), holder.imageView);
			String address_time_str = String.format(
					context.getString(R.string.address_time_format),
					model.getPublishAddress(), model.getPublishTime());
			holder.addressTimeTextView.setText(address_time_str);
			holder.nameJobTextView.setText(CommonUtils.setHYQNameJobCompany(
					context, model.getRealName(), model.getCompany(),
					model.getPost()));
			// A new ClickListener is made for each view on every bind, so its in-flight flags
			// start false after each rebind.
			holder.imageView.setOnClickListener(new ClickListener(position));
			holder.nameJobTextView
					.setOnClickListener(new ClickListener(position));
			holder.commentTextView
					.setOnClickListener(new ClickListener(position));
			CommonUtils
					.setAgreeMark(context, holder.agreeTextView,
							model.getIsAgree());
			holder.agreeTextView.setOnClickListener(new ClickListener(position));
			// The delete icon is shown only when the post's author uid equals the logged-in user
			// id; otherwise the listener is removed too, so a recycled row cannot delete someone
			// else's post.
			if (model.getAuthorUid().equals(
					UserInfoUtils.getUserInfo(context, "user_id"))) {
				holder.delImageView.setVisibility(View.VISIBLE);
				holder.delImageView
						.setOnClickListener(new ClickListener(position));
			} else {
				holder.delImageView.setVisibility(View.GONE);
				holder.delImageView.setOnClickListener(null);
			}

			// When the comment list is null or empty, the adapter is cleared, so a recycled row does
			// not keep the adapter of whatever post it showed before.
			if (model.getCommentList() != null
					&& model.getCommentList().size() != 0) {
				// The comment adapter gets the row position, the post's author and article ids and
				// its comment list; the mode argument is the only difference between the branches.
				if (from_myyq) {
					HangYeCircleCommentAdapter commentAdapter = new HangYeCircleCommentAdapter(
							context, position, model.getAuthorUid(),
							model.getArticleId(), model.getCommentList(),
							2, fragment);
					holder.commentListView.setAdapter(commentAdapter);
				} else {
					HangYeCircleCommentAdapter commentAdapter = new HangYeCircleCommentAdapter(
							context, position, model.getAuthorUid(),
							model.getArticleId(), model.getCommentList(),
							0, fragment);
					holder.commentListView.setAdapter(commentAdapter);
				}

			} else {
				holder.commentListView.setAdapter(null);
			}

			// Image URLs are Base64-decoded with NO_PADDING into new ImagesUrlModel objects, so
			// the post's own model keeps the encoded values.
			if (model.getImagesUrl() != null
					&& model.getImagesUrl().size() != 0) {
				List<ImagesUrlModel> imageList = new ArrayList<ImagesUrlModel>();
				for (int i = 0; i < model.getImagesUrl().size(); i++) {
					ImagesUrlModel urlModel = new ImagesUrlModel();
					urlModel.setMaxImageUrl(Base64Utils.decode(model
							.getImagesUrl().get(i).getMaxImageUrl(),
							Base64.NO_PADDING));
					urlModel.setMinImageUrl(Base64Utils.decode(model
							.getImagesUrl().get(i).getMinImageUrl(),
							Base64.NO_PADDING));
					// Since i always equals the current size here, add(i, ...) simply appends in
					// order.
					imageList.add(i, urlModel);
				}
				holder.gridView.setVisibility(View.VISIBLE);
				holder.gridView.setAdapter(new CommonImagesUrlAdapter(context,
						imageList));
				// A grid tap rebuilds parallel lists of full-size and thumbnail URLs and passes
				// the tapped index as "posi", so the browser opens on the same image.
				holder.gridView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								List<String> bigList = new ArrayList<String>();
								List<String> smallList = new ArrayList<String>();
								for (int i = 0; i < imageList.size(); i++) {
									bigList.add(imageList.get(i)
											.getMaxImageUrl());
									smallList.add(imageList.get(i)
											.getMinImageUrl());
								}
								Intent intent = new Intent(context,
										ImageBrowerActivity.class);
								intent.putExtra("small", (Serializable) smallList);
								intent.putExtra("big", (Serializable) bigList);
								intent.putExtra("posi", position);
								context.startActivity(intent);
							}
						});

			} else {
				holder.gridView.setVisibility(View.GONE);
			}
			// Set on every bind so a long-pressed comment maps back to this row's post.
			holder.commentListView
					.setOnItemLongClickListener(new MyOnItemLongClickListener(
							position));
			// The title goes through CommonUtils.replace with mode 2 and is cut at 80 characters.
			// A 79-character result is shown whole with the full-article link hidden. A
			// 120-character result shows characters 0 to 79 with the link visible. Exactly 80
			// characters shows all of them but still reveals the link.
			SpannableString ss = CommonUtils.replace(context,
					2, model.getTitle());
			if (ss.length() < 80) {
				holder.contentTextView.setText(ss);
				holder.allArticleTextView.setVisibility(View.GONE);
			} else {
				holder.contentTextView.setText(ss.subSequence(0, 80));
				holder.allArticleTextView.setVisibility(View.VISIBLE);
			}

			// LinkMovementMethod lets clickable spans in the formatted title react to taps; the
			// view also gets a row listener.
			holder.contentTextView.setMovementMethod(LinkMovementMethod
					.getInstance());
			holder.contentTextView.setOnClickListener(new ClickListener(
					position));
		}
		// 分享帖
		else {
			// Share rows repeat the header, agree, delete and comment handling of original rows,
			// then bind the embedded shared post.
			if (position == 0) {
				shareHolder.dividerView.setVisibility(View.GONE);
			} else {
				shareHolder.dividerView.setVisibility(View.VISIBLE);
			}
			HangYeCircleListModel model = list.get(position);
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
					R.drawable.default_image,
					list.get(position).getMaxHeadImage(), shareHolder.imageView);
			String address_time_str = String.format(
					context.getString(R.string.address_time_format),
					model.getPublishAddress(), model.getPublishTime());
			shareHolder.addressTimeTextView.setText(address_time_str);
			shareHolder.nameJobTextView.setText(CommonUtils
					.setHYQNameJobCompany(context, model.getRealName(),
							model.getCompany(), model.getPost()));
			shareHolder.imageView.setOnClickListener(new ClickListener(position));
			shareHolder.nameJobTextView
					.setOnClickListener(new ClickListener(position));
			shareHolder.commentTextView
					.setOnClickListener(new ClickListener(position));
			CommonUtils.setAgreeMark(context, shareHolder.agreeTextView,
					model.getIsAgree());
			shareHolder.agreeTextView.setOnClickListener(new ClickListener(
					position));
			if (model.getAuthorUid().equals(
					UserInfoUtils.getUserInfo(context, "user_id"))) {
				shareHolder.delImageView.setVisibility(View.VISIBLE);
				shareHolder.delImageView
						.setOnClickListener(new ClickListener(position));
			} else {
				shareHolder.delImageView.setVisibility(View.GONE);
				shareHolder.delImageView.setOnClickListener(null);
			}
			// The share row sets its raw title without CommonUtils.replace or truncation. It shows
			// the full-article link when the title is non-empty and at least 80 characters long.
			shareHolder.contentTextView.setText(model.getTitle());
			shareHolder.contentTextView.setOnClickListener(new ClickListener(
					position));
			if (!TextUtils.isEmpty(model.getTitle())
					&& model.getTitle().length() >= 80) {
				shareHolder.allArticleTextView.setVisibility(View.VISIBLE);
			} else {
				shareHolder.allArticleTextView.setVisibility(View.GONE);
			}

			if (model.getCommentList() != null
					&& model.getCommentList().size() != 0) {
				if (from_myyq) {
					HangYeCircleCommentAdapter commentAdapter = new HangYeCircleCommentAdapter(
							context, position, model.getAuthorUid(),
							model.getArticleId(), model.getCommentList(),
							2, fragment);
					shareHolder.commentListView.setAdapter(commentAdapter);
				} else {
					HangYeCircleCommentAdapter commentAdapter = new HangYeCircleCommentAdapter(
							context, position, model.getAuthorUid(),
							model.getArticleId(), model.getCommentList(),
							0, fragment);
					shareHolder.commentListView.setAdapter(commentAdapter);
				}

			} else {
				shareHolder.commentListView.setAdapter(null);
			}

			// The share-source string is parsed into a ShareSourceModel. When parsing yields null,
			// the whole embedded-post block below is skipped, including its long-click listener.
			ShareSourceModel shareModel = WJHModelUtils.getModel(
					ShareSourceModel.class, model.getShareSource(), true);
			shareHolder.shareInfoLayout.setOnClickListener(new ClickListener(
					position));
			if (shareModel != null) {
				// The follow icon appears only for relation type "2" or "4". These are the same
				// two values the follow handler rewrites after a successful request.
				if (shareModel.getRelationType().equals("2")
						|| shareModel.getRelationType().equals("4")) {
					shareHolder.sStateImageView.setVisibility(View.VISIBLE);
					shareHolder.sStateImageView
							.setOnClickListener(new ClickListener(position));
				} else {
					shareHolder.sStateImageView.setVisibility(View.GONE);
					shareHolder.sStateImageView.setOnClickListener(null);
				}
				shareHolder.sNameJobTextView.setText(CommonUtils
						.setHYQNameJobCompany(context,
								shareModel.getRealName(),
								shareModel.getCompany(), shareModel.getPost()));
				// This overload of CommonUtils.replace writes the formatted shared title into the
				// given view itself, using mode -1.
				CommonUtils.replace(context, -1, shareModel.getTitle(), shareHolder.sContentTextView);
				shareHolder.sNameJobTextView
						.setOnClickListener(new ClickListener(position));
				// Tapping any image of the shared post opens the original post's details, not the
				// image browser used for original rows.
				shareHolder.sGridView
						.setOnItemClickListener(new MyOnItemClickLiseter(
								position));
				shareHolder.sGridView.setBackgroundColor(context.getResources()
						.getColor(R.color.share_bg));
				// 该动态是否有图片，没有图片，隐藏GridView
				if (shareModel.getImagesUrl() != null
						&& shareModel.getImagesUrl().size() != 0) {
					// The shared post's image URLs are passed to the grid as stored, with no
					// Base64 decoding step here, unlike the original-post branch.
					shareHolder.sGridView.setVisibility(View.VISIBLE);
					shareHolder.sGridView.setAdapter(new CommonImagesUrlAdapter(
							context, shareModel.getImagesUrl()));
				} else {
					shareHolder.sGridView.setVisibility(View.GONE);
				}
				shareHolder.commentListView
						.setOnItemLongClickListener(new MyOnItemLongClickListener(
								position));
			}
		}
		return convertView;
	}

	/**
	 * View cache for the original-post layout, stored in the row's tag.
	 */
	private class ViewHolder {
		ImageView imageView, delImageView;
		TextView nameJobTextView, addressTimeTextView, commentTextView,
				agreeTextView, allArticleTextView;
		ClickableTextView contentTextView;
		AtMostGridView gridView;
		AtMostListView commentListView;
		View dividerView;
	}

	/**
	 * View cache for the share layout; the s-prefixed views and shareInfoLayout show the embedded
	 * shared post.
	 */
	private class ViewHolderShare {
		LinearLayout shareInfoLayout;
		ImageView imageView, delImageView, sStateImageView;
		TextView nameJobTextView, allArticleTextView, addressTimeTextView, commentTextView,
				agreeTextView, sNameJobTextView, sContentTextView;
		TextView contentTextView;
		AtMostGridView sGridView;
		AtMostListView commentListView;
		View dividerView;
	}

	/**
	 * Handles taps on every clickable view of one row, switching on the view id. posi is the row
	 * index at bind time, and the post is looked up again on each tap.
	 */
	private class ClickListener implements View.OnClickListener {
		private int posi;
		/**
		 * Guard flags that stop a second agree or undo request while one is running; the handler
		 * resets them when the result arrives.
		 */
		private boolean flagIsAgree = false, flagIsDisAgree = false;
		private static final int CIRCLE_AGREE = 0, CIRCLE_DISAGREE = 1,
				DELETE_ARTICLE = 2, ADD_ATTENTION = 3;

		public ClickListener(int posi) {
			this.posi = posi;
		}

		@Override
		public void onClick(View v) {
			// Parsed on every tap, but only the share-related cases below use it.
			ShareSourceModel shareModel = WJHModelUtils.getModel(
					ShareSourceModel.class,
					list.get(posi).getShareSource(), true);
			switch (v.getId()) {
			case R.id.img_ains:
			case R.id.tv_ains_name_job:
				// 跳转到个人信息的界面
				Intent intent = new Intent(context,
						OtherUserInfoActivity.class);
				// 添加Id
				intent.putExtra("id", list.get(posi).getAuthorUid());
				intent.putExtra("type", list.get(posi).getRelationType());
				context.startActivity(intent);
				break;
			// Deleting asks for confirmation first; only the positive button calls deleteArticle,
			// and both buttons dismiss the dialog.
			case R.id.img_iccd_del:// 删除帖子
				DialogUtils.showOptionDialog(context,
						context.getString(R.string.sure_del_article),
						new OnOptionDialogClickListener() {

							@Override
							public void onClick(Dialog dialog, View v) {
								dialog.dismiss();
								deleteArticle();
							}
						}, new OnOptionDialogClickListener() {

							@Override
							public void onClick(Dialog dialog, View v) {
								dialog.dismiss();
							}
						}, true);
				break;
			// isAgree "1" triggers undo and "0" triggers agree; any other value does nothing. Both
			// branches check flagIsAgree.
			case R.id.tv_iccd_agree:
				// 取消赞
				if (list.get(posi).getIsAgree().equals("1") && !flagIsAgree) {
					circleDisgree();
				}
				// 赞
				else if (list.get(posi).getIsAgree().equals("0")
						&& !flagIsAgree) {
					circleAgree();
				}
				break;
			case R.id.tv_iccd_comment:// 评论
					// The cast must match the fragment passed to the constructor, or the tap
					// throws ClassCastException; an empty CommentModel is passed along with the
					// row index.
					if (from_myyq) {
						((MyYiYouCircleListFragment) fragment)
								.showPopupWindow(posi, new CommentModel());
					} else {
						((YiYouCircleFragment) fragment).showPopupWindow(
								posi, new CommentModel());
					}
				break;
			// Opens the original shared post, identified by its author uid and article id.
			case R.id.ll_sihyc_share:// 进去原文
				Intent shareIntent = new Intent(context,
						NewYYQDetailsActivity.class);
				shareIntent.putExtra("author_uid", shareModel.getAuthorUid());
				shareIntent.putExtra("article_id", shareModel.getArticleId());
				context.startActivity(shareIntent);
				break;
			case R.id.tv_sihyc_name:// 进入个人信息界面
				Intent info_intent = new Intent(context,
						OtherUserInfoActivity.class);
				// 添加Id
				info_intent.putExtra("id", shareModel.getAuthorUid());
				info_intent.putExtra("type", shareModel.getRelationType());
				context.startActivity(info_intent);
				break;
			case R.id.img_sihyc_state:// 加关注
				addAttention();
				break;
			}
		}

		/**
		 * Reads the ids on the UI thread, runs the request on a new thread, and sends the parsed
		 * response code back through handler.
		 */
		private void circleAgree() {
			final String uid = UserInfoUtils.getUserInfo(context,
					"user_id");
			final String articleId = list.get(posi).getArticleId();
			final String authorUid = list.get(posi).getAuthorUid();
			if (!flagIsAgree) {
				flagIsAgree = true;
				TipUtils.showProgressDialog(context, R.string.agreeing);
				new Thread(new Runnable() {

					@Override
					public void run() {
						String result = DataManager.yiYouCircleAgree(uid,
								authorUid, articleId);
						int code = JsonParse.getResponceCode(result);
						// arg1 carries the response code and what selects the branch in
						// handleMessage.
						Message msg = handler.obtainMessage();
						msg.arg1 = code;
						msg.what = CIRCLE_AGREE;
						handler.sendMessage(msg);
					}
				}).start();
			}
		}

		private void circleDisgree() {
			final String uid = UserInfoUtils.getUserInfo(context,
					"user_id");
			final String articleId = list.get(posi).getArticleId();
			final String authorUid = list.get(posi).getAuthorUid();
			if (!flagIsDisAgree) {
				flagIsDisAgree = true;
				TipUtils.showProgressDialog(context, R.string.disagreeing);
				new Thread(new Runnable() {

					@Override
					public void run() {
						String result = DataManager.yiYouCircleDisagress(uid,
								authorUid, articleId);
						int code = JsonParse.getResponceCode(result);
						Message msg = handler.obtainMessage();
						msg.arg1 = code;
						msg.what = CIRCLE_DISAGREE;
						handler.sendMessage(msg);
					}
				}).start();
			}

		}

		/**
		 * Ownership is checked again here: a user id other than the author's only shows a toast
		 * and sends no request.
		 */
		private void deleteArticle() {
			final String uid = UserInfoUtils.getUserInfo(context,
					"user_id");
			String authorId = list.get(posi).getAuthorUid();
			if (!uid.equals(authorId)) {
				TipUtils.showToast(context, R.string.can_delete_own);
			} else {
				final String articleId = list.get(posi).getArticleId();
				TipUtils.showProgressDialog(context, R.string.deleting);
				new Thread(new Runnable() {

					@Override
					public void run() {
						String result = DataManager.deleteYiYouCircleArticle(
								uid, articleId);
						int code = JsonParse.getResponceCode(result);
						Message msg = handler.obtainMessage();
						msg.what = DELETE_ARTICLE;
						msg.arg1 = code;
						handler.sendMessage(msg);
					}
				}).start();
			}
		}

		/**
		 * Sends a follow request for the shared post's author with argument "1". The parsed model
		 * travels in msg.obj so the handler can rewrite its relation type.
		 */
		private void addAttention() {
			final String uid = UserInfoUtils.getUserInfo(context,
					"user_id");
			final ShareSourceModel shareModel = WJHModelUtils.getModel(
					ShareSourceModel.class,
					list.get(posi).getShareSource(), true);
			TipUtils.showProgressDialog(context, R.string.adding_attention);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = ContactsDataManager.attentionAndQuit(uid,
							shareModel.getAuthorUid(), "1");
					int code = JsonParse.getResponceCode(result);
					Log.i("chh", "result ===" + result);
					Message msg = handler.obtainMessage();
					msg.what = ADD_ATTENTION;
					msg.arg1 = code;
					msg.obj = shareModel;
					handler.sendMessage(msg);
				}
			}).start();
		}

		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				TipUtils.dismissProgressDialog();
				switch (msg.what) {
				case CIRCLE_AGREE:
					// The flag is cleared before the code is examined, so a failure or network
					// error still allows a retry.
					flagIsAgree = false;
					switch (msg.arg1) {
					case -1:
						TipUtils.showToast(context, R.string.net_error);
						break;

					// Code 100 is the only case that changes data: the post is marked agreed
					// locally and the list is redrawn, which also builds new listeners.
					case 100:
						TipUtils.showToast(context, R.string.agree_su);
						list.get(posi).setIsAgree("1");
						notifyDataSetChanged();
						break;
					default:
						TipUtils.showToast(context, R.string.agree_fa);
						break;
					}
					break;
				case CIRCLE_DISAGREE:
					flagIsDisAgree = false;
					switch (msg.arg1) {
					case -1:
						TipUtils.showToast(context, R.string.net_error);
						break;

					case 100:
						TipUtils.showToast(context, R.string.disagree_su);
						list.get(posi).setIsAgree("0");
						notifyDataSetChanged();
						break;
					default:
						TipUtils.showToast(context, R.string.disagree_fa);
						break;
					}
					break;
				case DELETE_ARTICLE:
					switch (msg.arg1) {
					case -1:
						TipUtils.showToast(context, R.string.net_error);
						break;

					case 100:
						TipUtils.showToast(context, R.string.del_su);
						// Removes by index, shifting every later post up one; the redraw rebinds
						// listeners with the new indices.
						list.remove(posi);
						notifyDataSetChanged();
						break;
					default:
						TipUtils.showToast(context, R.string.del_fa);
						break;
					}
					break;
				case ADD_ATTENTION:
					// Codes 100, 204 and 210 have a toast; any other code ends with only the
					// progress dialog dismissed.
					switch (msg.arg1) {
					case -1:
						TipUtils.showToast(context, R.string.net_error);
						break;

					case 100:
						TipUtils.showToast(context, R.string.pass_attention);
						ShareSourceModel model = (ShareSourceModel) msg.obj;
						String shareSource = list.get(posi).getShareSource();
						// The stored share source keeps relationType Base64-encoded. The exact
						// substring "relationType":"<encoded old value>" is replaced with the
						// encoded new value, so "2" becomes "3" and "4" becomes "1". If the stored
						// text lays the field out differently, replace finds nothing and the
						// string stays unchanged.
						if (model.getRelationType().equals("2")) {
							String share_str = shareSource
									.replace(
											"\"relationType\":\""
													+ Base64Utils.encode(
															model.getRelationType(),
															Base64.NO_PADDING)
													+ "\"",
											"\"relationType\":\""
													+ Base64Utils
															.encode("3",
																	1)
													+ "\"");
							Log.i("wu", "shareSource is ==" + share_str);
							list.get(posi).setShareSource(share_str);
						} else if (model.getRelationType().equals("4")) {
							String share_str = shareSource
									.replace(
											"\"relationType\":\""
													+ Base64Utils.encode(
															model.getRelationType(),
															Base64.NO_PADDING)
													+ "\"",
											"\"relationType\":\""
													+ Base64Utils
															.encode("1",
																	1)
													+ "\"");
							list.get(posi).setShareSource(share_str);
						}
						// Redrawing re-parses the updated share source, so the follow icon hides
						// once the relation type is no longer "2" or "4".
						notifyDataSetChanged();
						break;
					case 204:
						TipUtils.showToast(context, R.string.no_login);
						break;
					case 210:
						TipUtils.showToast(context, R.string.no_exist);
						break;
					}
					break;
				}
			}
		};
	}

	/**
	 * Long-press handler for a row's comment list; posi is the post's row index and the item
	 * position is the comment's index within that post's comment list.
	 */
	private class MyOnItemLongClickListener implements
			AdapterView.OnItemLongClickListener {
		private static final int REMOVE_COMMENT = 0;
		private int posi;

		public MyOnItemLongClickListener(int posi) {
			this.posi = posi;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// Only the comment's own author may delete it; others get a toast, and the press is
			// consumed either way by returning true.
			if (!UserInfoUtils.getUserInfo(context, "user_id")
					.equals(list.get(posi).getCommentList().get(position)
							.getCommentUid())) {
				TipUtils.showToast(context, R.string.del_self);
				return true;
			}
			DialogUtils.showOptionDialog(context,
					context.getString(R.string.del_comment),
					new OnOptionDialogClickListener() {

						@Override
						public void onClick(Dialog dialog, View v) {
							removeComment(position);
							dialog.dismiss();
						}
					}, new OnOptionDialogClickListener() {

						@Override
						public void onClick(Dialog dialog, View v) {
							dialog.dismiss();
						}
					}, true);
			return true;
		}

		/**
		 * The comment index travels in arg2 so the handler removes the same entry when the server
		 * reports success.
		 */
		private void removeComment(final int comment_posi) {
			final String uid = UserInfoUtils.getUserInfo(context,
					"user_id");
			final String commentId = list.get(posi).getCommentList()
					.get(comment_posi).getCommentId();
			final String authorUid = list.get(posi).getAuthorUid();
			final String articleId = list.get(posi).getArticleId();
			TipUtils.showProgressDialog(context, R.string.deleting);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = DataManager.removeYYQComment(uid, commentId,
							authorUid, articleId);
					int code = JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					msg.what = REMOVE_COMMENT;
					msg.arg1 = code;
					msg.arg2 = comment_posi;
					handler.sendMessage(msg);
				}
			}).start();
		}

		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				TipUtils.dismissProgressDialog();
				switch (msg.what) {
				case REMOVE_COMMENT:
					switch (msg.arg1) {
					case -1:
						TipUtils.showToast(context, R.string.net_error);
						break;

					case 100:
						TipUtils.showToast(context, R.string.del_su);
						// arg2 is an int, so List.remove(int) removes by index rather than by
						// matching an object.
						list.get(posi).getCommentList().remove(msg.arg2);
						notifyDataSetChanged();
						break;
					case 204:
						TipUtils.showToast(context, R.string.no_login);
						break;
					default:
						TipUtils.showToast(context, R.string.del_fa);
						break;
					}
					break;
				}
			}
		};
	}

	/**
	 * Opens the shared post's details for a tap on any image of the embedded grid; the tapped
	 * image position is not used.
	 */
	private class MyOnItemClickLiseter implements
			AdapterView.OnItemClickListener {
		private int posi;

		public MyOnItemClickLiseter(int posi) {
			this.posi = posi;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ShareSourceModel model = WJHModelUtils.getModel(
					ShareSourceModel.class,
					list.get(posi).getShareSource(), true);
			Intent intent = new Intent(context, NewYYQDetailsActivity.class);
			intent.putExtra("author_uid", model.getAuthorUid());
			intent.putExtra("article_id", model.getArticleId());
			context.startActivity(intent);
		}
	}
}
