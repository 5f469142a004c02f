/*
 * Checks the picture viewer from end to end against a stub server. It uploads two generated JPEGs
 * and publishes an article that uses them, then opens that article's details screen and taps the
 * first grid picture. The viewer is built from the intent the tap starts. The test checks the
 * viewer's page-count title, that the tall picture is shown scaled so its red top half fills the
 * centre, and that repeated upward drags bring the blue bottom half to the centre. After swiping
 * to the second page, it checks that saving writes a file byte-identical to that page's cached
 * download. Native graphics mode makes drawing and pixel reads give real colours, which the
 * centre-pixel sampling relies on.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.gif.GifScaleImageView;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.model.UploadImageModel;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * 看一篇行业圈文章的图片：在文章详情中点图片打开，长图按宽度放大、拖动看下面，左右滑动，保存一张到衣信文件夹
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageBrowerActivityTest {

	@Before
	public void setUp() {
		// Runs before each test, so the stub server is up before any request the test makes.
		StubServer.startOnce();
	}

	@Test
	public void aPostsImagesAreZoomedSwipedAndSaved() throws Exception {
		HyqTests.signIn("看图人");
		// Reads back the id that sign-in stored, so the article is published under the signed-in
		// account.
		String me = com.albetia.yixin.utils.UserInfoUtils.getUserInfo(RuntimeEnvironment.getApplication(), "user_id");
		// 一张上红下蓝的长图，一张绿色的方图
		String tall = upload(picture(100, 400, Color.RED, Color.BLUE));
		String square = upload(picture(100, 100, Color.GREEN, Color.GREEN));
		// Each uploaded id is Base64-encoded without padding and wrapped as {"id": ...}. The array
		// order (tall, then square) fixes grid positions 0 and 1 and viewer pages 0 and 1.
		String imageIds = "[{\"id\":\"" + Base64Utils.encode(tall, Base64.NO_PADDING) + "\"},{\"id\":\"" + Base64Utils.encode(square, Base64.NO_PADDING)
				+ "\"}]";
		String result = DataManager.publishArticle(imageIds, me, "杭州", "两款新样", "01");
		// The publish reply is parsed for the new article id, which the details screen needs as
		// its "article_id" extra.
		String articleId = ModelUtils.getModel("code", "result", HyqTests.ArticleId.class, result, true).articleId;

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewHYQDetailsActivity.class);
		intent.putExtra("article_id", articleId);
		intent.putExtra("author_uid", me);
		NewHYQDetailsActivity details = Robolectric.buildActivity(NewHYQDetailsActivity.class, intent).setup().get();
		final GridView grid = (GridView) details.findViewById(R.id.gv_ihyqd);
		// The details screen fills its grid asynchronously, so clicking before an adapter exists
		// would hit nothing.
		TestUsers.waitUntil(() -> grid.getAdapter() != null);
		// The click only records a started intent. The viewer is built from that intent below, so
		// its extras (such as "big") reach it unchanged.
		shadowOf(grid).performItemClick(0);
		Intent open = shadowOf(details).getNextStartedActivity();
		assertEquals(ImageBrowerActivity.class.getName(), open.getComponent().getClassName());

		ImageBrowerActivity brower = Robolectric.buildActivity(ImageBrowerActivity.class, open).setup().get();
		ViewPager pager = (ViewPager) brower.findViewById(R.id.viewpager);
		TextView title = (TextView) brower.findViewById(R.id.tv_base_top_title);
		// The title is the 1-based page number over the picture count: "1/2" for the first of two.
		assertEquals("1/2", title.getText().toString());
		ArrayList<String> big = open.getStringArrayListExtra("big");
		// Downloads are cached as IMAGE_SAVE_CACHE followed by the hashCode of each big-image URL.
		// The test rebuilds those paths to wait on and compare the files.
		final File tallFile = new File(ConstantParam.IMAGE_SAVE_CACHE + big.get(0).hashCode());
		final File squareFile = new File(ConstantParam.IMAGE_SAVE_CACHE + big.get(1).hashCode());
		// 长图按宽度放大：下载后先看到上面的红色，往上拖到底看到下面的蓝色
		final GifScaleImageView first = (GifScaleImageView) pager.getChildAt(0);
		// Waits for both cached files and for the first page's centre to be red. A picture scaled
		// to the view's width and taller than the view shows its top half first.
		TestUsers.waitUntil(() -> tallFile.exists() && squareFile.exists() && centre(first) == Color.RED);
		// Each drag goes from the bottom edge to the top, so one drag moves the picture by at most
		// about one view height. The drag is repeated so the picture moves past its red half.
		drag(first, first.getHeight() - 1, 0);
		drag(first, first.getHeight() - 1, 0);
		drag(first, first.getHeight() - 1, 0);
		assertEquals(Color.BLUE, centre(first));

		// 滑到第二张，保存到衣信文件夹
		pager.setCurrentItem(1);
		// The title follows the current page, giving "2/2" after moving to index 1.
		assertEquals("2/2", title.getText().toString());
		brower.findViewById(R.id.img_save).performClick();
		String tip = TestUsers.toast();
		// The toast text is the fixed prefix followed by the saved file's path, which must lie
		// under IMAGE_YIXIN_CACHE.
		assertTrue(tip, tip.startsWith("文件已保存到" + ConstantParam.IMAGE_YIXIN_CACHE));
		File saved = new File(tip.substring("文件已保存到".length()));
		// The saved copy must equal the cached download byte for byte. A save that re-encoded the
		// picture would fail here.
		assertArrayEquals(Files.readAllBytes(squareFile.toPath()), Files.readAllBytes(saved.toPath()));
	}

	/** 上半、下半两种颜色的照片（JPEG，像相机拍的那样在 EXIF 中记着宽高） */
	private static File picture(int width, int height, int top, int bottom) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(top);
		// Integer division puts the split at height / 2. For an odd height the top colour gets one
		// row fewer than the bottom.
		canvas.drawRect(0, 0, width, height / 2, paint);
		paint.setColor(bottom);
		canvas.drawRect(0, height / 2, width, height, paint);
		File file = File.createTempFile("brower", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		// Full JPEG quality keeps the colours near pure, so centre()'s 200/60 thresholds still
		// classify them.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		// The width and length tags are written into the already compressed file, and
		// saveAttributes() rewrites it in place.
		ExifInterface exif = new ExifInterface(file.getAbsolutePath());
		exif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(width));
		exif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(height));
		exif.saveAttributes();
		return file;
	}

	private static String upload(File file) {
		// Parses the upload reply and returns the new picture's id.
		return ModelUtils.getModel("code", "result", UploadImageModel.class,
				DataManager.uploadPhoto(file.getAbsolutePath()), true).getPictureId();
	}

	/** 图片控件中央的颜色（红、绿、蓝中最多的那种） */
	private static int centre(View view) {
		// Renders the whole view into a bitmap of the same size. The view must already be laid
		// out, because a zero width or height makes createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		int c = shot.getPixel(view.getWidth() / 2, view.getHeight() / 2);
		int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
		// Tolerant matching absorbs JPEG and scaling noise. A pixel of (230, 20, 30) maps to
		// Color.RED and (10, 40, 220) maps to Color.BLUE. Any other pixel is returned exactly as
		// sampled.
		return r > 200 && g < 60 && b < 60 ? Color.RED : b > 200 && r < 60 && g < 60 ? Color.BLUE : c;
	}

	/** 手指竖着从 fromY 拖到 toY */
	private static void drag(View view, float fromY, float toY) {
		// One base time serves as the down time of every event in the gesture.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Evenly spaced steps, for example from 399 to 0: i = 1 gives 399 − 39.9 = 359.1, and
			// i = 10 reaches 0. The moves are 10 ms apart.
			float y = fromY + (toY - fromY) * i / 10;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// The up event comes at t + 200 ms at the end point, closing the gesture.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, toY, 0));
	}
}
