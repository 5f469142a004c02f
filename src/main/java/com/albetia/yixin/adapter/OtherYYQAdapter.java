/*
 * Renders a list of NewYYQModel entries, giving each row one of three layouts chosen from the
 * entry's share source. getItemViewType picks the layout, and getView inflates it once and caches
 * its child views in a holder stored with setTag. Recycled rows reuse that holder, and getView
 * then fills it from the model at that position. Click listeners keep the row position and read
 * the shared list when tapped, either to open a detail activity or to send a follow request on a
 * background thread. The follow handler runs on the main thread, rewrites the relation type in the
 * model and calls notifyDataSetChanged to redraw.
 */
package com.albetia.yixin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.utils.view.AtMostListView;
import com.albetia.yixin.ImageBrowerActivity;
import com.albetia.yixin.NewHYQDetailsActivity;
import com.albetia.yixin.NewYYQDetailsActivity;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.ContactsDataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.model.ImagesUrlModel;
import com.albetia.yixin.model.NewYYQModel;
import com.albetia.yixin.model.ShareSourceModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.view.ClickableTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 此类描述的是：其他行业圈界面listview适配器
 */
public class OtherYYQAdapter extends SimpleBaseAdapter<NewYYQModel> {
	// 代表其他行业圈 自己创建的那条状态
	public static final int TYPE_OWN = 0;
	// 代表其他行业圈 引用的那条状态 item_other_yyq_other
	public static final int TYPE_SHARE = 1;
	// 代表其他行业圈 引用行业圈的那条状态 item_new_yyq_third
		private static final int TYPE_NYQ= 2;

	/**
	 * Passes context and list to SimpleBaseAdapter, whose inherited list and context fields every
	 * method here reads.
	 */
	public OtherYYQAdapter(Context context, List<NewYYQModel> list) {
		super(context, list);
	}

	/**
	 * The checks run in order. Share source type "03" returns TYPE_NYQ even when getShareSource()
	 * is null. Otherwise a null share source or an empty article id gives TYPE_OWN, and anything
	 * else gives TYPE_SHARE. For example, type "01" with articleId "" gives TYPE_OWN.
	 */
	@Override
	public int getItemViewType(int position) {
		return "03".equals(list.get(position).getShareSourceType()) ? TYPE_NYQ
				: (list.get(position).getShareSource() == null ? TYPE_OWN
						: (TextUtils.isEmpty(list.get(position)
								.getShareSource().getArticleId()) ? TYPE_OWN
								: TYPE_SHARE));
	}

