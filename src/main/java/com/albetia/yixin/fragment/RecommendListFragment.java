/*
 * Shows either a label picker or a paged list of recommended users, and switches between them by
 * changing which view is visible. Start-up calls getSelectRecommendLabel, and its reply decides
 * what appears: the picker when no label is selected or the user is editing, otherwise the list.
 * The list is then fetched one page at a time by getRecommendList. Each request runs on its own
 * thread and posts a Message tagged with a GET_ or SAVE_ constant to the one handler, which does
 * all view updates. Tapping a label only flips its flag in selectListModels; the sure button sends
 * the selected labels, and a successful save returns to the list.
 */
package com.albetia.yixin.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.yixin.OtherUserInfoActivity;
import com.albetia.yixin.adapter.RecommendListAdapter;
import com.albetia.yixin.autolabel.AutoLabelUI;
import com.albetia.yixin.data.ContactsDataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.model.GetAllRecommendListModel;
import com.albetia.yixin.model.YiFriendListModel;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.view.EditListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 邂逅页面
 *
 */
public class RecommendListFragment extends HHBaseDataFragment implements AbsListView.OnScrollListener,EditListView.OnRefreshListener,AdapterView.OnItemClickListener,View.OnClickListener{

	private EditListView listView;
	private View footerView;
	private final int GET_LIST=1;//获取邂逅列表
	private final int GET_RECOMMEND_LABEL=2;//获取我可选的所有标签
	private final int GET_SELECT_LABEL=3;//查询用户已选标签
	private final int SAVE_SELECT_LABEL=4;//保存用户已选标签
	/**
	 * Last page asked for, starting at 1; the handler compares each reply against it to drop
	 * replies to older requests.
	 */
	private int pageIndex=1;
	/**
	 * Row count of the last page received; 20 means the page was full, so more pages may follow.
	 */
	private int pageCount=0;//当前页数据数量
	/**
	 * Number of data rows up to the bottom of the screen, with header and footer views not
	 * counted; onScrollStateChanged compares it with the adapter count.
	 */
	private int visibleCount=0;//可视数量
	/**
	 * Set by the edit button so that the label reply keeps the picker on screen even when labels
	 * are already selected; cleared after a successful save.
	 */
	private boolean is_update=false;
	private boolean is_load=false;//正在加载中
	/**
	 * True while a list request is pending, so scrolling can't start a second one.
	 */
	private boolean is_list_load=false;//列表正在加载中
	private RecommendListAdapter adapter;
	/**
	 * Rows from every page loaded so far, backing the adapter; a fresh list is made whenever page
	 * 1 arrives.
	 */
	private List<YiFriendListModel>list;
	private List<YiFriendListModel>tempList;
	private LinearLayout recommendLayout;
	private List<GetAllRecommendListModel>allListModels;//获取标签
	private TextView sureTextView;//确定按钮
	/**
	 * Filled on a worker thread and read on the handler's thread; the position of each entry
	 * matches the index stored in its label's tag.
	 */
	private List<GetAllRecommendListModel>selectListModels;//已选标签
	/**
	 * Names flagged "1" in the last label load; empty means the picker is shown instead of the
	 * list.
	 */
	private ArrayList<String>selectList;
	private AutoLabelUI autoLabelUI;
	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		// One layout holds both the picker and the list; the footer is inflated once here and the
		// handler adds or removes it.
		View rootView=View.inflate(context,R.layout.item_recommend_way, null);
		recommendLayout = (LinearLayout) getView(rootView, R.id.ll_recommend_label);
		autoLabelUI = (AutoLabelUI) getView(rootView, R.id.label_recommend);
		sureTextView = (TextView) getView(rootView, R.id.tv_sure_recommend);
		listView = (EditListView) getView(rootView, R.id.rlv_common);
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(rootView);
	}
	@Override
	protected void initValues() {
		selectList=new ArrayList<String>();
		topHeaderLayout.setVisibility(View.GONE);
		// The list is not fetched here; it waits for the selected-label reply.
		getSelectRecommendLabel();
	}
	@Override
	protected void onReloadData() {
		// A retry reloads the list at the current pageIndex.
		getRecommendList();
	}
	@Override
	protected void initListeners() {
		sureTextView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
		autoLabelUI.setOnLabelClickListener(new AutoLabelUI.OnLabelClickListener() {
			
			@Override
			public void onClickLabel(View v) {
				View view = v.findViewById(R.id.llLabel);
				TextView textView=(TextView) view.findViewById(R.id.tvLabel);
				// The tag is the index passed to addLabel when the labels were built, so it points
				// into selectListModels. Only "0" and "1" toggle; any other value leaves the label
				// unchanged. Nothing is sent to the server until the sure button is pressed.
				int posi = (Integer) v.getTag();
				if (selectListModels.get(posi).getIsSelected().equals("0")) {
					Log.i("chh", "zhixing 1");
					textView.setTextColor(getResources().getColor(R.color.common_white));
					view.setBackgroundResource(R.drawable.shape_common_blue_all_solider);
					selectListModels.get(posi).setIsSelected("1");
				}else if(selectListModels.get(posi).getIsSelected().equals("1")){
					Log.i("chh", "zhixing 2");
					textView.setTextColor(getResources().getColor(R.color.common_gray_little));
					view.setBackgroundResource(R.drawable.shape_common_gray_solider);
					selectListModels.get(posi).setIsSelected("0");
				}
			}
		});
		listView.setOnEditClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Hides the list and reloads the labels; is_update keeps the picker visible when
				// that reply arrives.
				is_update = true;
				listView.setVisibility(View.GONE);
				recommendLayout.setVisibility(View.VISIBLE);
				getSelectRecommendLabel();
			}
		});
	}
	
	@Override
	public void onClick(View arg0) {
		if (!is_load) {
			saveUserSelectLabel();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Skips header and footer rows. For example, with 1 header and 20 rows, positions 1 to 20
		// map to rows 0 to 19, and position 21 (the footer) is ignored.
		if(position >= listView.getHeaderViewsCount() && position <= list.size() - 1 + listView.getHeaderViewsCount()){
			int posi = position - listView.getHeaderViewsCount();
			Intent intent=new Intent(context, OtherUserInfoActivity.class);
			intent.putExtra("id", list.get(posi).getUid());
			intent.putExtra("type",list.get(posi).getRelationType());
			startActivity(intent);
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView arg0, int scrollState) {
		// Loads the next page only when idle, not already loading, the last page was full and the
		// last row is on screen. For example, with pageCount 20 and visibleCount 20 against an
		// adapter count of 20, page 2 is requested.
		if (!is_list_load && pageCount == 20 && visibleCount == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			pageIndex++;
			getRecommendList();
		}
	}
	@Override
	public void onScroll(AbsListView arg0, int firstVisibleItem,
			int visibleItemCount, int arg3) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// For example, first item 0, 22 visible views, 1 header and 1 footer give 0 + 22 − 1 − 1 =
		// 20 data rows.
		visibleCount = firstVisibleItem + visibleItemCount
				- listView.getHeaderViewsCount() - listView.getFooterViewsCount();
		// Hides the edit header once the list has scrolled past its second item.
		if(firstVisibleItem > 1){
			listView.hideEditHeader();
		}
	}
	@Override
	public void onRefresh() {
		// Pull to refresh restarts at page 1; the handler then replaces the list instead of
		// appending to it.
		pageIndex = 1;
		getRecommendList();
	}
	/**
	 * 获取邂逅列表
	 */
	private void getRecommendList() {
		final String uid=UserInfoUtils.getUserInfo(context, "user_id");
		// The page number is copied so the reply carries the page it asked for, even if pageIndex
		// changes in the meantime.
		final int page = pageIndex;
		is_list_load = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result=ContactsDataManager.getRecommendList(uid,page);
				// This runs on a worker thread. The rows and the requested page are passed to the
				// handler in the message. A null list means the fetch failed, and
				// an empty list means no rows.
				List<YiFriendListModel> models = ModelUtils.getModelList("code", "result", YiFriendListModel.class, result, true);
				Log.i("chh", " recommend result =="+result);
				Message msg = handler.obtainMessage();
				msg.what=GET_LIST;
				msg.arg1=page;
				msg.obj=models;
				handler.sendMessage(msg);
			}
		}).start();
		
	}
	/**
	 * 获取所有可选标签
	 */
	private void getRecommendLabel() {
		final String uid=UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result=ContactsDataManager.getRecommendLabel(uid);
				allListModels = ModelUtils.getModelList("code", "result", GetAllRecommendListModel.class, result, true);
				int code=JsonParse.getResponceCode(result);
				Log.i("chh", " all recommend result =="+result);
				Message msg = handler.obtainMessage();
				msg.what=GET_RECOMMEND_LABEL;
				msg.arg1=code;
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * 查询用户已选标签
	 */
	private void getSelectRecommendLabel(){
		final String uid=UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result=ContactsDataManager.getUserSelectLabel(uid);
				// The field is set before the message is sent, so the handler reads the fresh list
				// when the message arrives.
				selectListModels = ModelUtils.getModelList("code", "result", GetAllRecommendListModel.class, result, true);
				int code=JsonParse.getResponceCode(result);
				Log.i("chh", " select recommend result =="+result);
				Message msg = handler.obtainMessage();
				msg.what=GET_SELECT_LABEL;
				msg.arg1=code;
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * 保存用户选择的标签
	 */
	private synchronized void saveUserSelectLabel() {
		// Builds a JSON array of the selected names, each Base64 encoded without padding. For
		// example, two selected labels give "[{"labelName":"A"},{"labelName":"B"}," first; the
		// trailing comma is then cut off and "]" is added.
		final String uid=UserInfoUtils.getUserInfo(context, "user_id");
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for(int i = 0;i<selectListModels.size();i++){
			if(selectListModels.get(i).getIsSelected().equals("1")){
				sb.append("{\"labelName\":");
				sb.append("\"");
				sb.append(Base64Utils.encode(selectListModels.get(i).getLabelName(), Base64.NO_PADDING));
				sb.append("\"");
				sb.append("},");
			}
		}
		String labelName = "[]";
		// A length of 1 means only "[" was appended because no label was selected; a toast is
		// shown and nothing is sent.
		if (sb.toString().length() != 1) {
			labelName = sb.toString();
			labelName = labelName.substring(0, labelName.length()-1);
			labelName = labelName + "]";
		}
		if (labelName.equals("[]")) {
			TipUtils.showToast(context,R.string.select_recommend);
		}else{
			final String nameStr= labelName;
			showProgressDialog(R.string.saveing);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = ContactsDataManager.saveUserSelectLabel(uid, nameStr);
					// The save reply is Base64-decoded before its code is parsed.
					result = Base64Utils.decode(result, Base64.NO_WRAP);
					Log.i("chh", "save_select result=="+result);
					Log.i("chh", "labelName =="+nameStr);
					int code=JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					msg.what=SAVE_SELECT_LABEL;
					msg.arg1=code;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}
	/**
	 * 定义一个Handler
	 */
	@SuppressLint("HandlerLeak") 
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every message closes the progress dialog, whatever request it answers.
			dismissProgressDialog();
			switch (msg.what) {
			case GET_LIST:
				// Drops replies whose page is no longer current. For example, page 2 is requested,
				// then a refresh sets pageIndex to 1; the reply for page 2 is discarded.
				// is_list_load stays true until the page 1 reply clears it.
				if (msg.arg1 != pageIndex) {
					break;
				}
				is_list_load = false;
				tempList = (List<YiFriendListModel>) msg.obj;
				pageCount = tempList == null ? 0 : tempList.size();
				listView.onRefreshComplete();
				// A page with fewer than 20 rows means there are no more pages, so the loading
				// footer is removed.
				if (pageCount != 20 && listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				// On page 1, a failure or an empty result switches the fragment's own state views;
				// on later pages only a toast is shown and the loaded rows stay.
				if (tempList == null) {// null-数据获取失败
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					} else {
						TipUtils.showToast(context, R.string.net_error);
					}
				} else if (tempList.size() == 0) {// 没有数据
					if (pageIndex == 1) {
						onFirstLoadNoData();
					} else {
						TipUtils.showToast(context, R.string.no_more_data);
					}
				} else {// 获取数据成功
					onFirstLoadSuccess();
					// The footer is added only when page 1 is full; page 1 gets a new list and
					// adapter, and later pages append and notify.
					if (pageIndex == 1) {
						if (pageCount == 20 && listView.getFooterViewsCount() == 0) {
							listView.addFooterView(footerView);
						}
						list = new ArrayList<YiFriendListModel>();
						list.addAll(tempList);
						adapter = new RecommendListAdapter(context, list);
						listView.setAdapter(adapter);
					} else {
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case GET_RECOMMEND_LABEL:
				switch (msg.arg1) {
				case 100:
					onFirstLoadSuccess();
					if(allListModels != null && allListModels.size() != 0){
						for(int i = 0;i<allListModels.size();i++){
							autoLabelUI.addLabel(allListModels.get(i).getLabelName());
							LinearLayout layout = (LinearLayout) autoLabelUI.getChildAt(i).findViewById(R.id.llLabel);
							TextView textView=(TextView) autoLabelUI.getChildAt(i).findViewById(R.id.tvLabel);
							if(allListModels.get(i).getIsSelected().equals("1")){
								textView.setTextColor(getResources().getColor(R.color.common_white));
								layout.setBackgroundResource(R.drawable.shape_common_blue_all_solider);
							}else{
								textView.setTextColor(getResources().getColor(R.color.common_gray_little));
								layout.setBackgroundResource(R.drawable.shape_common_gray_solider);
							}
						}
					}
					break;
				case 204:
					TipUtils.showToast(context, R.string.no_login);
					break;

				case -1:
					onFirstLoadDataFailed();
					break;
				default:
					onFirstLoadNoData();
					break;
				}
				break;
			case GET_SELECT_LABEL:
				switch (msg.arg1) {
				// Code 100 builds the labels and picks the view; 204 shows the not-logged-in
				// toast; -1 uses the failed state; any other code shows the no-data state.
				case 100:
					onFirstLoadSuccess();
					// The label index is passed as the view tag. The click listener reads it back
					// to find the model in selectListModels, so that list and the label order must
					// stay aligned. A reload (the edit button) replaces the labels and the selection
					// that the last load left.
					autoLabelUI.removeAllViews();
					selectList.clear();
					for(int i = 0;i<selectListModels.size();i++){
						autoLabelUI.addLabel(selectListModels.get(i).getLabelName(), i);
						LinearLayout layout = (LinearLayout) autoLabelUI.getChildAt(i).findViewById(R.id.llLabel);
						TextView textView=(TextView) autoLabelUI.getChildAt(i).findViewById(R.id.tvLabel);
						// Selected labels are drawn white on blue and the others gray, the same
						// styles the click listener uses.
						if(selectListModels.get(i).getIsSelected().equals("1")){
							textView.setTextColor(getResources().getColor(R.color.common_white));
							layout.setBackgroundResource(R.drawable.shape_common_blue_all_solider);
						}else{
							textView.setTextColor(getResources().getColor(R.color.common_gray_little));
							layout.setBackgroundResource(R.drawable.shape_common_gray_solider);
						}
						if(selectListModels.get(i).getIsSelected().equals("1")){
							selectList.add(selectListModels.get(i).getLabelName());
							Log.i("chh", "seleceList =="+selectList.size());
						}
						Log.i("chh", "is_update =="+is_update);
						// The picker stays on screen when nothing is selected or while editing;
						// otherwise the list is shown and the current page is fetched.
						if (selectList==null||selectList.size()==0||is_update) {
							listView.setVisibility(View.GONE);
							recommendLayout.setVisibility(View.VISIBLE);
						}else{
							listView.setVisibility(View.VISIBLE);
							recommendLayout.setVisibility(View.GONE);
							getRecommendList();
						}
					}
					break;
				case 204:
					TipUtils.showToast(context, R.string.no_login);
					break;
				case -1:
					onFirstLoadDataFailed();
					break;
				default:
					onFirstLoadNoData();
					break;
				}
				break;
			case SAVE_SELECT_LABEL:
				// Only code 100 hides the picker, reloads the list and ends editing; on any other
				// code a toast is shown and the picker stays so the user can try again.
				is_load=false;
				switch (msg.arg1) {
				case 100:
					recommendLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					getRecommendList();
					is_update = false;
					break;
				case 204:
					TipUtils.showToast(context, R.string.no_login);
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, R.string.save_fa);
					break;
				}
				break;
			default:
				break;
			}
		}
	};
	
}
