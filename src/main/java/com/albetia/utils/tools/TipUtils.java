/*
 * Shows custom centered toasts and a single progress dialog shared by all callers. Toasts may be
 * requested from any thread and are reposted to the main thread. The dialog lives in one static
 * field, so showing a new one first dismisses whatever dialog is already there.
 */
package com.albetia.utils.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.ny.yixin.R;

/**
 * 提示工具类：吐司和进度框
 */
public class TipUtils {
	/** 当前显示的进度框，同一时间只有一个 */
	private static Dialog progressDialog;

	/**
	 * 显示吐司
	 *
	 * @param context 上下文
	 * @param resID   文字的资源 id
	 */
	public static void showToast(Context context, int resID) {
		// A null context is ignored here, before getString would be called on it.
		if (context == null) {
			return;
		}
		showToast(context, context.getString(resID));
	}

	/**
	 * 显示吐司，可在任意线程调用
	 *
	 * @param context 上下文
	 * @param msg     文字
	 */
	public static void showToast(final Context context, final String msg) {
		if (context == null) {
			return;
		}
		// Toasts are built on the main looper. A call from any other thread posts the same call
		// there and returns at once.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showToast(context, msg);
				}
			});
			return;
		}
		// The application context keeps the toast from referencing the calling activity; the given
		// context is used if that lookup returns null.
		Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
		View view = View.inflate(appContext, R.layout.toast_albetia_custom, null);
		TextView contentTextView = (TextView) view.findViewById(R.id.tv_toast_content);
		contentTextView.setText(msg);
		Toast toast = new Toast(appContext);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 显示默认文字的进度框
	 */
	public static void showProgressDialog(Context context) {
		showProgressDialog(context, R.string.loadding_tip);
	}

	/**
	 * 显示进度框，已有的先关掉
	 *
	 * @param context 上下文，须为 Activity
	 * @param resID   文字的资源 id
	 */
	public static void showProgressDialog(Context context, int resID) {
		// The old dialog is dismissed even when no new one will be shown, so a null or finishing
		// context still clears the previous dialog.
		dismissProgressDialog();
		// A dialog shown on a finishing activity fails to attach to its window, so nothing is
		// shown in that case.
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		progressDialog = createProgressDialog(context, context.getString(resID));
		progressDialog.show();
	}

	/**
	 * 关闭进度框
	 */
	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			try {
				// A dialog already closed with Back is no longer showing, so for it only the field
				// is cleared.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				// 所在的界面已经关闭
				e.printStackTrace();
			}
			// The field is cleared even if dismiss threw, so the next show starts from an empty
			// state.
			progressDialog = null;
		}
	}

	/**
	 * 创建进度框：转动的圈加一行文字，点返回键可取消
	 */
	public static Dialog createProgressDialog(Context context, String msg) {
		Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.hh_dialog_albetia_custom, null);
		TextView contentTextView = (TextView) view.findViewById(R.id.tv_dialog_content);
		contentTextView.setText(msg);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
