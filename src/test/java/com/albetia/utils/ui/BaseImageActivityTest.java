/*
 * Drives BaseImageActivity's photo-picking flow under Robolectric through its popup window, first
 * choosing the camera and then the album with multi-select. PhotoActivity is a minimal subclass:
 * it sets savePath and records the path and intent passed to onImageSelectFinish, so the test can
 * read back what each result produced. Camera and album results are fed back through the shadow
 * activity's receiveResult, which routes them into the activity's result handling as a returning
 * activity would.
 */
package com.albetia.utils.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.PopupWindow;

import cn.ny.yixin.R;

import com.albetia.utils.model.SystemPhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * 选图：拍的照片存到 savePath 后回调；从相册多选时回调的路径为 null，选中的图片在 select_photos 中
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseImageActivityTest {

	/** 记下选图的结果 */
	public static class PhotoActivity extends BaseImageActivity {
		/**
		 * Starts as "none", so a later null can only have come from the callback.
		 */
		String path = "none";
		Intent data;

		@Override
		protected void initView() {
		}

		@Override
		protected void initValues() {
			// savePath has to be set before the camera result arrives, because the test expects
			// the captured bitmap to be written to this file.
			savePath = new File(getCacheDir(), "photo.jpg").getAbsolutePath();
		}

		@Override
		protected void initListeners() {
		}

		@Override
		protected void onImageSelectFinish(String path, Intent data) {
			this.path = path;
			this.data = data;
		}
	}

	@Test
	public void cameraPhotoIsSavedAndMultiSelectReturnsTheList() {
		PhotoActivity activity = Robolectric.setupActivity(PhotoActivity.class);

		activity.showSelectPhotoWindow(false);
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		window.getContentView().findViewById(R.id.tv_window_camera).performClick();
		// getNextStartedActivityForResult also removes the recorded launch, so the same intent
		// object is kept and passed back to receiveResult to match the request.
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Intent shot = new Intent();
		// A 40x30 bitmap under the "data" extra plays the role of the camera's returned image. The
		// file length check below shows that it was encoded and written to savePath.
		shot.putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, shot);
		assertEquals(activity.savePath, activity.path);
		assertTrue(new File(activity.path).length() > 0);

		// The last argument is the maximum selection count, which must reach the album intent as
		// "max_count", here 9.
		activity.showSelectPhotoWindow(false, false, 9);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_window_album)
				.performClick();
		Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SelectPhotoActivity.class.getName(), album.getComponent().getClassName());
		assertEquals(9, album.getIntExtra("max_count", 0));
		ArrayList<SystemPhotoModel> photos = new ArrayList<SystemPhotoModel>();
		photos.add(new SystemPhotoModel("/sdcard/a.jpg"));
		Intent picked = new Intent().putExtra("select_photos", photos);
		shadowOf(activity).receiveResult(album, Activity.RESULT_OK, picked);
		// For album multi-select the callback receives a null path, and the selection travels in
		// the intent instead.
		assertNull(activity.path);
		@SuppressWarnings("unchecked")
		List<SystemPhotoModel> list = (List<SystemPhotoModel>) activity.data.getSerializableExtra("select_photos");
		assertEquals("/sdcard/a.jpg", list.get(0).getFilePath());
	}
}
