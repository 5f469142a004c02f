/*
 * Shows the entry statement page in a WebView and opens the classify screen when the user taps
 * confirm. The WebView stays hidden until its page finishes, and only then is the base screen's
 * loading state cleared.
 */
package com.albetia.yixin;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.baidu.mobstat.StatService;
import com.albetia.utils.ui.BaseDataActivity;

public class NeiYiCircleEnterStatementActivity extends BaseDataActivity implements View.OnClickListener {

	private TextView sureTextView;
	private WebView webView;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_nei_yi_circle_enter_statement, null);
		sureTextView = (TextView) getView(view, R.id.tv_nyces_sure);
		webView = (WebView) getView(view, R.id.wv_nyces);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);
		titleBaseTextView.setText(R.string.enter_statement);
		setWebViewInfo();
	}

	@Override
	protected void initListeners() {
		sureTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_nyces_sure:
			// Starts the classify screen without finishing this one, so pressing back returns
			// here.
			Intent intent = new Intent(context, NeiYiCircleClassifyActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void setWebViewInfo() {
		// GONE keeps the blank WebView out of the layout until onPageFinished makes it visible and
		// calls onFirstLoadSuccess.
		webView.setVisibility(View.GONE);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webView.setVisibility(View.VISIBLE);
				onFirstLoadSuccess();
			}
		});
		webView.loadUrl("http://api.shop.example/static/app/rzsm.html");
	}
}
