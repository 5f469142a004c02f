/*
 * Pager adapter for a full-screen image browser. Each page shows the large-image address at its
 * position, falling back to the regular address when none is given. Tapping any page closes the
 * hosting activity.
 */
package com.albetia.yixin.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.gif.GifScaleImageView;
import com.albetia.utils.adapter.SimplePagerAdapter;
import com.albetia.yixin.ImageBrowerActivity;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.utils.GifUtils;

import java.util.List;

/**
 * 本地大图图片适配器
 */
public class ImageBrowerLocalAdapter extends SimplePagerAdapter<String> {
	private HHImageUtils imageUtils;
	/**
	 * Optional list of large-image addresses, read by the same position as the base list, so when
	 * present it must be at least as long.
	 */
	private List<String> bigList;
	private ImageBrowerActivity activity;

	public ImageBrowerLocalAdapter(ImageBrowerActivity context,List<String> list, List<String> bigList) {
		super(context, list);
		this.bigList = bigList;
		this.activity = context ;
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new view is built for each page, with the default drawable shown until GifUtils
		// delivers the image.
		GifScaleImageView imageView = new GifScaleImageView(context);
		imageView.isGif(false);
		imageView.setImageResource(R.drawable.default_image);
		String url = null;
		// Example: with bigList ["", "b1"], page 0 falls back to list.get(0) and page 1 uses "b1".
		if (bigList != null) {
			// 大图地址
			url = bigList.get(position);
			if (TextUtils.isEmpty(url)) {
				url = list.get(position);
			} 
		} else {
			url = list.get(position);
		}
		GifUtils.getInstance().show(imageView, url, this);
		// -1 is MATCH_PARENT for both width and height, so each page fills the pager.
		container.addView(imageView, -1, -1);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("yuanchen", "image click") ;
				activity.finish() ;
			}
		});
		return imageView;
	}
}
