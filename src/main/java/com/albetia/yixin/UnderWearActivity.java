/*
 * Shows a web page in a WebView, choosing page and title from the intent extras "url", "title" and
 * "mark". A non-empty url is loaded with the given title; otherwise mark 1 to 4 picks a fixed page
 * and a title string resource. The WebView stays hidden until a page finishes loading, and tapped
 * links open in the same view.
 */
package com.albetia.yixin;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.mobstat.StatService;
import com.albetia.utils.ui.BaseDataActivity;

/**
 * 网页展示界面
 * 
 */
public class UnderWearActivity extends BaseDataActivity{

	private WebView webView;
	
	@Override
	protected void initView() {
		View view = View.inflate(context, cn.ny.yixin.R.layout.activity_under_wear_net, null);
		webView = (WebView) getView(view, cn.ny.yixin.R.id.webview);
		addViewToContainer(view);
	}
	
	
	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);
		// mark is only read when url is empty, and is then parsed as an integer.
		String mark = getIntent().getStringExtra("mark");
		String url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		if(TextUtils.isEmpty(url)){
			switch (Integer.parseInt(mark)) {
			case 1:
				titleBaseTextView.setText(cn.ny.yixin.R.string.world_net);
				webView.loadUrl("http://m.farmnet.example");
				break;
			case 2:
				titleBaseTextView.setText(cn.ny.yixin.R.string.set_function);
				webView.loadUrl("http://api.farmnet.example/static/app/gnjc.html");
				break;
			case 3:
				titleBaseTextView.setText(cn.ny.yixin.R.string.set_answer);
				webView.loadUrl("http://api.farmnet.example/static/app/cjwt.html");
				break;
			case 4:
				titleBaseTextView.setText(cn.ny.yixin.R.string.set_protocol);
				webView.loadUrl("http://api.farmnet.example/static/app/sytk_yszc.html");
				break;
			case 5:
				titleBaseTextView.setText(title);
				webView.loadUrl(url);
				break;
			// Any other mark value leaves both the title and the page unset.
			default:
				break;
			}
		}else {
			titleBaseTextView.setText(title);
			webView.loadUrl(url);
		}
		webView.getSettings().setJavaScriptEnabled(true);//支持JS脚本
		// Hidden until onPageFinished shows it; onFirstLoadSuccess is called right away, not after
		// the page loads.
		webView.setVisibility(View.INVISIBLE);
		onFirstLoadSuccess();
		//webview支持点击内网页链接
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webView.setVisibility(View.VISIBLE);//只有网页加完成已后才显示
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView.
				webView.loadUrl(url);
				return true;
			}
		});
	}
	
	@Override
	protected void initListeners() {
		
	}

}
