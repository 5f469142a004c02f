/*
 * Guide pager that inflates one page per image resource. The last page reveals an enter button
 * that opens StartLoginActivity and finishes the host activity.
 */
package com.albetia.yixin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.ny.yixin.R;

import com.albetia.yixin.StartLoginActivity;

/**
 * 引导页的翻页：一页一张图，最后一页有进入按钮，进入登录方式页
 */
public class WelcomeAdapter extends PagerAdapter {
	private Context context;
	private int[] images;

	public WelcomeAdapter(Context context, int[] images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = View.inflate(context, R.layout.item_welcome, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.img_welcome);
		imageView.setImageResource(images[position]);
		// Only the last position changes the button; other pages keep the layout's own visibility.
		if (position == images.length - 1) {
			View enterView = view.findViewById(R.id.tv_welcome_enter);
			enterView.setVisibility(View.VISIBLE);
			enterView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Finishing takes the guide screen out of the back stack; the cast requires
					// the adapter to be built with an Activity context.
					context.startActivity(new Intent(context, StartLoginActivity.class));
					((Activity) context).finish();
				}
			});
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Pages are removed when the pager drops them and inflated again when shown.
		container.removeView((View) object);
	}
}
