/*
 * Binds a list of circle posts to three row layouts, chosen by each post's share source type, and
 * handles the taps on those rows. getView inflates or recycles a row, caches its child views in a
 * holder that matches the type, then fills the text, images, counters, nested image grid and
 * nested comment list from the NewHYQModel at that position. Every clickable child gets a
 * ClickListener or long-click listener that holds the row position. Those listeners run network
 * calls on worker threads and pass the reply to a Handler on the main thread. The Handler updates
 * the shared list and calls notifyDataSetChanged, so getView redraws the changed rows.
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
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.utils.view.AtMostListView;
import com.albetia.yixin.ImageBrowerActivity;
import com.albetia.yixin.NYQDetailsActivity;
import com.albetia.yixin.NewHYQDetailsActivity;
import com.albetia.yixin.NewNYQUrlLookActivity;
import com.albetia.yixin.OtherUserInfoActivity;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.ContactsDataManager;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.fragment.MyHangYeCircleFragment;
import com.albetia.yixin.imp.OnOptionDialogClickListener;
import com.albetia.yixin.model.AgreeModel;
import com.albetia.yixin.model.CommentModel;
import com.albetia.yixin.model.ImagesUrlModel;
import com.albetia.yixin.model.NewHYQModel;
import com.albetia.yixin.model.ShareSourceModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.DialogUtils;
import com.albetia.yixin.utils.UserInfoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over the inherited list and context from SimpleBaseAdapter. The reply Handlers are
 * created inside getView, which runs on the main thread. Because of that, reply code that changes
 * the list or views runs on that same thread.
 */
public class NewMyHYQAdapter extends SimpleBaseAdapter<NewHYQModel> {

	/**
	 * View type codes returned by getItemViewType. ListView needs them to lie between 0 and
	 * getViewTypeCount() - 1, so adding a type means adding a value here and raising the count
	 * below.
	 */
	public static final int TYPE_OWN = 0;
	public static final int TYPE_SHARE = 1;
	public static final int TYPE_NYQ = 2;
	/**
	 * Host fragment. It is passed to each comment adapter, and it is cast to
	 * MyHangYeCircleFragment when the comment or share counter is tapped.
	 */
	private Fragment fragment;

	public NewMyHYQAdapter(Context context, List<NewHYQModel> list,
			Fragment fragment) {
		super(context, list);
		this.fragment = fragment;
	}

