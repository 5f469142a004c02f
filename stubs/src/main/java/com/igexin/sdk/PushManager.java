/*
 * Stand-in for the GeTui push SDK (com.igexin.sdk.PushManager); the push service is a server that
 * commands the phone and cannot be had here. initialize() gives this device its client id, made
 * from the device (its ANDROID_ID and the package name), and hands it to the app's push receiver
 * the way the SDK does: a broadcast in the app's package with action
 * "com.igexin.sdk.action." + the PUSH_APPID meta-data of the application, extras action=10002
 * and clientid. Without that meta-data no receiver can be named and nothing is sent.
 * sendFeedbackMessage() records the receipt in the log.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PushManager {
	private static final String TAG = "PushManager";
	private static PushManager instance;
	private String clientId;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void initialize(Context context) {
		final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
		clientId = md5Hex(app.getPackageName() + "/" + (androidId == null ? "" : androidId));
		String appId = null;
		try {
			ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				appId = info.metaData.getString("PUSH_APPID");
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(TAG, e);
		}
		if (appId == null || appId.length() == 0) {
			Log.w(TAG, "no PUSH_APPID meta-data: client id not delivered");
			return;
		}
		final Intent intent = new Intent("com.igexin.sdk.action." + appId);
		intent.setPackage(app.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", clientId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				app.sendBroadcast(intent);
			}
		});
	}

	/** A receipt for a delivered message; false before initialize or without task and message id. */
	public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
		if (clientId == null || taskId == null || messageId == null) {
			return false;
		}
		Log.i(TAG, "feedback " + clientId + " task=" + taskId + " message=" + messageId + " action=" + actionId);
		return true;
	}

	private static String md5Hex(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
