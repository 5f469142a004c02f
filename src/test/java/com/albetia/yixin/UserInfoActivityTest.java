/*
 * Tests the card screen and its editors against StubServer: editing the card and its photo,
 * adding, changing and removing a work experience, and the share panel. Each editor started for a
 * result is followed with MeTests.follow. Its result intent is then handed back to the card screen
 * with receiveResult, using the intent peeked before following. Each change is checked both on
 * screen and on the server through card and jobs.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.model.CardInfoModel;
import com.albetia.yixin.model.EditUserInfoModel;
import com.albetia.yixin.model.RegisterModel;
import com.albetia.yixin.model.UserJobModelList;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * 我的名片：显示名片；编辑姓名、性别、公司、职位、地区（空姓名不存），拍照换头像（上传后显示）；
 * 添加、修改、删除工作经历；分享名片邀请别人
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	@Test
	public void editsTheCardAndUploadsAPhoto() throws Exception {
		RegisterModel me = MeTests.signIn("名片甲");
		UserInfoActivity info = MeTests.open(UserInfoActivity.class);
		// The name appears only after the card load returns, so the test waits on it before
		// reading the other fields.
		TestUsers.waitUntil(() -> "名片甲".equals(text(info, R.id.tv_name)));
		assertEquals("名片甲服饰...", text(info, R.id.tv_company));
		assertEquals("采购", text(info, R.id.tv_job));

		info.findViewById(R.id.tv_card_edit).performClick();
		// Peeks, leaving the started intent queued, and keeps it to pass the editor's result back
		// to the card screen later.
		Intent editing = shadowOf(info).peekNextStartedActivityForResult().intent;
		EditUserInfoActivity edit = MeTests.follow(info, EditUserInfoActivity.class);
		EditText name = (EditText) edit.findViewById(R.id.et_user_name);
		// The editor fills its fields from its own load, so the test waits before clearing the
		// name.
		TestUsers.waitUntil(() -> "名片甲".equals(name.getText().toString()));
		name.setText("");
		// Saving with an empty name must be refused at once with the input_name toast.
		edit.findViewById(R.id.tv_base_top_more).performClick();
		assertEquals(edit.getString(R.string.input_name), TestUsers.toast());

		name.setText("名片丁");
		((EditText) edit.findViewById(R.id.et_company)).setText("丁氏");
		((EditText) edit.findViewById(R.id.et_job)).setText("设计师");
		edit.findViewById(R.id.tv_sex).performClick();
		// Sex is chosen in a dialog; picking women must update the label on the editor.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_women).performClick();
		assertEquals(edit.getString(R.string.women), text(edit, R.id.tv_sex));
		edit.findViewById(R.id.tv_work_address).performClick();
		Intent area = shadowOf(edit).getNextStartedActivity();
		assertEquals(AreaListActivity.class.getName(), area.getComponent().getClassName());
		// Returns the area screen's result by hand; province and city are joined with no
		// separator, giving 广东深圳.
		shadowOf(edit).receiveResult(area, Activity.RESULT_OK,
				new Intent().putExtra("province_name", "广东").putExtra("city_name", "深圳"));
		assertEquals("广东深圳", text(edit, R.id.tv_work_address));

		// 拍照换头像：上传后服务器上的头像就是这张
		edit.findViewById(R.id.iv_user_photo).performClick();
		PopupWindow select = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		select.getContentView().findViewById(R.id.tv_window_camera).performClick();
		Intent camera = shadowOf(edit).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A 120x80 bitmap filled with a strong red is returned as the camera's data extra, so the
		// red can be found in the displayed avatar later.
		Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(200, 40, 90));
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// The upload happens when the photo comes back, before the card is saved.
		TestUsers.waitUntil(() -> edit.getString(R.string.upload_success).equals(TestUsers.toast()));
		CardInfoModel card = card(me);
		// Reads the large avatar from the URL the server reports; only a non-empty body is checked
		// here, the colour later.
		byte[] uploaded = read(card.getMaxHeadImage());
		assertTrue(uploaded.length > 0);

		edit.findViewById(R.id.tv_base_top_more).performClick();
		// Save finishes the editor once the server replies, and only then is the toast checked.
		TestUsers.waitUntil(edit::isFinishing);
		assertEquals(edit.getString(R.string.save_su), TestUsers.toast());
		// The editor's own result intent is passed to the card screen, which must then show the
		// new name, job and area.
		shadowOf(info).receiveResult(editing, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		assertEquals("名片丁", text(info, R.id.tv_name));
		assertEquals("设计师", text(info, R.id.tv_job));
		assertEquals("广东深圳", text(info, R.id.tv_address));
		// Re-reads the card from the server to confirm that the save stored name, sex and city.
		card = card(me);
		assertEquals("名片丁", card.getName());
		assertEquals(edit.getString(R.string.women), card.getSex());
		assertEquals("深圳", card.getCity());

		// 再打开名片：头像从服务器取来显示
		UserInfoActivity again = MeTests.open(UserInfoActivity.class);
		ImageView head = (ImageView) again.findViewById(R.id.iv_user_photo);
		// The avatar arrives later; the test waits until a rounded bitmap drawable has been set.
		TestUsers.waitUntil(() -> head.getDrawable() instanceof RoundedBitmapDrawable);
		Bitmap shown = ((RoundedBitmapDrawable) head.getDrawable()).getBitmap();
		// The centre pixel must still be mostly red after upload and display, e.g. the original
		// 200,40,90 passes red above 150 and green below 100.
		int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
		assertTrue(Color.red(middle) > 150 && Color.green(middle) < 100);
	}

	@Test
	public void addsEditsAndRemovesWorkExperience() {
		RegisterModel me = MeTests.signIn("经历甲");
		UserInfoActivity info = MeTests.open(UserInfoActivity.class);
		// Waits for the card load so the work list is bound before adding.
		TestUsers.waitUntil(() -> "经历甲".equals(text(info, R.id.tv_name)));

		info.findViewById(R.id.tv_work_add).performClick();
		Intent adding = shadowOf(info).peekNextStartedActivityForResult().intent;
		EditWorkExprienceActivity add = MeTests.follow(info, EditWorkExprienceActivity.class);
		// Delete is hidden when adding and shown only when editing an existing entry.
		assertEquals(View.GONE, add.findViewById(R.id.tv_del).getVisibility());
		add.findViewById(R.id.tv_save).performClick();
		// Saving with no company must be refused at once with the input_company toast.
		assertEquals(add.getString(R.string.input_company), TestUsers.toast());
		((EditText) add.findViewById(R.id.et_company)).setText("甲纺织");
		((EditText) add.findViewById(R.id.et_job)).setText("跟单");
		add.findViewById(R.id.tv_time).performClick();
		Intent time = shadowOf(add).getNextStartedActivity();
		assertEquals(AddTimeActivity.class.getName(), time.getComponent().getClassName());
		// An empty end_time is shown as 至今, so start 2014.05 gives 2014.05-至今.
		shadowOf(add).receiveResult(time, Activity.RESULT_OK,
				new Intent().putExtra("start_time", "2014.05").putExtra("end_time", ""));
		assertEquals("2014.05-至今", text(add, R.id.tv_time));
		((EditText) add.findViewById(R.id.et_work_experience)).setText("负责面料跟单");
		add.findViewById(R.id.tv_save).performClick();
		TestUsers.waitUntil(add::isFinishing);
		assertEquals(add.getString(R.string.add_su), TestUsers.toast());
		// After the add result is handed back, the first list row must show the new company and
		// the server must hold the job.
		shadowOf(info).receiveResult(adding, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		assertEquals("甲纺织", text(row(info), R.id.tv_company));
		assertEquals("跟单", jobs(me).get(0).getOccupation());

		// 改：从名片上这一条的“编辑”进去，取来后改了保存
		row(info).findViewById(R.id.tv_work_edit).performClick();
		// Kept to hand the edit screen's result back to the card screen.
		Intent editing = shadowOf(info).peekNextStartedActivityForResult().intent;
		EditWorkExprienceActivity edit = MeTests.follow(info, EditWorkExprienceActivity.class);
		EditText company = (EditText) edit.findViewById(R.id.et_company);
		// The editor loads the entry before filling the field, so the test waits for the company
		// text.
		TestUsers.waitUntil(() -> "甲纺织".equals(company.getText().toString()));
		assertEquals(View.VISIBLE, edit.findViewById(R.id.tv_del).getVisibility());
		company.setText("乙纺织");
		edit.findViewById(R.id.tv_save).performClick();
		TestUsers.waitUntil(edit::isFinishing);
		assertEquals(edit.getString(R.string.update_su), TestUsers.toast());
		shadowOf(info).receiveResult(editing, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		assertEquals("乙纺织", text(row(info), R.id.tv_company));
		// The change must reach the server's copy of the same first entry.
		assertEquals("乙纺织", jobs(me).get(0).getCompanyName());

		// 删
		row(info).findViewById(R.id.tv_work_edit).performClick();
		Intent removing = shadowOf(info).peekNextStartedActivityForResult().intent;
		EditWorkExprienceActivity remove = MeTests.follow(info, EditWorkExprienceActivity.class);
		// Waits for the entry to load so delete acts on the loaded entry.
		TestUsers.waitUntil(() -> "乙纺织".equals(((EditText) remove.findViewById(R.id.et_company)).getText().toString()));
		remove.findViewById(R.id.tv_del).performClick();
		HyqTests.confirm();
		TestUsers.waitUntil(remove::isFinishing);
		assertEquals(remove.getString(R.string.del_su), TestUsers.toast());
		shadowOf(info).receiveResult(removing, Activity.RESULT_OK, shadowOf(remove).getResultIntent());
		// After deletion both the card's list and the server's job list must be empty.
		assertEquals(0, ((ListView) info.findViewById(R.id.lv_work)).getAdapter().getCount());
		assertEquals(0, jobs(me).size());
	}

	@Test
	public void sharesTheCardToInvitePeople() {
		MeTests.signIn("邀请甲");
		UserInfoActivity info = MeTests.open(UserInfoActivity.class);
		// Waits for the card load before opening the share panel.
		TestUsers.waitUntil(() -> "邀请甲".equals(text(info, R.id.tv_name)));

		// 微信：取到邀请的内容后交给微信（替身：没有安装微信，分享失败）
		info.findViewById(R.id.tv_share_info).performClick();
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		share.getContentView().findViewById(R.id.iv_weixin).performClick();
		// Waits for the share_fa toast, which comes only after the invitation content has been
		// fetched.
		TestUsers.waitUntil(() -> info.getString(R.string.share_fa).equals(TestUsers.toast()));

		// 手机通讯录：到人脉的添加页
		share.getContentView().findViewById(R.id.iv_phone).performClick();
		// The contacts option shares nothing; it opens MainActivity with the is_center and posi
		// extras.
		Intent contacts = shadowOf(info).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), contacts.getComponent().getClassName());
		assertTrue(contacts.getBooleanExtra("is_center", false));
		assertEquals(3, contacts.getIntExtra("posi", -1));
	}

	/**
	 * Reads a TextView's text by id from an activity; the overload below does the same inside a
	 * row view.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** 名片上工作经历的第一行 */
	private static View row(UserInfoActivity info) {
		ListView list = (ListView) info.findViewById(R.id.lv_work);
		// Builds a fresh row for item 0 from the adapter, with no convert view, so it works
		// without the ListView having laid out its children.
		return list.getAdapter().getView(0, null, list);
	}

	private static CardInfoModel card(RegisterModel me) {
		// Reads the card straight from the server, apart from any screen.
		return ModelUtils.getModel("code", "result", CardInfoModel.class, UserDataManager.getCardInfo(me.getUid()), true);
	}

	private static List<UserJobModelList> jobs(RegisterModel me) {
		// Reads the work experience list from the server's userEditInfo reply.
		return ModelUtils.getModel("code", "result", EditUserInfoModel.class,
				UserDataManager.userEditInfo(me.getUid(), "", ""), true).getUserJobList();
	}

	private static byte[] read(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			int n;
			// Copies the whole response body in 8 KB chunks.
			while ((n = in.read(b)) > 0) {
				out.write(b, 0, n);
			}
			return out.toByteArray();
		} finally {
			// Closed in finally so a failed read still releases the stream.
			in.close();
		}
	}
}
