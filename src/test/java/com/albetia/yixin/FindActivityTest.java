/*
 * Covers claiming a shop through FindActivity. claim opens the activity for an article id, fills
 * the name, ID card, phone, organisation and contact fields, and taps submit. One test adds a shop
 * through NyqShops.staffAdd and claims it successfully. It then signs in again and claims the same
 * shop, expecting the failure toast with the screen left open. The other test leaves the real name
 * empty and expects the required-field toast.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import cn.ny.yixin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * 认领商家（找到我了）：填好表单提交后等后台核实；已有人认领的不能再认领；必填的没填时提示
 */
@RunWith(RobolectricTestRunner.class)
public class FindActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	/**
	 * Every field except the real name is fixed, so callers vary only the name. Submit is the top
	 * bar's "more" view. The method returns right after the click, so callers must wait for any
	 * server reply themselves.
	 */
	private FindActivity claim(String articleId, String realName) throws Exception {
		Intent intent = new Intent(context, FindActivity.class).putExtra("articleId", articleId);
		FindActivity activity = Robolectric.buildActivity(FindActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.et_find_real_name)).setText(realName);
		((EditText) activity.findViewById(R.id.et_find_id_card)).setText("440101199001011234");
		((EditText) activity.findViewById(R.id.et_find_tel)).setText("13912345678");
		((EditText) activity.findViewById(R.id.et_find_org_name)).setText("认领的内衣");
		((EditText) activity.findViewById(R.id.et_find_org_fu_ze_ren)).setText("赵负责");
		activity.findViewById(R.id.tv_base_top_more).performClick();
		return activity;
	}

	@Test
	public void aStaffAddedShopIsClaimedOnce() throws Exception {
		// nanoTime keeps the shop name unique on each run, so the article id refers to a shop
		// nobody has claimed yet.
		String articleId = NyqShops.staffAdd("待认领内衣" + System.nanoTime(), "服务商", "江苏", "苏州", 31.30, 120.59);
		HyqTests.signIn("内衣圈用户").getUid();
		FindActivity first = claim(articleId, "孙认领");
		TestUsers.waitUntil(first::isFinishing);
		assertEquals(first.getString(R.string.find_success), TestUsers.toast());
		assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());

		// A second sign-in, followed by a claim on the same shop, which this time must be refused.
		HyqTests.signIn("内衣圈用户").getUid();
		FindActivity second = claim(articleId, "周认领");
		// Waits for the failure text itself, because the earlier success toast remains the latest
		// one until the new reply arrives.
		TestUsers.waitUntil(() -> second.getString(R.string.find_failed).equals(TestUsers.toast()));
		assertEquals(second.getString(R.string.find_failed), TestUsers.toast());
		assertFalse(second.isFinishing());
	}

	@Test
	public void theRealNameIsRequired() throws Exception {
		HyqTests.signIn("内衣圈用户").getUid();
		// The toast is checked immediately, without waiting, because the empty name is reported as
		// soon as submit is tapped.
		FindActivity activity = claim("1", "");
		assertEquals(activity.getString(R.string.hint_real_name), TestUsers.toast());
		assertTrue(!activity.isFinishing());
	}
}
