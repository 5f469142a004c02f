/*
 * Two-page message centre where the ViewPager and the radio group drive each other. Swiping checks
 * the matching button; checking a button moves the pager, slides the indicator line and marks that
 * message type as read. Marking runs on a background thread, which then fetches both unread
 * counts, stores the parsed model in numModel and posts GET_MSG_NUM to the handler. The handler
 * rewrites the two button labels on the UI thread. The initial check at the end of initListeners
 * runs this path once on entry.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.ny.yixin.R;

import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.yixin.adapter.CommonVPAdapter;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.fragment.MyMessageListFragment;
import com.albetia.yixin.fragment.SystemMessageListFragment;
import com.albetia.yixin.model.MyMessageModel;
import com.albetia.yixin.model.PagerChangeAdapter;
import com.albetia.yixin.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心：我的消息、系统消息两页，选项卡上显示未读的条数，看到的一页标为已读
 *
 */
public class MessageCenterActivity extends BaseActivity {

	/** 消息类型：01 我的消息，02 系统消息 */
	private static final String TYPE_MINE = "01";
	private static final String TYPE_SYSTEM = "02";
	/**
	 * The what value for handler messages that carry new counts.
	 */
	private final int GET_MSG_NUM = 1;

	private RadioGroup typeGroup;
	private RadioButton mineButton, systemButton;
	private ViewPager viewPager;
	private ImageView lineImageView;
	private List<Fragment> list;
	private MyMessageModel numModel;
	/** 推送的系统消息进入时为true，先显示系统消息 **/
	private boolean isGeTui = false;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_message_center, null);
		typeGroup = (RadioGroup) getView(view, R.id.rg_message);
		mineButton = (RadioButton) getView(view, R.id.rb_my_message);
		systemButton = (RadioButton) getView(view, R.id.rb_system_message);
		viewPager = (ViewPager) getView(view, R.id.viewpager);
		lineImageView = (ImageView) getView(view, R.id.iv_line);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.message_center);
		isGeTui = getIntent().getBooleanExtra("is_getui", false);

		list = new ArrayList<Fragment>();
		list.add(new MyMessageListFragment());
		list.add(new SystemMessageListFragment());
		viewPager.setAdapter(new CommonVPAdapter(getSupportFragmentManager(), list));
	}

	@Override
	protected void initListeners() {
		viewPager.setOnPageChangeListener(new PagerChangeAdapter() {

			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				// Checking the button runs the group listener, which asks for the same page;
				// because that page is already current, the pager does not select it again.
				typeGroup.check(position == 0 ? R.id.rb_my_message : R.id.rb_system_message);
			}
		});
		// 选中哪页就把哪类消息标为已读，再取两类的未读数
		typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				boolean isMine = checkedId == R.id.rb_my_message;
				setLineLocation(isMine);
				viewPager.setCurrentItem(isMine ? 0 : 1, true);
				readMessage(isMine ? TYPE_MINE : TYPE_SYSTEM);
			}
		});
		// Runs the listener once at start, so the first page shown is marked read and the counts
		// are loaded; a push entry opens on system messages.
		typeGroup.check(isGeTui ? R.id.rb_system_message : R.id.rb_my_message);
	}

	/**
	 * 设置下面的线的显示
	 * **/
	private void setLineLocation(boolean isMine) {
		// The line is a quarter of the screen wide and 2dp tall, and each tab is half the width. A
		// left margin of one eighth centres the line under the first tab, and five eighths under
		// the second. On a 1080px screen the line is 270px wide, starting at 135 or 675.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(context) / 4, DensityUtils.dip2px(context, 2));
		if (isMine) {
			params.setMargins(ScreenUtils.getScreenWidth(context) / 8, 0, 0, 0);
		} else {
			params.setMargins(ScreenUtils.getScreenWidth(context) / 8 * 5, 0, 0, 0);
		}
		lineImageView.setLayoutParams(params);
	}

	/**
	 * 把一类消息标为已读，并取未读消息的数量
	 */
	private void readMessage(final String type) {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Marks the type first and counts second, so the count request follows the update.
				UserDataManager.updateMsgNum(uid, type);
				String result = UserDataManager.noReadMsgNum(uid);
				// The handler checks this for null and leaves the labels unchanged in that case.
				numModel = ModelUtils.getModel("code", "result", MyMessageModel.class, result, true);
				// Label changes go through the handler because views may only be changed on the UI
				// thread.
				handler.sendEmptyMessage(GET_MSG_NUM);
			}
		}).start();
	}

	/**
	 * 选项卡文字，有未读时带上条数，如“系统消息(2)”
	 */
	private void setMessageNum(RadioButton button, int textID, String num) {
		// Empty or "0" shows the plain label; a count such as 2 is combined with the label through
		// chat_message_num.
		if (TextUtils.isEmpty(num) || num.equals("0")) {
			button.setText(textID);
		} else {
			button.setText(String.format(getString(R.string.chat_message_num), getString(textID), num));
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_MSG_NUM:
				// 取不到时保持原来的文字
				if (numModel != null) {
					setMessageNum(mineButton, R.string.chat_my_message, numModel.getMineNewMsgNum());
					setMessageNum(systemButton, R.string.chat_system_message, numModel.getSysNewMsgNum());
				}
				break;

			default:
				break;
			}
		}
	};
}
