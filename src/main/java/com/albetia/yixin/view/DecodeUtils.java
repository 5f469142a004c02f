/*
 * Encodes a string as a square QR code with ZXing, then copies the resulting bit matrix into a
 * black-and-white ARGB bitmap.
 */
package com.albetia.yixin.view;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码工具
 * 
 */
public class DecodeUtils {

	/** 二维码边长（像素） */
	private static final int QR_SIZE = 300;

	/**
	 * 把一段文字生成二维码图片
	 * 
	 * @param str 二维码内容
	 * @return 黑白二维码图片
	 * @throws WriterException 内容无法编码时
	 */
	public static Bitmap Create2DCode(String str) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// UTF-8 lets non-ASCII text, such as Chinese, be encoded. A margin of 1 module keeps the
		// quiet zone around the code small.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		// Asks for 300 by 300 pixels. The size is then read back from the matrix rather than
		// assumed.
		BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Fills in row-major order, so pixel (x, y) sits at index y * width + x. For
				// example, (2, 1) in a 300-wide image is index 302.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		// ARGB_8888 matches the int color values in the pixel array, so setPixels copies them
		// without conversion.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
