/*
 * Checks the new-message settings. The push, sound and vibrate switches are saved to user info and
 * restored when the screen is reopened. A push sent through the GeTui receiver test helper posts a
 * notification that follows the saved switches, which the test reads back from the shadow
 * NotificationManager. A separate test checks the values saved when the duration bar is first
 * released on a fresh screen.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.RadioButton;
import android.widget.SeekBar;

import cn.ny.yixin.R;

import com.albetia.yixin.model.RegisterModel;
import com.albetia.yixin.receiver.GeTuiReceiverTest;
import com.albetia.yixin.utils.UserInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * 新消息通知：接收新消息、声音、震动的开关存下来（再打开时照旧），推送来的消息按它们提醒
 */
@RunWith(RobolectricTestRunner.class)
public class SetingNotifyActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Notifications posted by the receiver are read from this manager's shadow.
	 */
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	@Test
	public void keepsPushSoundAndShakeAndPushesFollowThem() {
		RegisterModel me = MeTests.signIn("通知甲");
		SetingNotifyActivity notify = MeTests.open(SetingNotifyActivity.class);
		assertTrue(button(notify, R.id.rb_new_message).isChecked());
		assertTrue(button(notify, R.id.rb_vioce).isChecked());
		assertTrue(button(notify, R.id.rb_shake).isChecked());

		// 关掉声音：推送来的消息只震动，不响
		notify.findViewById(R.id.ll_vioce).performClick();
		assertFalse(button(notify, R.id.rb_vioce).isChecked());
		// Sound off is saved as `"0"` under `is_vioce`.
		assertEquals("0", UserInfoUtils.getUserInfo(app, "is_vioce"));
		GeTuiReceiverTest.send(GeTuiReceiverTest.push(me.getUid(), "06", "衣信春季新品上线"));
		Notification n = shadowOf(notifications).getNotification(0);
		assertNull(n.sound);
		// The notification has no custom sound and no default-sound flag, yet it keeps the
		// default-vibrate flag.
		assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);
		assertEquals(Notification.DEFAULT_VIBRATE, n.defaults & Notification.DEFAULT_VIBRATE);

		// 关掉接收新消息：声音、震动一并关掉且不能点，再打开界面时照旧；推送来的不再提醒
		notify.findViewById(R.id.ll_message).performClick();
		// A new screen instance shows that the switches are read back from storage, not kept in
		// the old activity.
		SetingNotifyActivity again = MeTests.open(SetingNotifyActivity.class);
		assertFalse(button(again, R.id.rb_new_message).isChecked());
		assertFalse(button(again, R.id.rb_shake).isChecked());
		assertFalse(again.findViewById(R.id.ll_vioce).isEnabled());
		assertFalse(again.findViewById(R.id.ll_shake).isEnabled());
		GeTuiReceiverTest.send(GeTuiReceiverTest.push(me.getUid(), "06", "夏季订货会"));
		// The second push adds no notification; the one from the first push is the only one.
		assertEquals(1, shadowOf(notifications).size());

		// 再打开：三个都开
		again.findViewById(R.id.ll_message).performClick();
		// Turning push back on also turns sound and vibrate on; push and vibrate are saved as
		// `"1"`.
		assertTrue(button(again, R.id.rb_vioce).isChecked());
		assertEquals("1", UserInfoUtils.getUserInfo(app, "is_push"));
		assertEquals("1", UserInfoUtils.getUserInfo(app, "is_shake"));
	}

	@Test
	public void theDurationBarMovedFirstOnAFreshScreenStartsAtMidnight() {
		MeTests.signIn("通知乙");
		SetingNotifyActivity notify = MeTests.open(SetingNotifyActivity.class);
		SeekBar duration = (SeekBar) notify.findViewById(R.id.sb_durtion_time);
		duration.setProgress(5);
		// The stop-touch callback is called directly; that is when the start time and progress are
		// saved.
		notify.onStopTrackingTouch(duration);
		// With no start time chosen on a fresh screen, the saved start is `00:00`, and the
		// progress is stored as the string `"5"`.
		assertEquals("00:00", UserInfoUtils.getUserInfo(app, "start_time"));
		assertEquals("5", UserInfoUtils.getUserInfo(app, "duration_progress"));
	}

	private static RadioButton button(SetingNotifyActivity notify, int id) {
		return (RadioButton) notify.findViewById(id);
	}
}
