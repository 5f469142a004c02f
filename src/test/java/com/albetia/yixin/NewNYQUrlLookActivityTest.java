/*
 * Tests the shop web page screen against the stub server that setUp starts. The test signs in,
 * creates a shop carrying an external link through NyqShops.enter, and opens the screen with the
 * returned article id. It then checks three things in order: the web view loads that link, the
 * details button starts NYQDetailsActivity with the same id, and reporting twice as the same user
 * shows the success text first and the failure text second.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import cn.ny.yixin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * 带原文链接的商家打开网页：网页加载原文链接，详情打开商家详情；同一人再举报时提示举报失败
 */
@RunWith(RobolectricTestRunner.class)
public class NewNYQUrlLookActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	@Test
	public void theWebViewLoadsTheShopsLinkAndASecondReportFails() throws Exception {
		String author = HyqTests.signIn("内衣圈用户").getUid();
		String link = "http://api.service.example/stub/ping";
		// The nanoTime suffix keeps the shop name distinct on a stub server that is shared by
		// every test in the run.
		String articleId = NyqShops.enter(context, author, "网页内衣" + System.nanoTime(), "代理商", "山东", "青岛", 36.07,
				120.38, "内裤", "某牌", link);
		// Signs in again under the same name before the screen is built. The returned uid is not
		// kept.
		HyqTests.signIn("内衣圈用户").getUid();
		Intent intent = new Intent(context, NewNYQUrlLookActivity.class).putExtra("articleId", articleId)
				.putExtra("title", "网页");
		NewNYQUrlLookActivity activity = Robolectric.buildActivity(NewNYQUrlLookActivity.class, intent).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.wv_nyq_details);
		// The page loads asynchronously, so this polls until the shadow web view has recorded a
		// URL before comparing it.
		TestUsers.waitUntil(() -> shadowOf(webView).getLastLoadedUrl() != null);
		assertEquals(link, shadowOf(webView).getLastLoadedUrl());

		activity.findViewById(R.id.rb_nyqd_details).performClick();
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(NYQDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(articleId, details.getStringExtra("articleId"));

		// Pass 0 expects report_success and pass 1 expects report_failed. The more button is
		// clicked on each pass, and NyqShops.popup reads whichever popup was shown last.
		for (int i = 0; i < 2; i++) {
			activity.findViewById(R.id.tv_base_top_more).performClick();
			NyqShops.popup().findViewById(R.id.tv_nyqd_report).performClick();
			String expected = activity.getString(i == 0 ? R.string.report_success : R.string.report_failed);
			TestUsers.waitUntil(() -> expected.equals(TestUsers.toast()));
			assertEquals(expected, TestUsers.toast());
		}
	}
}
