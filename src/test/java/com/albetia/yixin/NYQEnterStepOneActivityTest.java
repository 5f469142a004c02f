/*
 * Drives shop sign-up for the underwear circle end to end under Robolectric, against the stub
 * server. Each screen is reached with MeTests.follow from the one before it. Answers from the area
 * picker, the map, the camera and the album are fed back with receiveResult, using the intent the
 * form started. The first test then rebuilds MainActivity from the intent the form starts when
 * done, and checks that the new shop leads the advert pager and the user's own list. It also reads
 * the saved record back through UserDataManager. The second test starts at step three and checks
 * the form's validation toasts in order. The static helpers are also called from other test
 * classes in this package.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.utils.model.SystemPhotoModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.fragment.MyNeiYiCircleListFragment;
import com.albetia.yixin.fragment.NewNYQFragment;
import com.albetia.yixin.model.NeiYiCircleDetailsModel;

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
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * 五步入驻内衣圈：内衣圈页的入驻图 → 入驻说明 → 主体类型 → 官网（预览）→ 资料（三级地区、地图上的详细地址、主营品类、
 * 封面照片、商家图片、品牌、专栏）→ 提交后回到内衣圈页，新商家在广告的第一张，也在我的内衣圈里
 */
@RunWith(RobolectricTestRunner.class)
public class NYQEnterStepOneActivityTest {