	/**
	 * Must match the three type values 0 to 2, because ListView keeps a recycle pool per type and
	 * only returns a convertView built for the same type, which the getTag casts below rely on.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// After the branches below, only the holder matching type is non-null, and only that one
		// is touched when binding.
		ViewHolder viewHolder = null;
		ViewHolderNYQ nyqViewHolder = null;
		ViewHolderShare shareViewHolder = null;
		// First use of this row view: inflate the layout for the type, look up each child once,
		// and keep the holder as the tag so later binds skip the lookups.
		if (convertView == null) {
			if (type == TYPE_OWN) {
				convertView = View.inflate(context,
						R.layout.item_other_yyq_own, null);
				viewHolder = new ViewHolder();
				viewHolder.dividerView = getViewByID(convertView,
						R.id.view_ihyq_divider);
				viewHolder.imageView = getViewByID(convertView, R.id.img_icai);
				viewHolder.nameJobTextView = getViewByID(convertView,
						R.id.tv_icai_name);
				viewHolder.addressTimeTextView = getViewByID(convertView,
						R.id.tv_icai_address);
				viewHolder.stateImageView = getViewByID(convertView,
						R.id.img_icai_state);
				viewHolder.collectImageView = getViewByID(convertView,
						R.id.img_iccd_collect);
				viewHolder.commentTextView = getViewByID(convertView,
						R.id.tv_iccd_comment);
				viewHolder.agreeTextView = getViewByID(convertView,
						R.id.tv_iccd_agree);
				viewHolder.delImageView = getViewByID(convertView,
						R.id.img_iccd_del);
				viewHolder.contentTextView = getViewByID(convertView,
						R.id.tv_ihycs_content);
				viewHolder.gridView = getViewByID(convertView, R.id.gv_iccgv);
				viewHolder.allArticleTextView = getViewByID(convertView,
						R.id.tv_ihyq_all_article);
				viewHolder.collectImageView = getViewByID(convertView,
						R.id.img_iccd_collect);
				convertView.setTag(viewHolder);
			} else if(type == TYPE_SHARE){
				convertView = View.inflate(context,
						R.layout.item_other_yyq_other, null);
				shareViewHolder = new ViewHolderShare();
				shareViewHolder.dividerView = getViewByID(convertView,
						R.id.view_iyyqs_divider);
				shareViewHolder.imageView = getViewByID(convertView,
						R.id.img_icai);
				shareViewHolder.nameJobTextView = getViewByID(convertView,
						R.id.tv_icai_name);
				shareViewHolder.addressTimeTextView = getViewByID(convertView,
						R.id.tv_icai_address);
				shareViewHolder.stateImageView = getViewByID(convertView,
						R.id.img_icai_state);

				shareViewHolder.shareInfoLayout = getViewByID(convertView,
						R.id.ll_sihyc_share);
				shareViewHolder.allArticleTextView = getViewByID(convertView,
						R.id.tv_ihyqs_all_article);
				shareViewHolder.collectImageView = getViewByID(convertView,
						R.id.img_iccd_collect);
				shareViewHolder.commentTextView = getViewByID(convertView,
						R.id.tv_iccd_comment);
				shareViewHolder.agreeTextView = getViewByID(convertView,
						R.id.tv_iccd_agree);
				shareViewHolder.delImageView = getViewByID(convertView,
						R.id.img_iccd_del);
				shareViewHolder.contentTextView = getViewByID(convertView,
						R.id.tv_ihycs_content);

				// 引用的内容
				shareViewHolder.sNameJobTextView = getViewByID(convertView,
						R.id.tv_sihyc_name);
				shareViewHolder.sStateImageView = getViewByID(convertView,
						R.id.img_sihyc_state);
				shareViewHolder.sContentTextView = getViewByID(convertView,
						R.id.tv_sihyc_content);
				shareViewHolder.sGridView = getViewByID(convertView,
						R.id.gv_iccgv);
				convertView.setTag(shareViewHolder);
			} else {
				convertView = View.inflate(context,
						R.layout.item_new_yyq_third, null);
				nyqViewHolder = new ViewHolderNYQ();
				nyqViewHolder.imageView = getViewByID(convertView, R.id.img_ains);
				nyqViewHolder.nameJobTextView = getViewByID(convertView,
						R.id.tv_ains_name_job);
				nyqViewHolder.addressTimeTextView = getViewByID(convertView,
						R.id.tv_ains_address_time);
				nyqViewHolder.commentTextView = getViewByID(convertView,
						R.id.tv_iccd_comment);
				nyqViewHolder.agreeTextView = getViewByID(convertView,
						R.id.tv_iccd_agree);
				// The cast narrows the result to ClickableTextView, the type the NYQ holder
				// declares for this field.
				nyqViewHolder.contentTextView = (ClickableTextView) getViewByID(convertView,
						R.id.tv_iyyq_content);
				nyqViewHolder.delImageView = getViewByID(convertView,
						R.id.img_iccd_del);
				nyqViewHolder.commentListView = getViewByID(convertView,
						R.id.lv_icci_comment);
				nyqViewHolder.dividerView = getViewByID(convertView,
						R.id.view_inyq_third);
				nyqViewHolder.agreeNameTextView = getViewByID(convertView,
						R.id.tv_iccl_agree_name);
				nyqViewHolder.visitCountTextView = getViewByID(convertView,
						R.id.tv_iccl_visit_count);
				nyqViewHolder.collectImageView = getViewByID(convertView,
						R.id.img_iccd_collect);
				nyqViewHolder.nyqInfoLayout = getViewByID(convertView,
						R.id.rl_new_nyq_info);
				nyqViewHolder.shopImageView = getViewByID(convertView,
						R.id.img_ihyqf_shop);
				nyqViewHolder.shopNameTextView = getViewByID(convertView,
						R.id.tv_ihyqf_shop_name);
				nyqViewHolder.shopIntroduceTextView = getViewByID(convertView,
						R.id.tv_ihyqf_shop_introduce);
				nyqViewHolder.shopTypeTextView = getViewByID(convertView,
						R.id.tv_ihyqf_shop_type_logo);
				convertView.setTag(nyqViewHolder);
			}
		} else {
			// A recycled view already carries the holder that was created for its type.
			if (type == TYPE_OWN) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else if (type == TYPE_SHARE) {
				shareViewHolder = (ViewHolderShare) convertView.getTag();
			} else {
				nyqViewHolder = (ViewHolderNYQ) convertView.getTag();
			}
		}
		// Binding runs on every call, new or recycled, so every visibility and listener is set in
		// both directions to clear state left by the row's previous use.
		if (type == TYPE_OWN) {
			// GONE drops the state icon's space, while INVISIBLE keeps the delete icon's space so
			// the action row keeps its layout.
			viewHolder.stateImageView.setVisibility(View.GONE);
			viewHolder.delImageView.setVisibility(View.INVISIBLE);
			// Row 0 has no separator above it, and every later row does.
			if (position == 0) {
				viewHolder.dividerView.setVisibility(View.GONE);
			} else {
				viewHolder.dividerView.setVisibility(View.VISIBLE);
			}
			NewYYQModel model = list.get(position);
			// 头像
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
					.loadImage(R.drawable.default_image,
							list.get(position).getMinHeadImage(),
							viewHolder.imageView);
			// 地址和时间
			String address_time_str = String.format(
					context.getString(R.string.address_time_format),
					model.getPublishAddress(), model.getPublishTime());
			viewHolder.addressTimeTextView.setText(address_time_str);
			// 名字 职位 公司
			viewHolder.nameJobTextView.setText(CommonUtils
					.setHYQNameJobCompany(context, model.getRealName(),
							model.getCompany(), model.getPost()));

			// 内容 替换表情
			CommonUtils.replace(context, 2, model.getTitle(),
					viewHolder.contentTextView);

			// 点赞标志
			CommonUtils.setAgreeMark(context, viewHolder.agreeTextView,
					model.getIsAgree());

			// LinkMovementMethod makes the clickable spans that CommonUtils.replace may put into
			// the text respond to touch.
			viewHolder.contentTextView.setMovementMethod(LinkMovementMethod
					.getInstance());
			// 内容
			viewHolder.contentTextView
					.setOnClickListener(new ClickListener(position));

			// 查看全文 文章内容大于70 可收缩
			// 设置全文布局内容
			if (!TextUtils.isEmpty(model.getTitle())
					&& model.getTitle().length() >= 70) {
				viewHolder.allArticleTextView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.allArticleTextView.setVisibility(View.GONE);
			}
			// A null or empty image list hides the grid entirely instead of showing an empty one.
			if (model.getImagesUrl() == null
					|| model.getImagesUrl().size() == 0) {
				viewHolder.gridView.setVisibility(View.GONE);
			} else {
				// Declared final so the anonymous listener below can capture it.
				final List<ImagesUrlModel> imageList = model.getImagesUrl();
				viewHolder.gridView.setVisibility(View.VISIBLE);
				viewHolder.gridView.setAdapter(new CommonImagesUrlAdapter(
						context, imageList));
				// 设置GridView的监听
				viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					// This position is the index of the tapped image in the grid, and it hides the
					// row position of getView.
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						List<String> bigList = new ArrayList<String>();
						List<String> smallList = new ArrayList<String>();

						// Builds parallel large and small URL lists, so index i in each refers to
						// the same image.
						for (int i = 0; i < imageList.size(); i++) {
							bigList.add(imageList.get(i).getMaxImageUrl());
							smallList.add(imageList.get(i).getMinImageUrl());
						}
						// 打开图片详情
						Intent intent = new Intent(context,
								ImageBrowerActivity.class);
						// The casts choose the putExtra(String, Serializable) overload, which
						// ArrayList supports.
						intent.putExtra("small", (Serializable) smallList);
						intent.putExtra("big", (Serializable) bigList);
						// Passes the tapped image index so the browser opens on that image.
						intent.putExtra("posi", position);
						context.startActivity(intent);

					}
				});
			}
			// 判断该文章是否已收藏
			if ("1".equals(model.getIsFavority())) {
				viewHolder.collectImageView
						.setImageResource(R.drawable.new_hyq_collect_check);

			} else {
				viewHolder.collectImageView
						.setImageResource(R.drawable.new_hyq_collect);
			}
			Log.i("chh", "收藏  ==" + model.getIsFavority());

		} else if (type == TYPE_SHARE) {
			// Shared rows show the poster's own header and text, with the quoted article below it.
			shareViewHolder.stateImageView.setVisibility(View.GONE);
			shareViewHolder.delImageView.setVisibility(View.INVISIBLE);
			if (position == 0) {
				shareViewHolder.dividerView.setVisibility(View.GONE);
			} else {
				shareViewHolder.dividerView.setVisibility(View.VISIBLE);
			}
			NewYYQModel model = list.get(position);
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
					.loadImage(R.drawable.default_image,
							list.get(position).getMinHeadImage(),
							shareViewHolder.imageView);
			// 地址和时间
			String address_time_str = String.format(
					context.getString(R.string.address_time_format),
					model.getPublishAddress(), model.getPublishTime());
			shareViewHolder.addressTimeTextView.setText(address_time_str);
			shareViewHolder.nameJobTextView.setText(CommonUtils
					.setHYQNameJobCompany(context, model.getRealName(),
							model.getCompany(), model.getPost()));
			// The two targets differ: the share block opens NewHYQDetailsActivity with the quoted
			// article's ids, while the content opens NewYYQDetailsActivity with this row's ids.
			shareViewHolder.shareInfoLayout.setOnClickListener(new ClickListener(position));
			shareViewHolder.contentTextView.setOnClickListener(new ClickListener(position));

			// 点赞标志
			CommonUtils.setAgreeMark(context, shareViewHolder.agreeTextView,
					model.getIsAgree());

			// 内容
			shareViewHolder.contentTextView.setText(model.getTitle());
			
			// 文章内容大于70 可收缩
			// 设置全文布局内容
			if (!TextUtils.isEmpty(model.getTitle())
					&& model.getTitle().length() >= 70) {
				shareViewHolder.allArticleTextView.setVisibility(View.VISIBLE);
			} else {
				shareViewHolder.allArticleTextView.setVisibility(View.GONE);
			}
			// 判断该文章是否已收藏
			if ("1".equals(model.getIsFavority())) {
				shareViewHolder.collectImageView
						.setImageResource(R.drawable.new_hyq_collect_check);

			} else {
				shareViewHolder.collectImageView
						.setImageResource(R.drawable.new_hyq_collect);
			}
			// 引用的文章
			ShareSourceModel shareModel = model.getShareSource();
			if (shareModel != null) {
				// Relation "2" or "4" shows the follow icon, which ClickListener routes to
				// addAttention. Other values hide it and clear its listener, so a recycled row
				// keeps no old listener.
				if (shareModel.getRelationType().equals("2")|| shareModel.getRelationType().equals("4")) {//只要不是自己就得加关注
					shareViewHolder.sStateImageView.setVisibility(View.VISIBLE);
					shareViewHolder.sStateImageView.setOnClickListener(new ClickListener(position));
				} else {
					shareViewHolder.sStateImageView.setVisibility(View.GONE);
					shareViewHolder.sStateImageView.setOnClickListener(null);
				}
				// 引用的那条名字代表人
				shareViewHolder.sNameJobTextView.setText(CommonUtils
						.setHYQNameJobCompany(context, shareModel.getRealName(),
								shareModel.getCompany(), shareModel.getPost()));

				// 引用文章内容
				CommonUtils.replace(context, -1, shareModel.getTitle(),
						shareViewHolder.sContentTextView);

				// Set before the image check, so a tap on any quoted image opens the quoted
				// article instead of the image browser.
				shareViewHolder.sGridView
						.setOnItemClickListener(new MyOnItemClickLiseter(position));
				if (shareModel.getImagesUrl() == null
						|| shareModel.getImagesUrl().size() == 0) {
					shareViewHolder.sGridView.setVisibility(View.GONE);
				} else {
					shareViewHolder.sGridView.setVisibility(View.VISIBLE);
					shareViewHolder.sGridView
							.setAdapter(new CommonImagesUrlAdapter(context,
									shareModel.getImagesUrl()));
				}
			}
		} else {
			// The NYQ layout is filled by a separate method that shares no code with the two
			// branches above.
			setNYQTypeInfo(nyqViewHolder, position);
		}
		return convertView;
	}

	/**
	 * Caches the child views of an own-post row. The content field is typed EditText.
	 */
	private class ViewHolder {
		View dividerView;// 分隔线
		ImageView imageView;// 头像
		TextView nameJobTextView;// 名字 和 备注 职位 公司 和小Y
		ImageView stateImageView;// 判断自己和好友
		TextView addressTimeTextView;// 地址和时间
		EditText contentTextView;// 内容
		ImageView delImageView;// 删除按钮
		AtMostGridView gridView;// 图片
		TextView commentTextView;// 评论
		TextView agreeTextView;// 点赞
		ImageView collectImageView;//收藏
		TextView allArticleTextView;//查看全文
	}

