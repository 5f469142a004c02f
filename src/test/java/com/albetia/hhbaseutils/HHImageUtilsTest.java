/*
 * Checks, through FeedBackImageAdapter, that a URL image first shows a 24-pixel-wide placeholder
 * and is fetched once from a local HTTP server. The image is written to a cache file named by the
 * URL's hashCode and is then served from memory. After removal from memory it is reloaded from
 * disk with no new request. The server counts requests and returns one 30x20 PNG, so a drawable
 * width of 30 marks the downloaded image.
 */
package com.albetia.hhbaseutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.albetia.yixin.FeedBackImageAdapter;
import com.albetia.yixin.constant.ConstantParam;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 网络图片：先显示默认图，下载一次存到“缓存文件夹 + 地址的 hashCode”，
 * 之后从内存取；内存中删掉（ImageExTools）后从磁盘取，不再下载
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HHImageUtilsTest {
	private HttpServer server;
	/**
	 * Incremented on the server's handler thread and read on the test thread, hence atomic.
	 */
	private final AtomicInteger requests = new AtomicInteger();

	@Before
	public void startServer() throws Exception {
		BufferedImage image = new BufferedImage(30, 20, BufferedImage.TYPE_INT_ARGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		final byte[] png = out.toByteArray();
		// Port 0 lets the system pick a free port, which is read back with getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			exchange.getResponseHeaders().add("Content-Type", "image/png");
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void urlImageIsDownloadedOnceThenTakenFromTheCaches() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// nanoTime makes the URL, and so its cache file name, new on each run. A file left by an
		// earlier run therefore can't skip the download being counted.
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pic/" + System.nanoTime() + ".png";
		ArrayList<String> list = new ArrayList<String>();
		list.add(url);
		FeedBackImageAdapter adapter = new FeedBackImageAdapter(activity, list);

		ImageView first = (ImageView) adapter.getView(0, null, null);
		assertEquals(24, first.getDrawable().getIntrinsicWidth());
		waitForWidth(first, 30);
		assertEquals(1, requests.get());
		assertTrue(new File(ConstantParam.IMAGE_SAVE_CACHE + url.hashCode()).exists());

		// 内存中有，直接显示
		ImageView second = (ImageView) adapter.getView(0, null, null);
		// Read without waiting, because a memory hit sets the bitmap during getView.
		assertEquals(30, second.getDrawable().getIntrinsicWidth());

		// 从内存中删掉后由磁盘缓存取回，不再下载
		ImageExTools.removeImageCache(HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE), url);
		ImageView third = (ImageView) adapter.getView(0, null, null);
		assertEquals(24, third.getDrawable().getIntrinsicWidth());
		waitForWidth(third, 30);
		// Still one request: the third view began with the placeholder, yet its image came from
		// the disk file and not the server.
		assertEquals(1, requests.get());
	}

	/**
	 * Each round runs queued main-looper tasks, so a result posted to the UI thread can reach the
	 * view, then sleeps 50 ms. It gives up after 100 rounds, about 5 seconds.
	 */
	private void waitForWidth(ImageView imageView, int width) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof BitmapDrawable && drawable.getIntrinsicWidth() == width) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("图片没有显示");
	}
}
