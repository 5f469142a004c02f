/*
 * Shows a paged, searchable list of friends from the search service and keeps a set of chosen
 * friends in a horizontal strip. A search click resets to page 1 and calls getAllFriendsList. That
 * method fetches on a background thread, marks results already in map and posts to handler, which
 * replaces or appends to list and manages the loading footer. Scrolling to the end after a full
 * page of 20 loads the next page. map holds the selection by uid, setHorListViewValues changes it
 * and rebuilds horList, and the selection goes back to the caller as extra "list" when the user
 * leaves.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.utils.view.RefreshListView;
import com.albetia.yixin.adapter.ATAllFrinendsAdapter;
import com.albetia.yixin.adapter.ATFriendsImageAdapter;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.model.YiFriendListModel;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.view.HorizontalListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 功能：所有好友
 * 
 */
public class ATAllFriendsListActivity extends BaseActivity implements OnClickListener, OnItemClickListener, OnScrollListener {
	
	/**
	 * 获取所有好友列表
	 */
	private static final int GET_ALL_FRIENDS_LIST = 0;
	/**
	 * 确定按钮
	 */
	private TextView sureTextView;
	
	/**
	 * Keywords are read from here on every request, page loads included, so later pages reuse
	 * whatever the field holds at that moment.
	 */
	private EditText searchEditText;
	/**
	 * 搜索图片
	 */
	private ImageView searchImageView;
	/**
	 * 列表
	 */
	private RefreshListView listView;
	/**
	 * 水平控件
	 */
	private HorizontalListView horListView;
	
	/**
	 * 适配器
	 */
	private ATAllFrinendsAdapter adapter;
	/**
	 * 列表数据
	 */
	private List<YiFriendListModel> list,horList,tempList;
	
	/**
	 * Adapter for the horizontal strip; it is built over horList itself, so horList is cleared and
	 * refilled in place rather than replaced.
	 */
	private ATFriendsImageAdapter imageAdapter;
	/**
	 * listView 脚布局
	 */
	private View footerView;
	
	/**
	 * pageIndex is the 1-based page sent to the server; pageCount is the size of the last fetched
	 * page, where 20 means more may follow; visibleCount is the count of data rows up to the last
	 * visible one, set in onScroll.
	 */
	private int pageIndex = 1,pageCount = 0,visibleCount = 0;
	
	/**
	 * Chosen friends keyed by uid, so choosing the same uid twice leaves one entry; horList is
	 * rebuilt from this map after each change.
	 */
	private Map<String, YiFriendListModel> map = new HashMap<String, YiFriendListModel>();
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		// Runs on the main thread after each fetch; tempList and pageCount were written by the
		// worker thread before the message was sent.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Closes the progress dialog opened in getAllFriendsList.
			TipUtils.dismissProgressDialog();
			switch (msg.what) {
			case GET_ALL_FRIENDS_LIST:
				listView.onRefreshComplete();
				// A page shorter than 20 means there are no further pages, so the loading footer
				// is taken off.
				if(pageCount != 20 && listView.getFooterViewsCount() > 0){//最后一页下 ，移除脚布局
					listView.removeFooterView(footerView);
				}
				// A null tempList means the response gave no model list; on page 1 it is shown as
				// a failed load, on later pages as a network error.
				if(tempList == null){
					if (pageIndex == 1) {
						TipUtils.showToast(context, cn.ny.yixin.R.string.get_data_failed);
					}else{//如果列表为null说明网络异常
						TipUtils.showToast(context, cn.ny.yixin.R.string.net_error);
					}
				}else if (tempList.size() == 0) {
					if (pageIndex == 1) {
						TipUtils.showToast(context, cn.ny.yixin.R.string.no_data);
					}else{//如果列表长度为0,说明没有更多的数据了
						TipUtils.showToast(context, cn.ny.yixin.R.string.no_more_data);
					}
				}else {
					// The footer is only added when the first page is full, e.g. 20 results, since
					// fewer means everything has arrived.
					if (pageIndex == 1) {
						if(pageCount == 20 && listView.getFooterViewsCount() == 0){
							listView.addFooterView(footerView);
						}
						// A new list and adapter for page 1 drop the results of any earlier
						// search.
						list = new ArrayList<YiFriendListModel>();
						list.addAll(tempList);
						adapter = new ATAllFrinendsAdapter(context, list);
						listView.setAdapter(adapter);
					}else {
						// Later pages append to the existing list and refresh the same adapter.
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.include_layout_base_top, null);
		listView = getView(view, cn.ny.yixin.R.id.rlv_common);
		searchEditText = getView(view, cn.ny.yixin.R.id.et_af_search);
		searchImageView = getView(view, cn.ny.yixin.R.id.img_af_search);
		
		listView = getView(view, cn.ny.yixin.R.id.lv_af);
		// The footer view is inflated once and reused; the handler adds and removes it.
		footerView = View.inflate(context, cn.ny.yixin.R.layout.item_footer, null);
		horListView = getView(view, cn.ny.yixin.R.id.hlv_aaf);
		sureTextView = getView(view, cn.ny.yixin.R.id.tv_aaf_sure);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// Records a statistics event each time the screen starts.
		StatService.onEvent(this, "yx", "衣信", 1);
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.window_photo, 0, 0, 0);
		// Friends already chosen by the caller arrive as extra "list"; each is put into map by uid
		// so search results for them can be marked as chosen.
		horList = (List<YiFriendListModel>) getIntent().getSerializableExtra("list");
		if(horList == null){
			horList = new ArrayList<YiFriendListModel>();
		}else {
			for (int i = 0; i < horList.size(); i++) {
				map.put(horList.get(i).getUid(), horList.get(i));
			}
		}
		imageAdapter = new ATFriendsImageAdapter(context, horList);
		horListView.setAdapter(imageAdapter);
	}

