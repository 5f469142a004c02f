/*
 * Binds a feed of NewHYQModel entries into five row layouts chosen by each entry's share-source
 * type code, and turns taps in those rows into screen navigation or background server calls.
 * getItemViewType maps the code to a type id, and getView either inflates the layout for that type
 * and stores a holder in the view tag or reuses the holder of a recycled view, then fills it;
 * new-drug-circle rows are filled by setNYQTypeInfo. ClickListener, MyOnItemLongClickListener and
 * MyOnItemClickLiseter each capture a row position at bind time. Their network work runs on a new
 * Thread, whose response code comes back through a Handler that edits the shared list and calls
 * notifyDataSetChanged, so the affected row is bound again from the changed model.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.albetia.yixin.fragment.NewHYQFragment;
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
 * 行业圈的Adapter,需要支持多种类型的item显示，推荐、话题以及文章的展示
 */
public class NewHYQAdapter extends SimpleBaseAdapter<NewHYQModel> {

	/**
	 * Recommend and topic ids follow the three share ids, so all five type ids fall in 0..4, the
	 * range that getViewTypeCount declares to the list view.
	 */
	private static final int TYPE_RECOMMENDS = 3;
	private static final int TYPE_TOPICS = 4;

	// 行业圈共享类型
	public static final int TYPE_OWN = 0;
	/**
	 * Only the forward and new-drug-circle type ids are chosen by a share code; TYPE_OWN is what
	 * getItemViewType falls back to for any other code, including null.
	 */
	public static final int TYPE_SHARE = 1;
	public static final int TYPE_NYQ = 2;// 分享新药圈功能
	/**
	 * Passed on to every comment adapter, and cast to NewHYQFragment when the comment or share
	 * count is tapped, so it must be that class for those taps to work.
	 */
	private Fragment fragment;

	/**
	 * The list given here is the backing list that getView reads and that the handlers below edit
	 * in place (add agrees, remove rows or comments).
	 */
	public NewHYQAdapter(Context context, List<NewHYQModel> list,
			Fragment fragment) {
		super(context, list);
		this.fragment = fragment;
	}

	/**
	 * 类型 共 5种
	 */
	@Override
	public int getItemViewType(int position) {
		// shareSourceType
		return "01".equals(list.get(position).getShareSourceType()) ? TYPE_SHARE
				: // 普通分享转发
				"03".equals(list.get(position).getShareSourceType()) ? TYPE_NYQ
						: // 分享新药圈
						"04".equals(list.get(position).getShareSourceType()) ? TYPE_RECOMMENDS
								: // 推荐
								"05".equals(list.get(position).getShareSourceType()) ? TYPE_TOPICS
										: // 话题
										TYPE_OWN;// 默认
	}

	/**
	 * getItemViewType compares the share code with constant-first equals, so a null code gives
	 * TYPE_OWN instead of throwing; for example "03" gives TYPE_NYQ (2), "05" gives TYPE_TOPICS
	 * (4) and "02" gives TYPE_OWN (0). The count returned here must stay above the largest of
	 * these ids.
	 */
	@Override
	public int getViewTypeCount() {
		return 5;
	}

	/**
	 * Caches the views of the item_hang_ye_circle layout for TYPE_OWN rows, so a recycled row is
	 * refilled without looking its children up again.
	 */
	private class ViewHolder {
		View dividerView;
		ImageView imageView;
		TextView nameJobTextView;
		TextView addressTimeTextView;
		ImageView stateImageView;
		EditText contentTextView;
		TextView allArticleTextView;
		AtMostGridView gridView;
		TextView agreeNameTextView;
		ImageView delImageView;
		AtMostListView commentListView;
		TextView agreeCountTextView;
		TextView shareCounTextView;
		TextView commentCountTextView;
		ImageView collectImageView;
		TextView visitCountTextView;
	}

	/**
	 * Holder for TYPE_SHARE rows: the plain fields show the person who forwarded, and the
	 * s-prefixed fields show the forwarded article inside shareInfoLayout.
	 */
	private class ViewHolderShare {
		View dividerView;
		ImageView imageView;
		TextView nameJobTextView;
		TextView addressTimeTextView;
		ImageView stateImageView;
		EditText contentTextView;
		TextView allArticleTextView;

		/**
		 * Tapping anywhere in this block opens the details of the forwarded article, not of the
		 * forwarding post.
		 */
		LinearLayout shareInfoLayout;// 转发新加底部总的布局

		TextView sNameJobTextView;

		ImageView sStateImageView;

		TextView sContentTextView;

		AtMostGridView sGridView;

		TextView agreeNameListTextView;
		ImageView delImageView;
		AtMostListView commentListView;
		TextView agreeCountTextView;
		TextView shareCounTextView;
		TextView commentCountTextView;
		ImageView collectImageView;
		TextView visitCountTextView;

	}

	// 推荐类型的ViewHolder
	private class ViewHolderRecommend {

		/**
		 * Holds only the nested list; a new NewHYQRecommendsAdapter is set on it at every bind.
		 */
		AtMostListView listView;
	}

	// 话题类型的ViewHolder
	private class ViewHolderTopic {

		/**
		 * Like the recommend holder, its nested list gets a new NewHYQTopicsAdapter at every bind.
		 */
		AtMostListView listView;
	}

