/*
 * The first step of joining the circle, which shows a statement page in a WebView and moves on to
 * step two when the confirm text is tapped. The WebView stays hidden until its page finishes
 * loading. The confirm text works whether or not the page has loaded.
 */
package com.albetia.yixin;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.baidu.mobstat.StatService;
import com.albetia.utils.ui.BaseDataActivity;

/**
 * Description：进入内衣圈,第一步 声明页
 * */
public class NYQEnterStepOneActivity extends BaseDataActivity implements OnClickListener{
	private TextView sureTextView;
	private WebView webView;
	@Override
	protected void initView() {
		View inflate = View.inflate(context, R.layout.activity_nei_yi_circle_enter_statement, null);
		sureTextView = (TextView)getView(inflate, R.id.tv_nyces_sure);
		webView = (WebView)getView(inflate, R.id.wv_nyces);
		addViewToContainer(inflate);
	}

	@Override
	protected void initValues() {
		// Sends a Baidu Mobile Stats event with id "yx" and count 1 each time the screen's values
		// are set up.
		StatService.onEvent(this, "yx", "衣信", 1);
		titleBaseTextView.setText(R.string.enter_statement);
		setWebViewInfo();
	}

	@Override
	protected void initListeners() {
		sureTextView.setOnClickListener(this);
	}

	/**
	 * 设置webView的数据
	 * */
	private void setWebViewInfo()
	{
		// Hidden first so a half-loaded page is never shown; the client below reveals it once
		// loading ends.
		webView.setVisibility(View.GONE);
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Reveals the page and reports the first load through onFirstLoadSuccess from the
				// base class.
				webView.setVisibility(View.VISIBLE);
				onFirstLoadSuccess();
			}
		});
		// Loading is asynchronous, so the client has to be set before this call or the finish
		// callback would not reach it.
		webView.loadUrl("http://api.app.example/static/app/rzsm.html");
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.tv_nyces_sure:
			// No extras are added, so step two never sees "is_form_edit" from here and always
			// takes its forward path.
			Intent intent = new Intent(context, NYQEnterStepTwoActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}


}
