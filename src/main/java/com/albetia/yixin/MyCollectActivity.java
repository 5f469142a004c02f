/*
 * Shows the signed-in user's saved items in the paged list that BaseListViewActivity provides,
 * filtered by a type picked from a drop-down under the title. getDataList fetches each page for
 * the stored user id and the current type. A tap opens a detail screen chosen by the item's object
 * type, and a long press offers delete, share or save. Deletes and downloads run on plain worker
 * threads and report through handler with the DEL_COLLECT, SAVE_SU or SAVE_FA codes, where the
 * list and toasts are updated. The type field is shared state: set it, then call onLoad to refetch
 * with the new filter.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHDownLoadHelper;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.yixin.adapter.CollectListAdapter;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.imp.OnOptionDialogClickListener;
import com.albetia.yixin.model.CollectModel;
import com.albetia.yixin.utils.DialogUtils;
import com.albetia.yixin.utils.TurnsUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.view.ShareHYQPopupWindow;

import java.util.List;

/**
 * 我的收藏界面
 * 
 */
public class MyCollectActivity extends BaseListViewActivity<CollectModel>
		implements OnClickListener, OnItemLongClickListener,
		OnItemClickListener {

	/**
	 * Set by instanceAdapter and kept so the handler can refresh the rows after a delete.
	 */
	private CollectListAdapter adapter;
	/**
	 * Created on the first showPopuWindows call and reused, with its content view replaced each
	 * time.
	 */
	private PopupWindow popupWindow;
	private PopupWindow sharePopupWindow;
	/**
	 * Filter sent to DataManager.getCollectList: "" asks for all types, and the drop-down sets "1"
	 * to "4".
	 */
	private String type = "";
	/**
	 * Values of Message.what that tell the handler which background task finished.
	 */
	private final int DEL_COLLECT = 0;
	private final int SAVE_SU = 1;
	private final int SAVE_FA = 2;

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.user_collect);
		// The end drawable marks the title as the control that opens the type drop-down in
		// onClick.
		titleBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.down_w, 0);
		super.initValues();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		// The title shares this activity's onClick, whose title case opens the drop-down.
		titleBaseTextView.setOnClickListener(this);
	}

	@Override
	protected List<CollectModel> getDataList(int pageIndex) {
		// Runs for each page the base list requests; uid and type are read at call time, so a
		// filter change applies to the next page fetched.
		String uid = UserInfoUtils.getUserInfo(context, "user_id");
		String result = DataManager.getCollectList(uid, type, pageIndex);
		// Parses the response into CollectModel items using the "code" and "result" keys.
		List<CollectModel> dataList = ModelUtils.getModelList("code", "result",
				CollectModel.class, result, true);
		return dataList;
	}

	@Override
	protected SimpleBaseAdapter<CollectModel> instanceAdapter(
			List<CollectModel> dataList) {
		adapter = new CollectListAdapter(context, dataList, this);
		return adapter;
	}

	public void showPopuWindows() {
		// A fresh view is inflated on every call and set as content below, so the listeners bound
		// further down attach to the view on screen.
		View orderView = View.inflate(context, R.layout.window_collect_type,
				null);
		if (popupWindow == null) {
			popupWindow = new PopupWindow(orderView);
		}
		TextView allTextView = ViewHelper.getView(orderView,
				R.id.tv_p_collect_all);
		TextView type1TextView = ViewHelper.getView(orderView,
				R.id.tv_p_collect_type1);
		TextView type2TextView = ViewHelper.getView(orderView,
				R.id.tv_p_collect_type2);
		TextView type3TextView = ViewHelper.getView(orderView,
				R.id.tv_p_collect_type3);
		TextView type4TextView = ViewHelper.getView(orderView,
				R.id.tv_p_collect_type4);
		LinearLayout linearLayout = ViewHelper.getView(orderView,
				R.id.ll_p_collect);
		// One third of the screen width, used as the window width and to place it: on a 1080 px
		// screen the width is 360 and the x offset is 1080 - 720 = 360, so with the anchor at the
		// left edge the window spans 360 to 720.
		int width = ScreenUtils.getScreenWidth(context) / 3;

		popupWindow.setContentView(orderView);
		// Focusable and outside-touchable so a touch outside the window can close it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setWidth(width);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		ColorDrawable colorDrawable = new ColorDrawable(
				R.color.window_selector_background);
		popupWindow.setBackgroundDrawable(colorDrawable);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(topBaseLayout,
				ScreenUtils.getScreenWidth(context) - width * 2, 0);
		popupWindow.setAnimationStyle(R.style.anim_window_select);

		allTextView.setOnClickListener(this);
		type1TextView.setOnClickListener(this);
		type2TextView.setOnClickListener(this);
		type3TextView.setOnClickListener(this);
		type4TextView.setOnClickListener(this);
		// A tap on the container area around the option texts closes the drop-down.
		linearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_base_top_title:
			// The drop-down is only offered once the base list exists.
			if (list != null) {
				showPopuWindows();
			}
			break;
		// The filter entries dismiss the drop-down, retitle the screen, set type and call onLoad
		// so getDataList fetches with the new filter; clearing list first drops rows of the
		// previous filter.
		case R.id.tv_p_collect_all:
			popupWindow.dismiss();
			titleBaseTextView.setText(R.string.user_collect);
			// The empty string requests every type.
			type = "";
			if (list != null) {
				list.clear();
			}
			onLoad();
			break;
		case R.id.tv_p_collect_type1:
			popupWindow.dismiss();
			titleBaseTextView.setText(R.string.yi_you_circle);
			// The first type entry sends "2" and the second sends "1".
			type = "2";
			if (list != null) {
				list.clear();
			}
			onLoad();
			break;
		case R.id.tv_p_collect_type2:
			popupWindow.dismiss();
			titleBaseTextView.setText(R.string.hang_ye_circle);
			type = "1";
			onLoad();
			break;
		case R.id.tv_p_collect_type3:
			popupWindow.dismiss();
			titleBaseTextView.setText(R.string.nei_yi_circle);
			type = "3";
			if (list != null) {
				list.clear();
			}
			onLoad();
			break;
		case R.id.tv_p_collect_type4:
			popupWindow.dismiss();
			titleBaseTextView.setText(R.string.common_message);
			type = "4";
			if (list != null) {
				list.clear();
			}
			onLoad();
			break;

		default:
			break;
		}
	}

	/**
	 * Asks for confirmation first; only the confirm button calls delCollect, and both buttons
	 * close the dialog.
	 */
	public void del(final int posi) {
		DialogUtils.showOptionDialog(context,
				getString(R.string.sure_del_collect),
				new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog dialog, View v) {
						delCollect(posi);
						dialog.dismiss();
					}
				}, new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog dialog, View v) {
						dialog.dismiss();

					}
				}, true);
	}

	/**
	 * Builds the long-press menu with a share/save entry and a delete entry. When is_save is true
	 * the first entry is relabelled as save, and mark picks what it saves: 1 copies the text, 2
	 * the image, 3 the voice clip and 4 the video.
	 */
	private void showOptionDialog(final int posi, final boolean is_save,
			final int mark) {
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_collect_option, null);
		TextView shareTextView = ViewHelper.getView(view,
				R.id.tv_collect_option_share);
		TextView delTextView = ViewHelper.getView(view,
				R.id.tv_collect_option_del);
		dialog.setContentView(view);
		if (is_save) {
			shareTextView.setText(R.string.save);
		}
		WindowManager.LayoutParams attributes = dialog.getWindow()
				.getAttributes();
		// Screen width minus 60 dp; at density 3 on a 1080 px screen that is 1080 - 180 = 900 px.
		attributes.width = ScreenUtils.getScreenWidth(context)
				- DensityUtils.dip2px(context, 60f);
		dialog.getWindow().setAttributes(attributes);
		// Objects of type "3" get only the delete entry.
		if (list.get(posi).getObjectType().equals("3")) {
			shareTextView.setVisibility(View.GONE);
		} else {
			shareTextView.setVisibility(View.VISIBLE);
		}
		shareTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The save path uses mark; the share path uses the item's canShare and objectType
				// flags.
				if (is_save) {
					switch (mark) {
					// Text needs no download and is copied straight to the clipboard.
					case 1:// 文字复制
						ClipboardManager cmb = (ClipboardManager) context
								.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(list.get(posi).getMsgText());
						showToast(R.string.have_copy);
						break;
					case 2:
						downLoad(list.get(posi).getMsgImgUrl(), mark);
						break;
					case 3:
						downLoad(list.get(posi).getMsgVoiceUrl(), mark);
						break;
					case 4:
						downLoad(list.get(posi).getMsgVideoUrl(), mark);
						break;

					default:
						break;
					}
				} else if ("1".equals(list.get(posi).getCanShare())) {
					if ("1".equals(list.get(posi).getObjectType())
							|| "2".equals(list.get(posi).getObjectType())) {
						String articleId = list.get(posi).getObjectId();
						String authorUid = list.get(posi).getObjectUid();
						sharePopupWindow = new ShareHYQPopupWindow(context,
								articleId, authorUid, articleId);
						sharePopupWindow.showAtLocation(getWindow()
								.getDecorView(), Gravity.BOTTOM
								| Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				} else {
					// Shown when the item's canShare flag is not "1".
					TipUtils.showToast(context, R.string.can_not_share);
				}
			}
		});
		delTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes at once; unlike del, this path shows no confirmation.
				delCollect(posi);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Downloads on a worker thread to a file named from the current millisecond time with an
	 * extension picked by mark: 2 gives "<millis>.jpg", 3 ".mp3" and 4 ".mp4", all under
	 * ConstantParam.DOWN_SAVE_CACHE.
	 */
	private void downLoad(final String path, final int mark) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String savePath = "";
				switch (mark) {
				case 2:
					savePath = ConstantParam.DOWN_SAVE_CACHE
							+ System.currentTimeMillis() + ".jpg";
					break;
				case 3:
					savePath = ConstantParam.DOWN_SAVE_CACHE
							+ System.currentTimeMillis() + ".mp3";
					break;
				case 4:
					savePath = ConstantParam.DOWN_SAVE_CACHE
							+ System.currentTimeMillis() + ".mp4";
					break;
				default:
					break;
				}
				boolean is_success = HHDownLoadHelper.download(path, savePath);
				// On success the saved path travels in msg.obj so the handler can show it in the
				// toast.
				if (is_success) {
					Message msg = handler.obtainMessage();
					msg.what = SAVE_SU;
					msg.obj = savePath;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(SAVE_FA);
				}
			}
		}).start();
	}

	/**
	 * The progress dialog opens on the calling thread before the worker starts, and the handler
	 * closes it.
	 */
	private void delCollect(final int posi) {
		showProgressDialog(R.string.deleting);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String uid = UserInfoUtils.getUserInfo(context, "user_id");
				// The item is read by index on the worker thread, and the same index goes back in
				// arg2 so the handler removes that row.
				String objectType = list.get(posi).getObjectType();
				String objectId = list.get(posi).getObjectId();

				String result = DataManager.delCollect(uid, objectType,
						objectId);
				// The parsed response code travels in arg1, where the handler treats 100 as
				// success and -1 as a network error.
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = DEL_COLLECT;
				msg.arg1 = code;
				msg.arg2 = posi;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every message closes the progress dialogs, so the one opened by delCollect ends
			// whatever the outcome.
			dismissProgressDialog();
			TipUtils.dismissProgressDialog();
			switch (msg.what) {
			case DEL_COLLECT:
				switch (msg.arg1) {
				case 100:
					showToast(R.string.del_su);
					// When the deleted item was the only row, the screen switches to the no-data
					// state instead of removing the row.
					if (list.size() == 1) {
						onFirstLoadNoData();
					} else {
						list.remove(msg.arg2);
						adapter.notifyDataSetChanged();
					}
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				default:
					showToast(R.string.del_fa);
					break;
				}
				break;
			case SAVE_SU:
				// Fills the have_save text with the saved file path from msg.obj.
				String show = String.format(getString(R.string.have_save),
						msg.obj + "");
				TipUtils.showToast(context, show);
				break;
			case SAVE_FA:
				showToast(R.string.save_fa);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// Positions below the header count are header rows and only end the refresh state. Data
		// rows map to list indexes by subtracting the header count: with 1 header and 10 items,
		// positions 1 to 10 give indexes 0 to 9, and later positions such as a footer are ignored.
		if (position < listView.getHeaderViewsCount()) {
			listView.onRefreshComplete();
		} else if (position <= list.size() + listView.getHeaderViewsCount() - 1) {
			String type = list.get(position - listView.getHeaderViewsCount())
					.getObjectType();
			// Type "3" gets the delete confirmation only, type "4" gets the save menu with mark
			// from getMsgType through TurnsUtils.getInt, and other types get the share menu.
			if ("3".equals(type)) {
				del(position - listView.getHeaderViewsCount());
			} else if ("4".equals(type)) {
				showOptionDialog(position - listView.getHeaderViewsCount(),
						true,
						TurnsUtils.getInt(
								list.get(
										position
												- listView
														.getHeaderViewsCount())
										.getMsgType(), 1));
			} else {
				showOptionDialog(position - listView.getHeaderViewsCount(),
						false, 0);
			}
		}
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position < listView.getHeaderViewsCount()) {
			listView.onRefreshComplete();
		} else if (position <= list.size() + listView.getHeaderViewsCount() - 1) {
			CollectModel model = list.get(position
					- listView.getHeaderViewsCount());
			// Types 1 and 2 open detail screens with article_id and author_uid; type 3 picks its
			// screen by whether objectUrl is empty and passes articleId and title; other types do
			// nothing.
			int type = TurnsUtils.getInt(model.getObjectType(), 0);

			switch (type) {
			case 1:
				Intent intent = new Intent();

				intent.setClass(context, NewHYQDetailsActivity.class);
				intent.putExtra("article_id", model.getObjectId());
				intent.putExtra("author_uid", model.getObjectUid());
				context.startActivity(intent);
				break;
			case 2:
				intent = new Intent();
				intent.setClass(context, NewYYQDetailsActivity.class);
				intent.putExtra("article_id", model.getObjectId());
				intent.putExtra("author_uid", model.getObjectUid());
				context.startActivity(intent);
				break;
			case 3:
				if (TextUtils.isEmpty(model.getObjectUrl())) {
					intent = new Intent(context, NYQDetailsActivity.class);
				} else {
					intent = new Intent(context, NewNYQUrlLookActivity.class);
				}
				intent.putExtra("articleId", model.getObjectId());
				intent.putExtra("title", model.getNyqOrgName());
				context.startActivity(intent);
				break;

			default:
				break;
			}
		}
	}
}
