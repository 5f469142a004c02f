/*
 * Image pager adapter that makes a list of more than one image seem endless. It reports
 * Integer.MAX_VALUE pages and maps each position back into the list with a remainder.
 */
package com.albetia.yixin.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimplePagerAdapter;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.model.ImagesUrlModel;

import java.util.List;

/**
 * 循环翻页的图片ViewPager适配器：多于一张时最后一张之后接着第一张
 * 
 */
public class CommonViewPagerCircleAdapter extends SimplePagerAdapter<ImagesUrlModel> {

	private HHImageUtils imageUtils;

	public CommonViewPagerCircleAdapter(Context context, List<ImagesUrlModel> list) {
		super(context, list);
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public int getCount() {
		// 一张以上时页数不设限，按位置取余循环显示
		return list.size() > 1 ? Integer.MAX_VALUE : list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageUtils.loadImage(R.drawable.default_image_big,
				list.get(position % list.size()).getMaxImageUrl(), imageView);
		container.addView(imageView);
		return imageView;
	}
}
