/*
 * Shows a screen with the base top bar hidden and two tappable views, each of which opens
 * MainActivity and closes this screen.
 */
package com.albetia.yixin;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.albetia.utils.ui.BaseActivity;

public class AddContactActivity extends BaseActivity implements OnClickListener {
	private ImageView imageView;
	private TextView addTextView;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_base, null);
		imageView = getView(view, R.id.tv_loadding_error_tip);
		addTextView = getView(view, R.id.refreshing_header_layout_container);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// Records a statistics event each time the screen starts.
		StatService.onEvent(this, "yx", "衣信", 1);
		topBaseLayout.setVisibility(View.GONE);
	}

	@Override
	protected void initListeners() {
		imageView.setOnClickListener(this);
		addTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_loadding_error_tip://返回
			// The first view returns to MainActivity with no extras.
			intent = new Intent(context, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.refreshing_header_layout_container:
			// The second view opens MainActivity with extras is_center true and posi 3.
			intent = new Intent(context, MainActivity.class);
			intent.putExtra("is_center", true);
			intent.putExtra("posi", 3);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	
	
	

}
