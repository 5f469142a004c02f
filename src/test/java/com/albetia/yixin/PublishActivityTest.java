/*
 * Tests the publish screen, which is opened from the main screen's yixin tab. The main test
 * assembles text, a #topic#, an @ mention chosen in ATFriendsActivity and returned through
 * controller.newIntent, and a photo returned as an activity result. It then ticks the industry
 * circle and publishes, and reads the markup of the top item in the industry list. The second test
 * shows that publishing without content, or without a circle, only shows a hint and leaves the
 * screen open.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.ny.yixin.R;

import com.albetia.utils.model.SystemPhotoModel;
import com.albetia.yixin.fragment.NewHYQFragment;
import com.albetia.yixin.fragment.YiXinFragment;
import com.albetia.yixin.model.NewHYQModel;
import com.albetia.yixin.model.RegisterModel;
import com.albetia.yixin.model.YiFriendListModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/**
 * 发布（主界面衣信页的发布按钮打开）：文字、图片、@好友、#话题#，发到行业圈后在列表里；没写内容、没选圈子时不发
 */
@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {

	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	@Test
	public void publishesTextPhotoFriendAndTopicAndTheCircleListsIt() throws Exception {
		RegisterModel me = HyqTests.signIn("周");
		RegisterModel friend = HyqTests.someone("吴");
		YyqPosts.friends(me, friend);
		// The suffix is nanoTime mod 100000. For example, …1234567 gives 订货会34567, which keeps the
		// topic short and unlikely to repeat.
		String topic = "订货会" + System.nanoTime() % 100000;
		ActivityController<PublishActivity> controller = openPublish();
		PublishActivity publish = controller.get();
		EditText content = (EditText) publish.findViewById(R.id.et_ap_content);

		content.append("春装订货会开始了");
		// Moves the cursor to the end so the topic button inserts its ## after the text.
		content.setSelection(content.length());
		// #话题#：点话题按钮插入“##”，光标在中间
		publish.findViewById(R.id.img_ap_sharp).performClick();
		// Inserts the topic at the cursor, which the button leaves between the two # marks.
		content.getText().insert(content.getSelectionStart(), topic);
		content.setSelection(content.length());

		// @好友：选好友后回到发布页
		publish.findViewById(R.id.img_ap_at).performClick();
		// The @ button starts the friend picker, which is built from that very intent.
		Intent at = shadowOf(publish).getNextStartedActivity();
		ATFriendsActivity friends = Robolectric.buildActivity(ATFriendsActivity.class, at).setup().get();
		ListView friendList = (ListView) friends.findViewById(R.id.lv_af);
		TestUsers.waitUntil(() -> friendList.getAdapter() != null && friendList.getAdapter().getCount() > 0);
		ListAdapter adapter = friendList.getAdapter();
		// The adapter may hold items other than friend models, so each one is type-checked, and
		// the row whose uid matches friend is clicked.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof YiFriendListModel
					&& friend.getUid().equals(((YiFriendListModel) adapter.getItem(i)).getUid())) {
				adapter.getView(i, null, friendList).findViewById(R.id.ll_at_friends).performClick();
			}
		}
		friends.findViewById(R.id.tv_af_sure).performClick();
		// The picker's confirm starts an intent back to publish. Delivering it through newIntent
		// to the same instance appends @吴 to the content.
		controller.newIntent(shadowOf(friends).getNextStartedActivity());
		assertTrue(content.getText().toString().contains("@吴"));

		// 图片：从相册选一张
		publish.findViewById(R.id.img_ap_photo).performClick();
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		window.getContentView().findViewById(R.id.tv_window_album).performClick();
		// The album choice starts an activity for result. The reply is select_photos holding one
		// SystemPhotoModel that wraps a real PNG path.
		ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
		List<SystemPhotoModel> photos = new ArrayList<SystemPhotoModel>();
		photos.add(new SystemPhotoModel(photo()));
		shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra("select_photos", (Serializable) photos));

		// Ticks the industry circle, then publishes with the top-bar button. The screen finishes
		// after success.
		publish.findViewById(R.id.ck_ap_hang_ye).performClick();
		publish.findViewById(R.id.tv_base_top_more).performClick();
		TestUsers.waitUntil(publish::isFinishing);
		assertEquals(publish.getString(R.string.common_publish_success), TestUsers.toast());

		// 行业圈列表最上面是这篇：话题、@ 的人、一张图
		NewHYQFragment page = HyqTests.openHyqPage();
		ListView list = HyqTests.list(page);
		// The first item after the headers is this post. Its title holds <topic> and <at id>
		// markup, and it has one image URL.
		NewHYQModel post = (NewHYQModel) list.getAdapter().getItem(list.getHeaderViewsCount());
		assertEquals(me.getUid(), post.getAuthorUid());
		assertTrue(post.getTitle().startsWith("春装订货会开始了<topic>#" + topic + "#</topic>"));
		assertTrue(post.getTitle().contains("<at id=\"" + friend.getUid() + "\">@吴</at>"));
		assertEquals(1, post.getImagesUrl().size());
	}

	@Test
	public void publishesNothingWithoutContentOrCircle() {
		HyqTests.signIn("郑");
		PublishActivity publish = openPublish().get();
		// Content is checked first (hint_publish_content). Once text exists, the missing circle
		// gives hint_publish_type.
		publish.findViewById(R.id.tv_base_top_more).performClick();
		assertEquals(publish.getString(R.string.hint_publish_content), TestUsers.toast());

		((EditText) publish.findViewById(R.id.et_ap_content)).setText("只写了字");
		publish.findViewById(R.id.tv_base_top_more).performClick();
		assertEquals(publish.getString(R.string.hint_publish_type), TestUsers.toast());
		assertTrue(!publish.isFinishing());
	}

	/** 在主界面衣信页点发布 */
	private static ActivityController<PublishActivity> openPublish() {
		FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Finds the yixin tab among the main screen's fragments, and its top-bar button starts
		// publish.
		YiXinFragment yixin = HyqTests.find(main.getSupportFragmentManager().getFragments(), YiXinFragment.class);
		yixin.getView().findViewById(R.id.tv_base_top_more).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(PublishActivity.class, intent).setup();
	}

	/** 相册里的一张图片 */
	private static String photo() throws Exception {
		// The nanoTime name gives a unique file. The 20×20 blank bitmap is enough for a picked
		// photo.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + System.nanoTime() + ".png");
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f.getAbsolutePath();
	}
}
