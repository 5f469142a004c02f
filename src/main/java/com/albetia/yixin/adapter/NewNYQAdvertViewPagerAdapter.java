/*
 * Supplies advert pages to a ViewPager. Each page is a centre-cropped ImageView built in
 * instantiateItem, added to the container and returned as its own key object, which is why
 * isViewFromObject compares by identity and destroyItem removes that same object. A tap on a page
 * reads the advert type and launches one of four activities with extras taken from the model.
 */
package com.albetia.yixin.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.yixin.NYQDetailsActivity;
import com.albetia.yixin.NYQEnterStepOneActivity;
import com.albetia.yixin.NeiYiSecondCircleActivity;
import com.albetia.yixin.UnderWearActivity;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.model.NewNYQAdvertListModel;

import java.util.List;

/**
 * 内衣圈广告ViewPager的适配器，点击时按广告类型跳转
 * 
 */
public class NewNYQAdvertViewPagerAdapter extends PagerAdapter {
	private List<NewNYQAdvertListModel> list;
	/**
	 * Image loader obtained once per adapter with the IMAGE_SAVE_CACHE setting and reused for
	 * every page.
	 */
	private HHImageUtils imageUtils;
	private Context context;

	public NewNYQAdvertViewPagerAdapter(Context context,
			List<NewNYQAdvertListModel> list) {
		super();
		this.context = context;
		this.list = list;
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public int getCount() {
		// The page count is the list size itself, with no wrap-around or extra pages.
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		NewNYQAdvertListModel model = list.get(position);
		imageUtils.loadImage(R.drawable.default_image_big, model.getImage(),
				imageView, true);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewNYQAdvertListModel model = list.get(position);
				Log.i("wu", "type is =="+model.getType());
				Intent intent = null;
				// Type codes choose the target. 03 passes province, subject type, main category
				// and keywords to NeiYiSecondCircleActivity; 04 passes name, URL and the mark 5 to
				// UnderWearActivity; 05 passes name and article id to NYQDetailsActivity; 06 opens
				// NYQEnterStepOneActivity with no extras. Any other code leaves intent null, so
				// the tap does nothing.
				if (model.getType().equals("03")) {
					intent = new Intent(context,NeiYiSecondCircleActivity.class) ;
					intent.putExtra("province", model.getProvince());
					intent.putExtra("subjectType", model.getSubjectType());
					intent.putExtra("mainCategory", model.getMainCategory());
					intent.putExtra("key_words", model.getSearchKeywords());
				}else if(model.getType().equals("04")) {
					intent = new Intent(context,UnderWearActivity.class) ;
					intent.putExtra("title", model.getName());
					intent.putExtra("url", model.getUrl());
					intent.putExtra("mark", "5");
				}else if(model.getType().equals("05")) {
					intent = new Intent(context,NYQDetailsActivity.class) ;
					intent.putExtra("title", model.getName());
					intent.putExtra("articleId", model.getArticleId());
				}else if(model.getType().equals("06")) {
					intent = new Intent(context,NYQEnterStepOneActivity.class) ;
				}
				if (intent != null) {
					context.startActivity(intent);
				}
			}
		});
		container.addView(imageView);
		return imageView;
	}
}
