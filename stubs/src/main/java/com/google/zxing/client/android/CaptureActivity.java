/*
 * Stand-in for the zxing QR scanner screen (com.google.zxing.client.android.CaptureActivity); a
 * scanner needs a camera, which cannot be had here. A plain screen saying so, which returns no
 * result (RESULT_CANCELED).
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(18);
		text.setText("扫一扫：没有可用的相机，无法扫描二维码");
		setContentView(text);
		// Never RESULT_OK with a scan, unlike zxing.
		setResult(RESULT_CANCELED);
	}
}
