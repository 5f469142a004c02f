/*
 * Shows friends as an alphabetised contact list with letter headers, photo, name and job, company
 * and a relation icon. Each row's relation type string picks the icon and what tapping it does:
 * follow, unfollow or, for type 3 outside fans mode, start a voice call. Follow changes run on a
 * background thread through ContactsDataManager. The result returns through a Handler that updates
 * the row's type, notifies the ContactsCountListener and redraws the list.
 */
package com.albetia.yixin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.easemob.chatuidemo.activity.VoiceCallActivity;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.IndexAdapter;
import com.albetia.utils.imp.Indexable;
import com.albetia.utils.tools.TipUtils;
import com.albetia.yixin.OtherUserInfoActivity;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.ContactsDataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.imp.ContactsCountListener;
import com.albetia.yixin.model.YiFriendListModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.UserInfoUtils;

import java.util.List;

public class YiFriendListAdapter extends IndexAdapter {

	/**
	 * Only affects type 3 rows: true shows the all-attention icon and unfollows on tap; false
	 * shows a phone icon and starts a voice call. Stays false with the three-argument constructor.
	 */
	private boolean is_fans_attention;
	private ContactsCountListener listener;
	public YiFriendListAdapter(Context context,List<Indexable> list,ContactsCountListener listener) {
		super(context, list);
		this.listener = listener;
	} 
	
	public YiFriendListAdapter(Context context,List<Indexable> list,ContactsCountListener listener,
			boolean is_fans_attention) {
		super(context, list);
		this.listener = listener;
		this.is_fans_attention = is_fans_attention;
	}
	