	/**
	 * Caches the child views of a shared-post row. The fields starting with s belong to the quoted
	 * article block.
	 */
	private class ViewHolderShare {
		View dividerView;// 分隔线
		ImageView imageView;// 头像
		TextView nameJobTextView;// 名字 和 备注 职位 公司 和小Y
		ImageView stateImageView;// 判断自己和好友
		TextView addressTimeTextView;// 地址和时间
		TextView sNameJobTextView;// 引用的名字 和 备注 职位 公司 和小Y
		ImageView sStateImageView;// 引用的那条 判断自己和好友
		TextView sContentTextView;// 引用的内容
		EditText contentTextView;// 内容
		LinearLayout shareInfoLayout;// 分享的那条
		ImageView collectImageView;//收藏
		TextView allArticleTextView;//查看全文
		ImageView delImageView;// 删除按钮
		AtMostGridView sGridView;// 图片
		TextView commentTextView;// 评论
		TextView agreeTextView;// 点赞
	}

	/**
	 * Fills the third layout, using the entry's share source as a shop card. Expects
	 * getShareSource() to be non-null for rows typed TYPE_NYQ.
	 */
	private void setNYQTypeInfo(ViewHolderNYQ viewHolder, int position) {
		if (position == 0) {
			viewHolder.dividerView.setVisibility(View.GONE);
		} else {
			viewHolder.dividerView.setVisibility(View.VISIBLE);
		}
		NewYYQModel model = list.get(position);
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				R.drawable.default_image, list.get(position).getMinHeadImage(),
				viewHolder.imageView);
		
