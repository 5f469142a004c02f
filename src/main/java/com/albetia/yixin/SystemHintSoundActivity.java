/*
 * Shows the stored user's system hint sounds. The list base class loads them from the server, a
 * default entry is placed first, and playback stops through the adapter when the screen pauses.
 */
package com.albetia.yixin;

import android.util.Log;

import cn.ny.yixin.R;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.yixin.BaseListViewActivity;
import com.albetia.yixin.adapter.SoundListAdapter;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.model.SoundModel;
import com.albetia.yixin.utils.UserInfoUtils;

import java.util.List;

/**
 * 功能：系统提示音
 */
public class SystemHintSoundActivity extends BaseListViewActivity<SoundModel> {
	
	private SoundListAdapter adapter;
	
	protected void initValues() {
		titleBaseTextView.setText(R.string.hint_voice);
		super.initValues();
	}
	
	/**
	 * The page argument is ignored and the full list is fetched each time. The default entry is
	 * added only when the server returned at least one sound, so an empty or null result is
	 * returned unchanged.
	 */
	protected List<SoundModel> getDataList(int page) {
		String userId = UserInfoUtils.getUserInfo(context, "user_id");
		String responceResult = DataManager.getHintSound(userId);
		List<SoundModel> list = ModelUtils.getModelList("code", "result", SoundModel.class, responceResult, true);
		if(list != null && list.size() != 0){
			list.add(0,new SoundModel(getString(R.string.default_name), "", "1", "1"));
		}
		return list;
	}
	
	protected SimpleBaseAdapter<SoundModel> instanceAdapter(List<SoundModel> list) {
		adapter = new SoundListAdapter(context,list);
		return adapter;
	}
	/**
	 * adapter is set in instanceAdapter; stopping it here keeps a sound from playing on after the
	 * screen is left.
	 */
	protected void onPause() {
		Log.i("play", "onPause()");
		adapter.stop();
		super.onPause();
	};
}