	/*
	 * 0-4 五种类型 根据不同类型处理不同的样式 推荐、话题、文章的显示
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type is computed once and drives both inflation and binding; the list view hands
		// back only a convertView of the same type, so the tag cast in the reuse branch matches
		// the holder stored at inflation.
		int type = getItemViewType(position);
		// Only the holder matching the type is filled in below; the other four stay null for this
		// call.
		ViewHolder viewHolder = null;
		ViewHolderShare shareViewHolder = null;
		ViewHolderRecommend recommendViewHolder = null;
		ViewHolderNYQ nyqViewHolder = null;
		ViewHolderTopic topicViewhoHolder = null;
		// A fresh row: inflate the layout of its type, look up each child once and keep them in
		// the tag for later reuse.
		if (convertView == null) {
			if (type == TYPE_OWN) {
				// Inflated with a null parent, so the layout's own root size parameters are not
				// applied against the list.
				convertView = View.inflate(context,
						R.layout.item_hang_ye_circle, null);
				viewHolder = new ViewHolder();
				viewHolder.dividerView = getViewByID(convertView,
						R.id.view_ihyq_divider);
				viewHolder.imageView = getViewByID(convertView,
						R.id.img_icai);
				viewHolder.nameJobTextView = getViewByID(
						convertView, R.id.tv_icai_name);
				viewHolder.addressTimeTextView = getViewByID(
						convertView, R.id.tv_icai_address);
				viewHolder.stateImageView = getViewByID(convertView,
						R.id.img_icai_state);
				viewHolder.agreeCountTextView = getViewByID(
						convertView, R.id.tv_ihycs_agree);
				viewHolder.shareCounTextView = getViewByID(
						convertView, R.id.tv_ihycs_share);
				viewHolder.commentCountTextView = getViewByID(
						convertView, R.id.tv_ihycs_comment);
				viewHolder.contentTextView = getViewByID(
						convertView, R.id.tv_ihycs_content);
				viewHolder.gridView = getViewByID(convertView,
						R.id.gv_iccgv);
				viewHolder.agreeNameTextView = getViewByID(
						convertView, R.id.tv_iccl_agree_name);
				viewHolder.delImageView = getViewByID(convertView,
						R.id.tv_ihycs_delete);
				viewHolder.commentListView = getViewByID(
						convertView, R.id.lv_icci_comment);
				viewHolder.allArticleTextView = getViewByID(
						convertView, R.id.tv_ihyq_all_article);
				viewHolder.visitCountTextView = getViewByID(
						convertView, R.id.tv_iccl_visit_count);
				viewHolder.collectImageView = getViewByID(convertView,
						R.id.img_ihycs_collect);
				// The holder is stored in the tag here and read back in the reuse branch below.
				convertView.setTag(viewHolder);
			} else if (type == TYPE_SHARE) {
				// Forwarded rows use a different divider id (view_ihyqs_divider) and all-article
				// id from the own-post layout, so the two holders cannot share a lookup.
				convertView = View.inflate(context,
						R.layout.item_hang_ye_circle_second, null);
				shareViewHolder = new ViewHolderShare();
				// 以下都是Item
				shareViewHolder.dividerView = getViewByID(convertView,
						R.id.view_ihyqs_divider);
				shareViewHolder.imageView = getViewByID(convertView,
						R.id.img_icai);
				shareViewHolder.nameJobTextView = getViewByID(
						convertView, R.id.tv_icai_name);
				shareViewHolder.addressTimeTextView = getViewByID(
						convertView, R.id.tv_icai_address);
				shareViewHolder.stateImageView = getViewByID(convertView,
						R.id.img_icai_state);
				shareViewHolder.allArticleTextView = getViewByID(
						convertView, R.id.tv_ihyqs_all_article);
				shareViewHolder.shareInfoLayout = getViewByID(convertView,
						R.id.ll_sihyc_share);

				// 以下是Item
				shareViewHolder.collectImageView = getViewByID(convertView,
						R.id.img_ihycs_collect);
				shareViewHolder.agreeCountTextView = getViewByID(
						convertView, R.id.tv_ihycs_agree);
				shareViewHolder.shareCounTextView = getViewByID(
						convertView, R.id.tv_ihycs_share);
				shareViewHolder.commentCountTextView = getViewByID(
						convertView, R.id.tv_ihycs_comment);
				shareViewHolder.agreeNameListTextView = getViewByID(
						convertView, R.id.tv_iccl_agree_name);
				shareViewHolder.delImageView = getViewByID(convertView,
						R.id.tv_ihycs_delete);
				shareViewHolder.commentListView = getViewByID(
						convertView, R.id.lv_icci_comment);

				shareViewHolder.contentTextView = getViewByID(
						convertView, R.id.tv_ihycs_content);
				shareViewHolder.shareCounTextView = getViewByID(
						convertView, R.id.tv_ihycs_share);
				shareViewHolder.agreeCountTextView = getViewByID(
						convertView, R.id.tv_ihycs_agree);
				shareViewHolder.commentCountTextView = getViewByID(
						convertView, R.id.tv_ihycs_comment);

				// The s-prefixed lookups point into the forwarded block of
				// item_hang_ye_circle_second; its grid keeps the same gv_iccgv id used by the
				// own-post layout.
				shareViewHolder.sNameJobTextView = getViewByID(
						convertView, R.id.tv_sihyc_name);
				shareViewHolder.sStateImageView = getViewByID(
						convertView, R.id.img_sihyc_state);
				shareViewHolder.sContentTextView = getViewByID(
						convertView, R.id.tv_sihyc_content);
				shareViewHolder.sGridView = getViewByID(convertView,
						R.id.gv_iccgv);
				shareViewHolder.visitCountTextView = getViewByID(
						convertView, R.id.tv_iccl_visit_count);

				convertView.setTag(shareViewHolder);
			} else if (type == TYPE_RECOMMENDS) {// 推荐类型
				// Recommend and topic rows need only the nested list view from their layouts.
				convertView = View.inflate(context,
						R.layout.item_hang_ye_circle_third, null);
				recommendViewHolder = new ViewHolderRecommend();
				recommendViewHolder.listView = getViewByID(convertView,
						R.id.lv_ihyct);
				convertView.setTag(recommendViewHolder);
			} else if (type == TYPE_TOPICS) {// 话题
				convertView = View.inflate(context,
						R.layout.item_hang_ye_circle_fivth, null);
				topicViewhoHolder = new ViewHolderTopic();
				topicViewhoHolder.listView = getViewByID(convertView,
						R.id.lv_ihycfiv);
				convertView.setTag(topicViewhoHolder);

			} else if (type == TYPE_NYQ) {// 插入新药圈
				// The new-drug-circle layout repeats the own-post controls and adds a store card
				// (image, name, introduction, type icon) that is reached through nyqInfoLayout.
				convertView = View.inflate(context,
						R.layout.item_hang_ye_circle_fourth, null);
				nyqViewHolder = new ViewHolderNYQ();
				nyqViewHolder.dividerView = getViewByID(convertView,
						R.id.view_ihyq_fourth);
				nyqViewHolder.imageView = getViewByID(convertView,
						R.id.img_icai);
				nyqViewHolder.nameJobTextView = getViewByID(
						convertView, R.id.tv_icai_name);
				nyqViewHolder.addressTimeTextView = getViewByID(
						convertView, R.id.tv_icai_address);
				nyqViewHolder.stateImageView = getViewByID(convertView,
						R.id.img_icai_state);
				nyqViewHolder.agreeCountTextView = getViewByID(
						convertView, R.id.tv_ihycs_agree);
				nyqViewHolder.shareCounTextView = getViewByID(
						convertView, R.id.tv_ihycs_share);
				nyqViewHolder.commentCountTextView = getViewByID(
						convertView, R.id.tv_ihycs_comment);
				nyqViewHolder.contentTextView = getViewByID(
						convertView, R.id.tv_ihycs_content);

				nyqViewHolder.agreeNameTextView = getViewByID(
						convertView, R.id.tv_iccl_agree_name);
				nyqViewHolder.delImageView = getViewByID(convertView,
						R.id.tv_ihycs_delete);
				nyqViewHolder.commentListView = getViewByID(
						convertView, R.id.lv_icci_comment);
				nyqViewHolder.visitCountTextView = getViewByID(
						convertView, R.id.tv_iccl_visit_count);
				nyqViewHolder.collectImageView = getViewByID(convertView,
						R.id.img_ihycs_collect);

				nyqViewHolder.nyqInfoLayout = getViewByID(convertView,
						R.id.rl_ihyqf_nyq_info);
				nyqViewHolder.shopImageView = getViewByID(convertView,
						R.id.img_ihyqf_shop);
				nyqViewHolder.shopNameTextView = getViewByID(
						convertView, R.id.tv_ihyqf_shop_name);
				nyqViewHolder.shopIntroduceTextView = getViewByID(
						convertView, R.id.tv_ihyqf_shop_introduce);
				nyqViewHolder.shopTypeTextView = getViewByID(
						convertView, R.id.tv_ihyqf_shop_type_logo);

				convertView.setTag(nyqViewHolder);

			}

		} else {
			// Reuse path: the cast picks the holder type that the inflation branch stored for this
			// same type.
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
			case TYPE_RECOMMENDS:
				recommendViewHolder = (ViewHolderRecommend) convertView.getTag();
				break;
			case TYPE_TOPICS:
				topicViewhoHolder = (ViewHolderTopic) convertView
						.getTag();
				break;
			}
		}
		// Binding starts here; each type branch rewrites every view it uses, because a recycled
		// row still shows the previous entry's data.
		if (type == TYPE_OWN) {
			// The first row hides its divider so no separator shows above the top item; every
			// other row shows it.
			if (position == 0) {
				viewHolder.dividerView.setVisibility(View.GONE);
			} else {
				viewHolder.dividerView.setVisibility(View.VISIBLE);
			}
			NewHYQModel model = list.get(position);
			// Loads the small head image into the avatar through the shared image cache, showing
			// default_image until it arrives.
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
					.loadImage(R.drawable.default_image,
							list.get(position).getMinHeadImage(),
							viewHolder.imageView);

			// address_time_format takes two placeholders, filled in order with the publish address
			// and the publish time.
			String address_time_str = String.format(
					context.getString(R.string.address_time_format),
					model.getPublishAddress(), model.getPublishTime());

			viewHolder.addressTimeTextView.setText(address_time_str);
			// 设置备注名称，名字，岗位，单位
			viewHolder.nameJobTextView.setText(CommonUtils
					.setHYQRemarkNameJobCompany(model.getRemarkName(), context,
							model.getRealName(), model.getCompany(),
							model.getPost()));

			viewHolder.commentCountTextView.setText(model.getCommentNum());

			viewHolder.shareCounTextView.setText(model.getTranspondNum());

			// Marks the agree count view as agreed or not from the model's isAgree flag before the
			// count text is set.
			CommonUtils.setAgreeMark(context, viewHolder.agreeCountTextView,
					model.getIsAgree());

			viewHolder.agreeCountTextView.setText(model.getAgreeNum());
			// 设置事件-----------------------------------
			viewHolder.imageView.setOnClickListener(new ClickListener(position));
			viewHolder.nameJobTextView.setOnClickListener(new ClickListener(
					position));

			// 超过80个字符时截断并显示全文提示
			SpannableString ss = CommonUtils.replace(context, 1,
					model.getTitle());

			// The converted title is shown whole when under 80 characters; otherwise only
			// characters 0 to 79 show and the all-article label appears, e.g. a 120-character
			// title shows its first 80 characters plus the label.
			if (ss.length() < 80) {
				viewHolder.contentTextView.setText(ss);
				viewHolder.allArticleTextView.setVisibility(View.GONE);
			} else {
				
				viewHolder.contentTextView.setText(ss.subSequence(0, 80));
				viewHolder.allArticleTextView.setVisibility(View.VISIBLE);
			}
			// 点击内容跳转详情
			viewHolder.contentTextView.setOnClickListener(new ClickListener(
					position));
			// LinkMovementMethod is what lets the clickable spans inside the content and the
			// agree-name line react to taps.
			viewHolder.contentTextView.setMovementMethod(LinkMovementMethod
					.getInstance());
			viewHolder.agreeNameTextView.setMovementMethod(LinkMovementMethod
					.getInstance());
			// Relation "2" or "4" shows the follow icon; any other non-empty value hides it, and
			// an empty value leaves whatever visibility the recycled view had before.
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
			// 设置里图片列表数据
			if (model.getImagesUrl() != null && model.getImagesUrl().size() != 0) {
				// Captured as final so the grid's click listener can build the browser lists from
				// it when an image is tapped.
				final List<ImagesUrlModel> imageList = model.getImagesUrl();
				viewHolder.gridView.setVisibility(View.VISIBLE);
				viewHolder.gridView.setAdapter(new CommonImagesUrlAdapter(
						context, imageList));
				viewHolder.gridView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The large and small URL lists are built in the same order, so
								// the tapped grid index passed as "posi" points at the same image
								// in both.
								List<String> bigList = new ArrayList<String>();
								List<String> smallList = new ArrayList<String>();
								for (int i = 0; i < imageList.size(); i++) {
									bigList.add(imageList.get(i)
											.getMaxImageUrl());
									smallList
											.add(imageList.get(i).getMinImageUrl());
								}
								Intent intent = new Intent(context,
										ImageBrowerActivity.class);
								intent.putExtra("small",
										(Serializable) smallList);
								intent.putExtra("big", (Serializable) bigList);
								// This position is the grid cell index of the inner callback, not
								// the feed row position.
								intent.putExtra("posi", position);
								context.startActivity(intent);
							}
						});

			} else {
				viewHolder.gridView.setVisibility(View.GONE);
			}

			// 设置点赞列表信息
			if (model.getAgreeList() != null && model.getAgreeList().size() != 0) {
				viewHolder.agreeNameTextView.setVisibility(View.VISIBLE);
				// Renders the agree list as clickable names into the text view; the view is hidden
				// when the list is null or empty.
				CommonUtils.setAgreeListClick(context, model.getAgreeList(),
						viewHolder.agreeNameTextView, 8);

			} else {
				viewHolder.agreeNameTextView.setVisibility(View.GONE);
			}
			// 设置评论列表信息
			if (model.getCommentList() != null
					&& model.getCommentList().size() != 0) {
				viewHolder.commentListView.setVisibility(View.VISIBLE);
				// The comment adapter gets the row position, article author and article id with
				// the comments, plus the fragment, so it can act on this article's comments.
				HangYeCircleCommentAdapter adapter = new HangYeCircleCommentAdapter(
						context, position, model.getAuthorUid(),
						model.getArticleId(), model.getCommentList(), 1,
						fragment);
				viewHolder.commentListView.setAdapter(adapter);
			} else {
				viewHolder.commentListView.setVisibility(View.GONE);
			}

			viewHolder.agreeCountTextView.setOnClickListener(new ClickListener(
					position));
			viewHolder.commentCountTextView
					.setOnClickListener(new ClickListener(position));
			// 发表这条信息的用户id是当前登录的用户的id，则显示删除信息
			if (model.getAuthorUid().equals(
					UserInfoUtils.getUserInfo(context,
							"user_id"))) {
				// The delete icon is shown only when the article's author uid equals the stored
				// user_id of the logged-in user.
				viewHolder.delImageView.setVisibility(View.VISIBLE);
				viewHolder.delImageView.setOnClickListener(new ClickListener(
						position));
			} else {
				viewHolder.delImageView.setVisibility(View.GONE);
				viewHolder.delImageView.setOnClickListener(null);
			}

			// Long-pressing a comment goes to MyOnItemLongClickListener, which lets the user
			// delete only their own comment.
			viewHolder.commentListView
					.setOnItemLongClickListener(new MyOnItemLongClickListener(
							position));
			viewHolder.shareCounTextView.setOnClickListener(new ClickListener(
					position));
			// Set after the relation check, so the state icon always carries a ClickListener for
			// this row, whatever was set above.
			viewHolder.stateImageView.setOnClickListener(new ClickListener(
					position));
			// 设置信息被浏览的人数
			String visitCountStr = String.format(
					context.getString(R.string.format_visit),
					model.getReadNum());
			// format_visit is filled with the read count string.
			viewHolder.visitCountTextView.setText(visitCountStr);

			// Only isFavority equal to "1" shows the checked collect icon; any other value,
			// including null, shows the unchecked one.
			if ("1".equals(list.get(position).getIsFavority())) {
				viewHolder.collectImageView
						.setImageResource(R.drawable.new_hyq_collect_check);
			} else {
				viewHolder.collectImageView
						.setImageResource(R.drawable.new_hyq_collect);
			}
			viewHolder.collectImageView.setOnClickListener(new ClickListener(
					position));

		} else if (type == TYPE_SHARE) {
			// The forwarded-row branch mirrors the own-post branch for the forwarder's header and
			// counters, then fills the embedded original from getShareSource.
			if (position == 0) {
				shareViewHolder.dividerView.setVisibility(View.GONE);
			} else {
				shareViewHolder.dividerView.setVisibility(View.VISIBLE);
			}
			// 普通分享转发类型，shareViewHolder
			NewHYQModel model = list.get(position);
			String visitCountStr = String.format(
					context.getString(R.string.format_visit),
					model.getReadNum());
			// Read count of the forwarding post, not of the original article.
			shareViewHolder.visitCountTextView.setText(visitCountStr);

			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
					.loadImage(R.drawable.default_image,
							list.get(position).getMinHeadImage(),
							shareViewHolder.imageView);

			String address_time_str = String.format(
					context.getString(R.string.address_time_format),
					model.getPublishAddress(), model.getPublishTime());

			shareViewHolder.addressTimeTextView.setText(address_time_str);

			// 设置备注名称，名字，岗位，单位
			shareViewHolder.nameJobTextView.setText(CommonUtils
					.setHYQRemarkNameJobCompany(model.getRemarkName(), context,
							model.getRealName(), model.getCompany(),
							model.getPost()));
			// 设置事件
			shareViewHolder.imageView.setOnClickListener(new ClickListener(
					position));
			// Avatar and name both open the forwarder's profile through the same img_icai and
			// tv_icai_name cases in ClickListener.
			shareViewHolder.nameJobTextView.setOnClickListener(new ClickListener(
					position));
			// 设置转发外层布局点击事件
			shareViewHolder.shareInfoLayout.setOnClickListener(new ClickListener(
					position));

			// 设置关系
			if (!TextUtils.isEmpty(model.getRelationType())) {
				// Same rule as for own posts: relation "2" or "4" shows the follow icon for the
				// forwarder.
				if (model.getRelationType().equals("2")
						|| model.getRelationType().equals("4")) {
					shareViewHolder.stateImageView.setVisibility(View.VISIBLE);
					shareViewHolder.stateImageView
							.setOnClickListener(new ClickListener(position));
				} else {
					shareViewHolder.stateImageView.setVisibility(View.GONE);
					shareViewHolder.stateImageView
							.setOnClickListener(new ClickListener(position));
				}

			}

			// 设置点赞列表信息
			if (model.getAgreeList() != null && model.getAgreeList().size() != 0) {
				// Names of people who agreed with the forwarding post; hidden when that list is
				// null or empty.
				shareViewHolder.agreeNameListTextView.setVisibility(View.VISIBLE);
				CommonUtils.setAgreeListClick(context, model.getAgreeList(),
						shareViewHolder.agreeNameListTextView, 8);
				// Only set when the names are shown, so their spans respond to taps.
				shareViewHolder.agreeNameListTextView
						.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				shareViewHolder.agreeNameListTextView.setVisibility(View.GONE);
			}

			// 设置评论列表信息
			if (model.getCommentList() != null
					&& model.getCommentList().size() != 0) {
				// Comments on the forwarding post use the same adapter and arguments as own posts.
				shareViewHolder.commentListView.setVisibility(View.VISIBLE);
				HangYeCircleCommentAdapter adapter = new HangYeCircleCommentAdapter(
						context, position, model.getAuthorUid(),
						model.getArticleId(), model.getCommentList(), 1,
						fragment);
				shareViewHolder.commentListView.setAdapter(adapter);
			} else {

				shareViewHolder.commentListView.setVisibility(View.GONE);
			}

			shareViewHolder.commentListView
					.setOnItemLongClickListener(new MyOnItemLongClickListener(
							position));

			// The agree mark and click are set here, and the count text further down.
			CommonUtils.setAgreeMark(context,
					shareViewHolder.agreeCountTextView, model.getIsAgree());
			shareViewHolder.agreeCountTextView
					.setOnClickListener(new ClickListener(position));
			shareViewHolder.commentCountTextView
					.setOnClickListener(new ClickListener(position));
			// 发表这条信息的用户id是当前登录的用户的id，则显示删除信息
			if (model.getAuthorUid().equals(
					UserInfoUtils.getUserInfo(context,
							"user_id"))) {
				// The delete icon appears only for the logged-in author's own forwarding post.
				shareViewHolder.delImageView.setVisibility(View.VISIBLE);
				shareViewHolder.delImageView.setOnClickListener(new ClickListener(
						position));
			} else {
				shareViewHolder.delImageView.setVisibility(View.GONE);
				shareViewHolder.delImageView.setOnClickListener(null);
			}

			// 发表这条信息的用户id是当前登录的用户的id，则显示删除信息
			if (model.getAuthorUid().equals(
					UserInfoUtils.getUserInfo(context,
							"user_id"))) {
				shareViewHolder.delImageView.setVisibility(View.VISIBLE);
				shareViewHolder.delImageView.setOnClickListener(new ClickListener(
						position));
			} else {
				shareViewHolder.delImageView.setVisibility(View.GONE);
				shareViewHolder.delImageView.setOnClickListener(null);
			}

			shareViewHolder.shareCounTextView
					.setOnClickListener(new ClickListener(position));
			shareViewHolder.stateImageView.setOnClickListener(new ClickListener(
					position));
			// Counter texts are written after their listeners; the order does not matter, as both
			// only touch the view.
			shareViewHolder.commentCountTextView.setText(model.getCommentNum());
			shareViewHolder.shareCounTextView.setText(model.getTranspondNum());
			shareViewHolder.agreeCountTextView.setText(model.getAgreeNum());

			// This branch cuts the raw title String, not a converted span: null or empty titles go
			// to the else branch, and a title of 80 or more characters shows its first 80 with the
			// all-article label.
			if (!TextUtils.isEmpty(model.getTitle())
					&& model.getTitle().length() >= 80) {
				shareViewHolder.contentTextView.setText(model.getTitle()
						.substring(0, 80));
				shareViewHolder.allArticleTextView.setVisibility(View.VISIBLE);
			} else {
				shareViewHolder.allArticleTextView.setVisibility(View.GONE);
				shareViewHolder.contentTextView.setText(model.getTitle());

			}

			if ("1".equals(list.get(position).getIsFavority())) {
				shareViewHolder.collectImageView
						.setImageResource(R.drawable.new_hyq_collect_check);
			} else {
				shareViewHolder.collectImageView
						.setImageResource(R.drawable.new_hyq_collect);
			}

			shareViewHolder.collectImageView.setOnClickListener(new ClickListener(
					position));

			// Tapping the forwarder's text opens the forwarding post's own details
			// (tv_ihycs_content case).
			shareViewHolder.contentTextView
					.setOnClickListener(new ClickListener(position));

			// 设置数据
			ShareSourceModel shareModel = model.getShareSource();

			// With no share source the embedded block keeps whatever the recycled view showed
			// before; nothing below runs.
			if (shareModel != null) {

				// relationType 为2或4时显示关注按钮
				if (shareModel.getRelationType().equals("2")
						|| shareModel.getRelationType().equals("4")) {

					// Follow icon for the original author; tapping it calls addAttention(1), which
					// follows the share source's author.
					shareViewHolder.sStateImageView.setVisibility(View.VISIBLE);
					shareViewHolder.sStateImageView
							.setOnClickListener(new ClickListener(position));
				} else {

					shareViewHolder.sStateImageView.setVisibility(View.GONE);
					shareViewHolder.sStateImageView.setOnClickListener(null);
				}

				// Name, job and company of the original article's author.
				shareViewHolder.sNameJobTextView.setText(CommonUtils
						.setHYQRemarkNameJobCompany(shareModel.getRemarkName(),
								context, shareModel.getRealName(),
								shareModel.getCompany(), shareModel.getPost()));

				// This overload writes the converted original title straight into
				// sContentTextView.
				CommonUtils.replace(context, -1,
						shareModel.getTitle(), shareViewHolder.sContentTextView);

				// Tapping a picture in the forwarded grid opens the original article's details
				// instead of the image browser.
				shareViewHolder.sGridView
						.setOnItemClickListener(new MyOnItemClickLiseter(
								position));

				// Opens the original author's profile via the tv_sihyc_name case.
				shareViewHolder.sNameJobTextView.setOnClickListener(new ClickListener(
						position));

				// 设置文章图组
				if (shareModel.getImagesUrl() != null
						&& shareModel.getImagesUrl().size() != 0) {

					// The original article's pictures use the same image adapter as own posts; the
					// grid is hidden when there are none.
					shareViewHolder.sGridView.setVisibility(View.VISIBLE);
					shareViewHolder.sGridView
							.setAdapter(new CommonImagesUrlAdapter(context,
									shareModel.getImagesUrl()));

				} else {
					shareViewHolder.sGridView.setVisibility(View.GONE);
				}
			}

		} else if (type == TYPE_RECOMMENDS) {// 推荐类型
			// Recommend rows show the entry's recommends list through a new nested adapter on
			// every bind.
			recommendViewHolder.listView.setAdapter(new NewHYQRecommendsAdapter(
					context, list.get(position).getRecommends()));
		} else if (type == TYPE_TOPICS) {// 话题类型的
			// Topic rows show the entry's topics list the same way.
			topicViewhoHolder.listView.setAdapter(new NewHYQTopicsAdapter(context,
					list.get(position).getTopics()));
		} else if (type == TYPE_NYQ) {// 新药圈转发的类型
			// New-drug-circle rows are filled in a separate method, with the holder taken from the
			// tag or from inflation above.
			setNYQTypeInfo(nyqViewHolder, position);
		}
		return convertView;
	}

	/**
	 * Fills a new-drug-circle row: the same header, counters, agree names, comments and delete and
	 * collect controls as own posts, then a store card taken from getShareSource. The title is set
	 * whole, with neither truncation nor span conversion.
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
				list.get(position).getMinHeadImage(), viewHolder.imageView);

		String address_time_str = String.format(
				context.getString(R.string.address_time_format),
				model.getPublishAddress(), model.getPublishTime());

		viewHolder.addressTimeTextView.setText(address_time_str);
		// 设置备注名称，名字，岗位，单位
		viewHolder.nameJobTextView.setText(CommonUtils
				.setHYQRemarkNameJobCompany(model.getRemarkName(), context,
						model.getRealName(), model.getCompany(),
						model.getPost()));

		viewHolder.commentCountTextView.setText(model.getCommentNum());

		viewHolder.shareCounTextView.setText(model.getTranspondNum());

		CommonUtils.setAgreeMark(context, viewHolder.agreeCountTextView,
				model.getIsAgree());
		viewHolder.agreeCountTextView.setText(model.getAgreeNum());
		// 设置事件-----------------------------------
		viewHolder.imageView.setOnClickListener(new ClickListener(position));
		viewHolder.nameJobTextView.setOnClickListener(new ClickListener(
				position));

		viewHolder.contentTextView.setText(model.getTitle());

		// Same follow-icon rule as the other rows; an empty relation leaves the recycled
		// visibility unchanged.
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

		// 设置点赞列表信息
		if (model.getAgreeList() != null && model.getAgreeList().size() != 0) {
			viewHolder.agreeNameTextView.setVisibility(View.VISIBLE);
			CommonUtils.setAgreeListClick(context, model.getAgreeList(),
					viewHolder.agreeNameTextView, 8);
		} else {
			viewHolder.agreeNameTextView.setVisibility(View.GONE);
		}
		// 设置评论列表信息
		if (model.getCommentList() != null
				&& model.getCommentList().size() != 0) {
			// Comments here use the same adapter arguments as own and forwarded rows.
			viewHolder.commentListView.setVisibility(View.VISIBLE);
			HangYeCircleCommentAdapter adapter = new HangYeCircleCommentAdapter(
					context, position, model.getAuthorUid(),
					model.getArticleId(), model.getCommentList(), 1, fragment);
			viewHolder.commentListView.setAdapter(adapter);
		} else {
			viewHolder.commentListView.setVisibility(View.GONE);
		}

		viewHolder.agreeCountTextView.setOnClickListener(new ClickListener(
				position));
		viewHolder.commentCountTextView
				.setOnClickListener(new ClickListener(position));
		// 发表这条信息的用户id是当前登录的用户的id，则显示删除信息
		if (model.getAuthorUid().equals(
				UserInfoUtils.getUserInfo(context, "user_id"))) {
			// Delete is offered only when the post's author is the logged-in user.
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
		viewHolder.shareCounTextView.setOnClickListener(new ClickListener(
				position));
		viewHolder.stateImageView.setOnClickListener(new ClickListener(
				position));
		// 设置信息被浏览的人数
		String visitCountStr = String.format(
				context.getString(R.string.format_visit), model.getReadNum());
		viewHolder.visitCountTextView.setText(visitCountStr);
		// Rows of this type need a non-null share source, because the store card lines below read
		// it without a check.
		ShareSourceModel shareSourceModel = model.getShareSource();
		// 新药圈的信息设置
		viewHolder.shopNameTextView.setText(shareSourceModel.getOrgName());
		viewHolder.shopIntroduceTextView.setText(shareSourceModel
				.getDescription());

		// Asks CommonUtils for the drawable id of the subject type and places it on the right side
		// of the type label; an id of 0 would leave that side empty.
		int logo = CommonUtils.getShowTypeId(context,
				shareSourceModel.getSubjectType());

		viewHolder.shopTypeTextView.setCompoundDrawablesWithIntrinsicBounds(0,
				0, logo, 0);

		// Store picture from the first image URL of the share source, with default_image until it
		// loads.
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				R.drawable.default_image,
				shareSourceModel.getMinFirstImageUrl(), viewHolder.shopImageView);

		if ("1".equals(list.get(position).getIsFavority())) {
			viewHolder.collectImageView
					.setImageResource(R.drawable.new_hyq_collect_check);
		} else {
			viewHolder.collectImageView
					.setImageResource(R.drawable.new_hyq_collect);
		}
		viewHolder.collectImageView.setOnClickListener(new ClickListener(
				position));
		// Tapping the store card takes the rl_ihyqf_nyq_info case, which picks the detail screen
		// by whether the share source has a link URL.
		viewHolder.nyqInfoLayout.setOnClickListener(new ClickListener(
				position));
	}

	/**
	 * Holder for TYPE_NYQ rows: the own-post controls without the image grid and all-article
	 * label, plus the store card views.
	 */
	private class ViewHolderNYQ {
		View dividerView;
		ImageView imageView;
		TextView nameJobTextView;
		TextView addressTimeTextView;
		ImageView stateImageView;
		EditText contentTextView;