		//地址和时间
		String address_time_str = String
				.format(context.getString(R.string.address_time_format),
						model.getPublishAddress(), model.getPublishTime());
		viewHolder.addressTimeTextView.setText(address_time_str);

		// Only this layout uses the formatter that also takes the remark name.
		viewHolder.nameJobTextView.setText(CommonUtils
				.setHYQRemarkNameJobCompany(model.getRemarkName(), context,
						model.getRealName(), model.getCompany(),
						model.getPost()));
		
		//点赞标志
		CommonUtils.setAgreeMark(context, viewHolder.agreeTextView,
				model.getIsAgree());
		
		viewHolder.nameJobTextView.setOnClickListener(new ClickListener(position));

		// 内容
		viewHolder.contentTextView.setText(model.getTitle());
		// The delete icon shows only when the author uid equals the stored user_id. Otherwise it
		// is hidden and its listener cleared, so a recycled row does not keep it.
		if (model.getAuthorUid().equals(
				UserInfoUtils.getUserInfo(context, "user_id"))) {
			viewHolder.delImageView.setVisibility(View.VISIBLE);
			viewHolder.delImageView.setOnClickListener(new ClickListener(position));
		} else {
			viewHolder.delImageView.setVisibility(View.GONE);
			viewHolder.delImageView.setOnClickListener(null);
		}

