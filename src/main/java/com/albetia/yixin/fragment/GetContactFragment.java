/*
 * Reads phone numbers from the device contacts provider on a worker thread and uploads them
 * through ContactsDataManager.getContactList. It parses the reply into listModels. The worker then
 * posts GET_LIST to a main-thread handler. The handler picks the failed, empty or success state of
 * the base data fragment and, on success, sorts the models into a letter-indexed list. listModels
 * is the only state the two threads share: it is written before the message is sent and read in
 * handleMessage. A reload repeats the whole read-and-upload cycle.
 */
package com.albetia.yixin.fragment;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import cn.ny.yixin.R;

import com.albetia.utils.imp.Indexable;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.HHIndexListView;
import com.albetia.yixin.adapter.GetContactListAdapter;
import com.albetia.yixin.data.ContactsDataManager;
import com.albetia.yixin.model.GetContactListModel;
import com.albetia.yixin.model.GetPhoneModel;
import com.albetia.yixin.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机通讯录页面：读出手机通讯录上传，列出其中的衣信用户（可关注）和未注册的人（可邀请）
 */
public class GetContactFragment extends HHBaseDataFragment {
	/**获取列表*/
	private final int GET_LIST = 1;
	/**索引字母*/
	private final String[] letters = { "*", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private HHIndexListView listView;
	private GetContactListAdapter adapter;
	/**服务器返回的联系人*/
	private List<GetContactListModel> listModels;
	private List<Indexable> indexList;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_LIST:
				// null comes either from getPhoneList failing or from ModelUtils.getModelList
				// returning null, and both cases show the failed state.
				if (listModels == null) {
					onFirstLoadDataFailed();
				} else if (listModels.size() == 0) {
					onFirstLoadNoData();
				} else {
					onFirstLoadSuccess();
					// Sorts by GetContactListModel's natural ordering before the models are copied
					// for the adapter.
					Collections.sort(listModels);
					// The adapter takes a List<Indexable>, which a List<GetContactListModel> is
					// not assignable to, so the models are copied one by one.
					indexList = new ArrayList<Indexable>();
					for (GetContactListModel model : listModels) {
						indexList.add(model);
					}
					// A new adapter is built on every successful load and replaces the previous
					// one on reload.
					adapter = new GetContactListAdapter(context, indexList);
					listView.setAdapter(adapter);
				}
				break;
			}
		};
	};

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.fragment_yi_friend_list, null);
		listView = (HHIndexListView) getView(view, R.id.lv_yi_friend_list);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		List<String> list = new ArrayList<String>();
		// The index entries are the letters in array order, with "*" first.
		for (int i = 0; i < letters.length; i++) {
			list.add(i, letters[i]);
		}
		listView.setIndex(list);
		topHeaderLayout.setVisibility(View.GONE);
		getContactList();
	}

	@Override
	protected void onReloadData() {
		getContactList();
	}

	@Override
	protected void initListeners() {
	}

	/**
	 * 读出手机通讯录并上传，获取其中的衣信用户
	 */
	private void getContactList() {
		// The user id is read on the calling thread before the worker starts.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<GetPhoneModel> phoneList = getPhoneList();
				if (phoneList == null) {
					listModels = null;
				} else {
					String result = ContactsDataManager.getContactList(uid, phoneList);
					Log.i("chh", "contact result ==" + result);
					listModels = ModelUtils.getModelList("code", "result", GetContactListModel.class, result, true);
				}
				// Sent only after listModels is assigned, so the handler sees the new value.
				handler.sendEmptyMessage(GET_LIST);
			}
		}).start();
	}

	/**
	 * 手机通讯录中的联系人（同一号码只取一次）；读不到通讯录时为null
	 */
	private List<GetPhoneModel> getPhoneList() {
		// Keyed by the cleaned number, so a number found under several contacts is kept once. The
		// entry keeps the position where the number first appeared and takes the name from its
		// last row, e.g. rows (A, "12 34") then (B, "1234") leave one entry with name B.
		Map<String, GetPhoneModel> map = new LinkedHashMap<String, GetPhoneModel>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					null, null, null);
			// A null cursor yields an empty list rather than null, so the upload still runs with
			// "[]".
			while (cursor != null && cursor.moveToNext()) {
				String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				if (TextUtils.isEmpty(phone)) {
					continue;
				}
				// Only spaces are removed. Other separators stay, so "12-34" and "1234" count as
				// different numbers.
				phone = phone.replace(" ", "");
				// A null name becomes "" and names are trimmed. The last two constructor values
				// are left empty.
				map.put(phone, new GetPhoneModel(name == null ? "" : name.trim(), phone, "", ""));
			}
		} catch (Exception e) {
			Log.i("chh", "read contacts error ==" + e.getMessage());
			// Any exception, e.g. a SecurityException when contacts permission is missing, returns
			// null so the handler shows the failed state.
			return null;
		} finally {
			if (cursor != null) {
				// The cursor is closed on both the normal path and the error path.
				cursor.close();
			}
		}
		return new ArrayList<GetPhoneModel>(map.values());
	}
}
