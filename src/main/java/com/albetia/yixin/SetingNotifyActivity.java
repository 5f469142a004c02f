/*
 * Lets the user switch new-message alerts, sound and vibration on or off and choose a daily time
 * window, keeping every choice in UserInfoUtils storage. initView builds the views, initValues
 * restores saved state into them, and initListeners wires the rows and the two seek bars to this
 * activity. Dragging a bar runs onProgressChanged, which turns the start position into a clock
 * string through ShowTime, adds the duration in hours and shows the resulting window.
 * onStopTrackingTouch stores the bar positions and computed strings that initValues reads back on
 * the next visit, and onResume reloads the stored sound name.
 */
package com.albetia.yixin;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.baidu.mobstat.StatService;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.yixin.utils.UserInfoUtils;

/**
 * 通知提醒
 * 
 */
public class SetingNotifyActivity extends BaseActivity implements
		View.OnClickListener ,SeekBar.OnSeekBarChangeListener{
	private LinearLayout	 messageLayout;//接收新消息
	private LinearLayout	 vioceLayout;	//声音
	private LinearLayout	 shakeLayout;	//震动
	private RadioButton		messageButton;	//新消息接收按钮
	private RadioButton		vioceButton;	//声音接收按钮
	private RadioButton		shakeButton;	//震动接收按钮
	private TextView		intervalTextView;//时间间隔
	private TextView		startTiemTextView;//开始时间
	private TextView		durationTextView;//持续时间
	private SeekBar			startBar;		//开始时间滑动条
	private SeekBar			durationBar;	//持续时间滑动条
	private LinearLayout    setSoundLayout;	//设置声音layout
	private TextView        voicdNameTextView;
	/**
	 * hour_str and mintue_str are scratch output of ShowTime; onProgressChanged later overwrites
	 * mintue_str with the start minutes as a plain integer, so their values depend on which call
	 * ran last.
	 */
	private String hour_str = "";			//按进度返回的小时数
	private String mintue_str = "";          //按进度返回的分钟数
	/**
	 * Duration text shown before any position is saved; the duration bar's progress is added to
	 * hours, so it counts whole hours.
	 */
	private String duration_time = "0";    //默认持续时间
	/**
	 * Holds the string built by ShowTime; later code reads its hour from characters 0–1 and its
	 * minutes from characters 3–4, so the show_time format must put them there.
	 */
	private String start_time = "";		   //开始时间
	private String end_time = "";		   //结束的时间
	/**
	 * Hour at the window's end, already wrapped past midnight and padded to two digits; initValues
	 * only checks whether it is empty.
	 */
	private String hour_end_time = "";	  //持续时间，结束时的的小时数，提供给别的函数使用，防止一大串啊
	
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_seting_notify,
				null);
		messageLayout = (LinearLayout) getView(view, R.id.ll_message);
		vioceLayout = (LinearLayout) getView(view, R.id.ll_vioce);
		shakeLayout = (LinearLayout) getView(view, R.id.ll_shake);
		messageButton = (RadioButton) getView(view, R.id.rb_new_message);
		vioceButton = (RadioButton) getView(view, R.id.rb_vioce);
		shakeButton = (RadioButton) getView(view, R.id.rb_shake);
		intervalTextView = (TextView) getView(view, R.id.tv_time_interval);
		startTiemTextView = (TextView) getView(view, R.id.tv_set_start_time);
		durationTextView = (TextView) getView(view, R.id.tv_durtion_time);
		startBar = (SeekBar) getView(view, R.id.sb_start_time);
		durationBar = (SeekBar) getView(view, R.id.sb_durtion_time);
		setSoundLayout = (LinearLayout) getView(view, R.id.ll_set_vioce);
		voicdNameTextView = (TextView) getView(view, R.id.tv_sound_name);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		/**
		 * 百度统计
		 */
		StatService.onEvent(SetingNotifyActivity.this, "yx", "衣信", 1);
		// All five keys are written together by onStopTrackingTouch; if either progress value is
		// missing, the else branch shows the default time with both bars at zero.
		hour_end_time = UserInfoUtils.getUserInfo(context, "hour_end_time");
		start_time = UserInfoUtils.getUserInfo(context, "start_time");
		end_time = UserInfoUtils.getUserInfo(context, "end_time");
		String start_progress = UserInfoUtils.getUserInfo(context, "start_progress");
		String duration_progress = UserInfoUtils.getUserInfo(context, "duration_progress");
		/**
		 * 设置界面时间点的显示
		 */
		if(!TextUtils.isEmpty(start_progress)&&!TextUtils.isEmpty(duration_progress)){
			/**
			 * 说明保存过了
			 */
			startBar.setProgress(Integer.parseInt(start_progress));
			durationBar.setProgress(Integer.parseInt(duration_progress));
			startTiemTextView.setText(String.format(getString(R.string.set_start_time),start_time));
			durationTextView.setText(String.format(getString(R.string.durtion_time),duration_progress));
			if(!TextUtils.isEmpty(hour_end_time)){
				/**
				 * 根据开始小时数加上本地保存的持续时间判断是否跨天
				 */
				int all_hour = Integer.parseInt(start_time.substring(0, 2))+Integer.parseInt(duration_progress);
				Log.i("chh", "all_hour =="+all_hour);
				if(all_hour >= 24 ){
					intervalTextView.setText(String.format(getString(R.string.time_interval), start_time,end_time));
				}else {
					intervalTextView.setText(String.format(getString(R.string.time_interval_cur), start_time,end_time));
			    }
			}else {
			    // Without a saved end hour there is no midnight check, so the time_interval text
			    // is used.
			    intervalTextView.setText(String.format(getString(R.string.time_interval), start_time,end_time));
		    }
		}else{
			startBar.setProgress(0);
			durationBar.setProgress(0);
			startTiemTextView.setText(String.format(getString(R.string.set_start_time),getString(R.string.default_time)));
			durationTextView.setText(String.format(getString(R.string.durtion_time),duration_time));
			intervalTextView.setText(String.format(getString(R.string.time_interval),getString(R.string.default_time),getString(R.string.default_time)));
		}
		titleBaseTextView.setText(R.string.set_notify);
		/**
		 * 获取是否允许接收消息通知
		 */
		String push = UserInfoUtils.getUserInfo(context, "is_push");
		String voice = UserInfoUtils.getUserInfo(context, "is_vioce");
		String shake = UserInfoUtils.getUserInfo(context, "is_shake");
	
		/**
		 * 设置是否有提示音,默认有
		 */
		if (push.equals("0")) {
			messageButton.setChecked(false);
			vioceButton.setChecked(false);
			shakeButton.setChecked(false);
			vioceButton.setEnabled(false);
			shakeButton.setEnabled(false);
			vioceLayout.setEnabled(false);
			shakeLayout.setEnabled(false);
		} else {
			messageButton.setChecked(true);
			vioceButton.setChecked(true);
			shakeButton.setChecked(true);

			if (voice.equals("0")) {
				vioceButton.setChecked(false);
			} else {
				vioceButton.setChecked(true);
			}

			if (shake.equals("0")) {
				shakeButton.setChecked(false);
			} else {
				shakeButton.setChecked(true);
			}
		}

	}

	@Override
	protected void initListeners() {
		messageLayout.setOnClickListener(this);
		vioceLayout.setOnClickListener(this);
		shakeLayout.setOnClickListener(this);
		startBar.setOnSeekBarChangeListener(this);
		durationBar.setOnSeekBarChangeListener(this);
		setSoundLayout.setOnClickListener(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume instead of in initValues, so a name stored while another screen was
		// on top appears on return.
		String sound = UserInfoUtils.getUserInfo(context, "sound_name");
		if(TextUtils.isEmpty(sound)){
			voicdNameTextView.setText(R.string.default_name);
		}else {
			voicdNameTextView.setText(sound);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_message:
			/**
			 * 点击接收新消息layout
			 */
			// 接收消息提醒
			if (messageButton.isChecked()) {
				messageButton.setChecked(false);
				vioceButton.setChecked(false);
				shakeButton.setChecked(false);

				// 设置layout的不可点击
				vioceLayout.setEnabled(false);
				shakeLayout.setEnabled(false);

				UserInfoUtils.saveUserInfo(context, "is_push", "0");
				UserInfoUtils.saveUserInfo(context, "is_vioce", "0");
				UserInfoUtils.saveUserInfo(context, "is_shake", "0");

				Log.i("chh",
						"is_push =="
								+ UserInfoUtils.getUserInfo(context, "is_push"));
			} else {
				messageButton.setChecked(true);
				vioceButton.setChecked(true);
				shakeButton.setChecked(true);
				// 设置layout的可点击
				vioceLayout.setEnabled(true);
				shakeLayout.setEnabled(true);

				UserInfoUtils.saveUserInfo(context, "is_push", "1");
				UserInfoUtils.saveUserInfo(context, "is_vioce", "1");
				UserInfoUtils.saveUserInfo(context, "is_shake", "1");

				Log.i("chh",
						"is_push =="
								+ UserInfoUtils.getUserInfo(context, "is_push"));
			}
			break;
		case R.id.ll_vioce:
			/**
			 * 点击声音layout
			 */
			if (vioceButton.isChecked()) {
				vioceButton.setChecked(false);
				UserInfoUtils.saveUserInfo(context, "is_vioce", "0");
				Log.i("chh",
						"is_voice =="
								+ UserInfoUtils.getUserInfo(context, "is_vioce"));
			} else {
				vioceButton.setChecked(true);
				UserInfoUtils.saveUserInfo(context, "is_vioce", "1");
				Log.i("chh",
						"is_voice =="
								+ UserInfoUtils.getUserInfo(context, "is_vioce"));
			}
			break;
		case R.id.ll_shake:
			/**
			 * 点击震动layout
			 */
			if (shakeButton.isChecked()) {
				shakeButton.setChecked(false);
				UserInfoUtils.saveUserInfo(context, "is_shake", "0");
				Log.i("chh",
						"is_shake =="
								+ UserInfoUtils.getUserInfo(context, "is_shake"));
			} else {
				shakeButton.setChecked(true);
				UserInfoUtils.saveUserInfo(context, "is_shake", "1");
				Log.i("chh",
						"is_shake =="
								+ UserInfoUtils.getUserInfo(context, "is_shake"));
			}
			break;
		case R.id.ll_set_vioce:
			Intent intent = new Intent();
			intent.setClass(context, SystemHintSoundActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 根据进度返回相应的时间
	 * */
	public String ShowTime(int time) {
		
		// Progress is minutes since midnight: 75 gives hour 1 and minute 15, padded to "01" and
		// "15". Besides returning the string, the method leaves hour_str and mintue_str set.
		int hour = time / 60;
		int minute = time % 60;
	
		if (hour <= 9)
			hour_str = "0" + hour;
		else
			hour_str = hour + "";

		if (minute <= 9)
			mintue_str = "0" + minute;

		else
			mintue_str = minute + "";

		// Progress 1440 would read hour 24 and minute 0, so it is shown as 23:59 to stay inside
		// the day.
		if (time == 1440) {
			hour_str = "23";
			mintue_str = "59";
		}

		String s = String.format(getString(R.string.show_time),hour_str,mintue_str);
		Log.i("chh", "s is =="+s);
		return s;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		/**
		 * 只要滑动进度条,时间点应该随着滑动进度条方向滑动
		 */
		switch (seekBar.getId()) {
		case R.id.sb_start_time:
			/**
			 * 设置开始时间
			 */
			if (fromUser) {
				start_time = ShowTime(progress);
				startTiemTextView.setText(String.format(
						getString(R.string.set_start_time), start_time));

			}

			break;
		case R.id.sb_durtion_time:
			/**
			 * 持续时间
			 */
			if (fromUser) {
				durationTextView.setText(String.format(
						getString(R.string.durtion_time),
						progress + ""));			
			}

			break;
		default:
			break;
		}
		// start_time is empty until a drag or a restore fills it, so it is built from the start
		// bar's current position before its hour is parsed.
		if (TextUtils.isEmpty(start_time)) {
			start_time = ShowTime(startBar.getProgress());
		}
		// End hour is the start hour plus the duration in hours, e.g. start hour 22 and duration 5
		// give "27"; the minutes are copied from start_time as an integer, so "30" stays 30.
		hour_end_time = Integer.parseInt(start_time.substring(0, 2)) + durationBar.getProgress()+"";
		mintue_str = Integer.parseInt(start_time.substring(3, 5)) + "";
		Log.i("chh", "hour_end_time=="+hour_end_time);
		/**
		 * 比如，10点持续10个小时，小时数应该是20.各个都满足字符串都是20，
		 * 没有满足小于等于9的
		 */
		if (Integer.parseInt(hour_end_time)<=9) {
			hour_end_time = "0"+hour_end_time;
		}
		if (Integer.parseInt(hour_end_time)>=24) {
			/**
			 * 如果小时数大于24，就会变成几点
			 * 注意
			 * 大于两位数值跟小于两位数值做字符串拼接是不同数据的
			 */
			hour_end_time = (Integer.parseInt(hour_end_time) - 24)+"";
			if (Integer.parseInt(hour_end_time)<=9) {
				hour_end_time = "0"+hour_end_time;
			}
			end_time = String.format(getString(R.string.show_time),hour_end_time,mintue_str);
			/**
			 * 开始时间，加上持续时间，大于24小时，
			 */
			intervalTextView.setText(String.format(getString(R.string.time_interval),start_time,end_time));			
			Log.i("chh", "end_time=="+end_time);
		}else if(Integer.parseInt(hour_end_time)<24){
			/**
			 * 开始时间+持续时间<24小时
			 */
			end_time = String.format(getString(R.string.show_time),hour_end_time,mintue_str);
			intervalTextView.setText(String.format(getString(R.string.time_interval_cur),start_time,end_time));				
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		/**
		 * 停止滑动的时候
		 * 设置进度值保存到本地
		 */		
		UserInfoUtils.saveUserInfo(context, "start_progress",startBar.getProgress()+"");
		UserInfoUtils.saveUserInfo(context, "duration_progress",durationBar.getProgress()+"");
		Log.i("chh", "saveUserInfo starBar =="+startBar.getProgress());
		Log.i("chh", "saveUserInfo durationBar =="+durationBar.getProgress());
		
		UserInfoUtils.saveUserInfo(context, "start_time",start_time);
		UserInfoUtils.saveUserInfo(context, "end_time",end_time);
		Log.i("chh", "start_time =="+start_time+"end_time =="+end_time);
		
		UserInfoUtils.saveUserInfo(context, "hour_end_time",hour_end_time);					
		
	}

}
