/*
 * Checks the screen that lists another user's industry-circle posts. It is opened either from that
 * user's profile or directly with his uid. One test posts two articles by one user and one by
 * someone else, then checks that only his two appear, newest first. The other test shares a shop
 * as him, taps the shop block in his row to open the shop details, then taps the follow icon.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.model.NewHYQModel;
import com.albetia.yixin.model.RegisterModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * 他人的行业圈：从他的资料页打开，只列他发的文章
 */
@RunWith(RobolectricTestRunner.class)
public class OtherHangYeCircleActivityTest {

	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	@Test
	public void listsOnlyHisPostsFromHisProfile() {
		// Posts from a third user are added so the list can be shown to exclude them.
		HyqTests.signIn("蒋");
		RegisterModel him = HyqTests.someone("沈");
		HyqTests.post(him.getUid(), "沈的第一篇");
		HyqTests.post(him.getUid(), "沈的第二篇");
		HyqTests.post(HyqTests.someone("韩").getUid(), "韩的一篇");

		OtherUserInfoActivity profile = Robolectric.buildActivity(OtherUserInfoActivity.class,
				new Intent().putExtra("id", him.getUid())).setup().get();
		// The profile loads asynchronously, so the industry-circle entry can only be clicked once
		// its container is shown.
		TestUsers.waitUntil(() -> profile.findViewById(R.id.ll_base_container).isShown());
		profile.findViewById(R.id.tv_hangye).performClick();
		// The profile's click does not open the list itself. Its intent is captured and used to
		// build the next screen.
		Intent intent = shadowOf(profile).getNextStartedActivity();
		OtherHangYeCircleActivity his = Robolectric.buildActivity(OtherHangYeCircleActivity.class, intent).setup().get();
		ListView list = (ListView) his.findViewById(R.id.rlv_common);
		TestUsers.waitUntil(() -> list.getAdapter() != null);

		assertEquals(his.getString(R.string.other_hangye_circle),
				((TextView) his.findViewById(R.id.tv_base_top_title)).getText().toString());
		// Counts data rows only: the two posts by him, without headers or footers.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		NewHYQModel first = (NewHYQModel) list.getAdapter().getItem(list.getHeaderViewsCount());
		// The second post comes first, so the list is ordered newest first.
		assertEquals("沈的第二篇", first.getTitle());
		assertEquals(him.getUid(), first.getAuthorUid());
	}

	@Test
	public void onASharedShopHeIsFollowedAndTheShopOpens() throws Exception {
		HyqTests.signIn("朱");
		RegisterModel him = HyqTests.someone("秦");
		String shop = NyqShops.staffAdd("秦的店", "供应商", "广东", "深圳", 22.55, 114.06);
		// Shares the shop as him, so his list holds a row with a shop block.
		DataManager.newHYQShare(him.getUid(), shop, "03", "01", "深圳", "", "好店");

		OtherHangYeCircleActivity his = Robolectric.buildActivity(OtherHangYeCircleActivity.class,
				new Intent().putExtra("uid", him.getUid()).putExtra("sex", "")).setup().get();
		ListView list = (ListView) his.findViewById(R.id.rlv_common);
		TestUsers.waitUntil(() -> list.getAdapter() != null);
		// The first data row is bound by hand so its inner views can be clicked.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		row.findViewById(R.id.rl_ihyqf_nyq_info).performClick();
		Intent details = shadowOf(his).getNextStartedActivity();
		assertEquals(NYQDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(shop, details.getStringExtra("articleId"));

		row.findViewById(R.id.img_icai_state).performClick();
		// Following is confirmed only by the toast, which is polled until it appears.
		TestUsers.waitUntil(() -> his.getString(R.string.pass_attention).equals(TestUsers.toast()));
	}
}