	@Override
	protected void initListeners() {
		searchImageView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
		horListView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		backBaseTextView.setOnClickListener(this);
	}
	
	
	/**
	 * 获取所有好友列表
	 */
	private void getAllFriendsList(){
		TipUtils.showProgressDialog(context);
		// Inputs are read on the main thread before the worker starts, while pageIndex is read by
		// the worker, so it must be set before this call.
		final String uid  = UserInfoUtils.getUserInfo(context, "user_id");
		final String keywords = searchEditText.getText().toString().trim();
		final String la = UserInfoUtils.getUserInfo(context, "la");
		final String lo = UserInfoUtils.getUserInfo(context, "lo");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = DataManager.getSearchList(uid,"01", keywords, pageIndex, la, lo);
				tempList = ModelUtils.getModelList("code", "result", YiFriendListModel.class, result, true);
				// pageCount records how many results came back, so a value of 20 tells the handler
				// and the scroll listener that another page may exist.
				pageCount = tempList == null ? 0 : tempList.size();
				// Results whose uid is already in map get their choose flag set to "1" so the list
				// shows them as chosen.
				if(tempList != null && tempList.size() != 0 && map.size() != 0){
					for (int i = 0; i < tempList.size(); i++) {
						if(map.get(tempList.get(i).getUid()) != null){
							tempList.get(i).setIsChooseIgnore("1");
						}
					}
				}
				handler.sendEmptyMessage(GET_ALL_FRIENDS_LIST);
			}
		}).start();
		
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case cn.ny.yixin.R.id.tv_base_top_back:
			// Returns the current selection to the caller with RESULT_OK, the same as the hardware
			// back key in dispatchKeyEvent.
			intent = new Intent();
			intent.putExtra("list", (Serializable)horList);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case cn.ny.yixin.R.id.tv_aaf_sure:
			// With at least one friend chosen, the selection goes to PublishActivity; with none, a
			// toast asks the user to choose.
			if(horList != null && horList.size() != 0){
				intent = new Intent(context, PublishActivity.class);
				intent.putExtra("list", (Serializable)horList);
				startActivity(intent);
			}else {
				showToast(cn.ny.yixin.R.string.choose_at_friends);
			}
			break;
		case cn.ny.yixin.R.id.img_af_search:
			// A new search starts again at page 1 and empties the shown list first, so old results
			// vanish while the request runs.
			pageIndex = 1;
			if(list != null){
				list.clear();
				adapter.notifyDataSetChanged();
			}
			getAllFriendsList();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			// Tapping a friend in the strip removes it from the selection (mode 0).
			setHorListViewValues(horList.get(position), 0);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page loads only when the last page was full, the last data row is visible and
		// scrolling has stopped; e.g. after one full page the adapter count is 20 and visibleCount
		// reaches 20 at the bottom.
		if(pageCount == 20 && visibleCount == adapter.getCount() && scrollState == OnScrollListener.SCROLL_STATE_IDLE){
			// pageCount is zeroed first so further idle events do not start a second request
			// before this one returns.
			pageCount = 0;
			pageIndex++;
			getAllFriendsList();
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Header and footer rows are left out, e.g. first 10, 12 visible, 1 header and 1 footer
		// give 20, which is compared with the adapter's count.
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}
	
	/**
	 * 设置横向listView 的数据
	 */
	public void setHorListViewValues(YiFriendListModel model,int remove_add){
		// Mode 0 removes the friend by uid and clears its flag to "0" in the shown list; any other
		// value adds it to map.
		if(remove_add == 0){// 取消
			map.remove(model.getUid());
			if(list != null && list.size() != 0){
				// Only the first matching row is cleared before the adapter is refreshed.
				for (int i = 0; i < list.size(); i++) {
					if(list.get(i).getUid().equals(model.getUid())){
						list.get(i).setIsChooseIgnore("0");
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}else {//加入
			map.put(model.getUid(), model);
		}
		// horList is refilled in place from map, so the strip follows HashMap iteration order, not
		// the order of choosing.
		horList.clear();
		Set<String> set = map.keySet();
		for (String key : set) {
			horList.add(map.get(key));
		}
		imageAdapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		  // Hardware back, on its first down event only, returns the selection like the back text
		  // does and consumes the key.
		  if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                  && event.getAction() == KeyEvent.ACTION_DOWN
                  && event.getRepeatCount() == 0) {
			  Intent intent = new Intent();
			    intent.putExtra("list", (Serializable)horList);
			    setResult(Activity.RESULT_OK, intent);
              finish();
              return true;
          }
          return super.dispatchKeyEvent(event);
      }
	
	

}
