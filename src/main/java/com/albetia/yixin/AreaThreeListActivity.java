/*
 * Lets the user pick a province, then a city, then a district from a local area database, and
 * returns the three names as the activity result. layer_id holds the current level (1 to 3) and
 * pid holds the parent whose children are listed. getAreaList reads those children on a worker
 * thread and passes them to the handler, which appends them to the shared list on the main thread
 * and binds a new adapter. The province and city lists are cached so the back button can restore
 * the previous level without a new query.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import cn.ny.yixin.R;

import com.baidu.mobstat.StatService;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;
import com.albetia.yixin.adapter.AreaListAdapter;
import com.albetia.yixin.db.DBManager;
import com.albetia.yixin.model.AreaModel;

import java.util.ArrayList;
import java.util.List;

public class AreaThreeListActivity extends BaseDataActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Current level: 1 lists provinces, 2 cities and 3 districts; it starts at 1, with pid as the
	 * parent id of the first query.
	 */
	private int layer_id = 1;
	private String pid = "10";
    private String district_name = "", city_name="", province_name="";// 省、市、县名称
    
	private RefreshListView listView;
	private List<AreaModel> list;
	private AreaListAdapter adapter;
	private List<AreaModel> provinceBaseList;
	private List<AreaModel> cityBaseList;
	private final int GET_AREA_LIST = 1;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Runs on the main thread once per query; it binds a new adapter every time, replacing
			// the previous one.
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
		}
	};

	@Override
	protected void initView() {
		View contentView = View.inflate(context,
				R.layout.include_common_refresh_listview, null);
		listView = getView(contentView, R.id.rlv_common);
		addViewToContainer(contentView);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.area_list);
		list = new ArrayList<AreaModel>();
		getAreaList(pid, layer_id);
	}

	@Override
	protected void initListeners() {
		StatService.onEvent(this, "yx", "衣信", 1);
		backBaseTextView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is not an area row, so it is ignored and every other position is shifted down
		// by one to index list; for example, tapping position 3 selects list item 2.
		if (position != 0) {
			int posi = position - 1;
			switch (layer_id) {
			case 1:
				// 省份
				pid = list.get(posi).getId();
				// Starts loading this province's cities. The name is still read before
				// list.clear() below. The clear cannot race with the load, because the handler
				// that appends the cities runs on this main thread only after this callback
				// returns.
				getAreaList(pid, 2);

				province_name = list.get(posi).getAreaName();

				layer_id++;
				list.clear();
				adapter.notifyDataSetChanged();
				break;
			case 2:
				// 市
				pid = list.get(posi).getId();
				getAreaList(pid, 3);

				city_name = list.get(posi).getAreaName();
				layer_id++;
				list.clear();
				adapter.notifyDataSetChanged();
				break;
			case 3:
				// 区县
				district_name = list.get(posi).getAreaName();
				// At the last level nothing more is loaded: the names collected at each level are
				// returned with RESULT_OK and the picker closes.
				Intent intent = new Intent();
				intent.putExtra("city_name", city_name);
				intent.putExtra("province_name", province_name);
				intent.putExtra("district_name", district_name);
				setResult(RESULT_OK, intent);
				finish();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_base_top_back:
			// 返回上一级
			if (layer_id == 2) {
				// 回到省份列表
				layer_id = 1;
				// Going back clears the names chosen at and below the restored level and refills
				// the list from the cache filled by getAreaList, without a new query.
				list.clear();
				province_name = "";
				city_name="";
				list.addAll(provinceBaseList);
				adapter.notifyDataSetChanged();
			} else if (layer_id == 3) {
				// 回到市列表
				layer_id = 2;
				list.clear();
				city_name = "";
				district_name="";
				list.addAll(cityBaseList);
				adapter.notifyDataSetChanged();
			}else {
				// On the province level the back button closes the picker without setting a
				// result.
				finish();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 从数据库读取下级地区放置在list中
	 */
	private void getAreaList(final String pid, final int layer_id) {
		new Thread(new Runnable() {
			public void run() {
				List<AreaModel> tempList = DBManager.getInstance(
						getApplicationContext()).getAreaList(pid);
			
				// Only non-empty results are cached, and only for levels 1 and 2. The parameter
				// layer_id shadows the field, so a city query is cached in cityBaseList even
				// though the field may still be 1 when the thread runs.
				if (tempList != null && tempList.size() != 0) {
					if (layer_id == 1) {
						provinceBaseList = tempList;
					} else if (layer_id == 2) {
						cityBaseList = tempList;
					}
				}
				Message msg = handler.obtainMessage();
				msg.what = GET_AREA_LIST;
				msg.arg1 = layer_id;
				msg.obj = tempList;
				// The message is sent even for a null or empty result, so the handler runs once
				// per query.
				handler.sendMessage(msg);
			}
		}).start();
	}

}
