/*
 * Previews the page at linkUrl in a WebView with JavaScript enabled, and offers a next-step button
 * that opens the entry form. linkUrl and subjectType pass through from the starting intent to
 * NeiYiCircleEnterActivity, which submits linkUrl with the entry.
 */
package com.albetia.yixin;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.ny.yixin.R;

import com.baidu.mobstat.StatService;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.ui.BaseDataActivity;

public class NeiYiCircleLookNextActivity extends BaseDataActivity implements View.OnClickListener {

	private WebView urlWebView;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_look_url, null);
		urlWebView = (WebView) getView(view, R.id.wv_look_url);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);
		moreBaseTextView.setText(getString(R.string.next_step));
		// 10dp converted to pixels. The button gets this as horizontal padding and half of it as
		// vertical padding, and its layout gets it as right padding.
		int dip2px = DensityUtils.dip2px(context, 10);
		moreBaseTextView.setTextColor(context.getResources().getColor(R.color.common_blue_top));
		moreBaseTextView.setPadding(dip2px, dip2px / 2, dip2px, dip2px / 2);
		moreBaseTextView.setBackgroundResource(R.drawable.shape_comment_edit_bg);
		moreBaseLayout.setPadding(0, 0, dip2px, 0);
		setWebViewInfo();
	}

	@Override
	protected void initListeners() {
		moreBaseTextView.setOnClickListener(this);
	}

	private void setWebViewInfo() {
		urlWebView.getSettings().setJavaScriptEnabled(true);
		// INVISIBLE keeps the WebView's space in the layout while the page loads; onPageFinished
		// then shows it.
		urlWebView.setVisibility(View.INVISIBLE);
		urlWebView.loadUrl(getIntent().getStringExtra("linkUrl"));
		Log.i("chh", "url ==" + getIntent().getStringExtra("linkUrl"));
		urlWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				urlWebView.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Links with this prefix are handed to an outside app via ACTION_VIEW. Returning
				// true keeps the WebView from loading them; other URLs load in the WebView.
				if (url.startsWith("scheme:") || url.startsWith("scheme:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// If no app can handle the link, this is only logged, and returning true
						// still stops the WebView from loading it.
						Log.i("chh", "no activity for url ==" + url);
					}
					return true;
				}
				return false;
			}
		});
		// Clears the base screen's loading state right away, without waiting for onPageFinished.
		onFirstLoadSuccess();
	}

	@Override
	public void onClick(View v) {
		// Only the next-step button is registered to this listener, so every click here opens the
		// entry form.
		Intent intent = new Intent(context, NeiYiCircleEnterActivity.class);
		intent.putExtra("linkUrl", getIntent().getStringExtra("linkUrl"));
		intent.putExtra("subjectType", getIntent().getStringExtra("subjectType"));
		startActivity(intent);
	}

}
