/*
 * Lists device images from the media store, newest first, in a grid and lets the user toggle up to
 * max_count of them. Each tap updates selectList and repaints the grid. The title-bar "more" text
 * shows the running count; tapping it returns the selection under select_photos, or cancels when
 * nothing is selected.
 */
package com.albetia.utils.ui;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.model.SystemPhotoModel;
import com.albetia.utils.tools.TipUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选多张图片：点图片选中或取消，点“完成”把选中的图片（select_photos）带回。
 * 传入 max_count：最多的张数
 */
public class SelectPhotoActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private GridView photoGridView;
	private List<SystemPhotoModel> photoList = new ArrayList<SystemPhotoModel>();
	/**
	 * Declared as ArrayList so it can be put into the result intent as a Serializable.
	 */
	private ArrayList<SystemPhotoModel> selectList = new ArrayList<SystemPhotoModel>();
	private PhotoAdapter adapter;
	private int maxCount;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.hh_activity_select_photo, null);
		photoGridView = getView(view, R.id.gv_select_photo);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// Defaults to 9 when the caller passes no limit.
		maxCount = getIntent().getIntExtra("max_count", 9);
		titleBaseTextView.setText(R.string.select_photo_title);
		// Runs before the query, so the count text is set even when reading the media store fails.
		setSureText();
		Cursor cursor = null;
		try {
			// Only the file path column is requested, so it is read by index 0. DATE_ADDED
			// descending puts the newest images first.
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			// query can return null, and the loop then adds nothing, leaving an empty grid.
			while (cursor != null && cursor.moveToNext()) {
				photoList.add(new SystemPhotoModel(cursor.getString(0)));
			}
		} catch (Exception e) {
			// 没有读取相册的权限
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		adapter = new PhotoAdapter(photoList);
		photoGridView.setAdapter(adapter);
	}

	@Override
	protected void initListeners() {
		photoGridView.setOnItemClickListener(this);
		moreBaseTextView.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SystemPhotoModel model = photoList.get(position);
		// A selected photo can always be deselected; only adding is blocked at the limit. With a
		// limit of 9, the tenth add shows the limit toast and changes nothing.
		if (selectList.contains(model)) {
			selectList.remove(model);
		} else if (selectList.size() >= maxCount) {
			TipUtils.showToast(context, getString(R.string.hh_select_photo_max, maxCount));
			return;
		} else {
			selectList.add(model);
		}
		setSureText();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Nothing selected returns RESULT_CANCELED without data.
		if (selectList.size() == 0) {
			setResult(RESULT_CANCELED);
		} else {
			Intent intent = new Intent();
			intent.putExtra("select_photos", (Serializable) selectList);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	private void setSureText() {
		moreBaseTextView.setText(getString(R.string.hh_select_photo_sure, selectList.size(), maxCount));
	}

	/**
	 * 图片格子：选中的图片有底色边框
	 */
	private class PhotoAdapter extends SimpleBaseAdapter<SystemPhotoModel> {

		public PhotoAdapter(List<SystemPhotoModel> list) {
			super(SelectPhotoActivity.this, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused; the image and background are reset on every call, so a
			// reused cell does not keep an earlier photo's highlight.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_select_photo, null);
			}
			ImageView imageView = getViewByID(convertView, R.id.img_select_photo);
			SystemPhotoModel model = list.get(position);
			// The loader gets the cache directory path with a trailing "/" and shows default_image
			// until the photo is loaded.
			HHImageUtils.getInstance(context.getCacheDir().getAbsolutePath() + "/").loadImage(R.drawable.default_image,
					model.getFilePath(), imageView);
			convertView.setBackgroundResource(selectList.contains(model) ? R.color.hh_top_bg : R.color.transparent);
			return convertView;
		}
	}
}
