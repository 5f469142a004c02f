/*
 * Renders article search results with the same model type as SearchHYQAdapter, but with fewer
 * widgets: author photo, name line, address and time, the text, an image grid, an all-article
 * label and a delete icon. Child views are cached in a holder kept as the view tag and refilled
 * from the row's model on each call. A position-bound ClickListener is attached to the photo, the
 * name line and the text. Depending on which view was tapped, it opens the author's profile or
 * NewYYQDetailsActivity.
 */
package com.albetia.yixin.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.yixin.NewYYQDetailsActivity;
import com.albetia.yixin.OtherUserInfoActivity;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.model.SearchHYQModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.UserInfoUtils;

import java.util.List;

/**
 * 描    述：搜索文章列表适配器
 */
public class SearchYYQAdapter extends SimpleBaseAdapter<SearchHYQModel> {
	public SearchYYQAdapter(Context context, List<SearchHYQModel> list) {
		super(context, list);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_search_yyq, null);
			holder = new ViewHolder();
			holder.dividerView = getViewByID(convertView, R.id.view_syyq_divider);
			holder.imageView = getViewByID(convertView, R.id.img_ains);
			holder.nameJobTextView = getViewByID(convertView, R.id.tv_ains_name_job);
			holder.addressTimeTextView = getViewByID(convertView, R.id.tv_ains_address_time);
			holder.contentTextView = getViewByID(convertView, R.id.tv_syyq_content);
			holder.gridView = getViewByID(convertView, R.id.gv_iccgv);
			holder.allArticleTextView = getViewByID(convertView, R.id.tv_syyq_all_article);
			holder.delImageView = getViewByID(convertView, R.id.img_iccd_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the first row hides its divider; every other row shows it again, which matters for
		// recycled views.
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
		// 			传递备注名称
		holder.nameJobTextView.setText(CommonUtils.setHYQRemarkNameJobCompany(model.getRemarkName(),context,
				model.getRealName(),model.getCompany(),model.getPost()));
		// Passes 2 where SearchHYQAdapter passes 1, and hands over the whole title with no
		// truncation in this adapter.
		CommonUtils.replace(context, 2, model.getTitle(),
				holder.contentTextView);
		holder.contentTextView.setClickable(true);
		holder.contentTextView.setMovementMethod(LinkMovementMethod
				.getInstance());
		// A null or empty image list hides the grid. Otherwise a new CommonImagesUrlAdapter is set
		// for this row.
		if (model.getImagesUrl() == null || model.getImagesUrl().size() == 0) {
			holder.gridView.setVisibility(View.GONE);
		}else {
			holder.gridView.setVisibility(View.VISIBLE);
			holder.gridView
					.setAdapter(new CommonImagesUrlAdapter(context, model.getImagesUrl()));
		}
		// The label depends only on the title's length, not on the text shown. A 79-character
		// title shows it, a 78-character one does not, and an empty or null title hides it.
		if (!TextUtils.isEmpty(model.getTitle()) && model.getTitle().length() >= 79) {
			holder.allArticleTextView.setVisibility(View.VISIBLE);
		}else{
			holder.allArticleTextView.setVisibility(View.GONE);
		}
		// Only visibility changes here; no listener is attached to the delete icon in this
		// adapter.
		if (model.getAuthorUid().equals(UserInfoUtils.getUserInfo(context, "user_id"))) {
			holder.delImageView.setVisibility(View.VISIBLE);
		} else {
			holder.delImageView.setVisibility(View.GONE);
		}
		// New listeners are created on every bind, so a recycled row always refers to its current
		// position.
		holder.imageView.setOnClickListener(new ClickListener(position));
		holder.nameJobTextView.setOnClickListener(new ClickListener(position));
		holder.contentTextView.setOnClickListener(new ClickListener(position));
		return convertView;
	}

	private class ViewHolder {
		View dividerView;
		ImageView imageView;
		TextView nameJobTextView;
		TextView addressTimeTextView;
		TextView contentTextView;
		AtMostGridView gridView;
		TextView allArticleTextView;
		ImageView delImageView;
	}

	private class ClickListener implements View.OnClickListener {
		int posi;

		public ClickListener(int posi) {
			this.posi = posi;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_ains:
			case R.id.tv_ains_name_job:
				
				Intent intent = new Intent(context,OtherUserInfoActivity.class);
				intent.putExtra("id", list.get(posi).getAuthorUid());
				// Unlike SearchHYQAdapter, the profile screen also receives the author's relation
				// type as the "type" extra.
				intent.putExtra("type", list.get(posi).getRelationType());
				context.startActivity(intent);
				break;
			// Opens the detail screen for the tapped article, keyed by author uid and article id.
			case R.id.tv_syyq_content:
				Intent intent1 = new Intent(context,NewYYQDetailsActivity.class);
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
