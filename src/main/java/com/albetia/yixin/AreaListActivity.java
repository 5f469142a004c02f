/*
 * Lets the user choose a province and then a city from a local area table read through DBManager,
 * and returns both names as "province_name" and "city_name". Each level is loaded on a background
 * thread whose rows the Handler appends to list on the main thread. layer_id tracks the level: 1
 * lists provinces under pid "10" and 2 lists the chosen province's cities. Back at level 2
 * restores the cached provinces without a new query.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.mobstat.StatService;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;
import com.albetia.yixin.adapter.AreaListAdapter;
import com.albetia.yixin.db.DBManager;
import com.albetia.yixin.model.AreaModel;

import java.util.ArrayList;
import java.util.List;

public class AreaListActivity extends BaseDataActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private RefreshListView listView;
	private int layer_id = 1;
	private String pid = "10";
	private String city_name = "", province_name = "";

	private List<AreaModel> list;
	private AreaListAdapter adapter;
	private List<AreaModel> provinceBaseList;
	private List<AreaModel> cityBaseList;
	private final int GET_AREA_LIST = 1;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_AREA_LIST:
				onFirstLoadSuccess();
				// 下级地区在主线程加入列表（后台线程改列表时 ListView 会在下次布局时报错）
				if (msg.obj != null) list.addAll((List<AreaModel>) msg.obj);
				adapter = new AreaListAdapter(context, list);
				listView.setAdapter(adapter);

				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void initView() {

		View view = View.inflate(context, cn.ny.yixin.R.layout.include_common_refresh_listview,
				null);
		listView = getView(view, cn.ny.yixin.R.id.rlv_common);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {

		titleBaseTextView.setText(cn.ny.yixin.R.string.area_list);
		getAreaList(pid, layer_id);
		// list is created after the load starts. This works because the Handler runs on the main
		// thread only after initValues has returned.
		list = new ArrayList<AreaModel>();
	}

	@Override
	protected void initListeners() {
		//百度统计
		StatService.onEvent(this, "yx", "衣信", 1);
		backBaseTextView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (position == 0) {
			return;
		}

		// Position 0 is ignored and the rest shift down by one to index list. For example,
		// position 3 selects entry 2.
		int posi = position - 1;
		switch (layer_id) {
		case 1:
			pid = list.get(posi).getId();
			// The city query starts before list is cleared. Its rows are appended by the Handler
			// on the main thread, so they land after the clear.
			getAreaList(pid, 2);
			province_name = list.get(posi).getAreaName();
			layer_id++;
			list.clear();
			adapter.notifyDataSetChanged();
			break;
		case 2:
			city_name = list.get(posi).getAreaName();
			Intent intent = new Intent();
			intent.putExtra("city_name", city_name);
			intent.putExtra("province_name", province_name);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case cn.ny.yixin.R.id.tv_base_top_back:

			if (layer_id == 2) {
				layer_id = 1;
				list.clear();
				province_name = "";
				city_name = "";
				// provinceBaseList is the list the province query returned. Its elements were
				// copied into list, so clearing list left it intact.
				list.addAll(provinceBaseList);
				adapter.notifyDataSetChanged();
				break;
			}
			
			finish();
			break;
		default:
			break;
		}
	}

	private void getAreaList(final String pid, final int layer_id) {

		new Thread(new Runnable() {

			public void run() {
				List<AreaModel> tempList = DBManager.getInstance(
						getApplicationContext()).getAreaList(pid);
				if (tempList != null && tempList.size() != 0) {
					if (layer_id == 1) {
						// Only non-empty results are cached. An empty or null result still posts a
						// message, so the Handler runs and sets a new adapter.
						provinceBaseList = tempList;
					} else if (layer_id == 2) {
						cityBaseList = tempList;
					}
				}
				Message msg = handler.obtainMessage();
				msg.what = GET_AREA_LIST;
				msg.arg1 = layer_id;
				msg.obj = tempList;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
