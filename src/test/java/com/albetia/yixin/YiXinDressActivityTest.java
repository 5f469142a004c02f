/*
 * Checks the dress-up screen by driving real activity views under Robolectric. The first test
 * opens the dress screen and checks that its face and chat-background entries start
 * ExpressionListActivity and SetChatBgActivity. The second test follows the sound entry to
 * SystemHintSoundActivity and waits until one sound's file has been downloaded. It then taps that
 * sound's checkbox and reads the result back three ways: from the UserInfoUtils entries, from a
 * freshly bound list row, and from the notification settings screen.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.model.SoundModel;
import com.albetia.yixin.utils.MD5;
import com.albetia.yixin.utils.UserInfoUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * 衣信装扮：打开表情、聊天背景与提示音；提示音列表（默认在前）中选一个，下载好并选用，新消息通知里显示它
 */
@RunWith(RobolectricTestRunner.class)
public class YiXinDressActivityTest {

	/**
	 * Application context used to resolve strings and to read the stored user info after a sound
	 * is chosen.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Runs before each test, ahead of any sign-in or screen setup.
		StubServer.startOnce();
	}

	@Test
	public void opensExpressionsAndChatBackgrounds() {
		MeTests.signIn("装扮甲");
		YiXinDressActivity dress = MeTests.open(YiXinDressActivity.class);
		// The entries below are clicked only once the base container is visible; the test waits
		// for that condition first.
		TestUsers.waitUntil(() -> dress.findViewById(R.id.ll_base_container).getVisibility() == android.view.View.VISIBLE);
		dress.findViewById(R.id.ll_set_face).performClick();
		assertEquals(ExpressionListActivity.class.getName(), shadowOf(dress).getNextStartedActivity().getComponent().getClassName());
		dress.findViewById(R.id.ll_set_chat_bg).performClick();
		assertEquals(SetChatBgActivity.class.getName(), shadowOf(dress).getNextStartedActivity().getComponent().getClassName());
		TestUsers.stopTimer(dress);
	}

	@Test
	public void downloadsAndChoosesAHintSound() {
		MeTests.signIn("装扮乙");
		YiXinDressActivity dress = MeTests.open(YiXinDressActivity.class);
		dress.findViewById(R.id.ll_set_voice).performClick();
		SystemHintSoundActivity sounds = MeTests.follow(dress, SystemHintSoundActivity.class);
		ListView list = sounds.listView;
		// The list is filled after the activity opens, so the assertions wait for all four
		// entries; index 0 must be the default sound, named by R.string.default_name.
		TestUsers.waitUntil(() -> sounds.list != null && sounds.list.size() == 4);
		assertEquals(app.getString(R.string.default_name), sounds.list.get(0).getName());

		// 列出时即下载，下载好后点选：试听并存为提示音
		SoundModel chosen = sounds.list.get(1);
		// Adapter positions count header views first, so data index 1 sits at
		// getHeaderViewsCount() + 1; the next assertion checks that this row really shows the
		// chosen sound's name.
		CheckBox row = (CheckBox) list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list)
				.findViewById(R.id.cb_sound);
		assertEquals(chosen.getName(), row.getText().toString());
		// Expected cache path: SOUND_SAVE_CACHE, then the MD5 of the sound's voice path, then
		// ".mp3".
		File file = new File(ConstantParam.SOUND_SAVE_CACHE + MD5.getMD5(chosen.getVoicePath()) + ".mp3");
		// The tap is made only after the model is flagged "1" as downloaded and the file on disk
		// is longer than 44 bytes.
		TestUsers.waitUntil(() -> "1".equals(chosen.getIsDown()) && file.length() > 44);
		row.performClick();
		// Choosing a sound stores the cached file path under "hint_sound" and its display name
		// under "sound_name".
		assertEquals(file.getPath(), UserInfoUtils.getUserInfo(app, "hint_sound"));
		assertEquals(chosen.getName(), UserInfoUtils.getUserInfo(app, "sound_name"));
		// A newly bound row must come back checked, so the checked state follows the stored choice
		// and not just the tapped view.
		assertTrue(((CheckBox) list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list)
				.findViewById(R.id.cb_sound)).isChecked());

		// A separately opened notification settings screen must show the same name, so the choice
		// holds across screens.
		SetingNotifyActivity notify = MeTests.open(SetingNotifyActivity.class);
		assertEquals(chosen.getName(), ((TextView) notify.findViewById(R.id.tv_sound_name)).getText().toString());
		TestUsers.stopTimer(dress);
	}
}
