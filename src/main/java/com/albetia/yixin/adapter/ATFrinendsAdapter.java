/*
 * Shows the contact list grouped under pinyin headers, with a checkbox per contact for choosing
 * chat members. Ids passed in as existing group members are stored in a SparseArray, and those
 * rows are drawn checked and locked. Other rows toggle the model's isChooseIgnore flag and report
 * the change to the hosting activity. When is_from_send_group is true that is
 * SendGoupChatActivity, which gets the position; otherwise it is ATFriendsActivity, which gets the
 * model.
 */
package com.albetia.yixin.adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.IndexAdapter;
import com.albetia.utils.imp.Indexable;
import com.albetia.yixin.ATFriendsActivity;
import com.albetia.yixin.SendGoupChatActivity;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.model.YiFriendListModel;
import com.albetia.yixin.utils.CommonUtils;

import java.util.List;

/**
 * 联系人列表
 */
public class ATFrinendsAdapter extends IndexAdapter {

	private boolean is_from_send_group = false;

	/**
	 * Keyed by the member id parsed as an int. The value is only checked for non-null, so lookups
	 * act as a set.
	 */
	private SparseArray<String> groupMemberList;

	public ATFrinendsAdapter(Context context, List<Indexable> list,
			boolean is_from_send_group, String[] groupMemberlist) {
		super(context, list);
		this.is_from_send_group = is_from_send_group;
		groupMemberList = new SparseArray<String>();

		// Each id must parse as an int, or the constructor throws NumberFormatException. A null or
		// empty array leaves the set empty.
		if (groupMemberlist != null && groupMemberlist.length!=0) {
			for (int i = 0; i < groupMemberlist.length; i++) {
				Log.i("chatdev", "群组成员的id是==="+groupMemberlist[i]);
				groupMemberList.put(Integer.valueOf(groupMemberlist[i]),
						groupMemberlist[i]);
			}
		}
		
	}

	/**
	 * Returns the visibility of a row's pinyin header: shown on the first row and wherever the
	 * pinyin differs from the previous row. With pinyins A, A, B the headers are visible, gone,
	 * visible, so the list must be sorted by pinyin for each letter to appear once.
	 */
	private int showPinYin(int posi) {
		int ret = View.GONE;
		if (posi == 0)
			return View.VISIBLE;
		YiFriendListModel model = (YiFriendListModel) list.get(posi);
		YiFriendListModel model1 = (YiFriendListModel) list.get(posi - 1);
		if (model.getPinyin().equals(model1.getPinyin()))
			ret = View.GONE;
		else
			ret = View.VISIBLE;
		return ret;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {

			convertView = View.inflate(context, R.layout.item_at_friends, null);
			holder = new ViewHolder();
			holder.pinYinTextView = (TextView) getViewByID(convertView,
					R.id.tv_pinyin);
			holder.isChooseBox = (CheckBox) getViewByID(convertView,
					R.id.cb_iaf);
			holder.imageView = (ImageView) getViewByID(convertView,
					R.id.img_iaf);
			holder.nameJobTextView = (TextView) getViewByID(convertView,
					R.id.tv_iaf_name_job);
			holder.companyTextView = (TextView) getViewByID(convertView,
					R.id.tv_iaf_company);
			holder.atAllFriendLayout = (LinearLayout) getViewByID(convertView,
					R.id.ll_at_friends);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		YiFriendListModel model = (YiFriendListModel) list.get(position);

		holder.nameJobTextView.setText(CommonUtils.setHYQRemarkNameJob(model.getRemark(),context,
				model.getRealName(), model.getPost()));
		holder.pinYinTextView.setText(model.getPinyin());
		holder.pinYinTextView.setVisibility(showPinYin(position));
		holder.companyTextView.setText(model.getCompany());

		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image,
				model.getHeadImage(), holder.imageView);

		Log.i("chatdev", "item的id是==" + model.getUid());

		// The uid must also parse as an int. Member rows get their listeners cleared because a
		// recycled row may still hold the listener of a selectable contact.
		if (groupMemberList.get(Integer.valueOf(model.getUid())) != null) {

			Log.i("chatdev", "设置的是选中的状态");
			holder.isChooseBox.setChecked(true);
			holder.isChooseBox.setEnabled(false);
			holder.atAllFriendLayout.setOnClickListener(null);
			holder.isChooseBox.setOnClickListener(null);

		} else {

			// Re-enabling is needed because the recycled view may have been disabled while showing
			// a member row.
			holder.isChooseBox.setEnabled(true);
			if (model.getIsChooseIgnore().equals("1")) {
				holder.isChooseBox.setChecked(true);
			} else {
				holder.isChooseBox.setChecked(false);

			}

			holder.isChooseBox.setOnClickListener(new CBOnClickListener(
					position));
			holder.atAllFriendLayout.setOnClickListener(new CBOnClickListener(
					position));

		}

		return convertView;
	}

	private class CBOnClickListener implements View.OnClickListener {
		int posi;

		public CBOnClickListener(int posi) {
			super();
			this.posi = posi;
		}

		@Override
		public void onClick(View v) {
			YiFriendListModel model = (YiFriendListModel) list.get(posi);
			if (model.getIsChooseIgnore().equals("0")) {
				model.setIsChooseIgnore("1");
				// The two activities take different arguments. The flag must match the real
				// context type, or the cast fails.
				if (is_from_send_group) {
					((SendGoupChatActivity) context).setHorListViewValues(posi,
							1);
				} else
					((ATFriendsActivity) context).setHorListViewValues(model,
							1);

				// Redrawing rebinds each checkbox from the model flags.
				notifyDataSetChanged();
			} else if (model.getIsChooseIgnore().equals("1")) {
				model.setIsChooseIgnore("0");
				if (is_from_send_group) {
					((SendGoupChatActivity) context).setHorListViewValues(posi,
							0);

				} else
					((ATFriendsActivity) context).setHorListViewValues(model, 0);
				notifyDataSetChanged();
			}

		}
	}

	private class ViewHolder {
		ImageView imageView;
		CheckBox isChooseBox;
		TextView nameJobTextView, companyTextView, pinYinTextView;
		LinearLayout atAllFriendLayout;
	}
}
