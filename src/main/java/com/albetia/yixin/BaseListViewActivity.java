/*
 * Base for list screens that page through data. A subclass supplies getDataList for one page and
 * instanceAdapter, and this class runs the loads and updates the RefreshListView. Each load calls
 * getDataList(pageIndex) on a new thread, stores the result in tempList and its size in pageCount,
 * and signals the handler. On the main thread, the handler either starts a fresh list for page 1
 * or appends to the existing one. A full page (pageCount equal to PAGE_SIZE) is taken to mean more
 * pages may exist: the footer is shown, and scrolling to the end while idle requests the next
 * page. Pull-to-refresh and onLoad restart from page 1.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.LoggerUtils;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description 所有使用listview获取数据的Activity的父类 您可以继承该类，重写其中必要的方法
 */
public abstract class BaseListViewActivity<T> extends HHShareActivity implements AbsListView.OnScrollListener,
		RefreshListView.OnRefreshListener {
	protected SimpleBaseAdapter<T> adapter;
	protected RefreshListView listView;
	protected List<T> list;
	/**
	 * Result of the latest load, written by the worker thread and read by the handler; null means
	 * the load failed and an empty list means there were no rows.
	 */
	private List<T> tempList;
	private View footerView;
	protected int pageIndex = 1;
	/**
	 * Size of the last page loaded, or 0 after a failure or while a next-page load is pending.
	 */
	protected int pageCount = 0;
	protected int visibleCount = 0;
	protected int PAGE_SIZE = 30;
	protected final static int GET_DATA_LIST = 0;
	protected int baseCode = -1;

	private static final String tag = BaseListViewActivity.class.getName();

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			// A subclass that returns true from processHandlerBySelf takes over the message
			// entirely; the progress dialog has already been dismissed either way.
			boolean isSelf = processHandlerBySelf(msg);
			if (!isSelf) {
				switch (msg.what) {
				case GET_DATA_LIST:
					listView.onRefreshComplete();
					// A page shorter than PAGE_SIZE is the last one, so the load-more footer is
					// removed; for example, 12 rows with PAGE_SIZE 30 removes it.
					if (pageCount != PAGE_SIZE) {
						if (listView.getFooterViewsCount() > 0) {
							listView.removeFooterView(footerView);
						}
					}
					if (tempList == null) {
						// list集合为空
						if (pageIndex == 1) {
							// 第一页
							onFirstLoadDataFailed();
						} else {
							int errorID = SystemUtils.getResourceID(context,
									"net_error", "string");
							showToast(errorID);
						}
					} else {
						if (tempList.size() == 0) {
							// 第一页没有获取到数据
							if (pageIndex == 1) {
								onFirstLoadNoData();
							} else {
								// 请求下一页
								int noDataID = SystemUtils.getResourceID(
										context, "no_more_data", "string");
								showToast(noDataID);
							}

						} else {
							// 有数据,进行数据的填充
							onFirstLoadSuccess();
							if (pageIndex == 1) {
								// 第一页有数据
								if (pageCount == PAGE_SIZE) {
									// 说明还有下一页
									if (listView.getFooterViewsCount() == 0) {
										// The footer is added before setAdapter below, the order
										// that older ListView versions require for footer views.
										listView.addFooterView(footerView);
									}
								}
								// Page 1 replaces both the list and the adapter, so a refresh
								// drops every row loaded before it.
								list = new ArrayList<T>();
								list.addAll(tempList);
								adapter = instanceAdapter(list);
								listView.setAdapter(adapter);
							} else {
								// 获取下一页数据
								list.addAll(tempList);
								adapter.notifyDataSetChanged();
							}
						}
					}
					break;

				default:
					break;
				}
			}
		}
	};

	/**
	 * 加载视图，初始化控件,封装不变的代码,让子类自己实现变化的代码
	 */
	@Override
	protected void initView() {
		int layoutID = SystemUtils.getResourceID(context,
				"activity_base_listview", "layout");
		int listViewID = SystemUtils.getResourceID(context, "listview", "id");
		int footerLayoutID = SystemUtils.getResourceID(context, "item_footer",
				"layout");
		View contentView = View.inflate(context, layoutID, null);
		listView = getView(contentView, listViewID);
		// 加载footerview
		footerView = View.inflate(context, footerLayoutID, null);
		addViewToContainer(contentView);
	}

	/**
	 * 初始化数据,由于按照一定的业务规律,所以将规律封装进来,可以重写改取的数据条数
	 */
	@Override
	protected void initValues() {
		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			titleBaseTextView.setText(title);
		}
		// 获取第一页数据
		getDataListInThread();
	}

	/**
	 * 初始化监听,可以重新设置监听
	 */
	@Override
	protected void initListeners() {
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
	}

	/**
	 * 子类可重写此方法自行处理消息,返回true表示已处理
	 */
	protected boolean processHandlerBySelf(Message msg){
		return false;
	}
	
	/**
	 * 子线程获取数据
	 */
	protected void getDataListInThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// pageIndex is read when the thread runs, so callers set it before calling this
				// method.
				tempList = getDataList(pageIndex);
				pageCount = tempList == null ? 0 : tempList.size();
				handler.sendEmptyMessage(GET_DATA_LIST);
			}
		}).start();
	}

	/**
	 * 必须重写该方法，获取数据
	 * 
	 * @param pageIndex
	 * 
	 */
	protected abstract List<T> getDataList(int pageIndex);

	/**
	 * 返回适配器的实例对象 必须重写此方法
	 * 
	 */
	protected abstract SimpleBaseAdapter<T> instanceAdapter(List<T> list);

	/**
	 * 刷新监听
	 */
	@Override
	public void onRefresh() {
		// 需要获取第一页,因为总数据不可估量
		pageIndex = 1;
		getDataListInThread();

	}

	// 滚动监听很明显是可以扩展的,不通用的
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		LoggerUtils.i(tag, "onScrollStateChanged pagecount===" + pageCount);
		LoggerUtils.i(tag, "onScrollStateChanged visibleCount==="
				+ visibleCount);
		// Loads the next page only when the last page was full and every row is within the visible
		// range. For example, 30 rows, first visible item 20, 12 visible items, one header and one
		// footer give 20 + 12 - 1 - 1 = 30, which matches adapter.getCount().
		if (pageCount == PAGE_SIZE && adapter.getCount() == visibleCount) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// pageCount is zeroed before the load, so further idle events fail the check until
				// the worker thread stores the new page size.
				pageCount = 0;
				pageIndex++;
				showProgressDialog();
				getDataListInThread();
			}
		}
	}

	/**
	 * @description 将当前第一行(显示)的条目index设置为listview设置第一行
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Counts data rows up to the last visible one by removing the header and footer views from
		// the position range.
		visibleCount = firstVisibleItem + visibleItemCount
				- listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// Resetting pageIndex makes the handler rebuild the list instead of appending to it.
		pageIndex = 1;
		getDataListInThread();
	}
}