	/**
	 * A letter header shows on the first row and on any row whose pinyin differs from the previous
	 * row's, so rows with the same letter must be adjacent. Example: pinyin A, A, B gives visible,
	 * gone, visible.
	 */
	private int showPinYin(int posi){
		int visibility = View.VISIBLE;
		if (posi != 0) {
			YiFriendListModel nowModel = (YiFriendListModel) list.get(posi);
			YiFriendListModel preModel = (YiFriendListModel) list.get(posi - 1);
			if (nowModel.getPinyin().equals(preModel.getPinyin())) {
				visibility = View.GONE;
			}
		}
		return visibility;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_yi_friend_list, null);
			holder = new ViewHolder();
			holder.pinyinTextView = getViewByID(convertView, R.id.tv_pinyin);
			holder.imageView = getViewByID(convertView, R.id.iv_user_photo);
			holder.nameJobTextView = getViewByID(convertView, R.id.tv_name_job);
			holder.companyTextView = getViewByID(convertView, R.id.tv_company);
			holder.attentionTypeImageView = getViewByID(convertView, R.id.iv_attention);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		YiFriendListModel model = (YiFriendListModel) list.get(position);
		// A pinyin of "-1" shows a star drawable with no text instead of a letter.
		if ("-1".equals(model.getPinyin())) {
			holder.pinyinTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.start_no_click, 0, 0, 0);
			holder.pinyinTextView.setText("");
		} else {
			holder.pinyinTextView.setText(model.getPinyin());
			holder.pinyinTextView.setVisibility(showPinYin(position));
			holder.pinyinTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		// Applied after both branches, so "-1" rows also hide a repeated header.
		holder.pinyinTextView.setVisibility(showPinYin(position));
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, model.getHeadImage(), holder.imageView, true);
		holder.nameJobTextView.setText(CommonUtils.setHYQRemarkNameJob(model.getRemark(), context, model.getRealName(), model.getPost()));
		holder.companyTextView.setText(model.getCompany());
		String type = model.getRelationType();
		// Reset on each bind because a recycled view may have been hidden by type 0 or by the uid
		// check below.
		holder.attentionTypeImageView.setVisibility(View.VISIBLE);
		if (type != null) {
			// parseInt throws NumberFormatException on a non-numeric type; a null type leaves the
			// image and listener the recycled view already had.
			switch (Integer.parseInt(type)) {
			case 0:
				//不是粉丝不是关注不显示
				holder.attentionTypeImageView.setVisibility(View.GONE);
				break;
			case 1:
				//粉丝
				holder.attentionTypeImageView.setImageResource(R.drawable.new_pass_attention);
				holder.attentionTypeImageView.setOnClickListener(new RelationTypeListener(position));
				break;
			case 2:
				//关注
				holder.attentionTypeImageView.setImageResource(R.drawable.new_add_attention);
				holder.attentionTypeImageView.setOnClickListener(new RelationTypeListener(position));
				break;
			case 3:
				//粉丝和关注
				//粉丝关注
				if (is_fans_attention) {
					holder.attentionTypeImageView.setImageResource(R.drawable.new_all_attention);
					holder.attentionTypeImageView.setOnClickListener(new RelationTypeListener(position));
				// 易友圈
				} else {
					holder.attentionTypeImageView.setImageResource(R.drawable.new_phone);
					holder.attentionTypeImageView.setOnClickListener(new RelationTypeListener(position));
				}
				break;
			case 4:
				holder.attentionTypeImageView.setImageResource(R.drawable.new_add_attention);
				holder.attentionTypeImageView.setOnClickListener(new RelationTypeListener(position));
				break;
			default:
				break;
			}
		}
		//易帮帮不显加关注
		if("10000".equals(model.getUid())) {
			holder.attentionTypeImageView.setVisibility(View.GONE);
		}
		// The photo uses the same listener class; onClick tells the two views apart by id.
		holder.imageView.setOnClickListener(new RelationTypeListener(position));
		return convertView;
	}
	
	private class RelationTypeListener implements View.OnClickListener {
		private int position;
		
		public RelationTypeListener(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			YiFriendListModel model = (YiFriendListModel) list.get(position);
			// 取消或者关注好友
			Intent it = null;
			switch (v.getId()) {
			case R.id.iv_user_photo:
				//跳到更多信息界面
				it = new Intent(context, OtherUserInfoActivity.class);
				it.putExtra("id", model.getUid());
				it.putExtra("type", model.getRelationType());
				context.startActivity(it);
				break;

			case R.id.iv_attention:
				Log.i("chh", "type is =="+model.getRelationType());
				// Type 1 sends request type 0, types 2 and 4 send 1, and type 3 sends 0 in fans
				// mode or otherwise opens VoiceCallActivity with the uid as username.
				switch (Integer.parseInt(model.getRelationType())) {
				// 取消关注
				case 1:
					attentionAndQuit(position, 0, model.getUid());
					break;
				// 关注
				case 2:
				case 4:
					attentionAndQuit(position, 1, model.getUid());
					break;
				// 语音聊天
				case 3:
					//粉丝关注
					if (is_fans_attention) {
						attentionAndQuit(position, 0, model.getUid());
					//易友圈
					} else {
						it = new Intent(context, VoiceCallActivity.class);
						it.putExtra("username", model.getUid());
						context.startActivity(it);
					}
					break;
				default:
					break;
				}

				
				break;
			}
		}
		
	}

	/**
	 * Reads the current user id on the calling thread, then makes the request on a new thread. It
	 * posts what 0 with the response code in arg1, the request type in arg2 and the row position
	 * in obj.
	 */
	private void attentionAndQuit(final int position,final int type,final String attentionUid){
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = ContactsDataManager.attentionAndQuit(uid, attentionUid, type+"");
				int code = JsonParse.getResponceCode(json);
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.arg1 = code;
				msg.arg2 = type;
				msg.obj = position;
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Built without a Looper argument, so it runs on the thread that constructs the adapter; list
	 * changes and toasts happen there, not on the network thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				switch (msg.arg1) {
				// A code of -1 shows the network error toast; 204 and 210 show their own messages
				// and change no row.
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				// Code 100 is success: the count listener is refreshed and the row's type is
				// updated locally. Unfollow turns 3 into 2 and any other type into 4; follow turns
				// 2 into 3 and any other into 1. Example: tapping a type 2 icon sends type 1, and
				// success makes the row 3.
				case 100:
					listener.refreshYiYouCount();
					//设置关注状态
					YiFriendListModel model = (YiFriendListModel) list.get((Integer)msg.obj);
					if (msg.arg2 == 0) {
						TipUtils.showToast(context, R.string.quit_attention);
						if (model.getRelationType().equals(""+3)) {
							model.setRelationType(""+2);
						}else{
							model.setRelationType(""+4);
						}
						notifyDataSetChanged();
					}else if(msg.arg2 == 1){
						TipUtils.showToast(context, R.string.pass_attention);
						if (model.getRelationType().equals(""+2)) {
							model.setRelationType(""+3);
						}else{
							model.setRelationType(""+1);
						}
						notifyDataSetChanged();
					}
					break;
				case 204:
					TipUtils.showToast(context, R.string.no_login);
					break;
				case 210:
					TipUtils.showToast(context, R.string.no_exist);
					break;

				default:
					break;
				}
				break;

			default:
				break;
			}
		};
	};
	private class ViewHolder{
		TextView pinyinTextView;
		ImageView imageView;
		TextView nameJobTextView;
		TextView companyTextView;
		ImageView attentionTypeImageView;
	}

}
