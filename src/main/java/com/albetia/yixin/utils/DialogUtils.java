/*
 * Builds two dialogs. One shows a message with a confirm button and an optional cancel button, and
 * hands each click to a caller listener. The other is a list dialog that copies an image file into
 * the image cache folder. Neither click handler in the message dialog dismisses it; the listener
 * receives the dialog and decides.
 */
package com.albetia.yixin.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.FileUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.imp.OnOptionDialogClickListener;

public class DialogUtils {
	
	public static void showOptionDialog(Context context,String msg,final OnOptionDialogClickListener sureListener,final OnOptionDialogClickListener cancelListener,boolean showAll){
		final Dialog dialog = new Dialog(context,R.style.albetia_dialog);
		View view = View.inflate(context,R.layout.dialog_capture_tip, null);
		TextView msgTextView = (TextView)ViewHelper.getView(view,R.id.tv_dialog_msg);
		final TextView cancelTextView = (TextView) ViewHelper.getView(view, R.id.tv_dialog_cancel);
		final TextView sureTextView = (TextView) ViewHelper.getView(view, R.id.tv_dialog_sure);
		dialog.setContentView(view);
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		// Width is the screen width less 30dp, e.g. a 1080px screen at density 3 gives 1080 - 90 =
		// 990px.
		attributes.width = ScreenUtils.getScreenWidth(context)-DensityUtils.dip2px(context,30);
		dialog.getWindow().setAttributes(attributes);
		msgTextView.setText(msg);
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null listener makes the button do nothing, and the dialog stays open.
				if (cancelListener != null) {
					cancelListener.onClick(dialog, cancelTextView);
				}
			}
		});
		
		sureTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (sureListener != null) {
					sureListener.onClick(dialog, sureTextView);
				}
			}
		});
		View lineView = ViewHelper.getView(view, R.id.view);
		// With showAll false only the confirm button remains; the divider is hidden along with the
		// cancel button so no stray line is left.
		if (!showAll) {
			lineView.setVisibility(View.GONE);
			cancelTextView.setVisibility(View.GONE);
		}
		dialog.show();
	}
	public static void showSaveDialog(final Context context,final String filePath){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setItems(R.array.image_long_click_oper,new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The chosen index which is never read, so every item in the array triggers the
				// same copy.
				dialog.dismiss();
				// The millisecond timestamp gives each copy its own name, so saves made in
				// different milliseconds never overwrite each other.
				String savePath = ConstantParam.IMAGE_SAVE_CACHE+System.currentTimeMillis()+".jpg";
				FileUtils.copyFile(filePath, savePath);
				TipUtils.showToast(context, String.format(context.getString(R.string.file_copy_to), savePath));
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
