package com.albetia.yixin.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 个人中心的二维码：扫出来的正是分享地址加用户id
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DecodeUtilsTest {

	@Test
	public void qrCodeReadsBackAsTheSharedText() throws Exception {
		String text = "http://api.service.example/share/user?uid=中文7";
		Bitmap bitmap = DecodeUtils.Create2DCode(text);

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		assertEquals(text, new QRCodeReader().decode(binaryBitmap).getText());
	}
}
