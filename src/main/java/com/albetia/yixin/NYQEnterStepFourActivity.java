/*
 * Previews the link passed as "linkUrl" in a WebView, and the top "next step" button forwards that
 * link and "subjectType" to NYQEnterStepFiveActivity. The button is hidden when the intent carries
 * is_edit set to true. The WebView stays invisible until a page finishes loading.
 */
package com.albetia.yixin;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.mobstat.StatService;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.ui.BaseDataActivity;

/**
 * 进入第四步界面（预览）
 */
public class NYQEnterStepFourActivity extends BaseDataActivity implements
		View.OnClickListener {
	private WebView urlWebView;

	@Override
	protected void initView() {
		View view = View.inflate(context, cn.ny.yixin.R.layout.activity_look_url, null);
		urlWebView = (WebView) getView(view, cn.ny.yixin.R.id.wv_look_url);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// If is_edit is missing it defaults to false, so the "next step" button is shown.
		if (getIntent().getBooleanExtra("is_edit",false)) {
			moreBaseTextView.setVisibility(View.GONE);
		}else {
			moreBaseTextView.setVisibility(View.VISIBLE);
		}
		StatService.onEvent(this, "yx", "衣信", 1);
		moreBaseTextView.setText(getString(cn.ny.yixin.R.string.next_step));
		// The 10 dp value gives the button full horizontal padding and half of it vertically, plus
		// a matching right margin on its layout.
		int dip2px = DensityUtils.dip2px(context, 10);
		moreBaseTextView.setTextColor(context.getResources().getColor(
				cn.ny.yixin.R.color.common_blue_top));
		moreBaseTextView.setPadding(dip2px, dip2px / 2, dip2px, dip2px / 2);
		moreBaseTextView.setBackgroundResource(cn.ny.yixin.R.drawable.shape_comment_edit_bg);
		moreBaseLayout.setPadding(0, 0, dip2px, 0);
		titleBaseTextView.setText(cn.ny.yixin.R.string.yu_lan);
		setWebViewInfo();
	}

	@Override
	protected void initListeners() {
		moreBaseTextView.setOnClickListener(this);
	}

	/**
	 * 配置webView
	 */
	private void setWebViewInfo() {
		urlWebView.getSettings().setJavaScriptEnabled(true);
		// The view is hidden while loading, so a blank or half-drawn page is never shown;
		// onPageFinished makes it visible again.
		urlWebView.setVisibility(View.INVISIBLE);
		urlWebView.loadUrl(getIntent()
				.getStringExtra("linkUrl"));
		Log.i("chh","url =="+getIntent().getStringExtra("linkUrl"));
		urlWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				urlWebView.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only URLs with the "scheme:" prefix are handed to an external activity. Returning
				// true keeps the WebView from loading them; other URLs load in the WebView.
				if (url.startsWith("scheme:") || url.startsWith("scheme:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Log.i("chh", "no activity for url ==" + url);
					}
					return true;
				}
				return false;
			}
		});
		// The screen is marked loaded at once, without waiting for the page, so the WebView's own
		// visibility handles the loading state.
		onFirstLoadSuccess();
	}

	@Override
	public void onClick(View v) {
		// The same extras this screen received are passed on unchanged to the next step.
		Intent intent = new Intent(context,NYQEnterStepFiveActivity.class);
		intent.putExtra("linkUrl", getIntent().getStringExtra("linkUrl"));
		intent.putExtra("subjectType", getIntent().getStringExtra("subjectType"));
		startActivity(intent);
	}
}
