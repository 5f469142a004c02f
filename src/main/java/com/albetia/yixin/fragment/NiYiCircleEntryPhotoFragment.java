/*
 * Lets the user pick one head image and grid photos, uploads each pick on a background thread and
 * reports the returned picture ids to the host activity through EntryCirclePublishListener. A tap
 * on the head image, or on the grid's trailing "-1" add cell, sets is_add_head and opens the
 * picker. onImageSelectFinish then starts uploadPhoto, whose thread posts the result code and
 * local path to handler on the main thread. The handler either passes a head id to
 * setFirstImageId, or appends the id to imageIds and the path to list, and setListenerValues sends
 * all ids as one array string.
 */
package com.albetia.yixin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.ui.frag.HHBaseImageFragment;
import com.albetia.utils.view.RoundImageView;
import com.albetia.yixin.ImageBrowerActivity;
import com.albetia.yixin.adapter.CommonSImgGVCAdapter;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.imp.EntryCirclePublishListener;
import com.albetia.yixin.model.UploadImageModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：发布Sns照片动态片段
 */
public class NiYiCircleEntryPhotoFragment extends HHBaseImageFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private RoundImageView headImageView;
	private GridView photoGridView;
	private EntryCirclePublishListener listener;
	/**
	 * Written by the upload thread and read in handleMessage; each upload replaces it.
	 */
	private UploadImageModel model;
	private static final int UPLOAD_PHOTO = 0;
	/**
	 * Decides where the next finished upload goes: true for the head image, false for the grid. It
	 * is set just before the picker opens.
	 */
	private boolean is_add_head = false;
	private CommonSImgGVCAdapter adapter;
	/**
	 * Paths shown by the grid adapter, ending in the "-1" add cell while there are fewer than 20
	 * photos.
	 */
	private List<String> list;
	/**
	 * Ids kept in the same order as the photo paths in list, so one position removes both in the
	 * delete action.
	 */
	private List<String> imageIds;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The progress dialog opened by uploadPhoto is closed for every message, before the
			// result is checked.
			dismissProgressDialog();
			switch (msg.what) {
			case UPLOAD_PHOTO:
				switch (msg.arg1) {
				// The response code decides the outcome: -1 is a network error, 100 is success,
				// and any other code is a failed upload.
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					if(is_add_head){
						// A head upload changes neither imageIds nor the grid list.
						listener.setFirstImageId(model.getPictureId());
						HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(com.albetia.yixin.R.drawable.ic_common_droparrow, (String)msg.obj, headImageView);
					}else {
						imageIds.add(model.getPictureId());
						setListenerValues();
						// Example: 19 photos plus "-1" make 20 entries, so the add cell at index
						// 19 is replaced by the new path, leaving 20 photos and no add cell.
						if(list.size() == 20){
							list.remove(19);
							list.add(19, (String)msg.obj);
							adapter.notifyDataSetChanged();
						}else {
							// Otherwise the path goes just before the add cell, so ["a","-1"]
							// becomes ["a","b","-1"].
							list.add(list.size()-1, (String)msg.obj);
							adapter.notifyDataSetChanged();
						}
					}
					break;
				default:
					TipUtils.showToast(context, R.string.upload_failed);
					break;
				}
				break;

			default:
				break;
			}
		};
	};


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = (EntryCirclePublishListener) activity;
	}

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.fragment_nei_yi_circle_entry_photo, null);
		headImageView = (RoundImageView) getView(view, R.id.img_nycep);
		photoGridView = (GridView) getView(view, R.id.gv_nycep);
		addViewToContainer(view);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initValues() {
		topHeaderLayout.setVisibility(View.GONE);
		onFirstLoadSuccess();
		imageIds = new ArrayList<>();
		list = new ArrayList<String>();
		// The list starts with only the add cell, so an empty grid shows one cell that opens the
		// picker.
		list.add(0, "-1");
		adapter = new CommonSImgGVCAdapter(context, list);
		photoGridView.setAdapter(adapter);
	}

	@Override
	protected void initListeners() {
		headImageView.setOnClickListener(this);
		photoGridView.setOnItemClickListener(this);
	}

	@Override
	protected void onReloadData() {
	}

	/**
	 * 描述：显示图片操作的对话框
	 */
	private void showImageDialog(final int position) {
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		dialog.setCancelable(false);
		View view = View.inflate(context, R.layout.dialog_image_opereate, null);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams layp = window.getAttributes();
		// The dialog is the screen width minus 30 dp.
		layp.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 30);
		window.setAttributes(layp);
		TextView delTextView = (TextView) ViewHelper.getView(view, R.id.tv_del_image);
		TextView bigTextView = (TextView) ViewHelper.getView(view, R.id.tv_see_big);
		TextView canceTextView = (TextView) ViewHelper.getView(view, R.id.tv_cancel);
		delTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The grid path and its id are removed together, and the listener gets the rebuilt id list.
				list.remove(position);
				imageIds.remove(position);
				setListenerValues();
				// When the list drops to 19 the "-1" add item is put back at the end unless it is
				// already there.
				if (list.size() == 19) {
					String string = list.get(list.size()-1);
					if(!string.equals("-1")){
						list.add("-1");
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		bigTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				List<String> smalls = new ArrayList<String>();
				List<String> bigs = new ArrayList<String>();
				// The "-1" add item is skipped; empty paths are also
				// skipped.
				for (int i = 0; i < list.size(); i++) {
					if(!TextUtils.isEmpty(list.get(i)) && !list.get(i).equals("-1")){
						smalls.add(list.get(i));
						bigs.add(list.get(i));
					}
				}
				Intent intent = new Intent(context, ImageBrowerActivity.class);
				// Both extras carry the same local paths.
				intent.putExtra("small", (Serializable)smalls);
				intent.putExtra("big", (Serializable)bigs);
				// If the first entry is "image", the index is shifted down by one. Otherwise the
				// grid position is passed unchanged.
				if(list.get(0).equals("image")){
					intent.putExtra("posi", position-1);
				}else {
					intent.putExtra("posi", position);
				}
				context.startActivity(intent);
			}
		});
		canceTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 上传文件
	 * 
	 * @param path
	 */
	private void uploadPhoto(final String path) {
		showProgressDialog(R.string.loading_image);
		// The upload runs off the main thread; its result comes back through handler, so views are
		// only changed in handleMessage.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = DataManager.uploadPhoto(path);
				model = ModelUtils.getModel("code", "result", UploadImageModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = UPLOAD_PHOTO;
				msg.arg1 = code;
				// The local path rides in obj so the handler can show or store it after the
				// upload.
				msg.obj = path;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Builds a string of the form [{"id":"..."},...] from imageIds. Each id is Base64-encoded
	 * without padding, and the result is passed to setImageIds.
	 */
	private void setListenerValues(){
		if(null != listener && imageIds != null){
			StringBuilder builder = new StringBuilder();
			builder.append("[");
			for (int i = 0; i < imageIds.size(); i++) {
				builder.append("{");
				builder.append("\"");
				builder.append("id");
				builder.append("\"");
				builder.append(":");
				builder.append("\"");
				builder.append(Base64Utils.encode(imageIds.get(i), Base64.NO_PADDING));
				builder.append("\"");
				builder.append("},");
			}
			// With no ids the builder holds only "[", so "[]" is sent. Otherwise the trailing
			// comma after the last "}," is cut and "]" is added.
			if(builder.toString().length() == 1){
				listener.setImageIds("[]");
			}else {
				String string = builder.toString();
				string = string.substring(0, string.length()-1);
				string += "]";
				Log.i("wu", "str is =="+string);
				listener.setImageIds(string);
			}
		}
	}
	
	@Override
	protected void onImageSelectFinish(String imagePath, Intent data) {
		// savePath is a field of the base fragment and is given a new timestamped jpg name in the
		// cache directory. The upload itself uses the given imagePath.
		savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
		uploadPhoto(imagePath);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A grid tap always targets the grid, which clears a flag left over from an earlier head
		// tap.
		is_add_head = false;
		// Only a last cell that holds "-1" opens the picker. With 20 photos there is no add cell,
		// so every cell opens the image dialog.
		if ((list.size() - 1 == position) && list.get(position).equals("-1")) {
			// 此项是添加项
			showSelectPhotoWindow(false);
		} else {
			// 此项需要弹出对话框
			showImageDialog(position);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_nycep:
			// The flag sends the coming upload's id to setFirstImageId instead of the grid.
			is_add_head = true;
			showSelectPhotoWindow(false);
			break;
		default:
			break;
		}
	}
}
