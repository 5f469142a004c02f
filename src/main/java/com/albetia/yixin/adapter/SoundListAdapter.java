/*
 * Shows sound choices as check boxes, downloads each sound to a local cache and plays the one the
 * user checks. A row's cache path is SOUND_SAVE_CACHE plus the MD5 of its voice path plus ".mp3".
 * The same string is saved under the "hint_sound" user setting to mark the chosen sound. The
 * model's isDown and is_need_to_play flags pass state between download threads and later clicks.
 * One MediaPlayer is shared by all rows, and stop() releases it.
 */
package com.albetia.yixin.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHDownLoadHelper;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.model.SoundModel;
import com.albetia.yixin.utils.MD5;
import com.albetia.yixin.utils.UserInfoUtils;

import java.io.File;
import java.util.List;

@SuppressWarnings("deprecation")
public class SoundListAdapter extends SimpleBaseAdapter<SoundModel> {
	/**
	 * Shared by every row; play() replaces it and stop() releases it and sets it to null.
	 */
	private MediaPlayer mediaPlayer;
	public SoundListAdapter(Context context, List<SoundModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_sound, null);
			holder = new ViewHolder();
			holder.soundBox = getViewByID(convertView, R.id.cb_sound);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SoundModel model = list.get(position);
		holder.soundBox.setText(model.getName());
		// A new listener is made on every bind, and its constructor checks the cache, so a
		// download thread may start each time a row with a missing file is drawn.
		PlayByPosition p = new PlayByPosition(position);
		holder.soundBox.setOnClickListener(p);
		String path_sound = ConstantParam.SOUND_SAVE_CACHE + MD5.getMD5(model.getVoicePath()) +".mp3";
		String hint_sound = UserInfoUtils.getUserInfo(context, "hint_sound");
		// With no saved choice the first row shows as checked; otherwise only the row whose cache
		// path equals the saved path is checked.
		if (TextUtils.isEmpty(hint_sound)) {
			if (position == 0) {
				holder.soundBox.setChecked(true);
			} else {
				holder.soundBox.setChecked(false);
			}
		}else{
			if (path_sound.equals(hint_sound)) {
				holder.soundBox.setChecked(true);
			} else {
				holder.soundBox.setChecked(false);
			}
		}
		
		return convertView;
	}

	public void stop(){
		if (mediaPlayer != null) {
			Log.i("play", "stop()");
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	private class PlayByPosition implements View.OnClickListener {
		private int posi = 0;

		public PlayByPosition() {
		}

		public PlayByPosition(int posi) {
			this.posi = posi;
			downLoad();
		}
		private void downLoad(){
			File file = new File(ConstantParam.SOUND_SAVE_CACHE + MD5.getMD5(list.get(posi).getVoicePath()) +".mp3");
			// A missing file marks the row not downloaded and fetches it on a new thread; if a
			// click has set is_need_to_play to "1" by the time the download succeeds, the sound
			// plays from that thread.
			if (!file.exists()) {
				list.get(posi).setIsDown("0");
				new Thread(new Runnable() {
					@Override
					public void run() {
						boolean is_success = HHDownLoadHelper.download(list.get(posi).getVoicePath(), ConstantParam.SOUND_SAVE_CACHE + MD5.getMD5(list.get(posi).getVoicePath()) +".mp3");
						Log.i("cyb", "position=="+posi+"is_success=="+is_success);
						if (is_success) {
							list.get(posi).setIsDown("1");
							if (list.get(posi).getIs_need_to_play().equals("1")) {
								play(ConstantParam.SOUND_SAVE_CACHE + MD5.getMD5(list.get(posi).getVoicePath()) +".mp3");
							}
						}
					}
				}).start(); 
			}else{
				list.get(posi).setIsDown("1");
				Log.i("cyb", "position=="+posi+"is_success==true");
			}
		}
		//播放
		private void play(String path) {
			try {
				// Any earlier player is released before a new one is created, so starting a sound
				// ends the one before it.
				if (mediaPlayer == null) {
					mediaPlayer = new MediaPlayer();
				}else{
					mediaPlayer.release();
					mediaPlayer = null;
					mediaPlayer = new MediaPlayer();
				}
				mediaPlayer.setDataSource(path);
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer player) {
						player.release();
					}
				});
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (Exception e) {
				Log.i("cyb", "play  e=="+e.getClass() +"info=="+e.getMessage());
			}
		}
		@Override
		public void onClick(View view) {
			CheckBox cb = (CheckBox)view;
			// Checking a row plays it now if downloaded, or flags it so the download thread plays
			// it later; the choice is saved and the list redrawn so the other rows uncheck.
			// Unchecking clears the saved choice, so after the redraw the first row shows as
			// checked again.
			if (cb.isChecked()) {
				if (list.get(posi).getIsDown().equals("1")) {
					play(ConstantParam.SOUND_SAVE_CACHE + MD5.getMD5(list.get(posi).getVoicePath()) +".mp3");
				}else{
					list.get(posi).setIs_need_to_play("1");
				}
				UserInfoUtils.saveUserInfo(context, "hint_sound", ConstantParam.SOUND_SAVE_CACHE +  MD5.getMD5(list.get(posi).getVoicePath()) +".mp3");
				UserInfoUtils.saveUserInfo(context, "sound_name", list.get(posi).getName());
				notifyDataSetChanged();
			} else {
				list.get(posi).setIs_need_to_play("0");
				UserInfoUtils.saveUserInfo(context, "hint_sound", "");
				UserInfoUtils.saveUserInfo(context, "sound_name", "");
				notifyDataSetChanged();
			}
		}
	}

	private class ViewHolder {
		CheckBox soundBox;
	}
}
