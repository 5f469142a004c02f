/*
 * Tests the contacts tab of the main screen, whose pager holds friends, following, fans, phone
 * contacts and recommendations. Each test registers users on a stub server, sets up follow
 * relations or labels through the data managers, then opens the main screen on one page via
 * open(). The tests check tab counts, the letter-indexed friend list, following back and
 * unfollowing a fan, a starred fan sorted first, phone contacts split into members and invitees,
 * and label-based recommendations. PhoneContacts stands in for the device contacts provider. It
 * stores names and numbers in memory and answers only the phone-number query.
 */
package com.albetia.yixin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.ny.yixin.R;

import com.albetia.utils.adapter.IndexAdapter;
import com.albetia.yixin.MainActivity;
import com.albetia.yixin.OtherUserInfoActivity;
import com.albetia.yixin.TestUsers;
import com.albetia.yixin.adapter.CommonPSTAdapter;
import com.albetia.yixin.data.ContactsDataManager;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.model.RegisterModel;
import com.albetia.yixin.model.YiFriendListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * 人脉页（主界面的通讯录页签）：计数，按字母列出的衣友，粉丝里关注与取消关注，
 * 手机通讯录里的用户与邀请，按标签推荐
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {

	/**
	 * Application context used for signing in and for the contact provider's resolver.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	@Test
	public void theContactsTabCountsAndListsFriendsByLetter() {
		RegisterModel me = TestUsers.register("张三", "衣信服饰", "设计师");
		RegisterModel li = TestUsers.register("李四", "丽人内衣", "采购");
		RegisterModel wang = TestUsers.register("王五", "五洲面料", "经理");
		RegisterModel zhao = TestUsers.register("赵六", "六合辅料", "老板");
		// Only me and li follow each other, which gives 1 friend. me follows li and zhao, which
		// gives 2 following. li and wang follow me, which gives 2 fans.
		follow(me, li);
		follow(li, me);
		follow(wang, me);
		follow(me, zhao);

		ContactsFragment contacts = open(me, 0);
		// Waits on the first tab label, because the counts arrive asynchronously. The other two
		// labels are set by the same answer.
		TestUsers.waitUntil(() -> tab(contacts, 0).equals("衣友(1)"));
		assertEquals("关注(2)", tab(contacts, 1));
		assertEquals("粉丝(2)", tab(contacts, 2));

		ListView friends = list(page(contacts, 0), R.id.lv_yi_friend_list);
		TestUsers.waitUntil(() -> friends.getAdapter() != null);
		IndexAdapter adapter = (IndexAdapter) unwrap(friends);
		assertEquals(1, adapter.getCount());
		View row = adapter.getView(0, null, friends);
		// The row shows the index letter of li's name and his company. The index maps "L" to
		// position 0.
		assertEquals("L", text(row, R.id.tv_pinyin));
		assertTrue(text(row, R.id.tv_name_job).contains("李四"));
		assertEquals("丽人内衣", text(row, R.id.tv_company));
		assertEquals(0, adapter.getPositionForIndex("L"));
	}

	@Test
	public void followingAFanBackAndUnfollowingChangesHisFans() {
		RegisterModel me = TestUsers.register("钱七", "七彩服装", "设计师");
		RegisterModel fan = TestUsers.register("孙八", "八方批发", "老板");
		follow(fan, me);

		// Page 2 is the fans list, which holds only the one fan.
		ContactsFragment contacts = open(me, 2);
		ListView fans = list(page(contacts, 2), R.id.lv_yi_friend_list);
		TestUsers.waitUntil(() -> fans.getAdapter() != null);
		View row = unwrap(fans).getView(0, null, fans);
		// The same icon toggles following. Following back makes the two users mutual friends, so
		// the friend count rises to 1.
		row.findViewById(R.id.iv_attention).performClick();
		TestUsers.waitUntil(() -> "关注成功".equals(TestUsers.toast()));
		assertTrue(fansOf(fan).contains(me.getUid()));
		TestUsers.waitUntil(() -> tab(contacts, 0).equals("衣友(1)"));

		// The row is bound again so the icon reflects the new state before it is clicked a second
		// time.
		row = unwrap(fans).getView(0, null, fans);
		row.findViewById(R.id.iv_attention).performClick();
		TestUsers.waitUntil(() -> "已取消关注".equals(TestUsers.toast()));
		assertFalse(fansOf(fan).contains(me.getUid()));
		TestUsers.waitUntil(() -> tab(contacts, 0).equals("衣友(0)"));
	}

	@Test
	public void tappingAStarredFanOpensHisProfile() {
		RegisterModel me = TestUsers.register("吴九", "九号服饰", "设计师");
		RegisterModel first = TestUsers.register("郑十", "十全面料", "老板");
		RegisterModel starred = TestUsers.register("冯一", "一品内衣", "采购");
		follow(first, me);
		follow(starred, me);
		// Stars the second fan with flag "1". The next assertion shows that starred fans sort
		// above ones followed earlier.
		ContactsDataManager.xingbiao(me.getUid(), starred.getUid(), "1");

		ContactsFragment contacts = open(me, 2);
		ListView fans = list(page(contacts, 2), R.id.lv_yi_friend_list);
		TestUsers.waitUntil(() -> fans.getAdapter() != null);
		assertEquals(starred.getUid(), ((YiFriendListModel) unwrap(fans).getItem(0)).getUid());
		// The click position is offset by the header count, so it hits the first data row.
		shadowOf(fans).performItemClick(fans.getHeaderViewsCount());
		Intent profile = shadowOf(contacts.getActivity()).getNextStartedActivity();
		assertEquals(OtherUserInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(starred.getUid(), profile.getStringExtra("id"));
	}

	@Test
	public void phoneContactsShowWhoIsAUserAndInviteTheOthers() {
		RegisterModel me = TestUsers.register("周九", "九州服饰", "设计师");
		RegisterModel li = TestUsers.register("李雷", "雷霆服装", "经理");
		// Registers the in-memory provider under the contacts authority, so the resolver sends the
		// app's contact queries to it.
		PhoneContacts phone = Robolectric.buildContentProvider(PhoneContacts.class).create(ContactsContract.AUTHORITY).get();
		phone.add(app, "雷哥", li.getMobile());
		// Builds a second number that keeps li's number after its first three digits and replaces
		// those digits with "137".
		String stranger = "137" + li.getMobile().substring(3);
		phone.add(app, "陌生人", stranger);

		ContactsFragment contacts = open(me, 3);
		ListView list = list(page(contacts, 3), R.id.lv_yi_friend_list);
		TestUsers.waitUntil(() -> list.getAdapter() != null);
		ListAdapter adapter = unwrap(list);
		// Registered users are listed first with name and job and no number. Others show only
		// their phone label.
		assertEquals(2, adapter.getCount());
		View user = adapter.getView(0, null, list);
		assertTrue(text(user, R.id.tv_name_job).contains("李雷"));
		assertEquals(View.GONE, user.findViewById(R.id.tv_phone).getVisibility());
		View other = adapter.getView(1, null, list);
		assertEquals("陌生人", text(other, R.id.tv_phone));
		assertEquals(View.GONE, other.findViewById(R.id.tv_name_job).getVisibility());

		other.findViewById(R.id.iv_attention).performClick();
		TestUsers.waitUntil(() -> "邀请已发送".equals(TestUsers.toast()));
		// A second invite to the same number is refused with its own toast.
		adapter.getView(1, null, list).findViewById(R.id.iv_attention).performClick();
		TestUsers.waitUntil(() -> "已邀请过该用户".equals(TestUsers.toast()));
	}

	@Test
	public void choosingARecommendLabelListsPeopleWithIt() throws Exception {
		RegisterModel me = TestUsers.register("吴十", "十全服饰", "设计师");
		RegisterModel li = TestUsers.register("郑一", "一品面料", "销售");
		// 替身服务器在同一台机器上的各测试间共用：标签名每次不同
		String label = "蕾丝面料" + System.nanoTime() % 100000;
		UserDataManager.addUserLabel(li.getUid(), li.getUid(), label);

		ContactsFragment contacts = open(me, 4);
		View page = page(contacts, 4).getView();
		LinearLayout labels = (LinearLayout) page.findViewById(R.id.ll_recommend_label);
		ViewGroupFinder finder = new ViewGroupFinder(page.findViewById(R.id.label_recommend));
		TestUsers.waitUntil(() -> finder.label(label) != null);
		assertEquals(View.VISIBLE, labels.getVisibility());

		page.findViewById(R.id.tv_sure_recommend).performClick();
		// Confirming with no label chosen only shows a toast.
		assertEquals("请选择推荐标签", TestUsers.toast());

		finder.label(label).performClick();
		page.findViewById(R.id.tv_sure_recommend).performClick();
		ListView people = (ListView) page.findViewById(R.id.rlv_common);
		TestUsers.waitUntil(() -> people.getAdapter() != null && unwrap(people).getCount() > 0);
		// After a search the label chooser hides and the results list shows the one labelled user.
		assertEquals(View.GONE, labels.getVisibility());
		assertEquals(1, unwrap(people).getCount());
		assertEquals(li.getUid(), ((YiFriendListModel) unwrap(people).getItem(0)).getUid());

		// 编辑：重新取已选的标签，每个标签只出现一次
		int count = finder.group.getChildCount();
		page.findViewById(R.id.tv_edit_list_view_edit).performClick();
		Thread.sleep(1000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, labels.getVisibility());
		assertEquals(count, finder.group.getChildCount());
	}

	/** from 关注 to */
	private static void follow(RegisterModel from, RegisterModel to) {
		// The "1" flag makes this call a follow rather than a quit.
		ContactsDataManager.attentionAndQuit(from.getUid(), to.getUid(), "1");
	}

	private static List<String> fansOf(RegisterModel user) {
		List<String> uids = new ArrayList<String>();
		// Parses the raw fans answer into models and keeps only their uids.
		for (YiFriendListModel m : com.albetia.utils.tools.ModelUtils.getModelList("code", "result",
				YiFriendListModel.class, ContactsDataManager.getFansList(user.getUid()), true)) {
			uids.add(m.getUid());
		}
		return uids;
	}

	@Test
	public void countsThatArriveAfterTheContactsPageIsGoneAreDropped() throws Exception {
		ContactsFragment contacts = open(TestUsers.register("周十", "十全服饰", "设计师"), 0);
		// Starts a count request and removes the fragment before its answer arrives. The late
		// answer must be dropped without crashing, and the fragment stays detached.
		contacts.refreshYiYouCount();
		contacts.getFragmentManager().beginTransaction().remove(contacts).commit();
		contacts.getFragmentManager().executePendingTransactions();
		Thread.sleep(1000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(contacts.isAdded());
	}

	/** 以 me 登录，打开主界面的通讯录页签的第 posi 页 */
	private ContactsFragment open(RegisterModel me, int posi) {
		TestUsers.signIn(app, me);
		// The "is_center" and "posi" extras select the contacts tab and its starting page.
		Intent intent = new Intent(app, MainActivity.class).putExtra("is_center", true).putExtra("posi", posi);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Searches the main screen's fragments for the contacts tab. It fails the test if none
		// exists.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof ContactsFragment) {
				ContactsFragment contacts = (ContactsFragment) f;
				// 翻页控件在第一次布局时才建各页
				TestUsers.waitUntil(() -> page(contacts, posi).getView() != null);
				return contacts;
			}
		}
		throw new AssertionError("主界面没有通讯录页签");
	}

	private static Fragment page(ContactsFragment contacts, int i) {
		// Pages come from the pager's adapter by index, which works even for pages not currently
		// on screen.
		ViewPager pager = (ViewPager) contacts.getView().findViewById(R.id.vp_contacts);
		return ((CommonPSTAdapter) pager.getAdapter()).getItem(i);
	}

	private static String tab(ContactsFragment contacts, int i) {
		View strip = contacts.getView().findViewById(R.id.pst_contacts);
		// The strip's first child holds one TextView per page, in pager order.
		LinearLayout tabs = (LinearLayout) ((android.view.ViewGroup) strip).getChildAt(0);
		return ((TextView) tabs.getChildAt(i)).getText().toString();
	}

	private static ListView list(Fragment page, int id) {
		return (ListView) page.getView().findViewById(id);
	}

	private static ListAdapter unwrap(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Lists with headers or footers wrap their adapter. Unwrapping gives counts and positions
		// of data rows only.
		if (adapter instanceof android.widget.HeaderViewListAdapter) {
			adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** 标签控件里文字为 name 的标签 */
	private static class ViewGroupFinder {
		private final android.view.ViewGroup group;

		ViewGroupFinder(View group) {
			this.group = (android.view.ViewGroup) group;
		}

		/**
		 * Compares each child's label text with the name and returns the first match, or null when
		 * there is none. Callers use this to poll until a label has loaded.
		 */
		View label(String name) {
			for (int i = 0; i < group.getChildCount(); i++) {
				View label = group.getChildAt(i);
				if (name.equals(((TextView) label.findViewById(R.id.tvLabel)).getText().toString())) {
					return label;
				}
			}
			return null;
		}
	}

	/**
	 * 手机的通讯录（设备上的内容提供者）：像通讯录应用那样插入联系人（RawContacts 与姓名、号码两条 Data），
	 * 按 Phone.CONTENT_URI 查出姓名与号码
	 */
	public static class PhoneContacts extends ContentProvider {
		/**
		 * Names and phone numbers are keyed by raw contact id, so a query can join each number to
		 * its name.
		 */
		private final Map<Long, String> names = new HashMap<Long, String>();
		private final Map<Long, String> phones = new HashMap<Long, String>();
		/**
		 * The next raw contact id to hand out. It starts at 1 and increases by one with each
		 * RawContacts insert.
		 */
		private long nextId = 1;

		/** 插入一个联系人 */
		void add(Context context, String name, String number) {
			// The raw contact is inserted first, because its id links the two data rows that
			// follow.
			Uri raw = context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
			long id = ContentUris.parseId(raw);
			ContentValues v = new ContentValues();
			v.put(ContactsContract.Data.RAW_CONTACT_ID, id);
			v.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
			v.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
			context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, v);
			v = new ContentValues();
			v.put(ContactsContract.Data.RAW_CONTACT_ID, id);
			v.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			// The number is stored with a space after its first three digits, as a contacts app
			// would format it. Matching it to a member depends on the app ignoring that space.
			v.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number.substring(0, 3) + " " + number.substring(3));
			context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, v);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public synchronized Uri insert(Uri uri, ContentValues values) {
			// A RawContacts insert only allocates an id and stores nothing.
			if (uri.equals(ContactsContract.RawContacts.CONTENT_URI)) {
				return ContentUris.withAppendedId(uri, nextId++);
			}
			long raw = values.getAsLong(ContactsContract.Data.RAW_CONTACT_ID);
			String type = values.getAsString(ContactsContract.Data.MIMETYPE);
			// Any data row that is not a phone row is stored as a name.
			if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(type)) {
				phones.put(raw, values.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
			} else {
				names.put(raw, values.getAsString(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
			}
			return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, raw);
		}

		@Override
		public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
				String sortOrder) {
			// The cursor always has these three columns. Rows are added only for the phone-number
			// URI, so any other query returns an empty cursor.
			MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.Data._ID,
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER });
			if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
				for (Map.Entry<Long, String> e : phones.entrySet()) {
					// Each stored number becomes one row. The name is null when no name row was
					// inserted for that id.
					cursor.addRow(new Object[] { e.getKey(), names.get(e.getKey()), e.getValue() });
				}
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