		TextView agreeNameTextView;
		ImageView delImageView;
		AtMostListView commentListView;
		TextView agreeCountTextView;
		TextView shareCounTextView;
		TextView commentCountTextView;
		ImageView collectImageView;
		TextView visitCountTextView;

		// 分享新药圈新加的
		RelativeLayout nyqInfoLayout;// 分享新药圈框

		ImageView shopImageView; // 药圈图片

		TextView shopNameTextView; // 店铺名称

		TextView shopIntroduceTextView; // 店铺介绍

		TextView shopTypeTextView; // 类型图标

	}

	/**
	 * 点赞、评论、转发、收藏、进入新药圈、点击头像、状态按钮、删除的点击事件
	 */
	private class ClickListener implements View.OnClickListener {
		/**
		 * The request codes travel as msg.what from the worker threads to the handler below, which
		 * dispatches on them.
		 */
		private static final int CIRCLE_AGREE = 0;
		private static final int CIRCLE_DISAGREE = 1;
		private static final int DELETE_ARTICLE = 2;
		private static final int PUBLISH_COMMENT = 3;
		private static final int ADD_ATTENTION = 4;
		private static final int COLLECT_ARTICLE = 5;
		private static final int DISCOLLECT_ARTICLE = 6;
		/**
		 * Feed row index captured at bind time; every list lookup in the listener and its handler
		 * uses it.
		 */
		int posi;
		/**
		 * Each flag blocks a second request of its kind while one is running; it is set before the
		 * thread starts and cleared when the handler gets the result. Flags live per listener
		 * object, so a rebind starts with cleared flags.
		 */
		private boolean flagIsAgree = false;
		private boolean flagIsDisAgree = false;
		private boolean flagIsCollect = false;
		private boolean flagIsDiscollect = false;
		private PopupWindow popupWindow;

