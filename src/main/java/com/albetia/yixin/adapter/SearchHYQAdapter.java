/*
 * Renders search results for articles: author photo, name line, address and time, counts for
 * agree, share, comment and visits, the article text, an image grid, and delete, follow-state and
 * collect icons. Child views are found once and cached in a holder kept as the view tag. Because
 * rows are recycled, getView sets the visibility of most of these views on each call. Taps go to a
 * ClickListener created per bound view, holding the row position. It opens the author's profile
 * for the photo and name, or NewHYQDetailsActivity for the text.
 */
package com.albetia.yixin.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.yixin.NewHYQDetailsActivity;
import com.albetia.yixin.OtherUserInfoActivity;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.model.ImagesUrlModel;
import com.albetia.yixin.model.SearchHYQModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.UserInfoUtils;

import java.util.List;

/**
 * 描    述：搜索华医圈
 */
public class SearchHYQAdapter extends SimpleBaseAdapter<SearchHYQModel> {
	public SearchHYQAdapter(Context context, List<SearchHYQModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_search_hyq, null);
			holder = new ViewHolder();
			holder.dividerView = getViewByID(convertView, R.id.view_ishyq_divider);
			holder.imageView = getViewByID(convertView, R.id.img_icai);
			holder.nameJobTextView = getViewByID(convertView, R.id.tv_icai_name);
			holder.addressTimeTextView = getViewByID(convertView, R.id.tv_icai_address);
			holder.stateImageView = getViewByID(convertView, R.id.img_icai_state);
			holder.agreeCountTextView = getViewByID(convertView, R.id.tv_ihycs_agree);
			holder.shareCounTextView = getViewByID(convertView, R.id.tv_ihycs_share);
			holder.commentCountTextView = getViewByID(convertView, R.id.tv_ihycs_comment);
			holder.contentTextView = getViewByID(convertView, R.id.tv_ihycs_content);
			holder.gridView = getViewByID(convertView, R.id.gv_iccgv);
			holder.delImageView = getViewByID(convertView, R.id.tv_ihycs_delete);
			holder.allArticleTextView = getViewByID(convertView, R.id.tv_ishyq_all_article);
			holder.visitCountTextView = getViewByID(convertView, R.id.tv_ihycs_visit);
			holder.collectImageView = getViewByID(convertView, R.id.img_ihycs_collect);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The divider is hidden only on the first row, so the list starts without a separator
		// line.
		if (position == 0) {
			holder.dividerView.setVisibility(View.GONE);
		}else {
			holder.dividerView.setVisibility(View.VISIBLE);
		}
		SearchHYQModel model = list.get(position);
		//加载图片
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				R.drawable.default_image, list.get(position).getMinHeadImage(), holder.imageView);
		String address_time_str = String.format(
				context.getString(R.string.address_time_format),
				model.getPublishAddress(), model.getPublishTime());
		holder.addressTimeTextView.setText(address_time_str);
				//传递备注名称
		holder.nameJobTextView.setText(CommonUtils.setHYQRemarkNameJobCompany(model.getRemarkName(),context,model.getRealName(),model.getCompany(),model.getPost()));
		holder.commentCountTextView.setText(model.getCommentNum());
		holder.shareCounTextView.setText(model.getTranspondNum());
		CommonUtils.setAgreeMark(context, holder.agreeCountTextView,
				model.getIsAgree());
		holder.agreeCountTextView.setText(model.getAgreeNum());
		holder.imageView.setOnClickListener(new ClickListener(position));
		holder.nameJobTextView.setOnClickListener(new ClickListener(position));
		// A span under 80 characters is shown whole with the all-article label hidden. From 80
		// characters on, only characters 0 to 79 are shown and the label appears; a 120-character
		// span, for example, shows its first 80.
		SpannableString ss = CommonUtils.replace(context, 1, model.getTitle());
		if (ss.length() < 80) {
			holder.contentTextView.setText(ss);
			holder.allArticleTextView.setVisibility(View.GONE);
		}else {
			holder.contentTextView.setText(ss.subSequence(0, 80));
			holder.allArticleTextView.setVisibility(View.VISIBLE);
		}
		CommonUtils.replace(context, 1, model.getTitle(),
				holder.contentTextView);
		// Clickable plus LinkMovementMethod lets spans inside the text react to taps. The text
		// view also gets its own listener below to open the article.
		holder.contentTextView.setClickable(true);
		holder.contentTextView.setMovementMethod(LinkMovementMethod
				.getInstance());
		// The state icon is shown with a listener only for relation types "2" and "4", the same
		// types the recommend list draws with the add icon. Other non-empty types hide it and
		// clear its listener.
		if (!TextUtils.isEmpty(model.getRelationType())) {
			if (model.getRelationType().equals("2")
					|| model.getRelationType().equals("4")) {
				holder.stateImageView.setVisibility(View.VISIBLE);
						holder.stateImageView
								.setOnClickListener(new ClickListener(position));
			}else {
				holder.stateImageView.setVisibility(View.GONE);
				holder.stateImageView.setOnClickListener(null);
			}
		}
		// A null or empty image list hides the grid. Otherwise a new CommonImagesUrlAdapter is
		// built for this row's images on every bind.
		if (model.getImagesUrl() == null || model.getImagesUrl().size() == 0) {
			holder.gridView.setVisibility(View.GONE);
		}else {
			List<ImagesUrlModel> imageList = model.getImagesUrl();
			holder.gridView.setVisibility(View.VISIBLE);
			holder.gridView.setVisibility(View.VISIBLE);
			holder.gridView
					.setAdapter(new CommonImagesUrlAdapter(context, imageList));
		}
		// The delete icon appears only on the current user's own articles, compared against the
		// stored user_id. The author uid must be non-null for this comparison.
		if (model.getAuthorUid().equals(UserInfoUtils.getUserInfo(context, "user_id"))) {
			holder.delImageView.setVisibility(View.VISIBLE);
			holder.delImageView
					.setOnClickListener(new ClickListener(position));
		} else {
			holder.delImageView.setVisibility(View.GONE);
			holder.delImageView.setOnClickListener(null);
		}
		holder.shareCounTextView.setOnClickListener(new ClickListener(position));
		holder.stateImageView.setOnClickListener(new ClickListener(position));
		holder.visitCountTextView.setVisibility(View.VISIBLE);
		String visitCountStr = String.format
				(context.getString(R.string.format_visit), model.getReadNum());
		holder.visitCountTextView.setText(visitCountStr);
		// "1" means collected and shows the checked icon; null or any other value shows the plain
		// icon. The literal-first equals keeps a null value from throwing.
		if ("1".equals(list.get(position).getIsFavority())) {
			holder.collectImageView.setImageResource(R.drawable.new_hyq_collect_check);
		}else {
			holder.collectImageView.setImageResource(R.drawable.new_hyq_collect);
		}
		// These replace the listeners set earlier for the photo and name; each is a new
		// ClickListener for the same position.
		holder.contentTextView.setOnClickListener(new ClickListener(position));
		holder.imageView.setOnClickListener(new ClickListener(position));
		holder.nameJobTextView.setOnClickListener(new ClickListener(position));
		return convertView;
	}

	private class ViewHolder {
		View dividerView;
		ImageView imageView;
		TextView nameJobTextView;
		TextView addressTimeTextView;
		ImageView stateImageView;
		TextView agreeCountTextView;
		TextView shareCounTextView;
		TextView commentCountTextView;
		EditText contentTextView;
		AtMostGridView gridView;
		ImageView delImageView;
		TextView allArticleTextView;
		/** 华医圈文章访问量 */
		TextView visitCountTextView;
		/** 华医圈文章收藏 */
		ImageView collectImageView;
	}

	private class ClickListener implements View.OnClickListener {
		/**
		 * Row index captured at bind time and used on click to look up the model in the adapter's
		 * list.
		 */
		int posi;

		public ClickListener(int posi) {
			this.posi = posi;
		}

		@Override
		public void onClick(View v) {
			// The photo and name open the profile with only the author uid. The text opens the
			// detail screen with the author uid and article id. Any other id falls to default and
			// does nothing.
			switch (v.getId()) {
			case R.id.img_icai:
			case R.id.tv_icai_name:
				
				Intent intent = new Intent(context,OtherUserInfoActivity.class);
				intent.putExtra("id", list.get(posi).getAuthorUid());
				context.startActivity(intent);
				break;
			case R.id.tv_ihycs_content:
				Intent intent1 = new Intent(context,NewHYQDetailsActivity.class);
				intent1.putExtra("author_uid", list.get(posi).getAuthorUid());
				intent1.putExtra("article_id", list.get(posi).getArticleId());
				context.startActivity(intent1);
				break;
			default:
				break;
			}

		}

	}
}
