/*
 * Checks for a newer app version and installs it. getNewVersion runs the subclass's
 * getNewVersionInfo on a worker thread and posts the result to the main thread. There
 * compareVersion shows a tip or an update dialog. Accepting starts downLoad, which fetches the
 * package to savePath on another thread, updates a progress dialog through the main-thread handler
 * and, on success, hands the file to the system installer. Every dialog and toast in this class is
 * shown on the main thread.
 */
package com.albetia.utils.tools;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.albetia.hhbaseutils.HHDownLoadHelper;
import com.albetia.hhbaseutils.imp.DownLoadListener;
import com.albetia.utils.model.VersionModel;

import java.io.File;

/**
 * 版本更新：取最新版本信息，与当前版本比较，有新版本时询问是否更新，
 * 确定后下载安装包到指定路径并交给系统安装
 */
public abstract class VersionUtils {

	private Context context;
	/** 安装包保存路径 */
	private String savePath;
	/** 已是最新版本或检查失败时是否提示 */
	private boolean isShowTip;
	/**
	 * Bound to the main looper, so posts from the worker threads run on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * @param context   上下文（用于显示对话框，需为 activity）
	 * @param savePath  安装包保存路径
	 * @param isShowTip 已是最新版本或检查失败时是否提示
	 */
	public VersionUtils(Context context, String savePath, boolean isShowTip) {
		this.context = context;
		this.savePath = savePath;
		this.isShowTip = isShowTip;
	}

	/**
	 * 获取最新版本信息（在子线程中调用）
	 */
	public abstract VersionModel getNewVersionInfo();

	/**
	 * 检查更新
	 */
	public void getNewVersion() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The result may be null; compareVersion treats that as a failed check.
				final VersionModel model = getNewVersionInfo();
				handler.post(new Runnable() {
					@Override
					public void run() {
						compareVersion(model);
					}
				});
			}
		}).start();
	}

	/**
	 * 与当前版本比较
	 */
	private void compareVersion(VersionModel model) {
		// -1 marks "no usable version". This covers a null model, a null number, or text that is
		// not an integer such as "1.2".
		int newCode = -1;
		if (model != null && model.getEditionNum() != null) {
			try {
				newCode = Integer.parseInt(model.getEditionNum().trim());
			} catch (NumberFormatException e) {
				newCode = -1;
			}
		}
		// A null model leaves newCode at -1, so the short-circuit returns before model.getAddress
		// is called.
		if (newCode < 0 || TextUtils.isEmpty(model.getAddress())) {
			showTip("获取版本信息失败");
			return;
		}
		// Compares integer version codes. A server value of "13" against an installed 12 opens the
		// dialog, while 12 or lower shows the up-to-date tip. If the installed code cannot be read
		// it counts as 0, so any server code above 0 offers an update.
		if (newCode <= getVersionCode()) {
			showTip("已是最新版本");
			return;
		}
		showUpdateDialog(model);
	}

	/**
	 * 当前应用的 versionCode
	 */
	@SuppressWarnings("deprecation")
	private int getVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	private void showTip(String tip) {
		// Only the failed-check and up-to-date tips are gated; download and install failures
		// always show a toast.
		if (isShowTip) {
			Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 询问是否更新
	 */
	private void showUpdateDialog(final VersionModel model) {
		// Each line is added only for a non-empty field, so the message can be empty.
		StringBuilder message = new StringBuilder();
		if (!TextUtils.isEmpty(model.getEditionName())) {
			message.append("版本：").append(model.getEditionName()).append("\n");
		}
		if (!TextUtils.isEmpty(model.getUpdateTime())) {
			message.append("时间：").append(model.getUpdateTime()).append("\n");
		}
		if (!TextUtils.isEmpty(model.getUpdateContent())) {
			message.append(model.getUpdateContent());
		}
		new AlertDialog.Builder(context).setTitle("发现新版本").setMessage(message.toString())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The address was already checked as non-empty in compareVersion.
						downLoad(model.getAddress());
					}
				}).setNegativeButton("以后再说", null).show();
	}

	/**
	 * 下载安装包，显示进度，完成后安装
	 */
	@SuppressWarnings("deprecation")
	private void downLoad(final String url) {
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("正在下载");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		// Not cancelable, so the dialog stays until the worker posts the final result.
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean isSuccess = HHDownLoadHelper.download(url, savePath, new DownLoadListener() {
					@Override
					public void onSizeChangedListener(final int progress, int size) {
						// Progress arrives on the download thread, so each value is posted to the
						// handler before the dialog is touched.
						handler.post(new Runnable() {
							@Override
							public void run() {
								progressDialog.setProgress(progress);
							}
						});
					}
				});
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The progress dialog is closed before either installing or showing the
						// failure toast.
						progressDialog.dismiss();
						if (isSuccess) {
							install();
						} else {
							Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 把安装包交给系统安装
	 */
	private void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(savePath)), "application/vnd.android.package-archive");
		// The new-task flag lets startActivity work when the context is not an Activity. Any
		// failure to start the installer shows a toast with the path.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, "无法安装：" + savePath, Toast.LENGTH_SHORT).show();
		}
	}
}