		/**
		 * Created for a single row and bound to each of that row's buttons.
		 */
		public ClickListener(int posi) {
			this.posi = posi;
		}

		@Override
		public void onClick(View v) {
			// Read once for every click; it is null for own posts, and only the forwarded and
			// new-drug-circle cases use it.
			ShareSourceModel shareModel = list.get(posi).getShareSource();
			// The clicked view's id picks the action; img_icai, tv_icai_name and the tv_ihycs ids
			// occur in several layouts, so own, forwarded and new-drug-circle rows share those
			// cases.
			switch (v.getId()) {
			case R.id.img_icai:// 我自己的
			case R.id.tv_icai_name:// 我自己的
				// The profile screen gets the author uid and the relation type that decides the
				// follow state.
				Intent intent1 = new Intent(context,
						OtherUserInfoActivity.class);
				intent1.putExtra("id", list.get(posi).getAuthorUid());
				intent1.putExtra("type", list.get(posi).getRelationType());

				context.startActivity(intent1);

				break;
			// is_share 0 makes addAttention follow the post's author.
			case R.id.img_icai_state:// 我自己的
				// 加关注
				addAttention(0);// 0----是自己的圈子
				break;

			case R.id.tv_ihycs_content:// 我自己的
				// Opens this post's details, keyed by author uid and article id.
				Intent intent = new Intent(context,
						NewHYQDetailsActivity.class);
				intent.putExtra("author_uid", list.get(posi).getAuthorUid());
				intent.putExtra("article_id", list.get(posi).getArticleId());
				context.startActivity(intent);
				break;

			case R.id.tv_ihycs_delete:// 我自己的
				// Asks for confirmation first; deleteArticle runs only from the confirm button,
				// and cancel just closes the dialog.
				DialogUtils.showOptionDialog(context,
						context.getString(R.string.sure_del_article),
						new OnOptionDialogClickListener() {

							@Override
							public void onClick(Dialog paramDialog, View paramView) {
								paramDialog.dismiss();
								deleteArticle();
							}
						}, new OnOptionDialogClickListener() {

							@Override
							public void onClick(Dialog paramDialog, View paramView) {
								paramDialog.dismiss();
							}
						}, true);
				break;

			case R.id.tv_ihycs_agree:// 我自己的
				// isAgree "0" with no agree request running sends an agree, "1" with no disagree
				// request running sends a disagree, and any other value does nothing.
				if (list.get(posi).getIsAgree().equals("0") && !flagIsAgree) {
					// 点赞
					circleAgree();
				} else if (list.get(posi).getIsAgree().equals("1")
						&& !flagIsDisAgree) {
					// 取消赞
					circleDisgree();
				}
				break;

			case R.id.tv_ihycs_comment:// 我自己的
				// Shows the fragment's comment popup for this row, passing a new empty
				// CommentModel.
				CommentModel commentModel = new CommentModel();
				((NewHYQFragment) fragment).showPopupWindow(posi, commentModel);
				break;

			// Sharing is handled by the fragment's popup for this row.
			case R.id.tv_ihycs_share:// 我自己的
				((NewHYQFragment) fragment).showSharePopupWindow(posi);
				break;

			case R.id.img_ihycs_collect:// 我自己的
				// Favorite "1" removes the favorite; any other value adds it.
				if ("1".equals(list.get(posi).getIsFavority())) {
					discollectArticle();
				} else {
					collectArticle();
				}

				break;

			// ----------------转发Viewholder类型----------------------------
			// 转发类型的
			case R.id.ll_sihyc_share:// 整个转发的布局
				// The whole forwarded block opens the original article, using the share source's
				// ids rather than the forwarder's.
				Intent sIntent = new Intent(context,
						NewHYQDetailsActivity.class);
				sIntent.putExtra("author_uid", shareModel.getAuthorUid());
				sIntent.putExtra("article_id", shareModel.getArticleId());
				context.startActivity(sIntent);
				break;
			case R.id.tv_sihyc_name:// 转发类型的
				Intent sIntent1 = new Intent(context,
						OtherUserInfoActivity.class);
				// The original author's profile opens with the share source's uid and relation
				// type.
				sIntent1.putExtra("id", shareModel.getAuthorUid());
				sIntent1.putExtra("type", shareModel.getRelationType());

				context.startActivity(sIntent1);
				break;

			case R.id.img_sihyc_state:// 转发类型的
				// 加关注
				addAttention(1);// 1---转发类型
				break;
			// ---------------------------------------------------------

			// 进入新药圈
			case R.id.rl_ihyqf_nyq_info:// 新药圈类型-----点击进入

				// An empty link URL opens NYQDetailsActivity, otherwise NewNYQUrlLookActivity;
				// both get the store name as title and the article id.
				Intent intentNyq = null;

				// 跳转
				if (TextUtils.isEmpty(shareModel.getLinkUrl())) {

					intentNyq = new Intent(context, NYQDetailsActivity.class);
					intentNyq.putExtra("title", shareModel.getOrgName());
					intentNyq.putExtra("articleId", shareModel.getArticleId());
				} else {
					intentNyq = new Intent(context, // 有链接
							NewNYQUrlLookActivity.class);

					// 设置标题和数据
					intentNyq.putExtra("title", list.get(posi)
							.getShareSource().getOrgName());
					intentNyq.putExtra("articleId", list.get(posi)
							.getShareSource().getArticleId());
				}

				// Exactly one of the two intents is built above, so the started activity depends
				// only on the link URL.
				context.startActivity(intentNyq);
				break;
			}
		}

