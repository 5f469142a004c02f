/*
 * Sets a memo for a friend through EditMemoActivity, then checks it on that friend's card in
 * OtherUserInfoActivity. Two users are registered on the stub server and made friends, and then
 * the first one signs in. The activity refuses an empty memo with a toast. On success it finishes
 * with RESULT_OK and the memo in the result intent. The card loads asynchronously, so the test
 * waits for the remark view to become visible.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.ny.yixin.R;

import com.albetia.yixin.model.RegisterModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * 给好友设备注：空的不收，设好后交回并显示在他的名片上
 */
@RunWith(RobolectricTestRunner.class)
public class EditMemoActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	@Test
	public void aMemoIsSavedAndShownOnTheFriendsCard() {
		RegisterModel me = TestUsers.register("马一", "一马服饰", "设计师");
		RegisterModel li = TestUsers.register("牛二", "二牛面料", "销售");
		YyqPosts.friends(me, li);
		TestUsers.signIn(app, me);

		// userID selects whose memo is edited, and the name extra is passed empty.
		Intent intent = new Intent(app, EditMemoActivity.class).putExtra("userID", li.getUid()).putExtra("name", "");
		EditMemoActivity memo = Robolectric.buildActivity(EditMemoActivity.class, intent).setup().get();
		memo.findViewById(R.id.tv_memo_sure).performClick();
		assertEquals("请输入备注", TestUsers.toast());

		((EditText) memo.findViewById(R.id.et_edit_memo)).setText("老同学");
		memo.findViewById(R.id.tv_memo_sure).performClick();
		// Saving goes through the server, so the test waits for the activity to finish instead of
		// checking at once.
		TestUsers.waitUntil(memo::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(memo).getResultCode());
		assertEquals("老同学", shadowOf(memo).getResultIntent().getStringExtra("memo"));

		intent = new Intent(app, OtherUserInfoActivity.class).putExtra("id", li.getUid());
		OtherUserInfoActivity card = Robolectric.buildActivity(OtherUserInfoActivity.class, intent).setup().get();
		TextView remark = (TextView) card.findViewById(R.id.tv_oui_remark_name);
		// The remark stays hidden until the card's data has arrived with a memo in it.
		TestUsers.waitUntil(() -> remark.getVisibility() == View.VISIBLE);
		assertTrue(remark.getText().toString().contains("老同学"));
	}
}
