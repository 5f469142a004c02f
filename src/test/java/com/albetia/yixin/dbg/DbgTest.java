package com.albetia.yixin.dbg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.yixin.constant.ConstantParam;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class DbgTest {
	@Test

	public void t() throws Exception {
		Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(200, 40, 90));
		File f = new File(ConstantParam.IMAGE_SAVE_CACHE + "a.jpg");
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		System.out.println("compress=" + photo.compress(Bitmap.CompressFormat.JPEG, 90, out));
		out.close();
		System.out.println("len=" + f.length());
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), o);
		System.out.println("bounds=" + o.outWidth + "x" + o.outHeight);
		System.out.println("c=" + HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).compressImageFile(f.getPath(), 400, 400, f.getPath() + "2", 70));
	}
}