		/**
		 * 点赞
		 */
		private void circleAgree() {
			// The ids are read on the UI thread, the server call runs on a new thread, and the
			// response code comes back to the handler as CIRCLE_AGREE.
			final String uid = UserInfoUtils.getUserInfo(context,
					"user_id");
			String articleId = list.get(posi).getArticleId();
			final String authorUid = list.get(posi).getAuthorUid();
			// Sets the guard before showing progress, so a second tap during the request leaves
			// the request count at one.
			if (!flagIsAgree) {
				flagIsAgree = true;
				TipUtils.showProgressDialog(context, R.string.agreeing);
				new Thread(new Runnable() {

					@Override
					public void run() {
						String result = DataManager.hangYeCircleAgree(uid,
								authorUid, articleId);
						int responceCode = JsonParse.getResponceCode(result);
						// obtainMessage takes a pooled Message from this handler, so sendMessage
						// delivers it on the handler's thread.
						Message msg = handler.obtainMessage();
						msg.arg1 = responceCode;
						msg.what = CIRCLE_AGREE;
						handler.sendMessage(msg);
					}
				}).start();

			}

		}

		/**
		 * 取消点赞
		 */
		private void circleDisgree() {
			// Mirrors circleAgree with the disagree call, the CIRCLE_DISAGREE code and its own
			// guard flag.
			final String uid = UserInfoUtils.getUserInfo(context,
					"user_id");
			String articleId = list.get(posi).getArticleId();
			final String authorUid = list.get(posi).getAuthorUid();
			if (!flagIsDisAgree) {
				flagIsDisAgree = true;
				TipUtils.showProgressDialog(context, R.string.disagreeing);
				new Thread(new Runnable() {

					@Override
					public void run() {
						String result = DataManager.hangYeCircleDisagress(uid,
								authorUid, articleId);
						int responceCode = JsonParse.getResponceCode(result);
						Message msg = handler.obtainMessage();
						msg.arg1 = responceCode;
						msg.what = CIRCLE_DISAGREE;
						handler.sendMessage(msg);
					}
				}).start();

			}
		}

