/*
 * Pager adapter that builds a new centre-cropped ImageView for each advert page. It loads the
 * advert image through the image loader obtained with IMAGE_SAVE_CACHE, using defaultImageID as
 * the placeholder.
 */
package com.albetia.yixin.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimplePagerAdapter;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.model.AdvertCommonModel;

import java.util.List;

/**
 * 广告栏ViewPager的适配器，每页一张广告图
 * 
 */
public class CommonAdvertAdapter extends SimplePagerAdapter<AdvertCommonModel> {

	private HHImageUtils imageUtils;
	/** 加载中显示的图片，0为不显示 */
	private int defaultImageID;

	public CommonAdvertAdapter(Context context, List<AdvertCommonModel> list, int defaultImageID) {
		super(context, list);
		this.defaultImageID = defaultImageID;
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageUtils.loadImage(defaultImageID, list.get(position).getImage(), imageView);
		// The view is attached here and returned as the page's key object, which must match what
		// the base class checks in isViewFromObject.
		container.addView(imageView);
		return imageView;
	}
}
