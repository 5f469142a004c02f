/*
 * Supplies the pages of a full-screen image viewer, creating one zoomable image view per path in
 * list. Each page uses the large image at the same index in bigList, or the small path when
 * bigList is null or that entry is empty. A tap closes the hosting activity, and a long press
 * offers to save the image.
 */
package com.albetia.yixin.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHFormatUtils;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.gif.GifScaleImageView;
import com.albetia.utils.adapter.SimplePagerAdapter;
import com.albetia.yixin.ImageBrowerActivity;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.utils.DialogUtils;
import com.albetia.yixin.utils.GifUtils;

import java.util.List;

/**
 * 
 * 功能：图片浏览器适配器
 *
 */
public class ImageBrowerAdapter extends SimplePagerAdapter<String> {

	private ImageBrowerActivity activity;
	private HHImageUtils imageUtils;
	
	/**
	 * May be null. When present it is indexed with the same positions as list, so it must be at
	 * least as long.
	 */
	private List<String> bigList;

	public ImageBrowerAdapter(ImageBrowerActivity context, List<String> list,List<String> bigList) {
		super(context, list);
		this.bigList = bigList;
		activity = context;
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GifScaleImageView imageView = new GifScaleImageView(context);
		// The view starts as a non-GIF showing the placeholder image, then GifUtils loads the
		// chosen file into it.
		imageView.isGif(false);
		imageView.setImageResource(R.drawable.default_image);
		int i = position;
		String file;
		if(bigList != null) {
			file = bigList.get(i);
			if(TextUtils.isEmpty(file)) {
				file = list.get(i);
			}
		}else {
			file = list.get(i);
		}
		Log.i("chenyuan", "posi:small:" + list.get(i)+",big:"+(bigList == null ? null : bigList.get(i)));
		Log.i("chenyuan", "posi:" + i + ",image path:" + file);
		GifUtils.getInstance().show(imageView, file, this );
		container.addView(imageView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("yuanchen", "image click");
				activity.finish();
			}
		});
		
		final String imagePath = file;
		imageView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				Log.i("yuanchen", "image long click");
				String path;
				// For an http URL the save path is the cache directory plus the URL's hashCode, so
				// the same URL always maps to the same name. A local path is used unchanged.
				if(HHFormatUtils.isHttpUrl(imagePath)) {
					path = ConstantParam.IMAGE_SAVE_CACHE + imagePath.hashCode();
				}else{
					path = imagePath;
				}
				DialogUtils.showSaveDialog(activity, path);
				return true;
			}
		});
		// The view is both added to the container and returned as the page's key object.
		return imageView;
	}



}
