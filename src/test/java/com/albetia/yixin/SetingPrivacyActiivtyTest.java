/*
 * Drives the privacy settings screen against StubServer. It checks that all three groups start on
 * their "all" option. Going back with unsaved changes must ask first, and cancelling must keep the
 * screen open. Saving must store the choices on the server, and a fresh screen must show them
 * again. Each check waits through TestUsers.waitUntil, which idles the main looper until the
 * condition holds, so results that arrive later still reach the views.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import cn.ny.yixin.R;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.model.GetPrivacyInfoModel;
import com.albetia.yixin.model.RegisterModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * 隐私设置：起初都是所有人；改了不保存就返回时先问，保存后再打开照旧
 */
@RunWith(RobolectricTestRunner.class)
public class SetingPrivacyActiivtyTest {

	@Before
	public void setUp() {
		// Every test signs in and loads through the server, so it must be running before the test
		// body starts.
		StubServer.startOnce();
	}

	@Test
	public void savesWhoMaySeeWriteAndAtMe() {
		RegisterModel me = MeTests.signIn("隐私甲");
		SetingPrivacyActiivty privacy = MeTests.open(SetingPrivacyActiivty.class);
		// Waits rather than asserting at once, so the check also passes when the checked state is
		// set after a load that returns later.
		TestUsers.waitUntil(() -> button(privacy, R.id.rb_see_all).isChecked());
		assertTrue(button(privacy, R.id.rb_send_all).isChecked());
		assertTrue(button(privacy, R.id.rb_other_all).isChecked());

		button(privacy, R.id.rb_see_only_friend).performClick();
		button(privacy, R.id.rb_send_friend_friend).performClick();
		button(privacy, R.id.rb_other_only_friend).performClick();
		// Back with changed choices opens a dialog instead of finishing; its message is read from
		// the latest dialog.
		privacy.findViewById(R.id.tv_base_top_back).performClick();
		assertEquals(privacy.getString(R.string.sure_no_save),
				((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg)).getText().toString());
		// Cancel must dismiss the question and leave the screen open with the unsaved choices.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancel).performClick();
		assertFalse(privacy.isFinishing());

		// The top-right button saves; the screen finishes once the save returns, and only then is
		// the toast checked.
		privacy.findViewById(R.id.tv_base_top_more).performClick();
		TestUsers.waitUntil(privacy::isFinishing);
		assertEquals(privacy.getString(R.string.update_su), TestUsers.toast());
		// Reads the settings straight from the server, parsing the code/result JSON, so this check
		// does not depend on the screen.
		GetPrivacyInfoModel saved = ModelUtils.getModel("code", "result", GetPrivacyInfoModel.class,
				UserDataManager.getPrivacySet(me.getUid()), true);
		assertEquals("2", saved.getCanSeeInfo());
		assertEquals("3", saved.getCanSendMsg());
		assertEquals("2", saved.getCanAtMe());

		// A new instance must show the server's stored values, not state left in the previous
		// screen.
		SetingPrivacyActiivty again = MeTests.open(SetingPrivacyActiivty.class);
		TestUsers.waitUntil(() -> button(again, R.id.rb_see_only_friend).isChecked());
		assertTrue(button(again, R.id.rb_send_friend_friend).isChecked());
		assertTrue(button(again, R.id.rb_other_only_friend).isChecked());
	}

	private static RadioButton button(SetingPrivacyActiivty privacy, int id) {
		return (RadioButton) privacy.findViewById(id);
	}
}
