package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.ny.yixin.R;

import com.easemob.chatuidemo.activity.ChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * 商家详情：入驻时填的介绍、专栏、品类与品牌；联系我打开与添加人的聊天，位置打开地图；举报商家
 */
@RunWith(RobolectricTestRunner.class)
public class NYQDetailsActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		StubServer.startOnce();
		// 手机上的浏览器
		ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
		// Without a matching activity and intent filter, a VIEW intent for an http link would
		// resolve to nothing.
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, filter);
	}

	/**
	 * Builds the screen with the shop's article id and a title, then waits for the asynchronous
	 * load to fill the introduction.
	 */
	private NYQDetailsActivity open(String articleId) throws Exception {
		Intent intent = new Intent(context, NYQDetailsActivity.class).putExtra("articleId", articleId)
				.putExtra("title", "详情");
		final NYQDetailsActivity activity = Robolectric.buildActivity(NYQDetailsActivity.class, intent).setup().get();
		final TextView introduce = (TextView) activity.findViewById(R.id.tv_nycd_introduce);
		TestUsers.waitUntil(() -> introduce.getText().length() > 0);
		return activity;
	}

	@Test
	public void theDetailsShowAndContactOpensAChatWithTheAuthor() throws Exception {
		String author = HyqTests.signIn("内衣圈用户").getUid();
		// The nanoTime suffix gives each run a distinct shop name.
		String name = "详情内衣" + System.nanoTime();
		String articleId = NyqShops.enter(context, author, name, "品牌商", "广东", "广州", 23.12, 113.32, "文胸", "芬腾", "http://www.example.com/shop");
		HyqTests.signIn("内衣圈用户").getUid();
		NYQDetailsActivity activity = open(articleId);

		assertEquals("\u3000\u3000" + name + "的简介",
				((TextView) activity.findViewById(R.id.tv_nycd_introduce)).getText().toString());
		assertEquals("\u3000\u3000" + name + "的理念",
				((TextView) activity.findViewById(R.id.tv_nycd_manage)).getText().toString());
		// A field left empty still shows the two-space indent and nothing else.
		assertEquals("\u3000\u3000", ((TextView) activity.findViewById(R.id.tv_nycd_org_struct)).getText().toString());
		assertEquals("\u3000\u3000" + name + "的历程",
				((TextView) activity.findViewById(R.id.tv_nycd_history)).getText().toString());
		GridView categories = (GridView) activity.findViewById(R.id.gv_nycd_main_category);
		assertEquals(1, categories.getAdapter().getCount());
		GridView brands = (GridView) activity.findViewById(R.id.gv_nycd_product_brand);
		// Brand grid items are plain TextViews holding the brand name.
		assertEquals("芬腾", ((TextView) brands.getAdapter().getView(0, null, brands)).getText().toString());
		assertEquals(activity.getString(R.string.contact_me),
				((TextView) activity.findViewById(R.id.rb_nyqd_contact)).getText().toString());

		activity.findViewById(R.id.rb_nyqd_contact).performClick();
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat intent targets the shop's author through the "userId" extra.
		assertEquals(author, chat.getStringExtra("userId"));

		activity.findViewById(R.id.rb_nyqd_location).performClick();
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(NYQMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(name, map.getStringExtra("searchKeys"));
		// The latitude reaches the map as the string "23.12", not as a number.
		assertEquals("23.12", map.getStringExtra("la"));

		// 浏览器打开：商家的链接交给浏览器
		activity.findViewById(R.id.tv_base_top_more).performClick();
		NyqShops.popup().findViewById(R.id.tv_nyqd_browser).performClick();
		// The browser item sends the shop's stored link as the intent's data.
		assertEquals("http://www.example.com/shop", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void aShopIsReportedOnce() throws Exception {
		String author = HyqTests.signIn("内衣圈用户").getUid();
		String articleId = NyqShops.enter(context, author, "举报内衣" + System.nanoTime(), "零售商", "浙江", "杭州", 30.27,
				120.15, "睡衣", "某牌", "");
		HyqTests.signIn("内衣圈用户").getUid();
		NYQDetailsActivity activity = open(articleId);

		activity.findViewById(R.id.tv_base_top_more).performClick();
		NyqShops.popup().findViewById(R.id.tv_nyqd_report).performClick();
		// The report completes asynchronously, so the test waits for the success toast.
		TestUsers.waitUntil(() -> activity.getString(R.string.report_success).equals(TestUsers.toast()));
		assertEquals(activity.getString(R.string.report_success), TestUsers.toast());

		// 没有链接时浏览器打开只是提示
		activity.findViewById(R.id.tv_base_top_more).performClick();
		NyqShops.popup().findViewById(R.id.tv_nyqd_browser).performClick();
		// An empty link makes the browser item show a toast instead of starting anything.
		assertEquals(activity.getString(R.string.no_useable_browse), TestUsers.toast());
	}

	@Test
	public void aShopAddedByTheStaffOffersTheClaimForm() throws Exception {
		String articleId = NyqShops.staffAdd("客服添加的内衣" + System.nanoTime(), "供应商", "福建", "泉州", 24.87, 118.67);
		HyqTests.signIn("内衣圈用户").getUid();
		NYQDetailsActivity activity = open(articleId);

		TextView contact = (TextView) activity.findViewById(R.id.rb_nyqd_contact);
		// A staff-added shop labels the contact button with the "found" string, and its added-by
		// text mentions the staff.
		assertEquals(activity.getString(R.string.found), contact.getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.tv_nycd_word_add)).getText().toString()
				.contains(activity.getString(R.string.ke_fu)));
		contact.performClick();
		Intent find = shadowOf(activity).getNextStartedActivity();
		assertNotNull(find);
		assertEquals(FindActivity.class.getName(), find.getComponent().getClassName());
		// Contact then starts the claim screen, passing the same article id.
		assertEquals(articleId, find.getStringExtra("articleId"));
	}
}