	@Override
	public int getItemViewType(int position) {
		// Chooses the layout from the share source type string. "01" gives TYPE_SHARE and "03"
		// gives TYPE_NYQ. Any other value gives TYPE_OWN, including null, because equals is called
		// on the literal.
		return "01".equals(list.get(position).getShareSourceType()) ? TYPE_SHARE
				: "03".equals(list.get(position).getShareSourceType()) ? TYPE_NYQ
						: TYPE_OWN;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of TYPE_ constants. The list keeps a separate recycle pool per
		// type, so a row is only reused for a position of the same layout; the tag casts below
		// depend on that.
		return 3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// Only the holder that matches type is assigned below. The other two stay null for this
		// call.
		ViewHolder viewHolder = null;
		ViewHolderShare shareViewHolder = null;
		ViewHolderNYQ nyqViewHolder = null;

		// A fresh row inflates the layout for its type, looks up each child once, and stores the
		// holder as the view's tag so later binds can skip the lookups.
		if (convertView == null) {
			switch (type) {
			case TYPE_OWN:
				convertView = View.inflate(context,
						R.layout.item_hang_ye_circle, null);
				viewHolder = new ViewHolder();
				viewHolder.dividerView = getViewByID(convertView,
						R.id.view_ihyq_divider);
				viewHolder.imageView = getViewByID(convertView,
						R.id.img_icai);
				viewHolder.nameJobTextView = getViewByID(convertView,
						R.id.tv_icai_name);
				viewHolder.addressTimeTextView = getViewByID(convertView,
						R.id.tv_icai_address);
				viewHolder.stateImageView = getViewByID(convertView,
						R.id.img_icai_state);
				viewHolder.agreeCountTextView = getViewByID(convertView,
						R.id.tv_ihycs_agree);
				viewHolder.shareCounTextView = getViewByID(convertView,
						R.id.tv_ihycs_share);
				viewHolder.commentCountTextView = getViewByID(convertView,
						R.id.tv_ihycs_comment);
				viewHolder.contentTextView = getViewByID(convertView,
						R.id.tv_ihycs_content);
				viewHolder.gridView = getViewByID(convertView,
						R.id.gv_iccgv);
				viewHolder.agreeNameTextView = getViewByID(convertView,
						R.id.tv_iccl_agree_name);
				viewHolder.delImageView = getViewByID(convertView,
						R.id.tv_ihycs_delete);
				viewHolder.commentListView = getViewByID(convertView,
						R.id.lv_icci_comment);
				viewHolder.allArticleTextView = getViewByID(convertView,
						R.id.tv_ihyq_all_article);
				viewHolder.visitCountTextView = getViewByID(convertView,
						R.id.tv_iccl_visit_count);
				viewHolder.collectImageView = getViewByID(convertView,
						R.id.img_ihycs_collect);
				convertView.setTag(viewHolder);
				break;
			case TYPE_SHARE:
				convertView = View.inflate(context,
						R.layout.item_hang_ye_circle_second, null);
				shareViewHolder = new ViewHolderShare();
				shareViewHolder.dividerView = getViewByID(convertView,
						R.id.view_ihyqs_divider);
				shareViewHolder.imageView = getViewByID(convertView,
						R.id.img_icai);
				shareViewHolder.nameJobTextView = getViewByID(convertView,
						R.id.tv_icai_name);
				shareViewHolder.addressTimeTextView = getViewByID(convertView,
						R.id.tv_icai_address);
				shareViewHolder.stateImageView = getViewByID(convertView,
						R.id.img_icai_state);
				shareViewHolder.allArticleTextView = getViewByID(convertView,
						R.id.tv_ihyqs_all_article);
				shareViewHolder.shareInfoLayout = getViewByID(convertView,
						R.id.ll_sihyc_share);
				shareViewHolder.collectImageView = getViewByID(convertView,
						R.id.img_ihycs_collect);
				shareViewHolder.agreeCountTextView = getViewByID(convertView,
						R.id.tv_ihycs_agree);
				shareViewHolder.shareCounTextView = getViewByID(convertView,
						R.id.tv_ihycs_share);
				shareViewHolder.commentCountTextView = getViewByID(convertView,
						R.id.tv_ihycs_comment);
				shareViewHolder.agreeNameListTextView = getViewByID(
						convertView, R.id.tv_iccl_agree_name);
				shareViewHolder.delImageView = getViewByID(convertView,
						R.id.tv_ihycs_delete);
				shareViewHolder.commentListView = getViewByID(convertView,
						R.id.lv_icci_comment);
				shareViewHolder.contentTextView = getViewByID(convertView,
						R.id.tv_ihycs_content);
				shareViewHolder.shareCounTextView = getViewByID(convertView,
						R.id.tv_ihycs_share);
				shareViewHolder.agreeCountTextView = getViewByID(convertView,
						R.id.tv_ihycs_agree);
				shareViewHolder.commentCountTextView = getViewByID(convertView,
						R.id.tv_ihycs_comment);
				shareViewHolder.sNameJobTextView = getViewByID(convertView,
						R.id.tv_sihyc_name);
				shareViewHolder.sStateImageView = getViewByID(convertView,
						R.id.img_sihyc_state);
				shareViewHolder.sContentTextView = getViewByID(convertView,
						R.id.tv_sihyc_content);
				shareViewHolder.sGridView = getViewByID(convertView,
						R.id.gv_iccgv);
				shareViewHolder.visitCountTextView = getViewByID(convertView,
						R.id.tv_iccl_visit_count);
				convertView.setTag(shareViewHolder);
				break;
			case TYPE_NYQ:
				convertView = View.inflate(context,
						R.layout.item_hang_ye_circle_fourth, null);
				nyqViewHolder = new ViewHolderNYQ();
				nyqViewHolder.dividerView = getViewByID(convertView,
						R.id.view_ihyq_fourth);
				nyqViewHolder.imageView = getViewByID(convertView,
						R.id.img_icai);
				nyqViewHolder.nameJobTextView = getViewByID(convertView,
						R.id.tv_icai_name);
				nyqViewHolder.addressTimeTextView = getViewByID(convertView,
						R.id.tv_icai_address);
				nyqViewHolder.stateImageView = getViewByID(convertView,
						R.id.img_icai_state);
				nyqViewHolder.agreeCountTextView = getViewByID(convertView,
						R.id.tv_ihycs_agree);
				nyqViewHolder.shareCounTextView = getViewByID(convertView,
						R.id.tv_ihycs_share);
				nyqViewHolder.commentCountTextView = getViewByID(convertView,
						R.id.tv_ihycs_comment);
				nyqViewHolder.contentTextView = getViewByID(convertView,
						R.id.tv_ihycs_content);
				nyqViewHolder.agreeNameTextView = getViewByID(convertView,
						R.id.tv_iccl_agree_name);
				nyqViewHolder.delImageView = getViewByID(convertView,
						R.id.tv_ihycs_delete);
				nyqViewHolder.commentListView = getViewByID(convertView,
						R.id.lv_icci_comment);
				nyqViewHolder.visitCountTextView = getViewByID(convertView,
						R.id.tv_iccl_visit_count);
				nyqViewHolder.collectImageView = getViewByID(convertView,
						R.id.img_ihycs_collect);
				nyqViewHolder.nyqInfoLayout = getViewByID(convertView,
						R.id.rl_ihyqf_nyq_info);
				nyqViewHolder.shopImageView = getViewByID(convertView,
						R.id.img_ihyqf_shop);
				nyqViewHolder.shopNameTextView = getViewByID(convertView,
						R.id.tv_ihyqf_shop_name);
				nyqViewHolder.shopIntroduceTextView = getViewByID(convertView,
						R.id.tv_ihyqf_shop_introduce);
				nyqViewHolder.shopTypeTextView = getViewByID(convertView,
						R.id.tv_ihyqf_shop_type_logo);
				convertView.setTag(nyqViewHolder);
				break;
			}

		} else {
			// A recycled row comes from this type's pool, so its tag is already the holder class
			// for this type and can be cast directly.
			switch (type) {
			case TYPE_OWN:
				viewHolder = (ViewHolder) convertView.getTag();
				break;
			case TYPE_SHARE:
				shareViewHolder = (ViewHolderShare) convertView.getTag();
				break;
			case TYPE_NYQ:
				nyqViewHolder = (ViewHolderNYQ) convertView.getTag();
				break;
			}
		}
		if (type == TYPE_OWN) {
			// The divider is hidden only on the first row, so the list starts without a gap. Every
			// bind sets it, because a recycled view may arrive in either state.
			if (position == 0) {
				viewHolder.dividerView.setVisibility(View.GONE);
			} else {
				viewHolder.dividerView.setVisibility(View.VISIBLE);
			}
			final NewHYQModel model = list.get(position);

			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
					.loadImage(R.drawable.default_image,
							list.get(position).getMinHeadImage(),
							viewHolder.imageView);
			// The publish address and publish time are inserted, in that order, into the
			// address_time_format string resource.
			String address_time_str = String.format(context
					.getString(R.string.address_time_format), model
					.getPublishAddress(), model.getPublishTime());
			viewHolder.addressTimeTextView.setText(address_time_str);
			viewHolder.nameJobTextView.setText(CommonUtils.setHYQNameJobCompany(
					context, model.getRealName(), model.getCompany(),
					model.getPost()));
			viewHolder.commentCountTextView.setText(model.getCommentNum());
			viewHolder.shareCounTextView.setText(model.getTranspondNum());

			// The agree counter's look comes from the isAgree flag. Its text is set just after
			// from agreeNum.
			CommonUtils.setAgreeMark(context, viewHolder.agreeCountTextView,
					model.getIsAgree());

			viewHolder.agreeCountTextView.setText(model.getAgreeNum());
			// Tapping the avatar or the name falls into the shared img_icai / tv_icai_name case in
			// ClickListener, which opens OtherUserInfoActivity for the post author.
			viewHolder.imageView.setOnClickListener(new ClickListener(position));
			viewHolder.nameJobTextView
					.setOnClickListener(new ClickListener(position));
			// CommonUtils.replace turns the title into a SpannableString, and at most its first 80
			// characters are shown. A 120-character title shows characters 0 to 79 with the
			// all-article label visible. A 79-character title is shown whole with the label
			// hidden. Exactly 80 characters gives the same text but still shows the label.
			SpannableString ss = CommonUtils.replace(context, 1,
					model.getTitle());
			if (ss.length() < 80) {
				viewHolder.contentTextView.setText(ss);
				viewHolder.allArticleTextView.setVisibility(View.GONE);
			} else {
				viewHolder.contentTextView.setText(ss.subSequence(0, 80));
				viewHolder.allArticleTextView.setVisibility(View.VISIBLE);
			}
			viewHolder.contentTextView.setOnClickListener(new ClickListener(
					position));
			// LinkMovementMethod makes the clickable spans in the text respond to touches. The
			// agree names line gets the same setting so its names can be tapped.
			viewHolder.contentTextView.setMovementMethod(LinkMovementMethod
					.getInstance());
			viewHolder.agreeNameTextView.setMovementMethod(LinkMovementMethod
					.getInstance());
			// Follow icon rule: relation type "2" or "4" shows the icon with a click handler, and
			// any other non-empty type hides it. An empty type does not change the icon's
			// visibility.
			if (!TextUtils.isEmpty(model.getRelationType())) {
				if (model.getRelationType().equals("2")
						|| model.getRelationType().equals("4")) {
					viewHolder.stateImageView.setVisibility(View.VISIBLE);
					viewHolder.stateImageView
							.setOnClickListener(new ClickListener(position));

				} else {
					viewHolder.stateImageView.setVisibility(View.GONE);
					viewHolder.stateImageView.setOnClickListener(null);
				}
			}

			// A new image adapter is built on every bind, so a recycled grid always shows this
			// post's images.
			if (model.getImagesUrl() != null
					&& model.getImagesUrl().size() != 0) {
				final List<ImagesUrlModel> imageList = model.getImagesUrl();
				viewHolder.gridView.setVisibility(View.VISIBLE);
				CommonImagesUrlAdapter adapter = new CommonImagesUrlAdapter(
						context, imageList);
				viewHolder.gridView.setAdapter(adapter);
				viewHolder.gridView
						.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								// The position parameter here hides the row position and holds the
								// tapped image index. The large and small URL lists are built in
								// the same order as imageList, so that index points to the same
								// picture in both.
								List<String> bigList, smallList;
								bigList = new ArrayList<String>();
								smallList = new ArrayList<String>();
								for (int i = 0; i < imageList.size(); i++) {
									bigList.add(imageList.get(i)
											.getMaxImageUrl());
									smallList.add(imageList.get(i)
											.getMinImageUrl());
								}
								Intent intent = new Intent(context,
										ImageBrowerActivity.class);
								intent.putExtra("small",
										(Serializable) smallList);
								intent.putExtra("big", (Serializable) bigList);
								intent.putExtra("posi", position);
								context.startActivity(intent);
							}
						});
			} else {
				viewHolder.gridView.setVisibility(View.GONE);
			}
			// The agree names line is hidden when the list is null or empty. Otherwise CommonUtils
			// fills it with clickable names.
			if (model.getAgreeList() == null
					|| model.getAgreeList().size() == 0) {
				viewHolder.agreeNameTextView.setVisibility(View.GONE);
			} else {
				viewHolder.agreeNameTextView.setVisibility(View.VISIBLE);
				CommonUtils.setAgreeListClick(context, model.getAgreeList(),
						viewHolder.agreeNameTextView, 8);
			}
			// Comments appear in a nested list with its own adapter. That adapter is built with
			// the row position, author uid and article id so it can act on this post.
			if (model.getCommentList() == null
					|| model.getCommentList().size() == 0) {
				viewHolder.commentListView.setVisibility(View.GONE);
			} else {
				viewHolder.commentListView.setVisibility(View.VISIBLE);
				HangYeCircleCommentAdapter adapter = new HangYeCircleCommentAdapter(
						context, position, model.getAuthorUid(),
						model.getArticleId(), model.getCommentList(), 3,
						fragment);
				viewHolder.commentListView.setAdapter(adapter);
			}
			viewHolder.agreeCountTextView
					.setOnClickListener(new ClickListener(position));
			viewHolder.commentCountTextView
					.setOnClickListener(new ClickListener(position));
			// The delete icon appears only when the post author uid equals the stored user_id.
			// Otherwise its click handler is removed, so a recycled icon does nothing when tapped.
			if (model.getAuthorUid().equals(
					UserInfoUtils.getUserInfo(context, "user_id"))) {
				viewHolder.delImageView.setVisibility(View.VISIBLE);
				viewHolder.delImageView.setOnClickListener(new ClickListener(
						position));
			} else {
				viewHolder.delImageView.setVisibility(View.GONE);
				viewHolder.delImageView.setOnClickListener(null);
			}
			// A long press on a comment goes to MyOnItemLongClickListener, which lets the user
			// delete only their own comments.
			viewHolder.commentListView
					.setOnItemLongClickListener(new MyOnItemLongClickListener(
							position));
			viewHolder.shareCounTextView
					.setOnClickListener(new ClickListener(position));
			viewHolder.stateImageView.setOnClickListener(new ClickListener(
					position));
			// The read count is inserted into the format_visit string resource.
			String visitCountStr = String.format(context
					.getString(R.string.format_visit), model.getReadNum());
			viewHolder.visitCountTextView.setText(visitCountStr);
			// The collect icon shows the checked drawable only when isFavority is exactly "1". Any
			// other value, including null, shows the plain drawable.
			if ("1".equals(list.get(position).getIsFavority())) {
				viewHolder.collectImageView
						.setImageResource(R.drawable.new_hyq_collect_check);
			} else {
				viewHolder.collectImageView
						.setImageResource(R.drawable.new_hyq_collect);
			}
			// ClickListener reads the same isFavority flag to decide whether a tap collects or
			// uncollects.
			viewHolder.collectImageView.setOnClickListener(new ClickListener(
					position));
		} else if (type == TYPE_SHARE) {
			if (position == 0) {
				shareViewHolder.dividerView.setVisibility(View.GONE);
			} else {
				shareViewHolder.dividerView.setVisibility(View.VISIBLE);
			}
			final NewHYQModel model = list.get(position);

			String visitCountStr = String.format(context
					.getString(R.string.format_visit), model.getReadNum());
			shareViewHolder.visitCountTextView.setText(visitCountStr);
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
					.loadImage(R.drawable.default_image,
							list.get(position).getMinHeadImage(),
							shareViewHolder.imageView);
			String address_time_str = String.format(context
					.getString(R.string.address_time_format), model
					.getPublishAddress(), model.getPublishTime());
			shareViewHolder.addressTimeTextView.setText(address_time_str);
			shareViewHolder.nameJobTextView
					.setText(CommonUtils.setHYQNameJobCompany(context,
							model.getRealName(), model.getCompany(),
							model.getPost()));
			shareViewHolder.imageView
					.setOnClickListener(new ClickListener(position));
			shareViewHolder.nameJobTextView
					.setOnClickListener(new ClickListener(position));
			// Tapping the embedded shared block opens the details of the source post, not of this
			// repost.
			shareViewHolder.shareInfoLayout
					.setOnClickListener(new ClickListener(position));
			if (!TextUtils.isEmpty(model.getRelationType())) {
				if (model.getRelationType().equals("2")
						|| model.getRelationType().equals("4")) {
					shareViewHolder.stateImageView.setVisibility(View.VISIBLE);
					shareViewHolder.stateImageView
							.setOnClickListener(new ClickListener(position));

				} else {
					shareViewHolder.stateImageView.setVisibility(View.GONE);
					shareViewHolder.stateImageView.setOnClickListener(new ClickListener(position));
				}
			}
			if ("1".equals(list.get(position).getIsFavority())) {
				shareViewHolder.collectImageView
						.setImageResource(R.drawable.new_hyq_collect_check);
			} else {
				shareViewHolder.collectImageView
						.setImageResource(R.drawable.new_hyq_collect);
			}
			shareViewHolder.collectImageView.setOnClickListener(new ClickListener(position));
			// Share rows set the movement method only when names are present, right after filling
			// them.
			if (model.getAgreeList() == null
					|| model.getAgreeList().size() == 0) {
				shareViewHolder.agreeNameListTextView.setVisibility(View.GONE);
			} else {
				shareViewHolder.agreeNameListTextView.setVisibility(View.VISIBLE);
				CommonUtils.setAgreeListClick(context, model.getAgreeList(),
						shareViewHolder.agreeNameListTextView, 8);
				shareViewHolder.agreeNameListTextView.setMovementMethod(LinkMovementMethod
								.getInstance());
			}
			if (model.getCommentList() == null
					|| model.getCommentList().size() == 0) {
				shareViewHolder.commentListView.setVisibility(View.GONE);
			} else {
				shareViewHolder.commentListView.setVisibility(View.VISIBLE);
				HangYeCircleCommentAdapter adapter = new HangYeCircleCommentAdapter(
						context, position, model.getAuthorUid(),
						model.getArticleId(), model.getCommentList(), 3,
						fragment);
				shareViewHolder.commentListView.setAdapter(adapter);
			}
			shareViewHolder.commentListView
					.setOnItemLongClickListener(new MyOnItemLongClickListener(
							position));
			
			CommonUtils.setAgreeMark(context, shareViewHolder.agreeCountTextView, model.getIsAgree());
			shareViewHolder.agreeCountTextView.setOnClickListener(new ClickListener(position));
			shareViewHolder.commentCountTextView
					.setOnClickListener(new ClickListener(position));
			// Share rows use the same owner check for the delete icon.
			if (model.getAuthorUid().equals(
					UserInfoUtils.getUserInfo(context, "user_id"))) {
				shareViewHolder.delImageView.setVisibility(View.VISIBLE);
				shareViewHolder.delImageView.setOnClickListener(new ClickListener(
						position));
			} else {
				shareViewHolder.delImageView.setVisibility(View.GONE);
				shareViewHolder.delImageView.setOnClickListener(null);
			}
			if (model.getAuthorUid().equals(
					UserInfoUtils.getUserInfo(context, "user_id"))) {
				shareViewHolder.delImageView.setVisibility(View.VISIBLE);
				shareViewHolder.delImageView
						.setOnClickListener(new ClickListener(position));
			} else {
				shareViewHolder.delImageView.setVisibility(View.GONE);
				shareViewHolder.delImageView.setOnClickListener(null);
			}
			shareViewHolder.shareCounTextView
					.setOnClickListener(new ClickListener(position));
			shareViewHolder.stateImageView.setOnClickListener(new ClickListener(
					position));
			shareViewHolder.commentCountTextView.setText(model.getCommentNum());
			shareViewHolder.shareCounTextView.setText(model.getTranspondNum());
			shareViewHolder.agreeCountTextView.setText(model.getAgreeNum());
			// Share rows cut the raw title, not a span. A title of 80 characters or more shows its
			// first 80 with the all-article label. A null, empty or shorter title is shown as it
			// is, with the label hidden.
			if (!TextUtils.isEmpty(model.getTitle())
					&& model.getTitle().length() >= 80) {
				shareViewHolder.contentTextView.setText(model.getTitle()
						.substring(0, 80));
				shareViewHolder.allArticleTextView.setVisibility(View.VISIBLE);
			} else {
				shareViewHolder.allArticleTextView.setVisibility(View.GONE);
				shareViewHolder.contentTextView.setText(model.getTitle());
			}
			shareViewHolder.contentTextView.setOnClickListener(new ClickListener(position));
			// The shared block is filled only when a share source exists. When it is null, none of
			// the views in the shared block are set.
			final ShareSourceModel shareModel = model.getShareSource();
			if (shareModel != null) {
				// The source author uses the same follow rule. Its icon id makes ClickListener
				// call addAttention with 1, so the reply updates the share source rather than the
				// post.
				if (shareModel.getRelationType().equals("2")
						|| shareModel.getRelationType().equals("4")) {
					shareViewHolder.sStateImageView.setVisibility(View.VISIBLE);
					shareViewHolder.sStateImageView.setOnClickListener(new ClickListener(position));
				} else {
					shareViewHolder.sStateImageView.setVisibility(View.GONE);
					shareViewHolder.sStateImageView.setOnClickListener(null);
				}
				shareViewHolder.sNameJobTextView
						.setText(CommonUtils.setHYQNameJobCompany(context,
								shareModel.getRealName(), shareModel.getCompany(),
								shareModel.getPost()));
				// This overload of CommonUtils.replace receives the target view, and its return
				// value is not used.
				CommonUtils.replace(context, -1, shareModel.getTitle(),
						shareViewHolder.sContentTextView);
				// Any tap on the shared image grid opens the source post's details, not the image
				// browser.
				shareViewHolder.sGridView.setOnItemClickListener(new MyOnItemClickLiseter(position));
				shareViewHolder.sNameJobTextView
						.setOnClickListener(new ClickListener(position));
				if(shareModel.getImagesUrl() != null && shareModel.getImagesUrl().size() != 0){
					shareViewHolder.sGridView.setVisibility(View.VISIBLE);
					CommonImagesUrlAdapter adapter = new CommonImagesUrlAdapter(
							context, shareModel.getImagesUrl());
					shareViewHolder.sGridView.setAdapter(adapter);
				}else{
					shareViewHolder.sGridView.setVisibility(View.GONE);
				}
			}
			

		} else if (type == TYPE_NYQ) {
			Log.i("chh", "zhixing");
			setNYQTypeInfo(nyqViewHolder, position);
		}
		return convertView;
	}

	/**
	 * Grid item listener for shared posts. It ignores which image was tapped and opens
	 * NewHYQDetailsActivity for the share source's author and article, read from the list at click
	 * time.
	 */
	private class MyOnItemClickLiseter implements OnItemClickListener {
		private int posi;

		public MyOnItemClickLiseter(int posi) {
			this.posi = posi;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			final ShareSourceModel shareModel = list.get(posi)
					.getShareSource();
			Intent intent = new Intent(context, NewHYQDetailsActivity.class);
			intent.putExtra("author_uid", shareModel.getAuthorUid());
			intent.putExtra("article_id", shareModel.getArticleId());
			context.startActivity(intent);
		}
	}

	/**
	 * Binds a TYPE_NYQ row. The header and counters work like an own post, plus a card with the
	 * share source's org name, description, type logo and first image. The share source is used
	 * without a null check, so any post of this type must carry one.
	 */
	private void setNYQTypeInfo(ViewHolderNYQ viewHolder, int position) {
		if (position == 0) {
			viewHolder.dividerView.setVisibility(View.GONE);
		} else {
			viewHolder.dividerView.setVisibility(View.VISIBLE);
		}
		NewHYQModel model = list.get(position);
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				R.drawable.default_image,
				list.get(position).getMinHeadImage(),
				viewHolder.imageView);
		String address_time_str = String.format(context
				.getString(R.string.address_time_format), model
				.getPublishAddress(), model.getPublishTime());
		viewHolder.addressTimeTextView.setText(address_time_str);
		// The name line here uses the remark-name variant, unlike the other two row types.
		viewHolder.nameJobTextView.setText(CommonUtils.setHYQRemarkNameJobCompany(
				model.getRemarkName(), context,
				model.getRealName(), model.getCompany(),
				model.getPost()));
		viewHolder.commentCountTextView.setText(model.getCommentNum());
		viewHolder.shareCounTextView.setText(model.getTranspondNum());

		CommonUtils.setAgreeMark(context, viewHolder.agreeCountTextView,
				model.getIsAgree());

		viewHolder.agreeCountTextView.setText(model.getAgreeNum());
		viewHolder.imageView.setOnClickListener(new ClickListener(position));
		viewHolder.nameJobTextView
				.setOnClickListener(new ClickListener(position));
		// The title is shown whole here, without the 80-character cut.
		viewHolder.contentTextView.setText(model.getTitle());
		if (!TextUtils.isEmpty(model.getRelationType())) {
			if (model.getRelationType().equals("2")
					|| model.getRelationType().equals("4")) {
				viewHolder.stateImageView.setVisibility(View.VISIBLE);
				viewHolder.stateImageView
						.setOnClickListener(new ClickListener(position));

			} else {
				viewHolder.stateImageView.setVisibility(View.GONE);
				viewHolder.stateImageView.setOnClickListener(null);
			}
		}
		if (model.getAgreeList() == null
				|| model.getAgreeList().size() == 0) {
			viewHolder.agreeNameTextView.setVisibility(View.GONE);
		} else {
			viewHolder.agreeNameTextView.setVisibility(View.VISIBLE);
			CommonUtils.setAgreeListClick(context, model.getAgreeList(),
					viewHolder.agreeNameTextView, 8);
		}
		if (model.getCommentList() == null
				|| model.getCommentList().size() == 0) {
			viewHolder.commentListView.setVisibility(View.GONE);
		} else {
			viewHolder.commentListView.setVisibility(View.VISIBLE);
			// Unlike the other two types, this comment adapter is built with 1 instead of 3 as its
			// sixth argument.
			HangYeCircleCommentAdapter adapter = new HangYeCircleCommentAdapter(
					context, position, model.getAuthorUid(),
					model.getArticleId(), model.getCommentList(), 1,
					fragment);
			viewHolder.commentListView.setAdapter(adapter);
		}
		viewHolder.agreeCountTextView
				.setOnClickListener(new ClickListener(position));
		viewHolder.commentCountTextView
				.setOnClickListener(new ClickListener(position));
		if (model.getAuthorUid().equals(
				UserInfoUtils.getUserInfo(context, "user_id"))) {
			viewHolder.delImageView.setVisibility(View.VISIBLE);
			viewHolder.delImageView.setOnClickListener(new ClickListener(
					position));
		} else {
			viewHolder.delImageView.setVisibility(View.GONE);
			viewHolder.delImageView.setOnClickListener(null);
		}
		viewHolder.commentListView
				.setOnItemLongClickListener(new MyOnItemLongClickListener(
						position));
		viewHolder.shareCounTextView
				.setOnClickListener(new ClickListener(position));
		viewHolder.stateImageView.setOnClickListener(new ClickListener(
				position));
		String visitCountStr = String.format(context
				.getString(R.string.format_visit), model.getReadNum());
		viewHolder.visitCountTextView.setText(visitCountStr);
		
		ShareSourceModel shareSourceModel = model.getShareSource();
		// The card reads the source's org name, description and subject type directly from the
		// share source.
		viewHolder.shopNameTextView.setText(shareSourceModel.getOrgName());
		viewHolder.shopIntroduceTextView.setText(shareSourceModel
				.getDescription());
		// CommonUtils maps the subject type to a drawable id, which is drawn at the right end of
		// the type label.
		int logo = CommonUtils.getShowTypeId(context,
				shareSourceModel.getSubjectType());
		viewHolder.shopTypeTextView.setCompoundDrawablesWithIntrinsicBounds(
				0, 0, logo, 0);
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				R.drawable.default_image,
				shareSourceModel.getMinFirstImageUrl(),
				viewHolder.shopImageView);
		if("1".equals(list.get(position).getIsFavority())){
			viewHolder.collectImageView.setImageResource(R.drawable.new_hyq_collect_check);
		}else{
			viewHolder.collectImageView.setImageResource(R.drawable.new_hyq_collect);
		}
		viewHolder.collectImageView.setOnClickListener(new ClickListener(position));
		// Tapping the card opens NYQDetailsActivity or NewNYQUrlLookActivity. ClickListener
		// chooses between them by whether the source has a link URL.
		viewHolder.nyqInfoLayout.setOnClickListener(new ClickListener(position));
	}

	/**
	 * Child views of a TYPE_OWN row, found once at inflation and read on every bind.
	 */
	private class ViewHolder {
		View dividerView;
		ImageView imageView;
		TextView nameJobTextView;
		TextView addressTimeTextView;
		TextView visitCountTextView;
		EditText contentTextView;
		AtMostGridView gridView;
		ImageView stateImageView;
		TextView shareCounTextView;
		TextView agreeCountTextView;
		TextView commentCountTextView;
		TextView agreeNameTextView;
		ImageView delImageView;
		AtMostListView commentListView;
		TextView allArticleTextView;
		ImageView collectImageView;
	}

	/**
	 * Child views of a TYPE_SHARE row. sNameJobTextView, sStateImageView, sContentTextView and
	 * sGridView are bound from the share source, and the rest from the post itself.
	 */
	private class ViewHolderShare {
		View dividerView;
		ImageView imageView;
		TextView nameJobTextView;
		TextView addressTimeTextView;
		TextView visitCountTextView;
		EditText contentTextView;
		ImageView stateImageView;
		TextView shareCounTextView;
		TextView agreeCountTextView;
		TextView commentCountTextView;
		TextView agreeNameListTextView;
		ImageView delImageView;
		AtMostListView commentListView;
		TextView allArticleTextView;
		LinearLayout shareInfoLayout;
		TextView sNameJobTextView;
		ImageView sStateImageView;
		TextView sContentTextView;
		ImageView collectImageView;
		AtMostGridView sGridView;
	}

	/**
	 * Child views of a TYPE_NYQ row, including the shop card filled from the share source.
	 */
	private class ViewHolderNYQ {
		View dividerView;
		ImageView imageView;
		TextView nameJobTextView;
		TextView addressTimeTextView;
		TextView visitCountTextView;
		EditText contentTextView;
		ImageView stateImageView;
		TextView shareCounTextView;
		TextView agreeCountTextView;
		TextView commentCountTextView;
		TextView agreeNameTextView;
		ImageView delImageView;
		AtMostListView commentListView;
		RelativeLayout nyqInfoLayout;
		ImageView shopImageView;
		TextView shopNameTextView;
		TextView shopIntroduceTextView;
		TextView shopTypeTextView;
		ImageView collectImageView;
	}

	/**
	 * Click handler created for each listener set during a bind. Each instance keeps the row
	 * position, its own pending flags and its own Handler. The flags stop this instance from
	 * sending a second agree, disagree, collect or uncollect request until the first reply
	 * arrives.
	 */
	private class ClickListener implements OnClickListener {
		int posi;
		/**
		 * msg.what codes for this listener's Handler. They only need to differ from each other,
		 * because MyOnItemLongClickListener sends to its own Handler.
		 */
		private static final int CIRCLE_AGREE = 0, CIRCLE_DISAGREE = 1, DELETE_ARTICLE = 2,
				PUBLISH_COMMENT = 3, ADD_ATTENTION = 4, COLLECT_ARTICLE = 5,
				DISCOLLECT_ARTICLE = 6;
		private PopupWindow popupWindow;
		private boolean flagIsAgree = false;
		private boolean flagIsDisAgree = false;
		private boolean flagIsCollect = false;
		private boolean flagIsDiscollect = false;

		public ClickListener(int posi) {
			this.posi = posi;
		}

		@Override
		public void onClick(View v) {
			// The share source is read first for the branches that need it. It can be null for own
			// posts, and only the share and NYQ view ids use it.
			final ShareSourceModel shareModel = list.get(posi)
					.getShareSource();;
			switch (v.getId()) {
			case R.id.rl_ihyqf_nyq_info:
				Intent intent = null;
				// A source with no link URL opens NYQDetailsActivity, and one with a URL opens
				// NewNYQUrlLookActivity. Both receive the org name as title and the article id.
				if(TextUtils.isEmpty(shareModel.getLinkUrl())){
					intent = new Intent(context,
							NYQDetailsActivity.class);
					intent.putExtra("title", shareModel.getOrgName());
					intent.putExtra("articleId",
							shareModel.getArticleId());
				}else{
					intent = new Intent(context,
							NewNYQUrlLookActivity.class);
					intent.putExtra("title", list.get(posi)
							.getShareSource().getOrgName());
					intent.putExtra("articleId",
							list.get(posi).getShareSource().getArticleId());
				}	
				context.startActivity(intent);
				break;
			case R.id.img_ihycs_collect:
				// The current favourite flag sets the direction: "1" uncollects and anything else
				// collects.
				if("1".equals(list.get(posi).getIsFavority())){
					discollectArticle();
				}else{
					collectArticle();
				}		
				break;
			case R.id.ll_sihyc_share:
				intent = new Intent(context, NewHYQDetailsActivity.class);
				intent.putExtra("author_uid", shareModel.getAuthorUid());
				intent.putExtra("article_id", shareModel.getArticleId());
				context.startActivity(intent);
				break;
			case R.id.tv_sihyc_name:
				intent = new Intent(context, OtherUserInfoActivity.class);
				intent.putExtra("id", shareModel.getAuthorUid());
				intent.putExtra("type", shareModel.getRelationType());
				context.startActivity(intent);
				break;
			// 1 makes addAttention follow the share source author, and 0 further down follows the
			// post author.
			case R.id.img_sihyc_state:
				addAttention(1);
				break;
			case R.id.img_icai:
			case R.id.tv_icai_name:
				intent = new Intent(context, OtherUserInfoActivity.class);
				intent.putExtra("id", list.get(posi).getAuthorUid());
				intent.putExtra("type", list.get(posi).getRelationType());
				context.startActivity(intent);
				break;
			case R.id.tv_ihycs_content:
				intent = new Intent(context, NewHYQDetailsActivity.class);
				intent.putExtra("author_uid", list.get(posi).getAuthorUid());
				intent.putExtra("article_id", list.get(posi).getArticleId());
				context.startActivity(intent);
				break;
			case R.id.img_icai_state:
				addAttention(0);
				break;
			case R.id.tv_ihycs_delete:
				// Deletion asks for confirmation first. Only the confirm button calls
				// deleteArticle; the other button just closes the dialog.
				DialogUtils.showOptionDialog(context,
						context.getString(R.string.sure_del_article),
						new OnOptionDialogClickListener() {
							@Override
							public void onClick(Dialog dialog, View view) {
								dialog.dismiss();
								deleteArticle();
							}
						}, new OnOptionDialogClickListener() {
							@Override
							public void onClick(Dialog dialog, View view) {
								dialog.dismiss();
							}
						}, true);
				break;
			case R.id.tv_ihycs_agree:
				// Agrees when isAgree is "0" and no agree request is pending. Removes the agree
				// when isAgree is "1" and no removal is pending. Any other value does nothing.
				if (list.get(posi).getIsAgree().equals("0") && !flagIsAgree) {
					circleAgree();
				} else if (list.get(posi).getIsAgree().equals("1")
						&& !flagIsDisAgree) {
					circleDisgree();
				}
				break;
			// The host fragment handles comments and shares. It must be a MyHangYeCircleFragment,
			// or the cast throws ClassCastException.
			case R.id.tv_ihycs_comment:
				((MyHangYeCircleFragment) fragment).showPopupWindow(posi,
						new CommentModel());
				break;
			case R.id.tv_ihycs_share:
				((MyHangYeCircleFragment) fragment).showSharePopupWindow(posi);
				break;
			}
		}

		/**
		 * Sends a follow request on a worker thread, for the post author when is_share is 0 or the
		 * share source author when it is 1. The reply carries is_share in arg2 and the model to
		 * change in obj. The Handler can then update the right relation type without looking it up
		 * again.
		 */
		private void addAttention(int is_share) {
			String uid = UserInfoUtils.getUserInfo(context, "user_id");
			final NewHYQModel hangYeCircleListModel = list.get(posi);
			final ShareSourceModel shareModel = list.get(posi)
					.getShareSource();
			
			final String   s = is_share == 0 ? hangYeCircleListModel.getAuthorUid() : shareModel.getAuthorUid();
			TipUtils.showProgressDialog(context,
					R.string.adding_attention);
			final String attentionUid  = s;
			// The network call runs off the main thread. Its result goes back only through the
			// Handler, which is the only place that changes the list and views.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = ContactsDataManager.attentionAndQuit(uid,
							attentionUid, "1");
					// JsonParse turns the raw response into a number. The Handler treats 100 as
					// success and -1 as a network error.
					int code = JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					msg.what = ADD_ATTENTION;
					msg.arg1 = code;
					msg.arg2 = is_share;
					msg.obj = is_share == 0 ? hangYeCircleListModel : shareModel;
					handler.sendMessage(msg);
				}
			}).start();
		}

		/**
		 * flagIsAgree is set before the thread starts, so further taps on this view are ignored.
		 * The Handler clears the flag on any reply.
		 */
		private void circleAgree() {
			String uid = UserInfoUtils.getUserInfo(context, "user_id");
			final String articleId = list.get(posi).getArticleId();
			final String authorUid = list.get(posi).getAuthorUid();
			if (!flagIsAgree) {
				flagIsAgree = true;
				TipUtils.showProgressDialog(context, R.string.agreeing);
				new Thread(new Runnable() {
					@Override
					public void run() {
						String result = DataManager.hangYeCircleAgree(uid,
								authorUid, articleId);
						int code = JsonParse.getResponceCode(result);
						Message msg = handler.obtainMessage();
						msg.arg1 = code;
						msg.what = CIRCLE_AGREE;
						handler.sendMessage(msg);
					}
				}).start();
			}
		}

		/**
		 * Works like circleAgree but removes the agree, guarded by flagIsDisAgree.
		 */
		private void circleDisgree() {
			String uid = UserInfoUtils.getUserInfo(context, "user_id");
			final String articleId = list.get(posi).getArticleId();
			final String authorUid = list.get(posi).getAuthorUid();
			if (!flagIsDisAgree) {
				flagIsDisAgree = true;
				TipUtils.showProgressDialog(context, R.string.disagreeing);
				new Thread(new Runnable() {
					@Override
					public void run() {
						String result = DataManager.hangYeCircleDisagress(uid,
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
		 * Checks again that the current user wrote the post. If not, it shows a toast and makes no
		 * server call.
		 */
		private void deleteArticle() {
			String uid = UserInfoUtils.getUserInfo(context, "user_id");
			String authorUid = list.get(posi).getAuthorUid();
			if (!uid.equals(authorUid)) {
				TipUtils.showToast(context, R.string.can_delete_own);
			} else {
				final String articleId = list.get(posi).getArticleId();
				TipUtils.showProgressDialog(context, R.string.deleting);
				new Thread(new Runnable() {
					@Override
					public void run() {
						String result = DataManager.deleteHangYeCircleArticle(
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
		 * Sends a favourite request for this article with "1" as the type argument. flagIsCollect
		 * blocks repeats until the reply arrives.
		 */
		private void collectArticle() {
			if (!flagIsCollect) {
				flagIsCollect = true;
				String uid = UserInfoUtils.getUserInfo(context, "user_id");
				final String objectId = list.get(posi).getArticleId();
				TipUtils.showProgressDialog(context, R.string.collecting);
				new Thread(new Runnable() {
					@Override
					public void run() {
						String result = DataManager.collectHYQAndYYQArticle(uid, "1", objectId);
						int code = JsonParse.getResponceCode(result);
						Message msg = handler.obtainMessage();
						msg.arg1 = code;
						msg.what = COLLECT_ARTICLE;
						handler.sendMessage(msg);
					}
				}).start();
			}
		}
		
		/**
		 * Reverses collectArticle with the same "1" type argument. flagIsDiscollect guards against
		 * repeats.
		 */
		private void discollectArticle() {
			if (!flagIsDiscollect) {
				flagIsDiscollect = true;
				String uid = UserInfoUtils.getUserInfo(context, "user_id");
				final String objectId = list.get(posi).getArticleId();
				TipUtils.showProgressDialog(context, R.string.discollecting);
				new Thread(new Runnable() {
					@Override
					public void run() {
						String result = DataManager.discollectHYQAndYYQArticle(uid,"1", objectId);
						int code = JsonParse.getResponceCode(result);
						Message msg = handler.obtainMessage();
						msg.arg1 = code;
						msg.what = DISCOLLECT_ARTICLE;
						handler.sendMessage(msg);
					}
				}).start();
			}
		}

		/**
		 * Built while the listener is created in getView on the main thread, so handleMessage runs
		 * there and may change views and the list. It always dismisses the progress dialog first,
		 * then branches on msg.what and on the response code in arg1.
		 */
		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				TipUtils.dismissProgressDialog();
				switch (msg.what) {
				case CIRCLE_AGREE:
					// The pending flag is cleared before the code is checked, so the user can
					// retry after a failure.
					flagIsAgree = false;
					switch (msg.arg1) {
					// On success the current user is added at the front of the agree names,
					// isAgree becomes "1", and the count goes up by one, for example "12" to "13".
					// An empty count string is left as it is. A non-numeric one makes parseInt
					// throw NumberFormatException.
					case 100:
						ArrayList<AgreeModel> agreeList = list.get(posi)
								.getAgreeList();
						String uid = UserInfoUtils.getUserInfo(context, "user_id");
						String real_name = UserInfoUtils.getUserInfo(context,
								"real_name");
						AgreeModel agreeModel = new AgreeModel(uid, real_name);
						agreeList.add(0, agreeModel);
						list.get(posi).setAgreeList(agreeList);
						list.get(posi).setIsAgree("1");
						String agree_num = list.get(posi).getAgreeNum();
						if (!TextUtils.isEmpty(agree_num)) {
							int num = Integer.parseInt(agree_num);
							list.get(posi).setAgreeNum(num + 1 + "");
						}
						notifyDataSetChanged();
						break;
					case -1:
						TipUtils.showToast(context, R.string.net_error);
						break;
					default:
						TipUtils.showToast(context, R.string.agree_fa);
						break;
					}
					break;
				case CIRCLE_DISAGREE:
					flagIsDisAgree = false;
					switch (msg.arg1) {
					case 100:
						ArrayList<AgreeModel> agreeList = list.get(posi)
								.getAgreeList();
						String uid = UserInfoUtils.getUserInfo(context, "user_id");
						// Finds the first agree entry whose uid equals the current user. If none
						// matches, the index stays -1 and the names are left unchanged, but
						// isAgree and the count are still updated below.
						int agree_position = -1;
						for (int i = 0; i < agreeList.size(); i++) {
							if (uid.equals(agreeList.get(i).getAgreeUid())) {
								agree_position = i;
								break;
							}
						}
						if (agree_position >= 0) {
							agreeList.remove(agree_position);
						}
						list.get(posi).setAgreeList(agreeList);
						list.get(posi).setIsAgree("0");
						String agree_num = list.get(posi).getAgreeNum();
						if (!TextUtils.isEmpty(agree_num)) {
							int num = Integer.parseInt(agree_num);
							// The count goes down by one, for example "12" to "11".
							list.get(posi).setAgreeNum(num - 1 + "");
						}
						notifyDataSetChanged();
						break;
					case -1:
						TipUtils.showToast(context, R.string.net_error);
						break;
					default:
						TipUtils.showToast(context, R.string.disagree_fa);
						break;
					}
					break;
				case DELETE_ARTICLE:
					switch (msg.arg1) {
					case 100:
						TipUtils.showToast(context, R.string.del_su);
						// posi is the position captured at bind time. Removing it moves later rows
						// up by one, and notifyDataSetChanged rebinds them with new listeners that
						// hold their new positions.
						list.remove(posi);
						notifyDataSetChanged();
						break;
					case -1:
						TipUtils.showToast(context, R.string.net_error);
						break;
					default:
						TipUtils.showToast(context, R.string.del_fa);
						break;
					}
					break;
				case PUBLISH_COMMENT:
					switch (msg.arg1) {
					case 100:
						TipUtils.showToast(context, R.string.comment_su);
						popupWindow.dismiss();
						CommentModel model = (CommentModel) msg.obj;
						list.get(posi).getCommentList().add(model);
						notifyDataSetChanged();
						break;
					case -1:
						TipUtils.showToast(context, R.string.net_error);
						break;
					default:
						TipUtils.showToast(context, R.string.comment_fa);
						break;
					}
					break;
				// On success, relation type "2" becomes "3" and "4" becomes "1" on the post or the
				// share source. Only "2" and "4" show the follow icon, so the redraw hides it.
				// Codes 204, -1 and 210 show toasts, and any other code shows nothing.
				case ADD_ATTENTION:
					switch (msg.arg1) {
					case 100:
						TipUtils.showToast(context, R.string.pass_attention);
						if (msg.arg2 == 0) {
							NewHYQModel model = (NewHYQModel) msg.obj;
							if (model.getRelationType().equals("2")) {
								model.setRelationType("3");
							} else if (model.getRelationType().equals("4")) {
								model.setRelationType("1");
							}
						} else if (msg.arg2 == 1) {
							ShareSourceModel shareModel = (ShareSourceModel) msg.obj;
							if (shareModel.getRelationType().equals("2")) {
								shareModel.setRelationType("3");
								list.get(posi).setShareSource(shareModel);
							} else if (shareModel.getRelationType().equals("4")) {
								shareModel.setRelationType("1");
								list.get(posi).setShareSource(shareModel);
							}
						}
						notifyDataSetChanged();
						break;
					case 204:
						TipUtils.showToast(context, R.string.no_login);
						break;
					case -1:
						TipUtils.showToast(context, R.string.net_error);
						break;
					case 210:
						TipUtils.showToast(context, R.string.no_exist);
						break;
					}
					break;
					
				case COLLECT_ARTICLE:
					// On success only the favourite flag changes, and the redraw swaps the collect
					// drawable.
					flagIsCollect = false;
					switch (msg.arg1) {
					case 100:
						TipUtils.showToast(context, R.string.collect_su);
						list.get(posi).setIsFavority("1");
						notifyDataSetChanged();
						break;
					case -1:
						TipUtils.showToast(context, R.string.net_error);
						break;
					default:
						TipUtils.showToast(context, R.string.collect_fa);
						break;
					}
					break;
				case DISCOLLECT_ARTICLE:
					flagIsDiscollect = false;
					switch (msg.arg1) {
					case 100:
						TipUtils.showToast(context, R.string.discollect_su);
						list.get(posi).setIsFavority("0");
						notifyDataSetChanged();
						break;
					case -1:
						TipUtils.showToast(context, R.string.net_error);
						break;
					default:
						TipUtils.showToast(context, R.string.discollect_fa);
						break;
					}
					break;
				}
			};
		};
	}

	/**
	 * Long-click handler for a post's nested comment list. posi is the post's row, and the
	 * position passed to onItemLongClick is the comment's index in that post's comment list.
	 */
	private class MyOnItemLongClickListener implements OnItemLongClickListener {
		private int posi;
		private static final int REMOVE_COMMENT = 0;

		public MyOnItemLongClickListener(int posi) {
			this.posi = posi;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			String uid = UserInfoUtils.getUserInfo(context, "user_id");
			String comment_uid = list.get(posi).getCommentList()
					.get(position).getCommentUid();
			// Only the comment's author may delete it; anyone else gets a toast. Returning true
			// consumes the long click in both cases, so no normal click follows.
			if (!uid.equals(comment_uid)) {
				TipUtils.showToast(context, R.string.del_self);
			} else {
				DialogUtils.showOptionDialog(context,
						context.getString(R.string.del_comment),
						new OnOptionDialogClickListener() {
							@Override
							public void onClick(Dialog dialog, View view) {
								// On confirm the comment count drops at once, for example "5" to
								// "4", before the server replies. The comment entry itself is
								// removed only after a successful reply. A non-numeric count makes
								// parseInt throw NumberFormatException.
								int commentNum = Integer.parseInt(list
										.get(posi).getCommentNum());
								list.get(posi)
										.setCommentNum(commentNum - 1 + "");
								removeComment(position);
								notifyDataSetChanged();
								dialog.dismiss();
							}
						}, new OnOptionDialogClickListener() {
							@Override
							public void onClick(Dialog dialog, View view) {
								dialog.dismiss();
							}
						}, true);
			}
			return true;
		}

		/**
		 * 删除评论
		 * 
		 * @param comment_posi
		 */
		private void removeComment(final int comment_posi) {
			// The comment index is sent back in arg2 so the Handler knows which entry to remove
			// after the server confirms.
			String uid = UserInfoUtils.getUserInfo(context, "user_id");
			final String commentId = list.get(posi).getCommentList()
					.get(comment_posi).getCommentId();
			final String authorUid = list.get(posi).getAuthorUid();
			final String articleId = list.get(posi).getArticleId();
			TipUtils.showProgressDialog(context, R.string.deleting);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = DataManager.removeHYQComment(uid, commentId,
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

		/**
		 * Same main-thread Handler pattern as in ClickListener, with REMOVE_COMMENT as its only
		 * message code.
		 */
		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				TipUtils.dismissProgressDialog();
				switch (msg.what) {
				case REMOVE_COMMENT:
					switch (msg.arg1) {
					case 100:
						TipUtils.showToast(context, R.string.del_su);
						// msg.arg2 is an int, so List.remove(int) removes by index, not by object.
						// The index is the one that was long-pressed, so the comment list must
						// keep its order until the reply arrives.
						list.get(posi).getCommentList()
								.remove(msg.arg2);
						notifyDataSetChanged();
						break;
					case -1:
						TipUtils.showToast(context, R.string.net_error);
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
}