		// 内容下的布局 隐藏
		viewHolder.agreeNameTextView.setVisibility(View.GONE);// 点赞人集合
		viewHolder.visitCountTextView.setVisibility(View.GONE);// 浏览数量
		viewHolder.commentListView.setVisibility(View.GONE);// 评论列表

		// 商家信息
		ShareSourceModel shareSourceModel = model.getShareSource();
		// The shop name, description, type icon and image all come from the share source, not from
		// the entry itself.
		viewHolder.shopNameTextView.setText(shareSourceModel.getOrgName());// 商家名字
		viewHolder.shopIntroduceTextView.setText(shareSourceModel
				.getDescription());// 简介
		// Returns a drawable resource id, placed at the right of the type text. The zeros leave
		// the other three sides without a drawable.
		int logo = CommonUtils.getShowTypeId(context,
				shareSourceModel.getSubjectType());
		viewHolder.shopTypeTextView.setCompoundDrawablesWithIntrinsicBounds(0,
				0, logo, 0);// 类型
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				R.drawable.default_image, shareSourceModel.getMinFirstImageUrl(),
				viewHolder.shopImageView);
		
		//收藏图标
		if("1".equals(list.get(position).getIsFavority())){
			viewHolder.collectImageView.setImageResource(R.drawable.new_hyq_collect_check);
		}else{
			viewHolder.collectImageView.setImageResource(R.drawable.new_hyq_collect);
		}
	}

	/**
	 * Caches the child views of an NYQ row. The fields after the dashed line belong to the shop
	 * card.
	 */
	private class ViewHolderNYQ {
		View dividerView;// 分隔线
		ImageView imageView;// 头像
		ImageView delImageView;// 删除按钮
		TextView nameJobTextView;// 名字 和 备注 职位 公司
		TextView addressTimeTextView;// 地址和时间
		TextView commentTextView;// 评论
		TextView agreeTextView;// 点赞
		ClickableTextView contentTextView;// 内容
		AtMostListView commentListView;// 评论集合
		TextView agreeNameTextView;// 点赞人集合
		TextView visitCountTextView;// 浏览数量

		// ------------------------------
		TextView shopNameTextView;// 商家名字
		TextView shopIntroduceTextView;// 商家简介
		TextView shopTypeTextView;// 商家类型

		ImageView shopImageView;// 商家头像
		RelativeLayout nyqInfoLayout;// 整个文章布局

		ImageView collectImageView;//收藏
	}

	/**
	 * Each instance holds the row position from the bind that created it and reads list.get(posi)
	 * at click time, so it acts on whatever entry is at that index when tapped.
	 */
	private class ClickListener implements View.OnClickListener {
		/**
		 * The what code the follow request posts, which the handler uses to tell its result apart.
		 */
		private static final int ADD_ATTENTION = 1;
		int posi;

		public ClickListener(int posi) {
			this.posi = posi;
		}

		@Override
		public void onClick(View v) {
			// Dispatches on the clicked view's id, so one class serves the content, the share
			// block and the follow icon.
			switch (v.getId()) {
			case R.id.tv_ihycs_content:// 点击内容 详情
				// 跳转到文章详情
				Intent intent = new Intent(context,
						NewYYQDetailsActivity.class);

				intent.putExtra("author_uid", list.get(posi).getAuthorUid());
				intent.putExtra("article_id", list.get(posi).getArticleId());
				context.startActivity(intent);
				break;
			// Opens the quoted article, using the share source's ids rather than the row's.
			case R.id.ll_sihyc_share:
				ShareSourceModel shareModel = list.get(posi).getShareSource();
				// 跳转到行业圈文章详情
				intent = new Intent(context, NewHYQDetailsActivity.class);
				intent.putExtra("author_uid", shareModel.getAuthorUid());
				intent.putExtra("article_id", shareModel.getArticleId());
				context.startActivity(intent);
				break;
			case R.id.img_sihyc_state:
				addAttention();
				break;

			default:
				break;
			}
		}

		/** 加关注 */
		private void addAttention() {
			final String uid = UserInfoUtils.getUserInfo(context, "user_id");
			NewYYQModel yyqModel = list.get(posi);
			final ShareSourceModel shareModel = yyqModel.getShareSource();
			final String attentionUid = shareModel.getAuthorUid();
			// Shown before the thread starts and dismissed first thing in handleMessage, for every
			// message the handler receives.
			TipUtils.showProgressDialog(context, R.string.adding_attention);
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The third argument "1" is passed unchanged, and the raw response is parsed
					// into an int code.
					String result = ContactsDataManager.attentionAndQuit(uid,
							attentionUid, "1");
					int code = JsonParse.getResponceCode(result);
					Log.i("chh", "result ===" + result);
					Message msg = handler.obtainMessage();
					msg.what = ADD_ATTENTION;
					msg.arg1 = code;
					// Sends the same ShareSourceModel instance, so the handler changes the object
					// the list already holds.
					msg.obj = shareModel;
					handler.sendMessage(msg);
				}
			}).start();
		}

		/**
		 * A Handler built with no arguments attaches to the Looper of the thread that constructs
		 * it. Since the listener is created in getView on the UI thread, handleMessage runs there.
		 */
		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Dismissed before the switch, so any result, known or not, closes the dialog.
				TipUtils.dismissProgressDialog();
				switch (msg.what) {
				case ADD_ATTENTION:
					switch (msg.arg1) {
					// On code 100 the relation changes "2" to "3" and "4" to "1", and other values
					// stay as they are. The list is refreshed either way. After the change the
					// follow icon hides on rebind, since neither "3" nor "1" is "2" or "4".
					case 100:
						TipUtils.showToast(context, R.string.pass_attention);
						// 刷新数据
						ShareSourceModel shareModel = (ShareSourceModel) msg.obj;// 转发文章的那个人的关系
						if (shareModel.getRelationType().equals("2")) {
							// Writes the same object back onto the row at posi.
							shareModel.setRelationType("3");
							list.get(posi).setShareSource(shareModel);
						} else if (shareModel.getRelationType().equals("4")) {
							shareModel.setRelationType("1");
							list.get(posi).setShareSource(shareModel);
						}
						// Rebinds the visible rows, so getView reads the new relation type.
						notifyDataSetChanged();
						break;
					// Codes -1, 204 and 210 each show their own toast. Any other code only closes
					// the dialog.
					case -1:
						TipUtils.showToast(context, R.string.net_error);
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
	 * Opens the quoted article for whichever image in the shared row's grid is tapped. The tapped
	 * index is ignored, and only the stored row position is used.
	 */
	private class MyOnItemClickLiseter implements AdapterView.OnItemClickListener {
		private int posi;

		public MyOnItemClickLiseter(int posi) {
			this.posi = posi;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Reads the share source at click time, from the entry that list holds at posi then.
			ShareSourceModel shareModel = list.get(posi).getShareSource();
			// 跳转到文章详情
			Intent intent = new Intent(context, NewHYQDetailsActivity.class);
			intent.putExtra("author_uid", shareModel.getAuthorUid());
			intent.putExtra("article_id", shareModel.getArticleId());
			context.startActivity(intent);

		}

	}

}
