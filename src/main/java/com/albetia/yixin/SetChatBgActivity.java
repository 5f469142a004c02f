/*
 * Fetches the chat background choices for the signed-in user on a worker thread and shows them in
 * a grid. The worker stores the parsed list in list and posts GET_CHAT_BG; the handler then
 * chooses the failed, empty or success state and builds the adapter, passing along the type and id
 * extras read in initValues.
 */
package com.albetia.yixin;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;

import cn.ny.yixin.R;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.yixin.adapter.ChatBgAdapter;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.model.ChatBgModel;
import com.albetia.yixin.utils.UserInfoUtils;

import java.util.List;

/**
 * 设置一信聊天背景
 */
public class SetChatBgActivity extends BaseDataActivity {
	
	private GridView gridView;
	private List<ChatBgModel> list;
	private final int GET_CHAT_BG = 0;
	/**
	 * -1 marks a missing type extra; it and uid go unchanged to the adapter.
	 */
	private int type = -1;
	private String uid = "";
	
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_chat_bg, null);
		gridView = getView(view, R.id.gv_chat_bg);
		
		containerBaseLayout.addView(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.yixin_chat_bg);
		
		type = getIntent().getIntExtra("type", -1);
		uid = getIntent().getStringExtra("id");
		getChatBg();
	}

	@Override
	protected void initListeners() {
		
	}
	
	@Override
	protected void onLoad() {
		getChatBg();
		super.onLoad();
	}

	/**
	 * 加载衣信背景
	 */
	private void getChatBg() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = DataManager.getChatBg(UserInfoUtils.getUserInfo(context, "user_id"));
				list = ModelUtils.getModelList("code", "result", ChatBgModel.class, result, true);
				handler.sendEmptyMessage(GET_CHAT_BG);
			}
		}).start();
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_CHAT_BG:
				// A null list means the response could not be parsed, while an empty one is a
				// successful response with no backgrounds.
				if (list == null) {
					onFirstLoadDataFailed();
				} else if (list.size() == 0) {
					onFirstLoadNoData();
				} else {
					onFirstLoadSuccess();
					ChatBgAdapter adapter = new ChatBgAdapter(context, list, type, uid);
					gridView.setAdapter(adapter);
				}
				break;

			default:
				break;
			}
		};
	};
}