	/**
	 * Application context from Robolectric, used only to build the intent that launches
	 * MainActivity.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Runs before every test, so the requests the screens make have the stub server to answer
		// them.
		StubServer.startOnce();
	}

	@Test
	public void aShopSignsUpInFiveStepsAndShowsOnTheNyqPage() throws Exception {
		String uid = HyqTests.signIn("内衣圈用户").getUid();
		// The nanoTime suffix gives each run its own shop name. The later checks on the first
		// advert and the first list row then match this shop and not one left on the same server
		// by an earlier run.
		String name = "五步内衣" + System.nanoTime();
		// The entry_nyq extra is the one the finished form puts on the intent it starts (asserted
		// in the older form's test). With it, MainActivity opens with a NewNYQFragment that
		// HyqTests.find can locate.
		MainActivity main = Robolectric
				.buildActivity(MainActivity.class, new Intent(context, MainActivity.class).putExtra("entry_nyq", true))
				.setup().get();
		// Runs the work posted to the main looper, such as fragment transactions, before the
		// fragments are searched.
		shadowOf(Looper.getMainLooper()).idle();
		NewNYQFragment page = HyqTests.find(main.getSupportFragmentManager().getFragments(), NewNYQFragment.class);
		page.getView().findViewById(R.id.img_nyc).performClick();

		// 一：说明页载入后可见，确认
		NYQEnterStepOneActivity one = MeTests.follow(main, NYQEnterStepOneActivity.class);
		WebView statement = (WebView) one.findViewById(R.id.wv_nyces);
		// The WebView shadow loads nothing, so the page-finished callback is fired by hand with
		// the last loaded URL. The next line checks that the statement is visible after that
		// callback.
		shadowOf(statement).getWebViewClient().onPageFinished(statement, shadowOf(statement).getLastLoadedUrl());
		assertEquals(View.VISIBLE, statement.getVisibility());
		one.findViewById(R.id.tv_nyces_sure).performClick();
		// 二：主体类型
		NYQEnterStepTwoActivity two = MeTests.follow(one, NYQEnterStepTwoActivity.class);
		two.findViewById(R.id.tv_brand_shang).performClick();
		// 三：官网，空的不行
		NYQEnterStepThreeActivity three = MeTests.follow(two, NYQEnterStepThreeActivity.class);
		// With the website field still empty, confirming must toast input_web. The following
		// follow call proves the screen did not move on then.
		three.findViewById(R.id.tv_look_sure).performClick();
		assertEquals(three.getString(R.string.input_web), TestUsers.toast());
		((EditText) three.findViewById(R.id.et_look_web)).setText(" http://www.example.com/shop ");
		three.findViewById(R.id.tv_look_sure).performClick();
		// 四：预览，下一步
		NYQEnterStepFourActivity four = MeTests.follow(three, NYQEnterStepFourActivity.class);
		assertEquals("http://www.example.com/shop", shadowOf((WebView) four.findViewById(R.id.wv_look_url)).getLastLoadedUrl());
		four.findViewById(R.id.tv_base_top_more).performClick();

		// 五：资料
		NYQEnterStepFiveActivity five = MeTests.follow(four, NYQEnterStepFiveActivity.class);
		AdapterView<?> categories = (AdapterView<?>) five.findViewById(R.id.gv_nyce);
		// The category grid gets its adapter only after its data arrives. The click on cell 0
		// further down needs that adapter.
		TestUsers.waitUntil(() -> categories.getAdapter() != null);
		type(five, R.id.et_nyce_org_name, name);
		type(five, R.id.et_nyce_fu_ze_ren, "王经理");
		five.findViewById(R.id.tv_nyce_address).performClick();
		// Peeking leaves the started intent queued for follow to consume. The copy kept here
		// routes the picker's result back to five.
		Intent picking = shadowOf(five).peekNextStartedActivityForResult().intent;
		AreaThreeListActivity area = MeTests.follow(five, AreaThreeListActivity.class);
		pick(area, "广东省");
		pick(area, "深圳市");
		pick(area, "南山区");
		// After the third level is picked, the picker finishes itself with its result already set.
		assertTrue(area.isFinishing());
		// Hands the picker's result intent to five as its activity result. The address view then
		// shows the three names joined with no separator.
		shadowOf(five).receiveResult(picking, Activity.RESULT_OK, shadowOf(area).getResultIntent());
		assertEquals("广东省深圳市南山区", text(five, R.id.tv_nyce_address));
		// 详细地址：按地区经地理编码定位，在地图上填好确定
		five.findViewById(R.id.tv_nyce_address_details).performClick();
		// The click on the details address posts work before the map screen is started, so the
		// looper is drained before the started intent is peeked.
		shadowOf(Looper.getMainLooper()).idle();
		Intent locating = shadowOf(five).peekNextStartedActivityForResult().intent;
		MapActivity map = MeTests.follow(five, MapActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) map.findViewById(R.id.et_map_address)).setText("科技园8号");
		map.findViewById(R.id.tv_base_top_more).performClick();
		// The map's result carries the text typed into et_map_address, which becomes the details
		// address on five.
		shadowOf(five).receiveResult(locating, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		assertEquals("科技园8号", text(five, R.id.tv_nyce_address_details));
		type(five, R.id.et_nyce_name, "李联系");
		type(five, R.id.et_nyce_tel, "13800001111");
		type(five, R.id.et_nyce_introduce, "专做文胸");
		// Clicks the first category cell with a real row view. The server check below expects this
		// category to be 文胸.
		categories.performItemClick(categories.getAdapter().getView(0, null, categories), 0, 0);
		type(five, R.id.et_entery_nyq_brand_content, "花语");
		// The add buttons take the typed brand and column text into lists that are saved with the
		// shop, checked near the end.
		five.findViewById(R.id.img_entery_nyq_add_brand).performClick();
		type(five, R.id.et_entery_nyq_custom_title, "经营理念");
		type(five, R.id.et_entery_nyq_custom_content, "舒适为本");
		five.findViewById(R.id.img_entery_nyq_add_columns).performClick();
		// 封面照片（拍照），商家图片（相册多选）
		five.findViewById(R.id.img_nyce_head).performClick();
		photo(five, Color.BLUE);
		// Waits for the latest dialog to close, so the photo step is done before the image strip
		// is used.
		TestUsers.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		AdapterView<?> images = (AdapterView<?>) five.findViewById(R.id.hlv_images);
		// Position 0 of the image strip opens the picture chooser used by album. With one album
		// picture returned, the adapter reports two items, while the server later stores one image
		// URL.
		images.performItemClick(null, 0, 0);
		album(five, Color.GREEN);
		assertEquals(2, images.getAdapter().getCount());

		// Submits the form. Success shows the entry_su toast and then starts MainActivity, whose
		// intent is taken next.
		five.findViewById(R.id.tv_base_top_more).performClick();
		TestUsers.waitUntil(() -> five.getString(R.string.entry_su).equals(TestUsers.toast()));
		Intent back = shadowOf(five).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

		// 回到主界面的内衣圈页：广告的第一张是它，点开进它的详情
		MainActivity again = Robolectric.buildActivity(MainActivity.class, back).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		NewNYQFragment nyq = HyqTests.find(again.getSupportFragmentManager().getFragments(), NewNYQFragment.class);
		ViewPager adverts = (ViewPager) nyq.getView().findViewById(R.id.vp_nyqd_advert);
		TestUsers.waitUntil(() -> adverts.getAdapter() != null && adverts.getChildCount() > 0);
		// The first advert page starts NYQDetailsActivity with the title and articleId extras. A
		// matching title shows the new shop leads the adverts.
		adverts.getChildAt(0).performClick();
		Intent details = shadowOf(again).getNextStartedActivity();
		assertEquals(NYQDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(name, details.getStringExtra("title"));

		// 我的衣信的内衣圈页：我入驻的，新的在前
		MyYiXinActivity mine = Robolectric.setupActivity(MyYiXinActivity.class);
		MyNeiYiCircleListFragment myShops = HyqTests.find(mine.getSupportFragmentManager().getFragments(),
				MyNeiYiCircleListFragment.class);
		ListView list = (ListView) myShops.getView().findViewById(R.id.rlv_common);
		// Waits for at least one row past the headers. The row at the header count is the first
		// real one and must be the newest shop.
		TestUsers.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals(name, ((TextView) row.findViewById(R.id.tv_nyq_name)).getText().toString());

		// 服务器上存下的就是填的
		NeiYiCircleDetailsModel shop = ModelUtils.getModel("code", "result", NeiYiCircleDetailsModel.class,
				UserDataManager.getEnterInfo(uid, details.getStringExtra("articleId"), "", ""), true);
		assertEquals("品牌商", shop.getSubjectType());
		assertEquals("http://www.example.com/shop", shop.getLinkUrl());
		// The stored province and city lack the 省 and 市 endings that the picker showed, while the
		// district keeps 区. So the three joined give 广东深圳南山区.
		assertEquals("广东深圳南山区", shop.getProvince() + shop.getCity() + shop.getRegion());
		assertEquals("科技园8号", shop.getAddress());
		assertEquals("文胸", shop.getMainCategory().get(0).getCategory());
		assertEquals("花语", shop.getProductBrand().get(0).getBrand());
		assertEquals("舒适为本", shop.getArticleCatalog().get(0).getCatalogDesc());
		// One stored image, from the album, even though the strip reported two items.
		assertEquals(1, shop.getImagesUrl().size());
		assertTrue(shop.getMinFirstImageUrl().startsWith("http://"));
	}

	@Test
	public void theDetailsStepChecksItsFieldsAndCanBeReachedWithoutAWebsite() {
		// Only the sign-in side effect is needed here; the uid is dropped.
		HyqTests.signIn("内衣圈用户").getUid();
		// Step three is started directly with a subjectType extra. Its skip button bypasses the
		// website and preview and still forwards that type to step five.
		NYQEnterStepThreeActivity three = Robolectric
				.buildActivity(NYQEnterStepThreeActivity.class, new Intent().putExtra("subjectType", "零售商")).setup().get();
		three.findViewById(R.id.tv_look_jump).performClick();
		NYQEnterStepFiveActivity five = MeTests.follow(three, NYQEnterStepFiveActivity.class);
		assertEquals("零售商", five.getIntent().getStringExtra("subjectType"));

		// With nothing filled in, the first check hit is the organisation name.
		five.findViewById(R.id.tv_base_top_more).performClick();
		assertEquals(five.getString(R.string.input_org_name), TestUsers.toast());
		// Opening the details address before an area has been picked toasts choose_addrss instead
		// of starting the map.
		five.findViewById(R.id.tv_nyce_address_details).performClick();
		assertEquals(five.getString(R.string.choose_addrss), TestUsers.toast());
		// Adding a brand with empty text toasts hint_brand.
		five.findViewById(R.id.img_entery_nyq_add_brand).performClick();
		assertEquals(five.getString(R.string.hint_brand), TestUsers.toast());

		type(five, R.id.et_nyce_org_name, "缺图内衣");
		type(five, R.id.et_nyce_fu_ze_ren, "王经理");
		// 地区、地图上的地址由它们的界面交回
		five.findViewById(R.id.tv_nyce_address).performClick();
		// Skips the picker screen and returns its answer directly. The form reads province_name,
		// city_name and district_name. getNextStartedActivity also removes the queued intent.
		shadowOf(five).receiveResult(shadowOf(five).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("province_name", "浙江省").putExtra("city_name", "杭州市").putExtra("district_name", "西湖区"));
		five.findViewById(R.id.tv_nyce_address_details).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The map's answer uses other keys: province, city, district, address_detail, and la and
		// lo for the coordinates.
		shadowOf(five).receiveResult(shadowOf(five).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("province", "浙江省").putExtra("city", "杭州市").putExtra("district", "西湖区")
						.putExtra("address_detail", "文三路1号").putExtra("la", 30.27).putExtra("lo", 120.15));
		type(five, R.id.et_nyce_name, "李联系");
		// A five-digit phone fails the format check. Once an eleven-digit number is typed, the
		// next failure is the missing cover photo, so every field above passes before that check.
		type(five, R.id.et_nyce_tel, "12345");
		type(five, R.id.et_nyce_introduce, "简介");
		five.findViewById(R.id.tv_base_top_more).performClick();
		assertEquals(five.getString(R.string.phone_format_error), TestUsers.toast());
		type(five, R.id.et_nyce_tel, "13800001111");
		five.findViewById(R.id.tv_base_top_more).performClick();
		assertEquals(five.getString(R.string.choose_first_head_image), TestUsers.toast());
	}

	/**
	 * Sets the text directly through setText, with no key events.
	 */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Returns the current text of the TextView with the given id as a String.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** 地区列表里点名为 name 的一项（等它载入） */
	static void pick(Activity area, String name) {
		ListView list = (ListView) area.findViewById(R.id.rlv_common);
		// A one-element array, because the lambda cannot assign a local variable. It holds the
		// found position, which starts at -1.
		int[] at = { -1 };
		TestUsers.waitUntil(() -> {
			// The adapter is re-checked on every pass because the list may not have loaded yet.
			// The loop starts at the header count, so header rows are never matched.
			for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				// Builds a fresh row from the adapter to read its name. Rows without tv_area_name
				// are passed over.
				View row = list.getAdapter().getView(i, null, list);
				if (row.findViewById(R.id.tv_area_name) != null
						&& name.equals(((TextView) row.findViewById(R.id.tv_area_name)).getText().toString())) {
					at[0] = i;
					return true;
				}
			}
			return false;
		});
		// at[0] counts the header rows, which is the position performItemClick takes.
		list.performItemClick(null, at[0], 0);
	}

	/** 点开的选图窗口里拍照，相机交回一张纯色照片 */
	static void photo(Activity activity, int color) {
		// The caller must already have opened the chooser; the latest popup of the application is
		// taken as that window.
		PopupWindow select = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		select.getContentView().findViewById(R.id.tv_window_camera).performClick();
		Intent camera = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A 60 by 40 bitmap filled with one colour, returned under the data extra of the capture
		// result.
		Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
	}

	/** 点开的选图窗口里从相册多选，相册交回一张纯色图片 */
	static void album(Activity activity, int color) throws Exception {
		PopupWindow select = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		select.getContentView().findViewById(R.id.tv_window_album).performClick();
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		assertNotNull(gallery);
		Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		// The album result carries file paths and not bitmaps, so the picture is written as a PNG
		// into a temporary file in the cache directory.
		File file = File.createTempFile("album", ".png", activity.getCacheDir());
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		List<SystemPhotoModel> chosen = new ArrayList<SystemPhotoModel>();
		chosen.add(new SystemPhotoModel(file.getPath()));
		// The list of SystemPhotoModel goes under select_photos; the cast picks the Serializable
		// overload of putExtra.
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().putExtra("select_photos", (Serializable) chosen));
	}
}
