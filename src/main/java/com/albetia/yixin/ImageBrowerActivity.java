/*
 * Full-screen image browser: it reads from the launching intent a list of small image paths, an
 * optional matching list of big ones and a start index, then pages through them in a ViewPager
 * backed by a local-file or remote adapter. A dot indicator and a "current/total" title follow the
 * selected page. The header's extra button writes the bitmap now on screen to a timestamped JPEG
 * and asks the media scanner to index it. The save icon copies the current page's source file, big
 * preferred over small, into a second folder. The views found in initView are used by initValues
 * and both click handlers.
 */
package com.albetia.yixin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.ny.yixin.R;

import com.baidu.mobstat.StatService;
import com.albetia.hhbaseutils.HHFormatUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.FileUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.utils.view.SelectCircleView;
import com.albetia.yixin.adapter.ImageBrowerAdapter;
import com.albetia.yixin.adapter.ImageBrowerLocalAdapter;
import com.albetia.yixin.constant.ConstantParam;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 放大显示图片的页面
 */
public class ImageBrowerActivity extends BaseActivity {

	private ViewPager viewPager;
	private ImageView saveImageView;
	private List<String> smallList, bigList;
	/**
	 * Holds -1 only until initValues reads the "posi" extra, which defaults to 0.
	 */
	private int position = -1;
	private SelectCircleView circleView;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_image_brower, null);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		saveImageView = (ImageView) view.findViewById(R.id.img_save);
		circleView = (SelectCircleView) view.findViewById(R.id.scv_view_posi);
		containerBaseLayout.addView(view);
		containerBaseLayout.setVisibility(View.VISIBLE);
		circleView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);
		topHeaderLayout.setVisibility(View.GONE);
		position = getIntent().getIntExtra("posi", 0);
		smallList = getIntent().getStringArrayListExtra("small");
		bigList = getIntent().getStringArrayListExtra("big");

		// 设置默认值
		if (smallList == null || smallList.size() == 0) {
			String title = String.format(getString(R.string.image_brower), 0,
					0);
			titleBaseTextView.setText(title);
		} else {
			// A big list is kept only when its size equals the small list's, so the same index is
			// valid in both; small 4 and big 3 drops the big list, and saving then uses small
			// paths.
			if (bigList == null || bigList.size() != smallList.size()) {
				bigList = null;
			}
			// 如果传给我的图片位置不在集合取值范围内，那么将显示第一张图片
			if (position > smallList.size() - 1) {
				position = 0;
			}
			boolean isLocal = getIntent().getBooleanExtra("islocal", false);
			if (isLocal) {
				viewPager.setAdapter(new ImageBrowerLocalAdapter(this,
						smallList, bigList));
			} else {
				viewPager.setAdapter(new ImageBrowerAdapter(this, smallList,
						bigList));
			}
			if (smallList.size() != 0) {
				// 设置中间的按钮
				circleView.setVisibility(View.VISIBLE);
				circleView.addRadioButtons(smallList.size());

			}
			if (smallList.size() == 1) {
				circleView.setVisibility(View.GONE);
			}
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Places the dots centred along the bottom edge, 10dp above it, with each dot 10dp
			// wide.
			lp.bottomMargin = DensityUtils.dip2px(context, 10);
			lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			circleView.setLayoutParams(lp);
			circleView.setChildCircleWidth(DensityUtils.dip2px(context, 10));
			circleView.setSelected(position);
			viewPager.setCurrentItem(position);
			Log.i("viewer", "position===" + position);
			// The title is 1-based: position 2 of 5 images is formatted as 3 and 5.
			String title = String.format(getString(R.string.image_brower),
					position + 1, smallList.size());
			titleBaseTextView.setText(title);
		}
	}

	@Override
	protected void initListeners() {
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			/**
			 * 哪个位置被选中了
			 */
			@Override
			public void onPageSelected(int position) {
				// Keeps the dots and the title matched to the page the user swiped to, using the
				// same 1-based format as initValues.
				circleView.setSelected(position);
				String title = String.format(getString(R.string.image_brower),
						position + 1, smallList.size());
				titleBaseTextView.setText(title);
			}

			/**
			 * 当滚动的时候回调这个方法
			 */
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			/**
			 * 当页面状态改变的时候被调用
			 */
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});

		// 保存图片
		moreBaseTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The pager holds only the pages it keeps alive, so the current page is the
					// child laid out at the pager's scroll position.
					ImageView mImageView = findCurrentImageView();
					// Null when no ImageView child is found or its drawable is not a
					// BitmapDrawable; either case leads to the image_not_load toast instead of a
					// file.
					BitmapDrawable drawable = mImageView == null
							|| !(mImageView.getDrawable() instanceof BitmapDrawable) ? null
							: (BitmapDrawable) mImageView.getDrawable();
					if (drawable != null) {
						File saveFileDir = new File(ConstantParam.IMAGE_SAVE_CACHE);
						if (!saveFileDir.exists()) {
							saveFileDir.mkdirs();
						}
						// The millisecond timestamp name keeps repeated saves from overwriting
						// each other.
						File saveFile = new File(
								ConstantParam.IMAGE_SAVE_CACHE
										+ System.currentTimeMillis() + ".jpg");
						FileOutputStream fos = new FileOutputStream(saveFile);
						drawable.getBitmap().compress(
								Bitmap.CompressFormat.JPEG, 100, fos);
						fos.close();
						// The scan broadcast lets gallery apps see the new file.
						Intent intent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri uri = Uri.fromFile(saveFile);
						intent.setData(uri);
						context.sendBroadcast(intent);
						String tip = String.format(getString(R.string.save_tip),
								saveFile.getAbsoluteFile());
						TipUtils.showToast(context, tip);
					} else {
						TipUtils.showToast(context,R.string.image_not_load);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});

		// 保存图片到衣信文件夹
		saveImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				File fileDir = new File(ConstantParam.IMAGE_YIXIN_CACHE);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				String greatImg = null;

				// Uses the big image for the current page when it has a non-empty path, otherwise
				// the small one.
				if (bigList != null) {
					// 大图可能有，也可能没有，如果存在，那么如果大图有图片，则选择大图，如果大图没有图片，则选择小图
					greatImg = bigList.get(viewPager.getCurrentItem());
					if (TextUtils.isEmpty(greatImg)) {
						greatImg = smallList.get(viewPager.getCurrentItem());
					}
				} else {
					greatImg = smallList.get(viewPager.getCurrentItem());
				}
				// A web URL is swapped for IMAGE_SAVE_CACHE plus the URL's hashCode, so the copy
				// reads that local file rather than the URL.
				if (HHFormatUtils.isHttpUrl(greatImg)) {
					greatImg = ConstantParam.IMAGE_SAVE_CACHE
							+ greatImg.hashCode();
				}
				String targetPath = ConstantParam.IMAGE_YIXIN_CACHE
						+ System.currentTimeMillis() + ".jpg";
				FileUtils.copyFile(greatImg, targetPath);
				// The toast reports the target path built above.
				TipUtils.showToast(
						context,
						String.format(
								context.getString(R.string.file_copy_to),
								targetPath));
			}
		});

	}

	/**
	 * Picks the ImageView child whose left edge lies closest to scrollX plus left padding. With
	 * 1080px pages, scrollX 1080 and children at 0, 1080 and 2160, the distances are 1080, 0 and
	 * 1080, so the middle child wins. Non-ImageView children are skipped, and the result is null
	 * if none exist.
	 */
	private ImageView findCurrentImageView() {
		ImageView current = null;
		int best = Integer.MAX_VALUE;
		for (int i = 0; i < viewPager.getChildCount(); i++) {
			View child = viewPager.getChildAt(i);
			int distance = Math.abs(child.getLeft() - viewPager.getScrollX()
					- viewPager.getPaddingLeft());
			if (child instanceof ImageView && distance < best) {
				best = distance;
				current = (ImageView) child;
			}
		}
		return current;
	}
}