		/**
		 * 删除数据
		 */
		private void deleteArticle() {
			// Checks ownership again before calling the server; a non-author gets a toast and no
			// request is sent.
			final String uid = UserInfoUtils.getUserInfo(context,
					"user_id");
			String publish_uid = list.get(posi).getAuthorUid();
			if (!uid.equals(publish_uid)) {
				TipUtils.showToast(context, R.string.can_delete_own);
			} else {
				final String articleId = list.get(posi).getArticleId();
				TipUtils.showProgressDialog(context, R.string.deleting);
				new Thread(new Runnable() {

					@Override
					public void run() {
						String result = DataManager.deleteHangYeCircleArticle(
								uid, articleId);
						int responceCode = JsonParse.getResponceCode(result);
						Message msg = handler.obtainMessage();
						msg.what = DELETE_ARTICLE;
						msg.arg1 = responceCode;
						handler.sendMessage(msg);
					}
				}).start();
			}
		}

		/**
		 * 添加关注
		 * 
		 * @param is_share 0 关注发布者，1 关注被转发文章的作者
		 */
		private void addAttention(int is_share) {
			// addAttention has no pending-request flag, so each tap sends its own request.
			final String uid = UserInfoUtils.getUserInfo(context,
					"user_id");

			NewHYQModel hangYeCircleListModel = list.get(posi);
			ShareSourceModel shareModel = list.get(posi).getShareSource();
			// Chooses whom to follow: is_share 0 picks the post's author, any other value the
			// share source's author, e.g. 1 from the forwarded follow icon.
			final String s = is_share == 0 ? hangYeCircleListModel
					.getAuthorUid() : shareModel.getAuthorUid();

			TipUtils.showProgressDialog(context, R.string.adding_attention);
			final String attentionUid = s;
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The third argument is passed as the string "1".
					String result = ContactsDataManager.attentionAndQuit(uid,
							attentionUid, 1 + "");
					int responceCode = JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					msg.what = ADD_ATTENTION;
					msg.arg1 = responceCode;
					// arg2 tells the handler which model type is in obj, and obj is the model
					// object whose relation type the handler updates on success.
					msg.arg2 = is_share;
					msg.obj = is_share == 0 ? hangYeCircleListModel : shareModel;
					handler.sendMessage(msg);
				}
			}).start();
		}

		/**
		 * 收藏文章
		 */
		private void collectArticle() {
			// Sends a collect request for this row's article id unless one is already running.
			if (!flagIsCollect) {
				flagIsCollect = true;
				final String uid = UserInfoUtils.getUserInfo(context,
						"user_id");
				final String objectId = list.get(posi).getArticleId();
				TipUtils.showProgressDialog(context, R.string.collecting);
				new Thread(new Runnable() {

					@Override
					public void run() {
						// 收藏行业圈文章
						String result = DataManager.collectHYQAndYYQArticle(
								uid, "1", objectId);
						int responceCode = JsonParse.getResponceCode(result);
						Message msg = handler.obtainMessage();
						msg.arg1 = responceCode;
						msg.what = COLLECT_ARTICLE;
						handler.sendMessage(msg);
					}
				}).start();
			}
		}

		/**
		 * 取消收藏
		 */
		private void discollectArticle() {
			// Sends the matching remove-favorite request, guarded by its own flag.
			if (!flagIsDiscollect) {
				flagIsDiscollect = true;
				final String uid = UserInfoUtils.getUserInfo(context,
						"user_id");
				final String objectId = list.get(posi).getArticleId();
				TipUtils.showProgressDialog(context, R.string.discollecting);
				new Thread(new Runnable() {

					@Override
					public void run() {
						// 取消收藏行业圈文章
						String result = DataManager.discollectHYQAndYYQArticle(
								uid, "1", objectId);
						int responceCode = JsonParse.getResponceCode(result);
						Message msg = handler.obtainMessage();
						msg.arg1 = responceCode;
						msg.what = DISCOLLECT_ARTICLE;
						handler.sendMessage(msg);
					}
				}).start();
			}
		}

		/**
		 * Built by the no-argument Handler constructor while getView creates the listener, so it
		 * is tied to the main thread's Looper; all list edits below happen on the UI thread.
		 */
		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// The progress dialog is closed first, whatever the result or request code.
				TipUtils.dismissProgressDialog();
				switch (msg.what) {
				case CIRCLE_AGREE:
					// The guard is cleared before the result is checked, so failures also allow a
					// new attempt.
					flagIsAgree = false;
					switch (msg.arg1) {
					// 100 means success, -1 shows the network error, and any other code shows the
					// agree-failed toast.
					case 100:
						ArrayList<AgreeModel> agreeList = list.get(posi)
								.getAgreeList();
						String uid = UserInfoUtils.getUserInfo(context,
								"user_id");
						String realName = UserInfoUtils.getUserInfo(context,
								"real_name");
						// The current user is put at the front of the agree list, so their name
						// shows first after the refresh.
						agreeList.add(0, new AgreeModel(uid, realName));
						list.get(posi).setAgreeList(agreeList);
						list.get(posi).setIsAgree("1");
						String agree_num = list.get(posi).getAgreeNum();
						// A count of "5" becomes "6"; an empty count is left as it is.
						if (!TextUtils.isEmpty(agree_num)) {
							list.get(posi).setAgreeNum(
									Integer.parseInt(agree_num) + 1 + "");
						}
						// Rebinding redraws the agree mark, the count and the name line from the
						// changed model.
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
						String uid = UserInfoUtils.getUserInfo(context,
								"user_id");
						// Finds the first agree entry whose uid matches the current user; -1 means
						// no match.
						int agree_position = -1;
						for (int i = 0; i < agreeList.size(); i++) {
							if (uid.equals(agreeList.get(i).getAgreeUid())) {
								agree_position = i;
								break;
							}
						}
						// When the current user's id is not found in agreeList, nothing is
						// removed.
						if (agree_position >= 0) {
							agreeList.remove(agree_position);
						}
						list.get(posi).setAgreeList(agreeList);
						list.get(posi).setIsAgree("0");
						String agree_num = list.get(posi).getAgreeNum();
						if (!TextUtils.isEmpty(agree_num)) {
							// A count of "6" becomes "5"; an empty count is left as it is.
							list.get(posi).setAgreeNum(
									Integer.parseInt(agree_num) - 1 + "");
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
						// Removing the row shifts every later row down by one; the rebind
						// triggered next gives each visible row listeners with its new position.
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
						// Appends the comment carried in msg.obj to the end of this row's comment
						// list.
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
				case ADD_ATTENTION:
					// Only code 100 changes the model; -1, 210 and 204 show a toast, and any other
					// code shows nothing.
					switch (msg.arg1) {
					case -1:
						TipUtils.showToast(context, R.string.net_error);
						break;
					case 100:
						TipUtils.showToast(context, R.string.pass_attention);
						if (msg.arg2 == 0) {
							NewHYQModel model = (NewHYQModel) msg.obj;
							// Relation "2" becomes "3" and "4" becomes "1", so the row stops
							// showing the follow icon, which appears only for "2" and "4".
							if (model.getRelationType().equals("2")) {
								model.setRelationType("3");
							} else if (model.getRelationType().equals("4")) {
								model.setRelationType("1");
							}
						} else if (msg.arg2 == 1) {

							ShareSourceModel shareModel = (ShareSourceModel) msg.obj;
							if (shareModel.getRelationType().equals("2")) {
								shareModel.setRelationType("3");
								// The updated share source object is stored back on the row.
								list.get(posi).setShareSource(shareModel);
							} else if (shareModel.getRelationType()
									.equals("4")) {
								shareModel.setRelationType("1");
								list.get(posi).setShareSource(shareModel);
							}
						}
						notifyDataSetChanged();
						break;
					case 210:
						TipUtils.showToast(context, R.string.no_exist);
						break;
					case 204:
						TipUtils.showToast(context, R.string.no_login);
						break;
					}
					break;
				case COLLECT_ARTICLE:
					flagIsCollect = false;
					switch (msg.arg1) {
					case 100:
						TipUtils.showToast(context, R.string.collect_su);
						// Favorite "1" makes the rebind show the checked icon and sends the next
						// tap to discollectArticle.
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
						// Favorite "0" switches the icon back and sends the next tap to
						// collectArticle.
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
	 * 长按删除评论
	 */
	private class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
		/**
		 * The only request code this listener sends to its handler.
		 */
		private static final int REMOVE_COMMENT = 0;
		/**
		 * Feed row index; the position argument of onItemLongClick is the comment's index inside
		 * that row.
		 */
		private int posi;

		public MyOnItemLongClickListener(int posi) {
			this.posi = posi;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// Only the comment's own author may delete it; anyone else gets the del_self toast.
			String publish_uid = list.get(posi).getCommentList().get(position)
					.getCommentUid();
			String uid = UserInfoUtils.getUserInfo(context,
					"user_id");
			if (!uid.equals(publish_uid)) {
				TipUtils.showToast(context, R.string.del_self);
			} else {
				DialogUtils.showOptionDialog(context,
						context.getString(R.string.del_comment),
						new OnOptionDialogClickListener() {

							@Override
							public void onClick(Dialog paramDialog, View paramView) {
								// The shown comment count drops as soon as the user confirms, e.g.
								// "3" becomes "2", before removeComment starts its request.
								int commentNum = Integer.parseInt(list.get(posi)
										.getCommentNum());
								list.get(posi).setCommentNum(
										--commentNum + "");

								removeComment(position);
								notifyDataSetChanged();
								paramDialog.dismiss();
							}
						}, new OnOptionDialogClickListener() {

							@Override
							public void onClick(Dialog paramDialog, View paramView) {
								paramDialog.dismiss();
							}
						}, true);
			}
			// Returning true consumes the long press, so no item click follows it.
			return true;
		}

		private void removeComment(final int comment_posi) {
			final String uid = UserInfoUtils.getUserInfo(context,
					"user_id");
			// Comment id, author and article id are read on the UI thread before the worker
			// starts.
			final String commentId = list.get(posi).getCommentList()
					.get(comment_posi).getCommentId();
			final String authorUid = list.get(posi).getAuthorUid();
			final String articleId = list.get(posi).getArticleId();
			TipUtils.showProgressDialog(context, R.string.deleting);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = DataManager.removeHYQComment(uid,
							commentId, authorUid, articleId);
					int responceCode = JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					msg.what = REMOVE_COMMENT;
					msg.arg1 = responceCode;
					// arg2 carries the comment index, so the handler removes the same index it
					// sent.
					msg.arg2 = comment_posi;
					handler.sendMessage(msg);
				}
			}).start();
		}

		/**
		 * Constructed with the listener during getView, so it runs on the main thread, like the
		 * ClickListener handler.
		 */
		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				TipUtils.dismissProgressDialog();
				switch (msg.what) {
				case REMOVE_COMMENT:
					switch (msg.arg1) {
					case 100:
						TipUtils.showToast(context, R.string.del_su);
						// remove is given an int, so the comment at that index is removed, not an
						// object equal to it.
						list.get(posi).getCommentList().remove(msg.arg2);
						notifyDataSetChanged();
						break;
					case -1:
						TipUtils.showToast(context, R.string.net_error);
						break;
					// 204 shows the not-logged-in toast; other failure codes show the
					// delete-failed toast.
					case 204:
						TipUtils.showToast(context, R.string.no_login);
						break;
					default:
						TipUtils.showToast(context, R.string.del_fa);
						break;
					}
					break;
				}
			};
		};
	}

	/**
	 * 点击转发内容的图片，进入被转发文章的详情
	 */
	private class MyOnItemClickLiseter implements AdapterView.OnItemClickListener {

		/**
		 * Feed row whose share source is opened; the tapped image's index is not used.
		 */
		int posi;

		public MyOnItemClickLiseter(int posi) {
			this.posi = posi;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Opens the original article's details by the share source's author uid and article
			// id.
			ShareSourceModel shareModel = list.get(posi).getShareSource();
			Intent intent = new Intent(context, NewHYQDetailsActivity.class);
			intent.putExtra("author_uid", shareModel.getAuthorUid());
			intent.putExtra("article_id", shareModel.getArticleId());
			context.startActivity(intent);

		}

	}

}
