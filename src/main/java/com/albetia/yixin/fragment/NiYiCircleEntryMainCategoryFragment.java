/*
 * Loads selectable category items on a worker thread with DataManager.getCommonList and the type
 * "03", then shows them in a grid. The handler maps the response code: -1 shows the failed state,
 * 100 shows success, and any other code shows the no-data state. Tapping a cell toggles its
 * IsChooseIgnore flag between "1" and "0". It then sends the host activity a JSON array with a
 * Base64-encoded category object for each item flagged "1".
 */
package com.albetia.yixin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.ny.yixin.R;

import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.yixin.adapter.EntryMainCategoryAdapter;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.imp.EntryCirclePublishListener;
import com.albetia.yixin.model.CommonStringModel;
import com.albetia.yixin.utils.UserInfoUtils;

import java.util.List;

/**
 *@功能描述：企业主营类目
 */
public class NiYiCircleEntryMainCategoryFragment extends HHBaseDataFragment implements AdapterView.OnItemClickListener {
	private static final int GET_MAIN_CATEGORY = 0;
	private GridView gridView;
	private EntryMainCategoryAdapter adapter;
	private List<CommonStringModel> list;
	private EntryCirclePublishListener listener;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = (EntryCirclePublishListener) activity;
	}

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.fragment_nei_yi_circle_entry_category, null);
		gridView = (GridView) getView(view, R.id.gv_fnycec);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		topHeaderLayout.setVisibility(View.GONE);
		getMainCategoryList();
	}

	@Override
	protected void initListeners() {
		gridView.setOnItemClickListener(this);
	}

	@Override
	protected void onReloadData() {
		getMainCategoryList();
	}

	private void getMainCategoryList() {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String jsonString = DataManager.getCommonList(uid, "03");
				// list is written on this thread and read by the handler and onItemClick only
				// after the message below is handled.
				list = ModelUtils.getModelList("code", "result", CommonStringModel.class, jsonString, true);
				// The response code is parsed separately from the list; the handler decides the
				// outcome from the code alone.
				int code = JsonParse.getResponceCode(jsonString);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = GET_MAIN_CATEGORY;
				handler.sendMessage(msg);
			};
		}).start();
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_MAIN_CATEGORY:
				switch (msg.arg1) {
				case -1:
					onFirstLoadDataFailed();
					break;
				case 100:
					onFirstLoadSuccess();
					// With code 100 but a null or empty list, the success state shows and no
					// adapter is set.
					if (list != null && list.size()!=0) {
						adapter = new EntryMainCategoryAdapter(context, list);
						gridView.setAdapter(adapter);
					}
					break;

				default:
					onFirstLoadNoData();
					break;
				}
				break;
			}
		};
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Any flag value other than "1", including "0", becomes "1"; getIsChooseIgnore must not
		// return null.
		if(list.get(position).getIsChooseIgnore().equals("1")){
			list.get(position).setIsChooseIgnore("0");
		}else{
			list.get(position).setIsChooseIgnore("1");
		}
		adapter.notifyDataSetChanged();
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		// Items are scanned in list order, so the JSON follows grid order, not tap order.
		for (int i = 0; i < list.size(); i++) {
				if(list.get(i).getIsChooseIgnore().equals("1")){
					sb.append("{\"category\":");
					sb.append("\"");
					sb.append(Base64Utils.encode(list.get(i).getName(), Base64.NO_PADDING));
					sb.append("\"");
					sb.append("},");/*将选中的类目名加上标签拼接到字符串*/
				}
		}
		// Length 1 means nothing is selected, so the listener gets "[]". With two selected, the
		// trailing comma is cut and "]" added: [{"category":"<a>"},{"category":"<b>"}].
		if(sb.toString().length()!=1){
			String categoryJson = sb.toString();
			categoryJson = categoryJson.substring(0,categoryJson.length()-1);
			categoryJson = categoryJson+"]";
			if(listener!=null){
				listener.setMainCategory(categoryJson);
			}
		}else{
			if(listener!=null){
				listener.setMainCategory("[]");
			}
		}
	}
}
