/*
 * Broadcasts pushes the way the GeTui SDK hands over a pass-through message, through push() and
 * send(), and checks what the receiver does through Robolectric's shadow of the
 * NotificationManager. Each test signs a user in first, so the receiver can match the push's
 * receiverUid against that user.
 */
package com.albetia.yixin.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.RadioButton;

import cn.ny.yixin.R;

import com.albetia.utils.tools.Base64Utils;
import com.albetia.yixin.HyqTests;
import com.albetia.yixin.MainActivity;
import com.albetia.yixin.MessageCenterActivity;
import com.albetia.yixin.StartLoginActivity;
import com.albetia.yixin.TestUsers;
import com.albetia.yixin.model.RegisterModel;
import com.albetia.yixin.utils.UserInfoUtils;
import com.easemob.chat.EMChatManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * 推送（测试像个推服务那样发广播）：发给我的消息显示为通知，点开是消息中心（06 为系统消息）；
 * 发给别人的不显示；07“在别处登录”时主界面退出登录，打开登录界面
 */
@RunWith(RobolectricTestRunner.class)
public class GeTuiReceiverTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	@Test
	public void aPushForMeIsNotifiedAndOpensTheMessageCentre() {
		RegisterModel me = HyqTests.signIn("卫八");
		// Appending 0 makes another user's uid, e.g. 15 becomes 150, so nothing may be posted.
		send(push(me.getUid() + "0", "06", "不是我的"));
		assertEquals(0, shadowOf(notifications).size());

		send(push(me.getUid(), "06", "衣信春季新品上线"));
		// Index 0 is this push's notification, since the first push posted none.
		Notification notification = shadowOf(notifications).getNotification(0);
		assertEquals("衣信春季新品上线", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The saved intent of the PendingIntent shows which screen a tap opens and with which
		// extras.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MessageCenterActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("is_getui", false));

		MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class, open).setup().get();
		assertTrue(((RadioButton) center.findViewById(R.id.rb_system_message)).isChecked());
	}

	@Test
	public void loggedInElsewhereSignsOutToTheSignInScreen() {
		RegisterModel me = HyqTests.signIn("蒋九");
		// MainActivity must be running before the push, because the jump to the sign-in screen is
		// read from its started activities.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);

		send(push(me.getUid(), "07", "您的账号在别处登录"));
		assertEquals(0, shadowOf(notifications).size());
		assertEquals(StartLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("您的账号已在别处登录，请重新登录", TestUsers.toast());
		assertEquals("", UserInfoUtils.getUserInfo(app, "user_id"));
		assertNull(EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void aQuietWindowBegunYesterdayStillSilencesAPush() {
		RegisterModel me = HyqTests.signIn("韩十");
		// 免打扰从两小时后的钟点起 23 小时：昨天的那个钟点开始，现在还在其中（今天的开始时间还没到）
		String start = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + 2 * 60 * 60 * 1000));
		// E.g. at 10:00 the start is 12:00, and 23 hours from 12:00 yesterday runs to 11:00 today,
		// so 10:00 is inside the window.
		UserInfoUtils.saveUserInfo(app, "start_time", start);
		UserInfoUtils.saveUserInfo(app, "end_time", start);
		UserInfoUtils.saveUserInfo(app, "duration_progress", "23");

		send(push(me.getUid(), "06", "夜里的消息"));
		// The push is still posted, only without sound and without the vibrate default.
		Notification n = shadowOf(notifications).getNotification(0);
		assertNull(n.sound);
		assertEquals(0, n.defaults & Notification.DEFAULT_VIBRATE);
	}

	/** 个推把透传消息交给应用的广播：payload 为整段编码的 PushModel */
	public static Intent push(String receiverUid, String messageType, String content) {
		Context app = RuntimeEnvironment.getApplication();
		// Each field is Base64 encoded without padding inside the JSON, then the whole JSON is
		// encoded again without line wraps and sent as bytes in the payload extra.
		String json = "{\"receiverUid\":\"" + Base64Utils.encode(receiverUid, Base64.NO_PADDING) + "\",\"messageType\":\""
				+ Base64Utils.encode(messageType, Base64.NO_PADDING) + "\",\"content\":\"" + Base64Utils.encode(content, Base64.NO_PADDING) + "\"}";
		return new Intent("com.igexin.sdk.action.yixin").setPackage(app.getPackageName()).putExtra("action", 10001)
				.putExtra("payload", Base64Utils.encode(json, Base64.NO_WRAP).getBytes()).putExtra("taskid", "task1")
				.putExtra("messageid", "msg1");
	}

	/**
	 * sendBroadcast only queues delivery; idling the main looper runs the receiver, and whatever
	 * it posts, before the caller asserts.
	 */
	public static void send(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
